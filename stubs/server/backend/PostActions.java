package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Post actions area: what users do to the Posts area's posts. Lists are latest first; a page
 * with forward 0 goes on after its cursor (forward 1, or no cursor: from the latest).
 * <ul>
 * <li>/post/get: one post as its viewer sees it ({@link #view}: isUp, isDown and chooseSeq are
 * the viewer's; so are they in every list of posts).</li>
 * <li>/post/operate: type 1 praise, 2 down (each undoes the other), 3 and 4 take them back, a
 * second praise or down changes nothing; 5 report; 7 vote on a poll, once, chooseSeq 1-4; the
 * moderation types need the rights data.UserInfo.RoleInfo holds: 8/9 top on/off ("post_top"),
 * 10/11 highlight on/off ("post_highlighted"), 12 hide ("question_offline"), which a topic's
 * moderator (auditLevel 2 or 3) has in that topic and an administrator (userLevel 3) everywhere;
 * 6 delete, by an administrator; from anybody else, the owner of a magazine holding the post
 * takes it out of it, as /collection/del does. Hidden and deleted posts leave the lists.</li>
 * <li>/post/upUsersList: who praised a post (after the lastFid user); /up/post/list: the praises
 * a user's posts got (after the praise id).</li>
 * <li>/post/comment/put (not empty; replyUid: the user answered), /post/comment/list (after
 * commentId; forward 1: the ones newer than it), /post/comment/operate type 6 deletes a comment
 * (its writer or the post's author).</li>
 * <li>/user/share: a share the app reports, counted on its post.</li>
 * <li>Questions: /question/operate type 7 answers once (chooseSeq 0 the correct answer, 1-3 the
 * wrong ones), /question/comment/put replies, /question/comments/operate type 1 praises a reply
 * once; the most praised reply (the earliest of equals) is the question's bestComment.</li>
 * <li>Reports (/post/operate type 5, /question/report, /user/report, /magazine/report) are kept.</li>
 * </ul>
 * No screen of the app makes questions or polls: the server starts with one of each, posted by
 * the app team in the topic 读书.
 */
public class PostActions {

    /** As data.UserInfo.RoleInfo: a user's moderation rights. */
    public static class Role {
        public int userLevel;
        public int auditLevel;
        public int auditTid;
        public String roleScope;
        public List<Role> topicsRoleInfo;
    }

    /** As data.ContentCommentInfo (and data.CommentInfo, a post's lastComment). */
    public static class Comment {
        public int commentId;
        public String content;
        public long createdAt;
        public int upCount;
        public State.User user;
        public State.User replyUser;
        transient int postId;
    }

    /** As data.QuestionInfo: a question post's question and its answer tally. */
    public static class Question {
        public int qid;
        public String qidStr;
        public int tid;
        public String questionName;
        public String correctAnswer;
        public String wrongAnswer1;
        public String wrongAnswer2;
        public String wrongAnswer3;
        public int correctCount;
        public int count1;
        public int count2;
        public int count3;
        public int status = 1;
        public Reply bestComment;
        /** uid -> the answer chosen */
        transient final Map<Integer, Integer> answers = new HashMap<Integer, Integer>();
        transient final List<Reply> replies = new ArrayList<Reply>();
    }

    /** As data.QuestionReply: a reply to a question. */
    public static class Reply {
        public int id;
        public String qidStr;
        public String content;
        public String sourceLink;
        public long time;
        public int type;
        public int upCount;
        public int bestFlag;
        public State.User user;
        transient final Set<Integer> ups = new HashSet<Integer>();
    }

    /** A report: what ("post", "question", "user", "magazine"), its id, who and why. */
    public static class Report {
        public final String kind;
        public final String id;
        public final int uid;
        public final String content;

        Report(String kind, String id, int uid, String content) {
            this.kind = kind;
            this.id = id;
            this.uid = uid;
            this.content = content;
        }
    }

    private static class Praise {
        int id;
        int postId;
        int uid;
        long time;
    }

    /** a post's downs and poll votes (uid -> chooseSeq) */
    private static class Marks {
        final Set<Integer> downs = new HashSet<Integer>();
        final Map<Integer, Integer> votes = new HashMap<Integer, Integer>();
    }

    private final Backend backend;
    private final List<Praise> praises = new ArrayList<Praise>();
    private final Map<Integer, Marks> marks = new HashMap<Integer, Marks>();
    private final List<Comment> comments = new ArrayList<Comment>();
    private final List<Question> questions = new ArrayList<Question>();
    public final List<Report> reports = new ArrayList<Report>();
    private int lastId;

    public PostActions(Backend b) {
        backend = b;
        Posts.Post poll = seedPost("你更喜欢哪种读书方式？", 3);
        poll.voteItem1 = "纸质书";
        poll.voteItem2 = "电子书";
        poll.voteItem3 = "听书";
        Posts.Post quiz = seedPost("《红楼梦》的作者是谁？", 1);
        quiz.question = new Question();
        quiz.question.qid = 1;
        quiz.question.qidStr = "1";
        quiz.question.tid = quiz.tid;
        quiz.question.questionName = quiz.content;
        quiz.question.correctAnswer = "曹雪芹";
        quiz.question.wrongAnswer1 = "罗贯中";
        quiz.question.wrongAnswer2 = "施耐庵";
        quiz.question.wrongAnswer3 = "吴承恩";
        questions.add(quiz.question);

        b.on("/juyouqu/post/get", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                return view(post(call.intParam("postId", 0)), call.user());
            }
        });
        b.on("/juyouqu/post/operate", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                operate(call.user(), post(call.intParam("postId", 0)), call.intParam("type", 0), call);
                return null;
            }
        });
        b.on("/juyouqu/post/upUsersList", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                Posts.Post p = post(call.intParam("postId", 0));
                int after = call.intParam("forward", 0) == 0 ? call.intParam("lastFid", 0) : 0;
                JsonArray page = new JsonArray();
                boolean started = after == 0;
                for (int i = praises.size() - 1; i >= 0 && page.size() < call.intParam("count", 20); i--) {
                    Praise praise = praises.get(i);
                    if (praise.postId == p.postId) {
                        if (started) {
                            page.add(backend.gson.toJsonTree(backend.state.users.get(praise.uid)));
                        }
                        started |= praise.uid == after;
                    }
                }
                return page;
            }
        });
        b.on("/juyouqu/up/post/list", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                call.user();
                int fid = call.intParam("fid", 0);
                int after = call.intParam("forward", 0) == 0 ? call.intParam("id", 0) : 0;
                JsonArray page = new JsonArray();
                for (int i = praises.size() - 1; i >= 0 && page.size() < call.intParam("count", 20); i--) {
                    Praise praise = praises.get(i);
                    Posts.Post p = backend.posts.post(praise.postId);
                    if (p != null && p.user.uid == fid && praise.uid != fid && (after == 0 || praise.id < after)) {
                        JsonObject post = new JsonObject();
                        post.addProperty("postId", p.postId);
                        post.addProperty("content", p.content);
                        post.addProperty("picName", p.pictures != null ? p.pictures[0].name
                                : p.linkInfo != null && p.linkInfo.linkPic != null ? p.linkInfo.linkPic.name : null);
                        JsonObject by = new JsonObject();
                        by.add("user", backend.gson.toJsonTree(backend.state.users.get(praise.uid)));
                        JsonObject item = new JsonObject();
                        item.addProperty("id", praise.id);
                        item.addProperty("time", praise.time);
                        item.add("post", post);
                        item.add("comment", by);
                        page.add(item);
                    }
                }
                return page;
            }
        });
        b.on("/juyouqu/post/comment/put", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                Posts.Post p = post(call.intParam("postId", 0));
                Comment c = new Comment();
                c.content = call.param("content");
                if (c.content == null || c.content.trim().isEmpty()) {
                    throw new Backend.Fail(1, "请输入内容");
                }
                c.commentId = ++lastId;
                c.postId = p.postId;
                c.createdAt = System.currentTimeMillis();
                c.user = me;
                c.replyUser = backend.state.users.get(call.intParam("replyUid", 0));
                comments.add(c);
                p.commentCount++;
                p.lastComment = c;
                backend.messages.notice(me, p, c.content);
                return null;
            }
        });
        b.on("/juyouqu/post/comment/list", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                call.user();
                Posts.Post p = post(call.intParam("postId", 0));
                int cursor = call.intParam("commentId", 0);
                boolean newer = call.intParam("forward", 0) == 1;
                List<Comment> page = new ArrayList<Comment>();
                for (int i = comments.size() - 1; i >= 0 && page.size() < call.intParam("count", 20); i--) {
                    Comment c = comments.get(i);
                    if (c.postId == p.postId && (cursor == 0 || (newer ? c.commentId > cursor : c.commentId < cursor))) {
                        page.add(c);
                    }
                }
                return page;
            }
        });
        b.on("/juyouqu/post/comment/operate", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                Posts.Post p = post(call.intParam("postId", 0));
                if (call.intParam("type", 0) != 6) {
                    throw new Backend.Fail(1, "不支持的操作");
                }
                Comment found = null;
                Comment latest = null;
                for (Comment c : comments) {
                    if (c.postId == p.postId) {
                        if (c.commentId == call.intParam("commentId", 0)) {
                            found = c;
                        } else {
                            latest = c;
                        }
                    }
                }
                if (found == null) {
                    throw new Backend.Fail(1, "评论不存在");
                }
                if (found.user != me && p.user != me) {
                    throw new Backend.Fail(1, "只能删除自己的评论");
                }
                comments.remove(found);
                p.commentCount--;
                p.lastComment = latest;
                return null;
            }
        });
        b.on("/juyouqu/user/share", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                call.user();
                if (call.param("postId") != null) {
                    post(call.intParam("postId", 0)).shareCount++;
                }
                return null;
            }
        });
        b.on("/juyouqu/question/operate", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                Question q = question(call.param("qidStr"));
                int seq = call.intParam("chooseSeq", -1);
                if (call.intParam("type", 0) != 7 || seq < 0 || seq > 3) {
                    throw new Backend.Fail(1, "不支持的操作");
                }
                if (q.answers.containsKey(me.uid)) {
                    throw new Backend.Fail(1, "你已经答过这道题了");
                }
                q.answers.put(me.uid, seq);
                int[] tally = new int[4];
                for (int each : q.answers.values()) {
                    tally[each]++;
                }
                q.correctCount = tally[0];
                q.count1 = tally[1];
                q.count2 = tally[2];
                q.count3 = tally[3];
                return null;
            }
        });
        b.on("/juyouqu/question/comment/put", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                Question q = question(call.param("qidStr"));
                Reply r = new Reply();
                r.content = call.param("content");
                if (r.content == null || r.content.trim().isEmpty()) {
                    throw new Backend.Fail(1, "请输入内容");
                }
                r.id = ++lastId;
                r.qidStr = q.qidStr;
                r.sourceLink = call.param("sourceLink");
                r.type = call.intParam("type", 1);
                r.time = System.currentTimeMillis();
                r.user = me;
                q.replies.add(r);
                best(q);
                return r;
            }
        });
        b.on("/juyouqu/question/comments/operate", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                Question q = question(call.param("qidStr"));
                Reply found = null;
                for (Reply r : q.replies) {
                    if (r.id == call.intParam("commentId", 0)) {
                        found = r;
                    }
                }
                if (found == null || call.intParam("type", 0) != 1) {
                    throw new Backend.Fail(1, found == null ? "回复不存在" : "不支持的操作");
                }
                if (!found.ups.add(me.uid)) {
                    throw new Backend.Fail(1, "你已经赞过了");
                }
                found.upCount = found.ups.size();
                best(q);
                return null;
            }
        });
        b.on("/juyouqu/question/report", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                report("question", question(call.param("qid")).qidStr, call);
                return null;
            }
        });
        b.on("/juyouqu/user/report", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                if (!backend.state.users.containsKey(call.intParam("beReportedUid", 0))) {
                    throw new Backend.Fail(1, "用户不存在");
                }
                report("user", call.param("beReportedUid"), call);
                return null;
            }
        });
        b.on("/juyouqu/magazine/report", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                if (call.intParam("mid", 0) < 1) {
                    throw new Backend.Fail(1, "杂志不存在");
                }
                report("magazine", call.param("mid"), call);
                return null;
            }
        });
    }

    /** The comments of a post, oldest first. */
    public List<Comment> comments(int postId) {
        List<Comment> found = new ArrayList<Comment>();
        for (Comment c : comments) {
            if (c.postId == postId) {
                found.add(c);
            }
        }
        return found;
    }

    private Posts.Post seedPost(String content, int contentType) {
        Posts.Post p = new Posts.Post();
        p.user = backend.accounts.seed.team;
        p.topic = backend.accounts.seed.topics.get(8);
        p.tid = p.topic.tid;
        p.tName = p.topic.name;
        p.content = content;
        p.contentType = contentType;
        p.createdAt = System.currentTimeMillis();
        p.postId = backend.posts.posts.size() + 1;
        p.postIdStr = String.valueOf(p.postId);
        backend.posts.posts.add(p);
        return p;
    }

    private Posts.Post post(int postId) {
        Posts.Post p = backend.posts.post(postId);
        if (p == null) {
            throw new Backend.Fail(1, "内容不存在或已被删除");
        }
        return p;
    }

    private Question question(String qidStr) {
        for (Question q : questions) {
            if (q.qidStr.equals(qidStr)) {
                return q;
            }
        }
        throw new Backend.Fail(1, "题目不存在");
    }

    private Marks marks(Posts.Post p) {
        Marks m = marks.get(p.postId);
        if (m == null) {
            m = new Marks();
            marks.put(p.postId, m);
        }
        return m;
    }

    private Praise praise(Posts.Post p, State.User u) {
        for (Praise praise : praises) {
            if (praise.postId == p.postId && praise.uid == u.uid) {
                return praise;
            }
        }
        return null;
    }

    /** A post as the user sees it: with its praise, down and vote (or answer), -1 none. */
    public JsonObject view(Posts.Post p, State.User me) {
        JsonObject o = backend.gson.toJsonTree(p).getAsJsonObject();
        o.addProperty("isUp", praise(p, me) != null ? 1 : 0);
        o.addProperty("isDown", marks(p).downs.contains(me.uid) ? 1 : 0);
        Integer seq = p.question != null ? p.question.answers.get(me.uid) : marks(p).votes.get(me.uid);
        o.addProperty("chooseSeq", seq == null ? -1 : seq);
        if (p.linkInfo != null) {
            o.getAsJsonObject("linkInfo").addProperty("isMarked", backend.posts.marked(p.linkInfo.link, me) ? 1 : 0);
        }
        return o;
    }

    private void operate(State.User me, Posts.Post p, int type, Backend.Call call) {
        Marks m = marks(p);
        Praise mine = praise(p, me);
        if (type == 1) {
            if (mine == null) {
                mine = new Praise();
                mine.id = ++lastId;
                mine.postId = p.postId;
                mine.uid = me.uid;
                mine.time = System.currentTimeMillis();
                praises.add(mine);
                backend.messages.notice(me, p, null);
            }
            m.downs.remove(me.uid);
        } else if (type == 2) {
            m.downs.add(me.uid);
            praises.remove(mine);
        } else if (type == 3) {
            praises.remove(mine);
        } else if (type == 4) {
            m.downs.remove(me.uid);
        } else if (type == 5) {
            report("post", p.postIdStr, call);
        } else if (type == 7) {
            int seq = call.intParam("chooseSeq", 0);
            String[] items = {null, p.voteItem1, p.voteItem2, p.voteItem3, p.voteItem4};
            if (p.contentType != 3 || seq < 1 || seq > 4 || items[seq] == null) {
                throw new Backend.Fail(1, "没有这个选项");
            }
            if (m.votes.containsKey(me.uid)) {
                throw new Backend.Fail(1, "你已经投过票了");
            }
            m.votes.put(me.uid, seq);
        } else if (type == 6 && !admin(me)) {
            // the owner of a magazine holding the post takes it out of it; anybody else is refused
            if (!backend.magazines.takeOut(me, p)) {
                allow(me, p, null);
            }
        } else if (type == 6 || type >= 8 && type <= 12) {
            allow(me, p, type == 6 ? null : type <= 9 ? "post_top" : type <= 11 ? "post_highlighted" : "question_offline");
            if (type == 6) {
                backend.posts.delete(p);
            }
            p.topFlag = type == 8 ? 1 : type == 9 ? 0 : p.topFlag;
            p.highlighted = type == 10 ? 1 : type == 11 ? 0 : p.highlighted;
            p.shieldFlag = type == 12 ? 1 : p.shieldFlag;
        } else {
            throw new Backend.Fail(1, "不支持的操作");
        }
        // the counts follow the records
        List<State.User> ups = new ArrayList<State.User>();
        for (int i = praises.size() - 1; i >= 0; i--) {
            if (praises.get(i).postId == p.postId) {
                ups.add(backend.state.users.get(praises.get(i).uid));
            }
        }
        p.upCount = ups.size();
        p.upUsers = ups.isEmpty() ? null : ups.subList(0, Math.min(10, ups.size()));
        p.downCount = m.downs.size();
        int[] tally = new int[5];
        for (int seq : m.votes.values()) {
            tally[seq]++;
        }
        p.voteItem1Count = tally[1];
        p.voteItem2Count = tally[2];
        p.voteItem3Count = tally[3];
        p.voteItem4Count = tally[4];
    }

    /** Refuses a moderation without the rights: role null asks for an administrator. */
    private static void allow(State.User me, Posts.Post p, String role) {
        Role r = me.roleInfo;
        boolean ok = admin(me);
        if (r != null && role != null && r.topicsRoleInfo != null) {
            for (Role t : r.topicsRoleInfo) {
                ok |= (t.auditLevel == 2 || t.auditLevel == 3) && t.auditTid == p.tid && t.roleScope != null
                        && t.roleScope.contains(role);
            }
        }
        if (!ok) {
            throw new Backend.Fail(1, "没有权限");
        }
    }

    private static boolean admin(State.User me) {
        return me.roleInfo != null && me.roleInfo.userLevel == 3;
    }

    private void best(Question q) {
        Reply best = null;
        for (Reply r : q.replies) {
            r.bestFlag = 0;
            if (best == null || r.upCount > best.upCount) {
                best = r;
            }
        }
        best.bestFlag = best.upCount > 0 ? 1 : 0;
        q.bestComment = best;
    }

    private void report(String kind, String id, Backend.Call call) {
        reports.add(new Report(kind, id, call.user().uid, call.param("content")));
    }
}
