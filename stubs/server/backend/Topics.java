package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Topics area, on the {@link Seed}'s categories and topics and each user's followed topics (its
 * interests, in its order): the categories (/category/get), the topics of the home tabs and the
 * square (/topic/square, as data.SquareTopicData: the followed topics in order, the others, those
 * the user posted in lately and its favourites, the followed ones) and the new order of the home
 * tabs (/recommend/interests/sort: the user follows exactly the topics sent, in that order).
 * Following (/topic/focus/add: a tid or a tidArray; with recommendFlag 1 it is the onboarding's
 * interests step, which completes the sign-up) and unfollowing (/topic/focus/remove) a topic; a
 * topic's page (/topic/info: its followers, posts and magazines counted) and its contributors
 * (/contribution/list: the users who posted in it, by score, the posts plus the praises they got);
 * the discovery page's themes (/interests/discover, from the seed, each with a cover picture).
 */
public class Topics {
    private final Seed seed;
    /** the discovery page's themes, as data.DiscoverTopicInfo.ThemeTopicInfo */
    private final JsonArray themes = new JsonArray();

    public Topics(final Backend b) {
        seed = b.accounts.seed;
        for (Seed.Theme t : seed.themes) {
            JsonObject theme = new JsonObject();
            theme.addProperty("title", t.title);
            theme.addProperty("cover", Magazines.picture(b, t.coverColor, 640, 240));
            theme.add("topics", b.gson.toJsonTree(t.tids));
            themes.add(theme);
        }
        b.on("/juyouqu/category/get", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                JsonArray reply = new JsonArray();
                for (Seed.Category c : seed.categories) {
                    JsonObject category = new JsonObject();
                    category.addProperty("cid", c.cid);
                    category.addProperty("name", c.name);
                    JsonArray topics = new JsonArray();
                    for (Seed.Topic t : c.topics) {
                        topics.add(topic(t, me));
                    }
                    category.add("topicArray", topics);
                    reply.add(category);
                }
                return reply;
            }
        });
        b.on("/juyouqu/topic/square", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                JsonArray followed = new JsonArray();
                for (int tid : me.topics) {
                    followed.add(topic(seed.topics.get(tid - 1), me));
                }
                JsonArray others = new JsonArray();
                for (Seed.Topic t : seed.topics) {
                    if (!me.topics.contains(t.tid)) {
                        others.add(topic(t, me));
                    }
                }
                List<Integer> recent = new ArrayList<Integer>();
                JsonArray played = new JsonArray();
                for (int i = b.posts.posts.size() - 1; i >= 0; i--) {
                    Posts.Post p = b.posts.posts.get(i);
                    if (p.user == me && !recent.contains(p.tid)) {
                        recent.add(p.tid);
                        played.add(topic(p.topic, me));
                    }
                }
                JsonObject reply = new JsonObject();
                reply.add("recommendTopicArray", followed);
                reply.add("recommendTopicNotSortArray", others);
                reply.add("recentlyPlayedTopicArray", played);
                reply.add("favoriteTopicArray", followed);
                return reply;
            }
        });
        b.on("/juyouqu/recommend/interests/sort", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                List<Integer> order = new ArrayList<Integer>();
                for (JsonElement e : JsonParser.parseString(call.param("tidArray")).getAsJsonArray()) {
                    int tid = e.getAsInt();
                    if (tid < 1 || tid > seed.topics.size()) {
                        throw new Backend.Fail(1, "话题不存在");
                    }
                    if (!order.contains(tid)) {
                        order.add(tid);
                    }
                }
                me.topics.clear();
                me.topics.addAll(order);
                return null;
            }
        });
        b.on("/juyouqu/topic/focus/add", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                for (int tid : Accounts.ids(call, "tid", "tidArray")) {
                    if (!me.topics.contains(find(tid).tid)) {
                        me.topics.add(tid);
                    }
                }
                // the onboarding's interests step: the account's sign-up is complete
                if (call.intParam("recommendFlag", 0) == 1) {
                    me.registerStatus = 1;
                }
                return new Object[0];
            }
        });
        b.on("/juyouqu/topic/focus/remove", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                call.user().topics.remove(Integer.valueOf(find(call.intParam("tid", 0)).tid));
                return null;
            }
        });
        b.on("/juyouqu/topic/info", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                Seed.Topic t = find(call.intParam("tid", 0));
                int followers = 0;
                for (State.User u : b.state.users.values()) {
                    followers += u.topics.contains(t.tid) ? 1 : 0;
                }
                int magazines = 0;
                for (Magazines.Magazine m : b.magazines.searchMagazines(me, "")) {
                    magazines += m.tid == t.tid ? 1 : 0;
                }
                JsonObject topic = topic(t, me);
                topic.addProperty("focusCount", followers);
                topic.addProperty("contentCount", b.magazines.searchPosts("", t.tid, 0, null).size());
                topic.addProperty("magazineCount", magazines);
                return topic;
            }
        });
        b.on("/juyouqu/contribution/list", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                call.user();
                final Map<State.User, Integer> scores = new LinkedHashMap<State.User, Integer>();
                for (Posts.Post p : b.magazines.searchPosts("", find(call.intParam("tid", 0)).tid, 0, null)) {
                    scores.put(p.user, (scores.containsKey(p.user) ? scores.get(p.user) : 0) + 1 + p.upCount);
                }
                List<State.User> ranked = new ArrayList<State.User>(scores.keySet());
                Collections.sort(ranked, new Comparator<State.User>() {
                    public int compare(State.User x, State.User y) {
                        return scores.get(y) - scores.get(x);
                    }
                });
                int from = 0; // forward 0: the page after the user fid
                for (int i = 0; call.intParam("forward", 1) == 0 && i < ranked.size(); i++) {
                    from = ranked.get(i).uid == call.intParam("fid", 0) ? i + 1 : from;
                }
                JsonArray page = new JsonArray();
                for (int i = from; i < ranked.size() && page.size() < call.intParam("count", 20); i++) {
                    JsonObject row = new JsonObject();
                    row.add("user", b.gson.toJsonTree(ranked.get(i)));
                    row.addProperty("score", scores.get(ranked.get(i)));
                    page.add(row);
                }
                return page;
            }
        });
        b.on("/juyouqu/interests/discover", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                call.user();
                return themes;
            }
        });
    }

    private Seed.Topic find(int tid) {
        if (tid < 1 || tid > seed.topics.size()) {
            throw new Backend.Fail(1, "话题不存在");
        }
        return seed.topics.get(tid - 1);
    }

    /** data.Topic (the seed's topics are all approved: auditState 1) */
    static JsonObject topic(Seed.Topic t, State.User me) {
        JsonObject topic = new JsonObject();
        topic.addProperty("tid", t.tid);
        topic.addProperty("cid", t.cid);
        topic.addProperty("name", t.name);
        topic.addProperty("isFocus", me.topics.contains(t.tid) ? 1 : 0);
        topic.addProperty("auditState", 1);
        return topic;
    }
}
