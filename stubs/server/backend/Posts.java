package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Posts area: posts kept as the app's data.NewFriendFeedInfo reads them. /post/put stores a new
 * post the way linkshare.SendContentActivity sends one (content, the topic in tidArray, a link with
 * its linkPic part, or photo_1..n parts; with a mid, into that magazine of the user's: see
 * {@link Magazines}). /post/list lists them
 * newest first: type 2 the followed feed (the user's own posts and those of the people it follows),
 * type 17 the recommend tab (posts in the topics it follows), with a tid the posts of that topic
 * (16 most praised first, 4 newest, 15 those with pictures, 14 videos). A page is pageNo (from 1)
 * when given, else the posts after the postId cursor in the list's order (forward 0; forward 1, or
 * postId 0, is the first page). A post sent with a gid is also shared into that group (groups).
 * Lists leave out hidden and deleted posts and show each as its viewer sees it (PostActions.view).
 * /post/put with the postId of the user's own post edits it (text, topics, kept pictures from the
 * "pictures" JSON plus new parts, link); with a repostId it is a repost of that post (kept
 * pictures or link, the quoted chain repostInfo, counted on the reposted post). /post/link/mark
 * keeps each user's score (0-10) of a link; every post of the link shows their count and average.
 */
public class Posts {

    /** As data.Photo: an uploaded picture (name as served) and its size. */
    public static class Photo {
        public String name;
        public int width;
        public int height;
    }

    /** As data.LinkInfo. */
    public static class Link {
        public String link;
        public String linkTitle;
        public String linkDesc;
        public String source;
        public Photo linkPic;
        /** the link's marks (see /post/link/mark) */
        public int markedCount;
        public float avgScore;
    }

    /** As data.InterestTag: one of a post's topics. */
    public static class Tag {
        public int tid;
        public String tName;
    }

    /** As data.RepostInfo: one post of a repost's quoted chain. */
    public static class Quote {
        public String content;
        public String magazineName;
        public String nickName;
        public String mid;
        public int uid;
    }

    /** A post; public fields as data.NewFriendFeedInfo reads them. */
    public static class Post {
        public State.User user;
        public int postId;
        public String postIdStr;
        public int tid;
        public String tName;
        public Seed.Topic topic;
        /** its topics, the first one is tid */
        public Tag[] interestTags;
        /** 2: a post with text, link or pictures (1 and 3 are questions and votes) */
        public int contentType = 2;
        public String content;
        public long createdAt;
        public Photo[] pictures;
        public Link linkInfo;
        public int upCount;
        public int commentCount;
        /** the magazine it was put into, and how many magazines collected it */
        public Magazines.Magazine magazine;
        public int collectCount;
        /** deleted (e.g. with its magazine): no list shows it */
        public transient boolean deleted;
        /** a music or video link (media area): the file, or the page to resolve; 1 video, 2 music */
        public String videoUrl;
        public String videoSourceUrl;
        public int videoUsePlayer;
        /** kept by the post-actions area: counts, flags, the latest praisers and comment, votes */
        public int downCount;
        public int shareCount;
        public int topFlag;
        public int highlighted;
        /** 1: hidden by a moderator (left out of lists) */
        public int shieldFlag;
        public List<State.User> upUsers;
        public PostActions.Comment lastComment;
        public PostActions.Question question;
        public String voteItem1;
        public String voteItem2;
        public String voteItem3;
        public String voteItem4;
        public int voteItem1Count;
        public int voteItem2Count;
        public int voteItem3Count;
        public int voteItem4Count;
        /** a repost: the post reposted (the first of the chain) and the chain as the app quoted it */
        public int repostId;
        public Quote[] repostInfo;
        /** how many reposts of it there are */
        public int repostCount;
    }

    private final Backend backend;
    /** all posts, oldest first; postId is the index + 1 */
    public final List<Post> posts = new ArrayList<Post>();
    /** link -> uid -> its score */
    private final Map<String, Map<Integer, Float>> marks = new LinkedHashMap<String, Map<Integer, Float>>();

