package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Friends area: people following people and the people lists.
 * <ul>
 * <li>Following (/friend/add: a fid and focusType, or fidArray of {fid, focusType}; /friend/remove)
 * changes both users' counts. Following a user also follows its magazines in its interests
 * (focusType 1) or in the interests both share (2, as /user/interests lists them); unfollowing
 * leaves them all. /friend/focus/push/set keeps whether the follower gets that user's updates.</li>
 * <li>Blocking (/user/block/add, /user/block/remove): a blocked user can't follow the blocker.
 * Reports of users are the post actions area's.</li>
 * <li>Lists, paged after pageUid: the people a user follows (/user/friend/list, in the order
 * followed), its followers (/user/follower/list, newest first), a user's posts (/user/post/list)
 * and followed topics (/user/favorite/list). People search is the search area's.</li>
 * <li>Finding friends: the app users among the phone numbers of the uploaded phone book
 * (/user/mobile/mobileList; an empty list means the one uploaded before) and among Weibo friends
 * (/user/sina/friendList, by the Weibo ids bound with /user/sina/bind).</li>
 * <li>Each new follower is counted for the messages tab's unread counts (see Messages).</li>
 * </ul>
 * {@link #view} is a user as another user sees it, with its counts and the viewer's relations to it.
 */
public class Friends {

    /** One user following another. */
    static class Follow {
        final int follower;
        final int fid;
        /** 1: all the user's interests, 2: those both share */
        int focusType;
        /** 1: the follower gets the user's updates */
        int pushFlag;

        Follow(int follower, int fid, int focusType) {
            this.follower = follower;
            this.fid = fid;
            this.focusType = focusType;
        }
    }

    private final Backend backend;
    private final State state;
    /** all follows, oldest first */
    private final List<Follow> follows = new ArrayList<Follow>();
    /** uid -> the uids it blocked */
    private final Map<Integer, Set<Integer>> blocks = new HashMap<Integer, Set<Integer>>();
    /** uid -> the mobile numbers of its last uploaded phone book */
    private final Map<Integer, Set<String>> phoneBooks = new HashMap<Integer, Set<String>>();
    /** uid -> the uids that followed it since it last ignored its unread counts (read by the messages area) */
    final Map<Integer, Set<Integer>> newFollowers = new HashMap<Integer, Set<Integer>>();

    public Friends(Backend b) {
        backend = b;
        state = b.state;
        b.on("/juyouqu/friend/add", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                List<int[]> adds = new ArrayList<int[]>();
                if (call.param("fidArray") != null) {
                    for (JsonElement e : JsonParser.parseString(call.param("fidArray")).getAsJsonArray()) {
                        JsonObject o = e.getAsJsonObject();
                        adds.add(new int[]{o.get("fid").getAsInt(), o.has("focusType") ? o.get("focusType").getAsInt() : 1});
                    }
                } else {
                    adds.add(new int[]{call.intParam("fid", 0), call.intParam("focusType", 1)});
                }
                for (int[] add : adds) {
                    State.User target = other(me, add[0]);
                    if (blocked(target.uid).contains(me.uid)) {
                        throw new Backend.Fail(1, "对方已将你加入黑名单，无法关注");
                    }
                    Follow f = follow(me.uid, target.uid);
                    if (f == null) {
                        follows.add(new Follow(me.uid, target.uid, add[1]));
                        me.friends.add(target.uid);
                        if (!newFollowers.containsKey(target.uid)) {
                            newFollowers.put(target.uid, new LinkedHashSet<Integer>());
                        }
                        newFollowers.get(target.uid).add(me.uid);
                    } else {
                        f.focusType = add[1];
                    }
                    List<Integer> tids = new ArrayList<Integer>(target.topics);
                    if (add[1] != 1) {
                        tids.retainAll(me.topics);
                    }
                    backend.magazines.followWithOwner(me, target, tids);
                }
                return null;
            }
        });
        b.on("/juyouqu/friend/remove", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                State.User target = other(me, call.intParam("fid", 0));
                Follow f = follow(me.uid, target.uid);
                if (f == null) {
                    throw new Backend.Fail(1, "你还没有关注TA");
                }
                follows.remove(f);
                me.friends.remove(target.uid);
                if (newFollowers.containsKey(target.uid)) {
                    newFollowers.get(target.uid).remove(me.uid);
                }
                backend.magazines.followWithOwner(me, target, null);
                return null;
            }
        });
        b.on("/juyouqu/user/interests", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                State.User target = other(me, call.intParam("fid", 0));
                JsonArray interests = new JsonArray();
                JsonArray mutual = new JsonArray();
                for (int tid : target.topics) {
                    JsonObject topic = Topics.topic(backend.accounts.seed.topics.get(tid - 1), me);
                    interests.add(topic);
                    if (me.topics.contains(tid)) {
                        mutual.add(topic);
                    }
                }
                JsonObject reply = new JsonObject();
                reply.add("interests", interests);
                reply.add("mutualInterests", mutual);
                return reply;
            }
        });
        b.on("/juyouqu/friend/focus/push/set", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                Follow f = follow(me.uid, other(me, call.intParam("fid", 0)).uid);
                if (f == null) {
                    throw new Backend.Fail(1, "关注TA后才能接收TA的更新通知");
                }
                f.pushFlag = call.intParam("pushFlag", 0) == 1 ? 1 : 0;
                return null;
            }
        });
        b.on("/juyouqu/user/block/add", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                State.User target = other(me, call.intParam("blockUid", 0));
                if (!blocks.containsKey(me.uid)) {
                    blocks.put(me.uid, new LinkedHashSet<Integer>());
                }
                blocks.get(me.uid).add(target.uid);
                return null;
            }
        });
        b.on("/juyouqu/user/block/remove", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                blocked(me.uid).remove(other(me, call.intParam("blockUid", 0)).uid);
                return null;
            }
        });
        b.on("/juyouqu/user/friend/list", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                List<State.User> friends = new ArrayList<State.User>();
                for (int fid : owner(call, me).friends) {
                    friends.add(state.users.get(fid));
                }
                return page(friends, call, me);
            }
        });
        b.on("/juyouqu/user/follower/list", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                return page(followers(owner(call, me).uid), call, me);
            }
        });
        b.on("/juyouqu/user/post/list", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User owner = other(null, call.intParam("fid", 0));
                int type = call.intParam("type", 1);
                List<Posts.Post> found = new ArrayList<Posts.Post>();
                for (int i = backend.posts.posts.size() - 1; i >= 0; i--) {
                    Posts.Post p = backend.posts.posts.get(i);
                    // type 1 all, 10 videos, 11 with pictures
                    if (p.user == owner && !p.deleted && p.shieldFlag == 0 && (type != 10 || p.videoUsePlayer == 1) && (type != 11 || p.pictures != null)) {
                        found.add(p);
                    }
                }
                return backend.posts.page(found, call);
            }
        });
        b.on("/juyouqu/user/favorite/list", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                final State.User owner = owner(call, me);
                List<Integer> tids = new ArrayList<Integer>(owner.topics);
                if (call.intParam("type", 0) == 2) {
                    // the topics it posted in lately first
                    Collections.sort(tids, new Comparator<Integer>() {
                        public int compare(Integer a, Integer b) {
                            return Long.compare(lastPost(owner, b), lastPost(owner, a));
                        }
                    });
                }
                JsonArray reply = new JsonArray();
                for (int tid : tids) {
                    JsonObject topic = Topics.topic(backend.accounts.seed.topics.get(tid - 1), me);
                    // data.PlayedTopic: the user's level in the topic grows with its posts there
                    int posts = 0;
                    for (Posts.Post p : backend.posts.posts) {
                        if (p.user == owner && p.tid == tid && !p.deleted) {
                            posts++;
                        }
                    }
                    topic.addProperty("currentLevel", 1 + posts);
                    reply.add(topic);
                }
                return reply;
            }
        });
        b.on("/juyouqu/user/mobile/mobileList", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                String list = call.param("mobile_list");
                if (list != null && !list.isEmpty()) {
                    Set<String> mobiles = new HashSet<String>();
                    for (JsonElement e : JsonParser.parseString(list).getAsJsonArray()) {
                        mobiles.add(e.getAsJsonObject().get("mobile").getAsString());
                    }
                    phoneBooks.put(me.uid, mobiles);
                }
                Set<String> mobiles = phoneBooks.containsKey(me.uid) ? phoneBooks.get(me.uid) : new HashSet<String>();
                JsonArray reply = new JsonArray();
                for (State.User u : state.users.values()) {
                    if (u != me && u.mobile != null && mobiles.contains(u.mobile)) {
                        reply.add(view(u, me));
                    }
                }
                return reply;
            }
        });
        b.on("/juyouqu/user/sina/bind", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                String sinaOpenId = call.param("sinaOpenId");
                if (sinaOpenId == null || sinaOpenId.isEmpty() || "0".equals(sinaOpenId)) {
                    throw new Backend.Fail(1, "微博账号无效");
                }
                for (State.User u : state.users.values()) {
                    if (u != me && sinaOpenId.equals(u.sinaOpenId)) {
                        throw new Backend.Fail(1, "该微博账号已绑定其他用户");
                    }
                }
                me.sinaOpenId = sinaOpenId;
                return view(me, me);
            }
        });
        b.on("/juyouqu/user/sina/friendList", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                Set<String> ids = new HashSet<String>();
                for (JsonElement e : JsonParser.parseString(call.param("friendList")).getAsJsonArray()) {
                    ids.add(e.getAsJsonObject().get("sinaOpenId").getAsString());
                }
                JsonArray reply = new JsonArray();
                for (State.User u : state.users.values()) {
                    if (u != me && u.sinaOpenId != null && ids.contains(u.sinaOpenId)) {
                        reply.add(view(u, me));
                    }
                }
                return reply;
            }
        });
    }

    /** A user as data.UserInfo, as the viewer (null: nobody signed in) sees it. */
    public JsonObject view(State.User u, State.User viewer) {
        JsonObject o = backend.gson.toJsonTree(u).getAsJsonObject();
        o.addProperty("friends", u.friends.size());
        o.addProperty("followers", followers(u.uid).size());
        int posts = 0;
        int ups = 0;
        for (Posts.Post p : backend.posts.posts) {
            if (p.user == u && !p.deleted) {
                posts++;
                ups += p.upCount;
            }
        }
        o.addProperty("contributions", posts);
        o.addProperty("upCount", ups);
        int[] magazines = backend.magazines.counts(u, viewer);
        o.addProperty("magazines", magazines[0]);
        o.addProperty("focusMagazines", magazines[1]);
        if (viewer != null) {
            Follow f = follow(viewer.uid, u.uid);
            o.addProperty("friendFlag", f != null ? 1 : 0);
            o.addProperty("focusType", f != null ? f.focusType : 0);
            o.addProperty("friendPushFlag", f != null ? f.pushFlag : 0);
            o.addProperty("blockFlag", blocked(viewer.uid).contains(u.uid) ? 1 : 0);
        }
        return o;
    }

    /** Whether follower follows fid, and how; null if not. */
    Follow follow(int follower, int fid) {
        for (Follow f : follows) {
            if (f.follower == follower && f.fid == fid) {
                return f;
            }
        }
        return null;
    }

    /** The users who follow uid, the latest first. */
    private List<State.User> followers(int uid) {
        List<State.User> users = new ArrayList<State.User>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (follows.get(i).fid == uid) {
                users.add(state.users.get(follows.get(i).follower));
            }
        }
        return users;
    }

    private Set<Integer> blocked(int uid) {
        return blocks.containsKey(uid) ? blocks.get(uid) : new HashSet<Integer>();
    }

    /** The user a request names by uid, another than me (null: any); "用户不存在" if none. */
    private State.User other(State.User me, int uid) {
        State.User u = state.users.get(uid);
        if (u == null || u == me) {
            throw new Backend.Fail(1, "用户不存在");
        }
        return u;
    }

    /** The user whose list a request asks for: uid, or me when it is 0 or missing. */
    private State.User owner(Backend.Call call, State.User me) {
        int uid = call.intParam("uid", 0);
        return uid == 0 ? me : other(null, uid);
    }

    /** When owner last posted in tid (0: never). */
    private long lastPost(State.User owner, int tid) {
        long last = 0;
        for (Posts.Post p : backend.posts.posts) {
            if (p.user == owner && p.tid == tid && !p.deleted) {
                last = Math.max(last, p.createdAt);
            }
        }
        return last;
    }

    /** A page of users as the viewer sees them: count after the pageUid cursor (forward 0), or the first. */
    private JsonArray page(List<State.User> users, Backend.Call call, State.User viewer) {
        int pageUid = call.intParam("forward", 1) == 0 ? call.intParam("pageUid", 0) : 0;
        boolean started = pageUid == 0;
        JsonArray reply = new JsonArray();
        for (State.User u : users) {
            if (started && reply.size() < call.intParam("count", 20)) {
                reply.add(view(u, viewer));
            }
            started |= u.uid == pageUid;
        }
        return reply;
    }
}
