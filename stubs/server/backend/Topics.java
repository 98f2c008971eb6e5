package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Topics area, on the {@link Seed}'s categories and topics and each user's followed topics (its
 * interests, in its order): the categories (/category/get), the topics of the home tabs and the
 * square (/topic/square, as data.SquareTopicData: the followed topics in order, the others, those
 * the user posted in lately and its favourites, the followed ones) and the new order of the home
 * tabs (/recommend/interests/sort: the user follows exactly the topics sent, in that order).
 */
public class Topics {
    private final Seed seed;

    public Topics(final Backend b) {
        seed = b.accounts.seed;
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
    }

    /** data.Topic */
    static JsonObject topic(Seed.Topic t, State.User me) {
        JsonObject topic = new JsonObject();
        topic.addProperty("tid", t.tid);
        topic.addProperty("cid", t.cid);
        topic.addProperty("name", t.name);
        topic.addProperty("isFocus", me.topics.contains(t.tid) ? 1 : 0);
        return topic;
    }
}