    public Posts(Backend b) {
        backend = b;
        b.on("/juyouqu/post/put", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                return put(call);
            }
        });
        b.on("/juyouqu/post/list", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                return list(call);
            }
        });
        b.on("/juyouqu/post/link/mark", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                return mark(call);
            }
        });
    }

    /** The post with this id, or null when there is none or it was deleted. */
    public Post post(int postId) {
        Post p = postId < 1 || postId > posts.size() ? null : posts.get(postId - 1);
        return p == null || p.deleted ? null : p;
    }

    private Post put(Backend.Call call) {
        int postId = call.intParam("postId", 0);
        Post p = postId > 0 ? post(postId) : new Post();
        if (p == null || postId > 0 && p.user != call.user()) {
            throw new Backend.Fail(1, "内容不存在");
        }
        p.user = call.user();
        JsonArray tids = call.param("tidArray") == null ? new JsonArray()
                : JsonParser.parseString(call.param("tidArray")).getAsJsonArray();
        if (tids.size() == 0 && call.intParam("tid", 0) > 0) {
            tids.add(call.intParam("tid", 0));
        }
        List<Tag> tags = new ArrayList<Tag>();
        for (int i = 0; i < tids.size(); i++) {
            int tid = tids.get(i).getAsInt();
            if (tid < 1 || tid > backend.accounts.seed.topics.size()) {
                throw new Backend.Fail(1, "请选择话题");
            }
            Tag tag = new Tag();
            tag.tid = tid;
            tag.tName = backend.accounts.seed.topics.get(tid - 1).name;
            tags.add(tag);
        }
        if (tags.isEmpty()) {
            throw new Backend.Fail(1, "请选择话题");
        }
        Post root = post(call.intParam("repostId", 0));
        if (postId == 0 && call.intParam("repostId", 0) > 0 && root == null) {
            throw new Backend.Fail(1, "内容不存在");
        }
        String content = call.param("content");
        List<Photo> photos = new ArrayList<Photo>();
        if (call.param("pictures") != null) {
            for (Photo kept : backend.gson.fromJson(call.param("pictures"), Photo[].class)) {
                if (backend.upload(kept.name) != null) {
                    photos.add(kept);
                }
            }
        }
        for (int i = 1; call.files.containsKey("photo_" + i); i++) {
            photos.add(photo(call.files.get("photo_" + i)));
        }
        String link = call.param("link");
        if ((link == null || link.isEmpty()) && photos.isEmpty() && (content == null || content.trim().isEmpty())) {
            throw new Backend.Fail(1, "内容不能为空");
        }
        p.topic = backend.accounts.seed.topics.get(tags.get(0).tid - 1);
        p.tid = p.topic.tid;
        p.tName = p.topic.name;
        p.interestTags = tags.toArray(new Tag[tags.size()]);
        p.content = content;
        p.pictures = photos.isEmpty() ? null : photos.toArray(new Photo[photos.size()]);
        if (link != null && !link.isEmpty()) {
            p.pictures = null;
            Photo old = p.linkInfo != null && link.equals(p.linkInfo.link) ? p.linkInfo.linkPic : null;
            p.linkInfo = new Link();
            p.linkInfo.link = link;
            p.linkInfo.linkTitle = call.param("linkTitle");
            p.linkInfo.linkDesc = call.param("linkDesc");
            p.linkInfo.source = URI.create(link).getHost();
            p.linkInfo.linkPic = call.files.containsKey("linkPic") ? photo(call.files.get("linkPic")) : old;
            counts(p.linkInfo);
            backend.media.attach(p);
        } else {
            p.linkInfo = null;
        }
        if (postId > 0) {
            return p;
        }
        if (root != null) {
            p.repostId = root.postId;
            p.repostInfo = call.param("repostInfo") == null ? null
                    : backend.gson.fromJson(call.param("repostInfo"), Quote[].class);
            for (int i = 0; p.repostInfo != null && i < p.repostInfo.length; i++) {
                Quote q = p.repostInfo[i];
                State.User u = backend.state.users.get(q.uid);
                Magazines.Magazine m = q.mid == null || q.mid.isEmpty() ? null
                        : backend.magazines.get(Integer.parseInt(q.mid));
                q.nickName = q.nickName != null ? q.nickName : u != null ? u.nickName : null;
                q.magazineName = q.magazineName != null ? q.magazineName : m != null ? m.title : null;
            }
        }
        p.magazine = backend.magazines.putInto(p, call.param("mid"));
        p.postId = posts.size() + 1;
        p.postIdStr = String.valueOf(p.postId);
        p.createdAt = System.currentTimeMillis();
        if (call.intParam("gid", 0) > 0) {
            backend.groups.share(p.user, call.intParam("gid", 0), p);
        }
        posts.add(p);
        if (root != null) {
            root.repostCount++;
            root.collectCount++;
        }
        return p;
    }

    /** Deletes a post: no list shows it, and the post it reposted counts it no more. */
    public void delete(Post p) {
        Post root = p.deleted ? null : post(p.repostId);
        p.deleted = true;
        if (root != null) {
            root.repostCount--;
            root.collectCount--;
        }
    }

    /** Whether the user marked the link. */
    public boolean marked(String link, State.User u) {
        return marks.containsKey(link) && marks.get(link).containsKey(u.uid);
    }

    private JsonObject mark(Backend.Call call) {
        String link = call.param("link");
        float score = call.param("score") == null ? 0 : Float.parseFloat(call.param("score"));
        if (link == null || link.isEmpty() || score <= 0 || score > 10) {
            throw new Backend.Fail(1, "请先评分");
        }
        if (!marks.containsKey(link)) {
            marks.put(link, new LinkedHashMap<Integer, Float>());
        }
        marks.get(link).put(call.user().uid, score);
        for (Post p : posts) {
            if (p.linkInfo != null && link.equals(p.linkInfo.link)) {
                counts(p.linkInfo);
            }
        }
        Link counted = new Link();
        counted.link = link;
        counts(counted);
        JsonObject reply = new JsonObject();
        reply.addProperty("markedCount", counted.markedCount);
        reply.addProperty("avgScore", counted.avgScore);
        return reply;
    }

    /** Sets the link's count and average of marks. */
    private void counts(Link l) {
        Map<Integer, Float> scores = marks.containsKey(l.link) ? marks.get(l.link) : new LinkedHashMap<Integer, Float>();
        float sum = 0;
        for (float score : scores.values()) {
            sum += score;
        }
        l.markedCount = scores.size();
        l.avgScore = scores.isEmpty() ? 0 : sum / scores.size();
    }

    private Photo photo(String name) {
        Photo photo = new Photo();
        photo.name = name;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(backend.upload(name)));
            if (image != null) {
                photo.width = image.getWidth();
                photo.height = image.getHeight();
            }
        } catch (IOException e) {
            // not an image the JDK reads: size unknown
        }
        return photo;
    }

    private JsonArray list(Backend.Call call) {
        State.User me = call.user();
        int type = call.intParam("type", 2);
        int tid = call.intParam("tid", 0);
        List<Post> found = new ArrayList<Post>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            if (p.deleted || p.shieldFlag == 1) {
                continue;
            }
            if (tid > 0 ? p.tid == tid && (type != 14 || p.videoUsePlayer == 1) && (type != 15 || p.pictures != null)
                    : type == 17 ? me.topics.contains(p.tid)
                    : p.user == me || me.friends.contains(p.user.uid)) {
                found.add(p);
            }
        }
        if (tid > 0 && type == 16) {
            Collections.sort(found, new Comparator<Post>() {
                public int compare(Post a, Post b) {
                    return b.upCount - a.upCount;
                }
            });
        }
        return page(found, call);
    }

    /**
     * A page of the found posts: pageNo (from 1) when given, else those after the postId cursor in
     * their order (forward 0); forward 1, or postId 0, is the first page.
     */
    public JsonArray page(List<Post> found, Backend.Call call) {
        int count = call.intParam("count", 10);
        int from = 0;
        if (call.param("pageNo") != null) {
            from = (call.intParam("pageNo", 1) - 1) * count;
        } else if (call.intParam("forward", 1) == 0) {
            int cursor = call.intParam("postId", 0);
            for (int i = 0; cursor > 0 && i < found.size(); i++) {
                from = found.get(i).postId == cursor ? i + 1 : from;
            }
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < found.size() && i < from + count; i++) {
            page.add(backend.postActions.view(found.get(i), call.user()));
        }
        return page;
    }
}
