package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Magazines area: the magazine records (the {@link Seed}'s recommended ones and those users create,
 * with a cover file whose average colour becomes the cover colour), their followers with each
 * follower's push switch, and the posts in them: put there by /post/put with a mid (see
 * {@link #putInto}) or collected by the owner (/collection/create, /collection/del). A magazine
 * shows its posts in the owner's order (/magazine/post/sort; a new post comes first), or newest
 * first when its postSeq is 1. Lists: a user's created and followed magazines, a topic's, a
 * category's hottest (most followers first), the square's discovery page, searches of magazines
 * and of posts (/post/search: by keyword in a magazine, topic or user, 20 a page; both with the
 * search screen's counts, see {@link Search}), and the square's banners (one per recommended
 * magazine, opening it). A private magazine (privateFlag 1) is seen by its
 * owner only. Deleting a magazine deletes the posts put into it, and so does its owner taking its
 * own post out of it (/collection/del). /magazine/repost/list and
 * /post/otherCollected/magazine/list list the other magazines with reposts of a post, or holding it.
 */
public class Magazines {

    /** A magazine; public fields as data.MagazineInfo reads them (counts and the viewer's flags are added per reply). */
    public static class Magazine {
        public String mid;
        public String midStr;
        public int tid;
        public int cid;
        public String title;
        public String description;
        /** the cover's stored upload name */
        public String cover;
        public String coverColor;
        public State.User user;
        public int privateFlag;
        /** 1: its posts show newest first instead of in the owner's order */
        public int postSeq;
        public long createdAt;
        /** follower uid -> its push switch (pushFlag), in the order followed */
        public transient Map<Integer, Integer> followers = new LinkedHashMap<Integer, Integer>();
        /** its posts, in the order they came in */
        public transient List<Entry> entries = new ArrayList<Entry>();
        transient boolean recommended;

        Magazine(int mid, State.User user) {
            this.mid = String.valueOf(mid);
            midStr = this.mid;
            this.user = user;
            createdAt = System.currentTimeMillis();
        }
    }

    /** A post in a magazine; collectUser is null for a post put there by its author. */
    public static class Entry {
        public final Magazine magazine;
        public final Posts.Post post;
        public final State.User collectUser;
        final long at = System.currentTimeMillis();
        /** its place in the owner's order: higher first */
        public int sort;

        Entry(Magazine magazine, Posts.Post post, State.User collectUser, int sort) {
            this.magazine = magazine;
            this.post = post;
            this.collectUser = collectUser;
            this.sort = sort;
        }
    }

    private static final String[] PATHS = {"/magazine/create", "/magazine/update", "/magazine/del", "/magazine/info",
            "/magazine/register/recommend", "/magazine/focus", "/magazine/push/set", "/magazine/focus/user/list",
            "/magazine/post/list", "/magazine/post/simple/list", "/magazine/post/sort", "/collection/create",
            "/collection/del", "/user/magazine/list", "/user/magazine/search", "/magazine/list", "/magazine/last",
            "/magazine/hots", "/magazine/discover", "/magazine/search", "/user/banner/info", "/magazine/repost/list",
            "/post/otherCollected/magazine/list", "/post/search"};
    private final Backend backend;
    private final Seed seed;
    /** magazines by mid, oldest first */
    private final Map<Integer, Magazine> byMid = new LinkedHashMap<Integer, Magazine>();
    /** the square's banners, as data.Banner */
    private final JsonArray banners = new JsonArray();
    private int lastMid;
    private int sorts;

    public Magazines(Backend b) {
        backend = b;
        seed = b.accounts.seed;
        for (Seed.Magazine s : seed.magazines) {
            Magazine m = new Magazine(s.mid, s.creator);
            m.tid = s.tid;
            m.cid = seed.topics.get(s.tid - 1).cid;
            m.title = s.title;
            m.coverColor = s.coverColor;
            m.recommended = true;
            byMid.put(s.mid, m);
            lastMid = Math.max(lastMid, s.mid);
            banners.add(banner(m));
        }
        Backend.Endpoint endpoint = new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                return serve(call, call.user());
            }
        };
        for (String path : PATHS) {
            b.on("/juyouqu" + path, endpoint);
        }
    }

    /** A magazine by its mid, as the tests read it, or null. */
    public Magazine get(int mid) {
        return byMid.get(mid);
    }

    /** How many magazines the owner created and follows, of those the viewer sees (friends area's counts). */
    public int[] counts(State.User owner, State.User me) {
        return new int[]{created(owner, me).size(), followed(owner, me).size()};
    }

    /**
     * Following a user (friends area) follows its magazines the follower sees in the given topics;
     * unfollowing it (tids null) leaves them all.
     */
    public void followWithOwner(State.User me, State.User owner, List<Integer> tids) {
        for (Magazine m : created(owner, me)) {
            if (tids == null) {
                m.followers.remove(me.uid);
            } else if (tids.contains(m.tid) && !m.followers.containsKey(me.uid)) {
                m.followers.put(me.uid, 1);
            }
        }
    }

    /**
     * The magazine of the post's author that /post/put names (mid), with the post added to it;
     * fails when the author has no such magazine; 0 names none. Without a mid (none or empty, as
     * the send screen sends it) it is the author's magazine named after the post's topic, made for
     * it the first time (the send screen then counts a new magazine).
     */
    public Magazine putInto(Posts.Post p, String mid) {
        Magazine m = null;
        if (mid != null && !mid.isEmpty()) {
            m = mid.equals("0") ? null : owned(Integer.parseInt(mid), p.user);
        } else {
            for (Magazine own : byMid.values()) {
                m = own.user == p.user && own.tid == p.tid && own.title.equals(p.topic.name) ? own : m;
            }
            if (m == null) {
                m = new Magazine(++lastMid, p.user);
                m.title = p.topic.name;
                m.tid = p.tid;
                m.cid = p.topic.cid;
                byMid.put(lastMid, m);
            }
        }
        if (m != null) {
            m.entries.add(new Entry(m, p, null, ++sorts));
        }
        return m;
    }

    private Object serve(Backend.Call call, State.User me) {
        String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim();
        switch (call.path.substring("/juyouqu".length())) {
        case "/magazine/create": {
            Magazine m = edit(new Magazine(lastMid + 1, me), call);
            byMid.put(++lastMid, m);
            return info(m, me);
        }
        case "/magazine/update":
            return info(edit(owned(call.intParam("mid", 0), me), call), me);
        case "/magazine/del": {
            Magazine m = owned(call.intParam("mid", 0), me);
            byMid.remove(Integer.parseInt(m.mid));
            for (Entry e : m.entries) {
                if (e.collectUser == null) {
                    backend.posts.delete(e.post);
                } else {
                    e.post.collectCount--;
                }
            }
            return null;
        }
        case "/magazine/info":
            return info(find(call.intParam("mid", 0), me), me);
        case "/magazine/register/recommend":
            return recommended(me);
        case "/magazine/focus":
            for (int mid : Accounts.ids(call, "mid", "midArray")) {
                Magazine m = find(mid, me);
                if (call.intParam("type", 1) == 2) {
                    m.followers.remove(me.uid);
                } else if (!m.followers.containsKey(me.uid)) {
                    m.followers.put(me.uid, call.intParam("pushFlag", 1));
                    backend.messages.collectNotice(me, m.user, null, info(m, m.user));
                }
            }
            return null;
        case "/magazine/push/set": {
            Magazine m = find(call.intParam("mid", 0), me);
            if (!m.followers.containsKey(me.uid)) {
                throw new Backend.Fail(1, "请先关注该杂志");
            }
            m.followers.put(me.uid, call.intParam("pushFlag", 1));
            return null;
        }
        case "/magazine/focus/user/list": {
            List<Integer> uids = new ArrayList<Integer>(find(call.intParam("mid", 0), me).followers.keySet());
            Collections.reverse(uids);
            return page(uids, call.intParam("forward", 1) == 0 ? start(uids, call.intParam("fid", 0)) : 0,
                    call.intParam("count", 10), me);
        }
        case "/magazine/post/list": {
            List<Entry> found = entries(find(call.intParam("mid", 0), me), call.intParam("type", 1));
            Entry filtered = entry(found, call.intParam("filterPostId", 0));
            found.remove(filtered);
            return page(found, call.intParam("forward", 1) == 0 ? start(found, call.intParam("postId", 0)) : 0,
                    call.intParam("count", 10), me);
        }
        case "/magazine/post/simple/list":
            return page(entries(owned(call.intParam("mid", 0), me), 0), (call.intParam("pageNo", 1) - 1) * 20, 20, me);
        case "/magazine/post/sort": {
            Magazine m = owned(call.intParam("mid", 0), me);
            for (JsonElement e : JsonParser.parseString(call.param("sortData")).getAsJsonArray()) {
                Entry entry = entry(m.entries, e.getAsJsonObject().get("postId").getAsInt());
                if (entry == null) {
                    throw new Backend.Fail(1, "内容不在该杂志中");
                }
                entry.sort = e.getAsJsonObject().get("sort").getAsInt();
            }
            m.postSeq = call.intParam("postSeq", m.postSeq);
            return null;
        }
        case "/collection/create": {
            Magazine m = owned(call.intParam("mid", 0), me);
            int postId = call.intParam("postId", 0);
            if (postId < 1 || postId > backend.posts.posts.size() || backend.posts.posts.get(postId - 1).deleted) {
                throw new Backend.Fail(1, "内容不存在");
            }
            if (entry(m.entries, postId) != null) {
                throw new Backend.Fail(1, "已收藏到该杂志");
            }
            Posts.Post p = backend.posts.posts.get(postId - 1);
            p.collectCount++;
            m.entries.add(new Entry(m, p, me, ++sorts));
            backend.messages.collectNotice(me, p.user, p, info(m, p.user));
            return null;
        }
        case "/collection/del": {
            Magazine m = owned(call.intParam("mid", 0), me);
            Entry e = entry(m.entries, call.intParam("postId", 0));
            if (e == null) {
                throw new Backend.Fail(1, "内容不在该杂志中");
            }
            takeOut(m, e);
            return null;
        }
        case "/magazine/repost/list":
        case "/post/otherCollected/magazine/list": {
            // the magazines (but mid) that reposted the post, or that hold it
            boolean reposts = call.path.endsWith("/repost/list");
            int postId = call.intParam(reposts ? "repostId" : "postId", 0);
            List<Magazine> found = new ArrayList<Magazine>();
            for (Magazine m : newest(me)) {
                for (Entry e : m.entries) {
                    if (!e.post.deleted && (reposts ? e.post.repostId : e.post.postId) == postId
                            && !m.mid.equals(call.param("mid")) && !found.contains(m)) {
                        found.add(m);
                    }
                }
            }
            return page(found, 0, found.size(), me);
        }
        case "/user/magazine/list": {
            State.User owner = user(call, me);
            List<Magazine> found = call.intParam("type", 0) == 1 ? followed(owner, me) : created(owner, me);
            int from = call.intParam("forward", 1) == 0 ? start(found, call.intParam("mid", 0)) : 0;
            int count = call.intParam("count", 30);
            JsonObject reply = new JsonObject();
            reply.add("magazines", page(found, from, count, me));
            reply.addProperty("hasMore", from + count < found.size() ? 1 : 0);
            return reply;
        }
        case "/user/magazine/search": {
            State.User owner = user(call, me);
            List<Magazine> found = matching(created(owner, me), keyword);
            found.addAll(matching(followed(owner, me), keyword));
            int size = call.intParam("pageSize", 30);
            return page(found, call.intParam("pageNo", 0) * size, size, me);
        }
        case "/magazine/search":
            return backend.search.counted(page(searchMagazines(me, keyword), (call.intParam("pageNo", 1) - 1) * 10, 10, me),
                    me, keyword);
        case "/magazine/list": {
            List<Magazine> found = new ArrayList<Magazine>();
            State.User owner = call.intParam("type", 0) == 1 ? null : user(call, me);
            for (Magazine m : newest(me)) {
                if (owner != null ? m.user == owner : m.tid == call.intParam("tid", 0)) {
                    found.add(m);
                }
            }
            return page(found, start(found, call.intParam("mid", 0)), call.intParam("count", 30), me);
        }
        case "/magazine/last": {
            // the user's magazine in the topic that it last created or put a post into
            Magazine last = null;
            long lastAt = 0;
            for (Magazine m : byMid.values()) {
                long at = m.entries.isEmpty() ? m.createdAt : m.entries.get(m.entries.size() - 1).at;
                if (m.user == me && m.tid == call.intParam("tid", 0) && at >= lastAt) {
                    last = m;
                    lastAt = at;
                }
            }
            return last == null ? null : info(last, me);
        }
        case "/magazine/hots": {
            List<Magazine> found = hottest(call.intParam("cid", 0), me);
            return page(found, start(found, call.intParam("mid", 0)), 10, me);
        }
        case "/magazine/discover": {
            JsonArray hot = new JsonArray();
            for (Seed.Category c : seed.categories) {
                List<Magazine> found = hottest(c.cid, me);
                if (!found.isEmpty()) {
                    JsonObject category = new JsonObject();
                    category.addProperty("cid", c.cid);
                    category.addProperty("cName", c.name);
                    category.addProperty("magazineCount", found.size());
                    category.add("magazineList", page(found, 0, 4, me));
                    hot.add(category);
                }
            }
            JsonObject theme = new JsonObject();
            theme.addProperty("title", "编辑推荐");
            theme.add("magazineList", recommended(me));
            JsonObject reply = new JsonObject();
            reply.add("hotMagazineList", hot);
            reply.add("themeMagazine", theme);
            return reply;
        }
        case "/user/banner/info":
            return banners;
        default: { // "/post/search": newest first, in a magazine, topic or user when given
            Magazine in = call.param("mid") == null ? null : find(call.intParam("mid", 0), me);
            List<Posts.Post> found = searchPosts(keyword, call.intParam("tid", 0), call.intParam("fid", 0), in);
            return backend.search.counted(page(found, (call.intParam("pageNo", 1) - 1) * 20, 20, me), me, keyword);
        }
        }
    }

    /** The posts with the keyword in their text or link title, newest first, in a magazine, topic (tid) or user (fid) when given. */
    public List<Posts.Post> searchPosts(String keyword, int tid, int fid, Magazine in) {
        List<Posts.Post> found = new ArrayList<Posts.Post>();
        for (int i = backend.posts.posts.size() - 1; i >= 0; i--) {
            Posts.Post p = backend.posts.posts.get(i);
            String text = (p.content == null ? "" : p.content) + (p.linkInfo == null ? "" : " " + p.linkInfo.linkTitle);
            if (!p.deleted && text.contains(keyword) && (tid == 0 || p.tid == tid) && (fid == 0 || p.user.uid == fid)
                    && (in == null || entry(in.entries, p.postId) != null)) {
                found.add(p);
            }
        }
        return found;
    }

    /** The magazines the user sees with the keyword in their title or description, newest first. */
    public List<Magazine> searchMagazines(State.User me, String keyword) {
        return matching(newest(me), keyword);
    }

    /** Sets a magazine's fields as /magazine/create and /magazine/update send them. */
    private Magazine edit(Magazine m, Backend.Call call) {
        String title = call.param("title") == null ? "" : call.param("title").trim();
        int tid = call.intParam("tid", 0);
        if (title.isEmpty()) {
            throw new Backend.Fail(1, "杂志名称不能为空");
        }
        if (tid < 1 || tid > seed.topics.size()) {
            throw new Backend.Fail(1, "请选择话题");
        }
        m.title = title;
        m.tid = tid;
        m.cid = seed.topics.get(tid - 1).cid;
        m.description = call.param("description");
        m.privateFlag = call.intParam("privateFlag", 0);
        if (call.files.containsKey("cover")) {
            m.cover = call.files.get("cover");
            m.coverColor = averageColor(backend.upload(m.cover));
        }
        return m;
    }

    private static boolean visible(Magazine m, State.User me) {
        return m.privateFlag == 0 || m.user == me;
    }

    private Magazine find(int mid, State.User me) {
        Magazine m = byMid.get(mid);
        if (m == null || !visible(m, me)) {
            throw new Backend.Fail(1, "杂志不存在");
        }
        return m;
    }

    private Magazine owned(int mid, State.User me) {
        Magazine m = find(mid, me);
        if (m.user != me) {
            throw new Backend.Fail(1, "这不是你的杂志");
        }
        return m;
    }

    /** The user that fid or fidStr names, else the caller. */
    private State.User user(Backend.Call call, State.User me) {
        State.User u = call.intParam("fid", 0) > 0 ? backend.state.users.get(call.intParam("fid", 0)) : me;
        if (call.intParam("fid", 0) <= 0 && call.param("fidStr") != null) {
            u = null;
            for (State.User each : backend.state.users.values()) {
                if (call.param("fidStr").equals(each.uidStr)) {
                    u = each;
                }
            }
        }
        if (u == null) {
            throw new Backend.Fail(1, "用户不存在");
        }
        return u;
    }

    /** The magazines the user sees, newest first. */
    private List<Magazine> newest(State.User me) {
        List<Magazine> found = new ArrayList<Magazine>();
        for (Magazine m : byMid.values()) {
            if (visible(m, me)) {
                found.add(0, m);
            }
        }
        return found;
    }

    private List<Magazine> created(State.User owner, State.User me) {
        List<Magazine> found = new ArrayList<Magazine>();
        for (Magazine m : newest(me)) {
            if (m.user == owner) {
                found.add(m);
            }
        }
        return found;
    }

    private List<Magazine> followed(State.User owner, State.User me) {
        List<Magazine> found = new ArrayList<Magazine>();
        for (Magazine m : newest(me)) {
            if (m.followers.containsKey(owner.uid)) {
                found.add(m);
            }
        }
        return found;
    }

    private static List<Magazine> matching(List<Magazine> magazines, String keyword) {
        List<Magazine> found = new ArrayList<Magazine>();
        for (Magazine m : magazines) {
            if (m.title.contains(keyword) || m.description != null && m.description.contains(keyword)) {
                found.add(m);
            }
        }
        return found;
    }

    /** A category's magazines (cid 0: all), most followers first, then newest. */
    private List<Magazine> hottest(int cid, State.User me) {
        List<Magazine> found = new ArrayList<Magazine>();
        for (Magazine m : newest(me)) {
            if (cid == 0 || m.cid == cid) {
                found.add(m);
            }
        }
        Collections.sort(found, new Comparator<Magazine>() {
            public int compare(Magazine a, Magazine b) {
                return b.followers.size() - a.followers.size();
            }
        });
        return found;
    }

    private JsonArray recommended(State.User me) {
        JsonArray reply = new JsonArray();
        for (Magazine m : byMid.values()) {
            if (m.recommended) {
                reply.add(info(m, me));
            }
        }
        return reply;
    }

    /**
     * A magazine's posts: type 2 newest first, 9 its videos (none: no stored post holds one), 10
     * those with pictures, else in the magazine's order (type 0: the owner's, whatever postSeq).
     */
    private static List<Entry> entries(Magazine m, int type) {
        List<Entry> found = new ArrayList<Entry>();
        for (int i = m.entries.size() - 1; i >= 0; i--) {
            Entry e = m.entries.get(i);
            if (!e.post.deleted && type != 9 && (type != 10 || e.post.pictures != null)) {
                found.add(e);
            }
        }
        if (type == 0 || type != 2 && m.postSeq == 0) {
            Collections.sort(found, new Comparator<Entry>() {
                public int compare(Entry a, Entry b) {
                    return b.sort - a.sort;
                }
            });
        }
        return found;
    }

    /**
     * The owner takes the post out of its magazines that hold it (/post/operate type 6 from the
     * sort screen), as /collection/del does; false when none of them holds it.
     */
    public boolean takeOut(State.User owner, Posts.Post p) {
        boolean held = false;
        for (Magazine m : byMid.values()) {
            Entry e = m.user == owner ? entry(m.entries, p.postId) : null;
            if (e != null) {
                takeOut(m, e);
                held = true;
            }
        }
        return held;
    }

    private void takeOut(Magazine m, Entry e) {
        m.entries.remove(e);
        if (e.collectUser != null) {
            e.post.collectCount--;
        } else {
            // the author takes its post out of its own magazine: the post is deleted
            backend.posts.delete(e.post);
        }
    }

    private static Entry entry(List<Entry> entries, int postId) {
        for (Entry e : entries) {
            if (e.post.postId == postId) {
                return e;
            }
        }
        return null;
    }

    /** The index after the item (a uid, entry or magazine) with the cursor id, or 0. */
    private static int start(List<?> items, int cursor) {
        for (int i = 0; cursor != 0 && i < items.size(); i++) {
            Object o = items.get(i);
            int id = o instanceof Entry ? ((Entry) o).post.postId
                    : o instanceof Magazine ? Integer.parseInt(((Magazine) o).mid) : (Integer) o;
            if (id == cursor) {
                return i + 1;
            }
        }
        return 0;
    }

    /** count items from from on: magazines as data.MagazineInfo, entries and posts as data.NewFriendFeedInfo, uids as data.UserInfo. */
    private JsonArray page(List<?> items, int from, int count, State.User me) {
        JsonArray reply = new JsonArray();
        for (int i = Math.max(from, 0); i < items.size() && i < from + count; i++) {
            Object o = items.get(i);
            if (o instanceof Magazine) {
                reply.add(info((Magazine) o, me));
            } else if (o instanceof Entry) {
                Entry e = (Entry) o;
                JsonObject post = backend.gson.toJsonTree(e.post).getAsJsonObject();
                post.addProperty("sort", e.sort);
                if (e.collectUser != null) {
                    post.add("collectMagazine", backend.gson.toJsonTree(e.magazine));
                    post.add("collectUser", backend.gson.toJsonTree(e.collectUser));
                    post.addProperty("collectedAt", e.at);
                }
                reply.add(post);
            } else {
                reply.add(backend.gson.toJsonTree(o instanceof Integer ? backend.state.users.get(o) : o));
            }
        }
        return reply;
    }

    /** data.MagazineInfo: the record with its counts and the viewer's follow and push flags. */
    private JsonObject info(Magazine m, State.User me) {
        JsonObject info = backend.gson.toJsonTree(m).getAsJsonObject();
        info.addProperty("collectCount", m.followers.size());
        info.addProperty("questionCount", entries(m, 0).size());
        info.addProperty("followFlag", m.followers.containsKey(me.uid) ? 1 : 0);
        info.addProperty("pushFlag", m.followers.containsKey(me.uid) ? m.followers.get(me.uid) : 0);
        return info;
    }

    /** "#rrggbb", the average colour of an image, or null when the bytes are none the JDK reads. */
    private static String averageColor(byte[] bytes) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                return null;
            }
            long[] sum = new long[3];
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    sum[0] += rgb >> 16 & 0xff;
                    sum[1] += rgb >> 8 & 0xff;
                    sum[2] += rgb & 0xff;
                }
            }
            long n = (long) image.getWidth() * image.getHeight();
            return String.format("#%02x%02x%02x", sum[0] / n, sum[1] / n, sum[2] / n);
        } catch (IOException e) {
            return null;
        }
    }

    /** data.Banner: a picture in the magazine's cover colour that opens the magazine. */
    private JsonObject banner(Magazine m) {
        JsonObject pic = new JsonObject();
        pic.addProperty("name", picture(backend, m.coverColor, 360, 150));
        pic.addProperty("width", 360);
        pic.addProperty("height", 150);
        JsonObject banner = new JsonObject();
        banner.addProperty("id", Integer.parseInt(m.mid));
        banner.add("pic", pic);
        banner.addProperty("title", m.title);
        banner.addProperty("targetUrl", "juyouqu://magazine?mid=" + m.mid);
        banner.addProperty("shareFlag", 0);
        return banner;
    }

    /** Stores a picture of one colour ("#rrggbb"); returns its stored name. */
    static String picture(Backend b, String color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Integer.parseInt(color.substring(1), 16));
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return b.store("picture.png", png.toByteArray());
    }
}
