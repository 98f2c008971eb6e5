package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings area: push switch, account security (password change, phone binding), feedback and
 * profile edits (/user/update). The user records belong to the accounts area; this area changes
 * their fields as the app asks.
 */
public class Settings {

    /** One feedback as sent. */
    public static class Feedback {
        public final int uid;
        public final String content;

        Feedback(int uid, String content) {
            this.uid = uid;
            this.content = content;
        }
    }

    private final Backend backend;
    /** feedback in the order received */
    public final List<Feedback> feedback = new ArrayList<Feedback>();

    public Settings(Backend b) {
        backend = b;
        b.on("/juyouqu/user/pushSetting", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.PushSetting s = call.user().pushSetting;
                s.pushFlag = call.intParam("pushFlag", s.pushFlag);
                return s;
            }
        });
        b.on("/juyouqu/user/update", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                return update(call);
            }
        });
        b.on("/juyouqu/user/mobile/bind", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User u = call.user();
                bindMobile(u, call.param("mobile"), call.param("code"));
                u.password = call.param("password");
                return null;
            }
        });
        b.on("/juyouqu/user/feedback/put", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User u = call.user();
                feedback.add(new Feedback(u.uid, call.param("content")));
                return new Backend.Reply(null).put("message", "感谢您的反馈");
            }
        });
    }

    /**
     * Changes the fields sent: a password (with the old one, or with an SMS code for the mobile
     * sent), nickName, male, school, city, introduce, birthday, and the avatar or wallpaper file.
     * Answers the user with its access token, as the app stores it.
     */
    private Object update(Backend.Call call) {
        State.User u = call.user();
        if (call.param("password") != null) {
            if (call.param("oldPassword") != null) {
                if (!call.param("oldPassword").equals(u.password)) {
                    throw new Backend.Fail(1, "旧密码错误");
                }
            } else {
                bindMobile(u, call.param("mobile"), call.param("code"));
            }
            u.password = call.param("password");
        }
        if (call.param("nickName") != null) {
            u.nickName = call.param("nickName");
        }
        u.male = call.intParam("male", u.male);
        if (call.param("school") != null) {
            u.school = call.param("school");
        }
        if (call.param("city") != null) {
            u.city = call.param("city");
        }
        if (call.param("introduce") != null) {
            u.introduce = call.param("introduce");
        }
        if (call.param("birthday") != null) {
            u.birthday = Long.parseLong(call.param("birthday"));
        }
        if (call.files.containsKey("avatar")) {
            u.avatarName = call.files.get("avatar");
        }
        if (call.files.containsKey("wallpaper")) {
            u.wallpaper = new State.Picture();
            u.wallpaper.name = call.files.get("wallpaper");
        }
        JsonObject user = backend.gson.toJsonTree(u).getAsJsonObject();
        user.addProperty("accessToken", u.accessToken);
        return user;
    }

    /** Checks the SMS code sent to the mobile and gives the mobile to the user. */
    private void bindMobile(State.User u, String mobile, String code) {
        if (mobile == null || code == null || !code.equals(backend.accounts.code(mobile))) {
            throw new Backend.Fail(1, "验证码错误");
        }
        State.User owner = backend.accounts.byMobile(mobile);
        if (owner != null && owner != u) {
            throw new Backend.Fail(1, "该手机号已被其他账号绑定");
        }
        u.mobile = mobile;
    }
}
