package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Search area: topics by name (/app/topic/search, 10 a page, with their category's name) and
 * people by nickname (/user/search, pageNo and count, 20 a page by default, each with the caller's
 * friendFlag); letters match in either case. The search screen's replies carry beside their data
 * the counts of what the keyword finds of each kind (resultNums, as data.SearchCountInfo; the
 * magazines area adds them to /post/search and /magazine/search through {@link #counted}).
 */
public class Search {
    private final Backend backend;

    public Search(Backend b) {
        backend = b;
        b.on("/juyouqu/app/topic/search", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                String keyword = keyword(call);
                List<Seed.Topic> found = topics(keyword);
                JsonArray page = new JsonArray();
                for (int i = (call.intParam("pageNo", 1) - 1) * 10; i >= 0 && i < found.size() && page.size() < 10; i++) {
                    JsonObject topic = Topics.topic(found.get(i), me);
                    topic.addProperty("categoryName", backend.accounts.seed.categories.get(found.get(i).cid - 1).name);
                    page.add(topic);
                }
                return counted(page, me, keyword);
            }
        });
        b.on("/juyouqu/user/search", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                String keyword = keyword(call);
                List<State.User> found = users(keyword);
                int count = call.intParam("count", 20);
                JsonArray page = new JsonArray();
                for (int i = (call.intParam("pageNo", 1) - 1) * count; i >= 0 && i < found.size() && page.size() < count; i++) {
                    JsonObject user = backend.gson.toJsonTree(found.get(i)).getAsJsonObject();
                    user.addProperty("friendFlag", me.friends.contains(found.get(i).uid) ? 1 : 0);
                    page.add(user);
                }
                return counted(page, me, keyword);
            }
        });
    }

    /** A search reply: the page, and the counts of the posts, topics, magazines and people the keyword finds. */
    public Backend.Reply counted(JsonArray page, State.User me, String keyword) {
        JsonObject counts = new JsonObject();
        counts.addProperty("postCount", backend.magazines.searchPosts(keyword, 0, 0, null).size());
        counts.addProperty("topicCount", topics(keyword).size());
        counts.addProperty("magazineCount", backend.magazines.searchMagazines(me, keyword).size());
        counts.addProperty("userCount", users(keyword).size());
        return new Backend.Reply(page).put("resultNums", counts);
    }

    private static String keyword(Backend.Call call) {
        return call.param("keyword") == null ? "" : call.param("keyword").trim();
    }

    private List<Seed.Topic> topics(String keyword) {
        List<Seed.Topic> found = new ArrayList<Seed.Topic>();
        for (Seed.Topic t : backend.accounts.seed.topics) {
            if (t.name.toLowerCase().contains(keyword.toLowerCase())) {
                found.add(t);
            }
        }
        return found;
    }

    private List<State.User> users(String keyword) {
        List<State.User> found = new ArrayList<State.User>();
        for (State.User u : backend.state.users.values()) {
            if (u.nickName != null && u.nickName.toLowerCase().contains(keyword.toLowerCase())) {
                found.add(u);
            }
        }
        return found;
    }
}
