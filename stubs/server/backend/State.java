package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shared in-memory state of the backend replacement: the users (owned by the accounts area) and
 * their access tokens. Each other area keeps its own records and adds what it needs here.
 */
public class State {

    /**
     * A user. The public fields are named as the app's data.UserInfo reads them, so a User is
     * sent as it is; transient fields are the server's own (never sent).
     */
    public static class User {
        public int uid;
        public String uidStr;
        public String nickName;
        public String avatarName;
        public int male;
        public long birthday;
        public String city;
        public String introduce;
        public String mobile;
        /** the user's public number (its uid), shown on its profile and QR card */
        public String dadaId;
        /** the Sina Weibo account bound through /user/sina/bind (friends area) */
        public String sinaOpenId;
        public String hxUserName;
        public String hxPassword;
        public int registerStatus;
        public int privateFlag;
        public PushSetting pushSetting = new PushSetting();
        /** the profile's wallpaper and school, set through /user/update (settings area) */
        public Picture wallpaper;
        public String school;
        /** moderation rights (post-actions area); null: none */
        public PostActions.Role roleInfo;
        public transient String accessToken;
        public transient String password;
        public transient String wxOpenId;
        /** tids of the topics the user follows (its interests), in the order followed */
        public transient List<Integer> topics = new ArrayList<Integer>();
        /** uids of the users this user follows (its friends), in the order followed */
        public transient Set<Integer> friends = new LinkedHashSet<Integer>();
    }

    /** As data.SettingInfo: the user's push switches. */
    public static class PushSetting {
        public int pushFlag = 1;
        public int addFriendPushFlag = 1;
        public int challengePushFlag = 1;
        public int chatPushFlag = 1;
    }

    /** As data.Photo: an uploaded picture by its stored name. */
    public static class Picture {
        public String name;
    }

    /** users by uid */
    public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    /** access token -> user */
    public final Map<String, User> tokens = new HashMap<String, User>();

    public User userByToken(String accessToken) {
        return accessToken == null ? null : tokens.get(accessToken);
    }
}
