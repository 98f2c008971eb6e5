package backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shared in-memory state of the backend replacement. The core needs only the users and their
 * access tokens; each area keeps its own records and adds what it needs here.
 */
public class State {

    public static class User {
        public int uid;
        public String accessToken;
    }

    /** users by uid */
    public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    /** access token -> user */
    public final Map<String, User> tokens = new HashMap<String, User>();

    public User userByToken(String accessToken) {
        return accessToken == null ? null : tokens.get(accessToken);
    }
}
