package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups area: groups (as data.GroupInfo reads them; isEntry is 1 for a member, as the app's
 * screens read it, and remark is the asking member's group nickname), their members (owner
 * first as creator, role 1), applications to closed groups (approval 1) and the posts shared into
 * a group (a {@link Posts.Post} with shareId, sharedUser, shareGroup and sharedAt, newest first,
 * paged by shareId). A group's chat is the chat service's conversation named by its hxGroupId.
 * A new group's cover is its "cover" file part, else "defaultCover" (a file part, or the name of a
 * default cover as a text param).
 * Only the owner updates, audits, expels, transfers and deletes; the owner can't quit.
 */
public class Groups {

    /** A group; public fields as data.GroupInfo reads them. */
    public static class Group {
        public int gid;
        public int tid;
        public State.Picture cover;
        public String name;
        public String desc;
        public String notice = "";
        public String hxGroupId;
        public int type;
        public int memberLimit = 500;
        public int approval;
        public State.User groupMaster;
        /** member uid -> its group nickname ("" for none), in the order they joined */
        public transient Map<Integer, String> members = new LinkedHashMap<Integer, String>();
    }

    /** An application to join; public fields as data.GroupMemberApplyInfo reads them. */
    public static class Apply {
        public int applyId;
        public State.User applyUser;
        public String content;
        public long createdAt;
        /** 0 waiting, 1 accepted, 2 refused */
        public int status;
        transient Group group;
    }

    /** A post shared into a group. */
    static class Share {
        int shareId;
        Posts.Post post;
        State.User user;
        Group group;
        long at;
    }

    private static final String[] PATHS = {"create", "get", "update", "del", "quit", "entry", "entry/apply/list",
            "entry/audit", "member/list", "expel", "transfer", "user/remark", "post/put", "post/list", "joined/list"};

    private final Backend backend;
    /** groups by gid */
    public final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
    /** all applications, oldest first; applyId is the index + 1 */
    public final List<Apply> applies = new ArrayList<Apply>();
    private final List<Share> shares = new ArrayList<Share>();
    private int nextGid = 1;

