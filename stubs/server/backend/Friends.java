package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Friends area: following people (/friend/add: a fid, or fidArray of {fid, focusType}; each new
 * follower is counted for the messages tab's unread counts, see Messages) and the people a user
 * follows (/user/friend/list, paged after pageUid).
 */
public class Friends {
    /** uid -> the uids that followed it since it last ignored its unread counts (read by the messages area) */
    final Map<Integer, Set<Integer>> newFollowers = new HashMap<Integer, Set<Integer>>();

    public Friends(Backend b) {
        final State state = b.state;
        final Backend backend = b;
        b.on("/juyouqu/friend/add", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                List<Integer> fids = new ArrayList<Integer>();
                if (call.param("fidArray") != null) {
                    for (JsonElement e : JsonParser.parseString(call.param("fidArray")).getAsJsonArray()) {
                        fids.add(e.getAsJsonObject().get("fid").getAsInt());
                    }
                } else {
                    fids.add(call.intParam("fid", 0));
                }
                for (int fid : fids) {
                    if (!state.users.containsKey(fid) || fid == me.uid) {
                        throw new Backend.Fail(1, "用户不存在");
                    }
                    if (me.friends.add(fid)) {
                        if (!newFollowers.containsKey(fid)) {
                            newFollowers.put(fid, new LinkedHashSet<Integer>());
                        }
                        newFollowers.get(fid).add(me.uid);
                    }
                }
                return null;
            }
        });
        b.on("/juyouqu/user/friend/list", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User me = call.user();
                State.User owner = state.users.get(call.intParam("uid", me.uid));
                if (owner == null) {
                    throw new Backend.Fail(1, "用户不存在");
                }
                int pageUid = call.intParam("forward", 1) == 0 ? call.intParam("pageUid", 0) : 0;
                boolean started = pageUid == 0;
                JsonArray reply = new JsonArray();
                for (int fid : owner.friends) {
                    if (started && reply.size() < call.intParam("count", 20)) {
                        JsonObject friend = backend.gson.toJsonTree(state.users.get(fid)).getAsJsonObject();
                        friend.addProperty("friendFlag", me.friends.contains(fid) ? 1 : 0);
                        reply.add(friend);
                    }
                    started |= fid == pageUid;
                }
                return reply;
            }
        });
    }
}
