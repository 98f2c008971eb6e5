package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Messages area: notices of what other users did to a user's posts and magazines, the app team's
 * broadcasts and the unread counts of the messages tab.
 * <ul>
 * <li>{@link #notice} records a praise or a comment on a post for its author: /message/post/list
 * lists them (as data.LikeAndCommentInfo, newest first, after the id cursor; its first page marks
 * them read). The post actions area records them as they happen.</li>
 * <li>{@link #collectNotice} records a post collected into a magazine (type 1) or a magazine followed
 * (type 2): /message/challenge/notice/list lists them as data.NotificationDetailVO (forward 1: the
 * newest page, else after the id cursor).</li>
 * <li>{@link #broadcast} adds a broadcast of the team to all users (the seed ones at start):
 * /dada/notice lists them as data.DadaBroadcastMessageInfo, newest first, older than nid.</li>
 * <li>/message/unread/count: newFriendCount (the users who followed the user since it last ignored
 * its counts, kept by the friends area) and postMessageCount (praises and comments not read), each
 * with its last message; /message/unread/ignore clears both.</li>
 * </ul>
 */
public class Messages {
    private static final int PRAISE = 1, COMMENT = 2, COLLECT_POST = 3, FOLLOW_MAGAZINE = 4;

    /** A notice to a user about what another user did. */
    public static class Notice {
        int id;
        int kind;
        State.User to;
        State.User from;
        Posts.Post post;
        String comment;
        Object magazine;
        long time = System.currentTimeMillis();
    }

    /** As data.DadaBroadcastMessageInfo (a text broadcast, type 1). */
    public static class Broadcast {
        public int nid;
        public int type = 1;
        public String content;
        public State.User user;
        public long createdAt = System.currentTimeMillis();
    }

    private final Backend backend;
    /** all notices, oldest first; id is the index + 1 */
    private final List<Notice> notices = new ArrayList<Notice>();
    /** all broadcasts, oldest first; nid is the index + 1 */
    private final List<Broadcast> broadcasts = new ArrayList<Broadcast>();
    /** uid -> the id of the last praise or comment notice it has read */
    private final Map<Integer, Integer> postRead = new HashMap<Integer, Integer>();

    public Messages(Backend b) {
        backend = b;
        for (String text : b.accounts.seed.broadcasts) {
            broadcast(text);
        }
        b.on("/juyouqu/message/post/list", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                List<Notice> mine = notices(me, null, PRAISE, COMMENT);
                if (call.intParam("id", 0) == 0 && !mine.isEmpty()) {
                    postRead.put(me.uid, mine.get(0).id);
                }
                return likeAndComments(page(mine, call.intParam("id", 0), call.intParam("count", 20)));
            }
        });
        b.on("/juyouqu/message/challenge/notice/list", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                int after = call.intParam("forward", 1) == 1 ? 0 : call.intParam("id", 0);
                JsonArray reply = new JsonArray();
                for (Notice n : page(notices(call.user(), null, COLLECT_POST, FOLLOW_MAGAZINE), after, call.intParam("count", 20))) {
                    JsonObject vo = new JsonObject();
                    vo.addProperty("id", n.id);
                    vo.addProperty("type", n.kind == COLLECT_POST ? 1 : 2);
                    vo.addProperty("time", n.time);
                    vo.add("user", backend.gson.toJsonTree(n.from));
                    if (n.post != null) {
                        JsonObject question = new JsonObject();
                        question.addProperty("qid", n.post.postId);
                        question.addProperty("questionName", n.post.content);
                        question.addProperty("picUrl", picName(n.post));
                        vo.add("question", question);
                    }
                    vo.add("magazine", backend.gson.toJsonTree(n.magazine));
                    reply.add(vo);
                }
                return reply;
            }
        });
        b.on("/juyouqu/dada/notice", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                call.user();
                int nid = call.intParam("nid", 0);
                List<Broadcast> page = new ArrayList<Broadcast>();
                for (int i = broadcasts.size() - 1; i >= 0 && page.size() < call.intParam("count", 10); i--) {
                    if (nid == 0 || broadcasts.get(i).nid < nid) {
                        page.add(broadcasts.get(i));
                    }
                }
                return page;
            }
        });
        b.on("/juyouqu/message/unread/count", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                JsonObject counts = new JsonObject();
                Set<Integer> followers = backend.friends.newFollowers.get(me.uid);
                counts.addProperty("newFriendCount", followers == null ? 0 : followers.size());
                if (followers != null && !followers.isEmpty()) {
                    int last = new ArrayList<Integer>(followers).get(followers.size() - 1);
                    counts.add("newFriendLastMessage", lastMessage(backend.state.users.get(last).nickName + "关注了你", 0));
                }
                List<Notice> unread = notices(me, postRead.get(me.uid), PRAISE, COMMENT);
                counts.addProperty("postMessageCount", unread.size());
                if (!unread.isEmpty()) {
                    Notice n = unread.get(0);
                    counts.add("postLastMessage", lastMessage(n.from.nickName + text(n), n.time));
                }
                return counts;
            }
        });
        b.on("/juyouqu/message/unread/ignore", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                backend.friends.newFollowers.remove(me.uid);
                postRead.put(me.uid, notices.size());
                return null;
            }
        });
    }

    /** Records that from praised the post (comment null) or commented on it, for the post's author. */
    public void notice(State.User from, Posts.Post post, String comment) {
        add(comment == null ? PRAISE : COMMENT, from, post.user, post, comment, null);
    }

    /**
     * Records that from collected the post into the magazine, or (post null) collected (followed) the magazine,
     * for the user to; magazine is sent as data.MagazineInfo reads it.
     */
    public void collectNotice(State.User from, State.User to, Posts.Post post, Object magazine) {
        add(post != null ? COLLECT_POST : FOLLOW_MAGAZINE, from, to, post, null, magazine);
    }

    /** Adds a text broadcast of the app team, shown to every user. */
    public void broadcast(String content) {
        Broadcast broadcast = new Broadcast();
        broadcast.nid = broadcasts.size() + 1;
        broadcast.content = content;
        broadcast.user = backend.accounts.seed.team;
        broadcasts.add(broadcast);
    }

    private void add(int kind, State.User from, State.User to, Posts.Post post, String comment, Object magazine) {
        if (from == to) {
            return;
        }
        Notice n = new Notice();
        n.id = notices.size() + 1;
        n.kind = kind;
        n.from = from;
        n.to = to;
        n.post = post;
        n.comment = comment;
        n.magazine = magazine;
        notices.add(n);
    }

    /** The notices of the given kinds to the user, newest first, those after the read id only if one is given. */
    private List<Notice> notices(State.User to, Integer readId, int... kinds) {
        List<Notice> found = new ArrayList<Notice>();
        for (int i = notices.size() - 1; i >= 0 && (readId == null || notices.get(i).id > readId); i--) {
            for (int kind : kinds) {
                if (notices.get(i).to == to && notices.get(i).kind == kind) {
                    found.add(notices.get(i));
                }
            }
        }
        return found;
    }

    /** Up to count notices of the newest-first list, those older than the id cursor (0: from the newest). */
    private static List<Notice> page(List<Notice> newestFirst, int after, int count) {
        List<Notice> page = new ArrayList<Notice>();
        for (Notice n : newestFirst) {
            if ((after == 0 || n.id < after) && page.size() < count) {
                page.add(n);
            }
        }
        return page;
    }

    /** As data.LikeAndCommentInfo: the post, and the user with the comment (a praise says so). */
    private JsonArray likeAndComments(List<Notice> page) {
        JsonArray reply = new JsonArray();
        for (Notice n : page) {
            JsonObject info = new JsonObject();
            info.addProperty("id", n.id);
            info.addProperty("time", n.time);
            JsonObject post = new JsonObject();
            post.addProperty("postId", n.post.postId);
            post.addProperty("picName", picName(n.post));
            post.addProperty("content", n.post.content);
            info.add("post", post);
            JsonObject comment = new JsonObject();
            comment.addProperty("content", n.kind == PRAISE ? "赞了你" : n.comment);
            comment.add("user", backend.gson.toJsonTree(n.from));
            info.add("comment", comment);
            reply.add(info);
        }
        return reply;
    }

    private static String text(Notice n) {
        return n.kind == PRAISE ? "赞了你" : "评论了你：" + n.comment;
    }

    private static String picName(Posts.Post post) {
        if (post.pictures != null && post.pictures.length > 0) {
            return post.pictures[0].name;
        }
        return post.linkInfo != null && post.linkInfo.linkPic != null ? post.linkInfo.linkPic.name : null;
    }

    private static JsonObject lastMessage(String content, long createdAt) {
        JsonObject message = new JsonObject();
        message.addProperty("content", content);
        message.addProperty("createdAt", createdAt);
        return message;
    }
}