    public Groups(Backend b) {
        backend = b;
        Backend.Endpoint endpoint = new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                return Groups.this.handle(call);
            }
        };
        for (String path : PATHS) {
            b.on("/juyouqu/group/" + path, endpoint);
        }
        b.on("/juyouqu/user/group/post/list", endpoint);
    }

    private Object handle(Backend.Call call) {
        State.User me = call.user();
        String path = call.path.substring("/juyouqu/".length());
        if (path.equals("group/create")) {
            return info(create(call, me), me);
        } else if (path.equals("group/joined/list")) {
            JsonArray list = new JsonArray();
            for (Group g : groups.values()) {
                if (g.members.containsKey(me.uid)) {
                    list.add(info(g, me));
                }
            }
            return list;
        } else if (path.equals("user/group/post/list")) {
            return feed(call, me, null);
        }
        Group g = null;
        if (call.param("hxGroupId") != null) {
            for (Group each : groups.values()) {
                g = call.param("hxGroupId").equals(each.hxGroupId) ? each : g;
            }
        } else {
            g = groups.get(call.intParam("gid", 0));
        }
        if (g == null) {
            throw new Backend.Fail(1, "群组不存在");
        }
        boolean owner = g.groupMaster == me;
        if (path.equals("group/get")) {
            return info(g, me);
        } else if (path.equals("group/post/list")) {
            return feed(call, me, g);
        } else if (path.equals("group/member/list")) {
            return members(g, call.intParam("memberUid", 0), call.intParam("count", 20));
        } else if (path.equals("group/entry")) {
            return entry(g, me, call.param("content"));
        }
        if (!g.members.containsKey(me.uid)) {
            throw new Backend.Fail(1, "你还不是群成员");
        }
        if (path.equals("group/post/put")) {
            int postId = call.intParam("postId", 0);
            if (postId < 1 || postId > backend.posts.posts.size()) {
                throw new Backend.Fail(1, "内容不存在");
            }
            share(me, g.gid, backend.posts.posts.get(postId - 1));
            return new Backend.Reply(info(g, me)).put("message", "已分享到群组");
        } else if (path.equals("group/user/remark")) {
            g.members.put(me.uid, call.param("remark") == null ? "" : call.param("remark").trim());
            return null;
        } else if (path.equals("group/quit")) {
            if (owner) {
                throw new Backend.Fail(1, "群主不能退出该群");
            }
            g.members.remove(me.uid);
            return null;
        } else if (!owner) {
            throw new Backend.Fail(1, "只有群主可以操作");
        } else if (path.equals("group/update")) {
            update(g, call);
            return info(g, me);
        } else if (path.equals("group/del")) {
            groups.remove(g.gid);
            for (int i = shares.size() - 1; i >= 0; i--) {
                if (shares.get(i).group == g) {
                    shares.remove(i);
                }
            }
            return null;
        } else if (path.equals("group/entry/apply/list")) {
            JsonArray list = new JsonArray();
            int cursor = call.intParam("applyId", 0);
            for (int i = applies.size() - 1; i >= 0 && list.size() < call.intParam("count", 20); i--) {
                Apply a = applies.get(i);
                if (a.group == g && (cursor == 0 || a.applyId < cursor)) {
                    list.add(backend.gson.toJsonTree(a));
                }
            }
            return list;
        } else if (path.equals("group/entry/audit")) {
            return audit(g, me, call.intParam("fid", 0), call.intParam("type", 0));
        }
        State.User member = backend.state.users.get(call.intParam(path.equals("group/expel") ? "memberUid" : "newMaster", 0));
        if (member == null || !g.members.containsKey(member.uid) || member == me) {
            throw new Backend.Fail(1, "请选择其他群成员");
        }
        if (path.equals("group/expel")) {
            g.members.remove(member.uid);
        } else {
            g.groupMaster = member;
        }
        return null;
    }

    private Group create(Backend.Call call, State.User me) {
        Group g = new Group();
        g.name = call.param("name") == null ? "" : call.param("name").trim();
        if (g.name.isEmpty()) {
            throw new Backend.Fail(1, "请填写群名称");
        }
        g.type = call.intParam("type", 0);
        g.tid = call.intParam("tid", 0);
        if (g.tid < 0 || g.tid > backend.accounts.seed.topics.size() || g.type == 0 && g.tid == 0) {
            throw new Backend.Fail(1, "请选择兴趣");
        }
        String cover = call.files.containsKey("cover") ? call.files.get("cover")
                : call.files.containsKey("defaultCover") ? call.files.get("defaultCover") : call.param("defaultCover");
        if (cover == null || cover.isEmpty()) {
            throw new Backend.Fail(1, "请选择群封面");
        }
        g.cover = new State.Picture();
        g.cover.name = cover;
        g.desc = call.param("desc");
        g.approval = call.intParam("approval", 0);
        g.gid = nextGid++;
        g.hxGroupId = "g_" + g.gid;
        g.groupMaster = me;
        g.members.put(me.uid, "");
        groups.put(g.gid, g);
        return g;
    }

    private void update(Group g, Backend.Call call) {
        if (call.param("name") != null) {
            if (call.param("name").trim().isEmpty()) {
                throw new Backend.Fail(1, "请填写群名称");
            }
            g.name = call.param("name").trim();
        }
        int tid = call.intParam("tid", g.tid);
        if (tid < 0 || tid > backend.accounts.seed.topics.size()) {
            throw new Backend.Fail(1, "话题不存在");
        }
        g.tid = tid;
        g.desc = call.param("desc") != null ? call.param("desc") : g.desc;
        g.notice = call.param("notice") != null ? call.param("notice") : g.notice;
        g.memberLimit = call.intParam("memberLimit", g.memberLimit);
        g.approval = call.intParam("approval", g.approval);
        if (call.files.containsKey("cover")) {
            g.cover = new State.Picture();
            g.cover.name = call.files.get("cover");
        }
    }

    /** Joins an open group at once; for a closed one keeps (or renews) the user's application. */
    private Object entry(Group g, State.User me, String content) {
        if (g.members.containsKey(me.uid)) {
            throw new Backend.Fail(1, "你已经是群成员");
        }
        if (g.approval != 1) {
            join(g, me);
            return info(g, me);
        }
        Apply a = pending(g, me.uid);
        if (a == null) {
            a = new Apply();
            a.applyId = applies.size() + 1;
            a.applyUser = me;
            a.group = g;
            applies.add(a);
        }
        a.content = content;
        a.createdAt = System.currentTimeMillis();
        return new Backend.Reply(info(g, me)).put("message", "申请已发送，请等待群主审核");
    }

    private Object audit(Group g, State.User me, int fid, int type) {
        Apply a = pending(g, fid);
        if (a == null || type != 1 && type != 2) {
            throw new Backend.Fail(1, "该申请已处理");
        }
        if (type == 1) {
            join(g, a.applyUser);
        }
        a.status = type;
        return new Backend.Reply(info(g, me)).put("message", type == 1 ? "已同意加入" : "已拒绝申请");
    }

    private void join(Group g, State.User u) {
        if (g.members.size() >= g.memberLimit) {
            throw new Backend.Fail(1, "群成员已满");
        }
        g.members.put(u.uid, "");
    }

    private Apply pending(Group g, int uid) {
        for (Apply a : applies) {
            if (a.group == g && a.applyUser.uid == uid && a.status == 0) {
                return a;
            }
        }
        return null;
    }

    /** Shares a post into a group the user is a member of (also used by /post/put with a gid). */
    public void share(State.User user, int gid, Posts.Post post) {
        Group g = groups.get(gid);
        if (g == null || !g.members.containsKey(user.uid)) {
            throw new Backend.Fail(1, "你还不是群成员");
        }
        Share s = new Share();
        s.shareId = shares.isEmpty() ? 1 : shares.get(shares.size() - 1).shareId + 1;
        s.post = post;
        s.user = user;
        s.group = g;
        s.at = System.currentTimeMillis();
        shares.add(s);
    }

    private JsonObject info(Group g, State.User me) {
        JsonObject o = backend.gson.toJsonTree(g).getAsJsonObject();
        int posts = 0;
        for (Share s : shares) {
            posts += s.group == g ? 1 : 0;
        }
        o.addProperty("memberCount", g.members.size());
        o.addProperty("postCount", posts);
        o.addProperty("isEntry", g.members.containsKey(me.uid) ? 1 : 0);
        o.addProperty("remark", g.members.containsKey(me.uid) ? g.members.get(me.uid) : "");
        return o;
    }

    /** The group's shared posts (or, with no group, those of the user's groups), newest first, after shareId. */
    private JsonArray feed(Backend.Call call, State.User me, Group g) {
        int cursor = call.intParam("forward", 0) == 1 ? 0 : call.intParam("shareId", 0);
        JsonArray page = new JsonArray();
        for (int i = shares.size() - 1; i >= 0 && page.size() < call.intParam("count", 10); i--) {
            Share s = shares.get(i);
            if ((g != null ? s.group == g : s.group.members.containsKey(me.uid)) && (cursor == 0 || s.shareId < cursor)) {
                JsonObject item = backend.gson.toJsonTree(s.post).getAsJsonObject();
                item.addProperty("shareId", s.shareId);
                item.add("sharedUser", backend.gson.toJsonTree(s.user));
                item.add("shareGroup", info(s.group, me));
                item.addProperty("sharedAt", s.at);
                page.add(item);
            }
        }
        return page;
    }

    private JsonArray members(Group g, int after, int count) {
        JsonArray list = new JsonArray();
        boolean started = after == 0;
        for (int uid : g.members.keySet()) {
            if (started && list.size() < count) {
                JsonObject m = new JsonObject();
                m.add("user", backend.gson.toJsonTree(backend.state.users.get(uid)));
                m.addProperty("role", g.groupMaster.uid == uid ? 1 : 0);
                list.add(m);
            }
            started |= uid == after;
        }
        return list;
    }
}
