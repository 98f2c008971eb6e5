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
import java.util.List;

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
    }

    /** A post; public fields as data.NewFriendFeedInfo reads them. */
    public static class Post {
        public State.User user;
        public int postId;
        public String postIdStr;
        public int tid;
        public String tName;
        public Seed.Topic topic;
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
    }

    private final Backend backend;
    /** all posts, oldest first; postId is the index + 1 */
    public final List<Post> posts = new ArrayList<Post>();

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
    }

    /** The post with this id, or null when there is none or it was deleted. */
    public Post post(int postId) {
        Post p = postId < 1 || postId > posts.size() ? null : posts.get(postId - 1);
        return p == null || p.deleted ? null : p;
    }

    private Post put(Backend.Call call) {
        Post p = new Post();
        p.user = call.user();
        JsonArray tids = call.param("tidArray") == null ? new JsonArray()
                : JsonParser.parseString(call.param("tidArray")).getAsJsonArray();
        int tid = tids.size() > 0 ? tids.get(0).getAsInt() : call.intParam("tid", 0);
        if (tid < 1 || tid > backend.accounts.seed.topics.size()) {
            throw new Backend.Fail(1, "请选择话题");
        }
        p.topic = backend.accounts.seed.topics.get(tid - 1);
        p.tid = tid;
        p.tName = p.topic.name;
        p.content = call.param("content");
        List<Photo> photos = new ArrayList<Photo>();
        for (int i = 1; call.files.containsKey("photo_" + i); i++) {
            photos.add(photo(call.files.get("photo_" + i)));
        }
        if (call.param("link") != null && !call.param("link").isEmpty()) {
            p.linkInfo = new Link();
            p.linkInfo.link = call.param("link");
            p.linkInfo.linkTitle = call.param("linkTitle");
            p.linkInfo.linkDesc = call.param("linkDesc");
            p.linkInfo.source = URI.create(p.linkInfo.link).getHost();
            p.linkInfo.linkPic = call.files.containsKey("linkPic") ? photo(call.files.get("linkPic")) : null;
            backend.media.attach(p);
        } else if (!photos.isEmpty()) {
            p.pictures = photos.toArray(new Photo[photos.size()]);
        } else if (p.content == null || p.content.trim().isEmpty()) {
            throw new Backend.Fail(1, "内容不能为空");
        }
        p.magazine = backend.magazines.putInto(p, call.param("mid"));
        p.postId = posts.size() + 1;
        p.postIdStr = String.valueOf(p.postId);
        p.createdAt = System.currentTimeMillis();
        if (call.intParam("gid", 0) > 0) {
            backend.groups.share(p.user, call.intParam("gid", 0), p);
        }
        posts.add(p);
        return p;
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
