package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accounts area: SMS codes, registration, login (by phone and password digest, or by a WeChat
 * id), password reset, logout, user lookup, and the onboarding's interests on the {@link Seed}
 * records (following them is the topics area's, its recommended magazines the magazines area's). One access token per user: a new
 * login ends the old one, whose requests then get result 2.
 */
public class Accounts {
    private final Backend backend;
    private final State state;
    public final Seed seed;
    /** mobile -> the last code sent to it */
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** device id -> the params of its last /deviceInfo report */
    private final Random random = new Random();
    private int nextUid = 100001;

    public Accounts(Backend b) {
        backend = b;
        state = b.state;
        seed = new Seed(state);
        b.on("/juyouqu/user/mobile/sendCode", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                String mobile = call.param("mobile");
                boolean known = byMobile(mobile) != null;
                int type = call.intParam("type", 0);
                if (type == 0 && known) {
                    throw new Backend.Fail(1, "该手机号已注册");
                }
                if (type == 1 && !known) {
                    throw new Backend.Fail(1, "该手机号未注册");
                }
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(mobile, code);
                System.out.println("backend: SMS code " + code + " to " + mobile);
                return null;
            }
        });
        b.on("/juyouqu/user/mobile/checkCode", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                checkCode(call);
                return null;
            }
        });
        b.on("/juyouqu/user/register", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                return register(call);
            }
        });
        b.on("/juyouqu/user/login", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User u;
                if (call.param("wxOpenId") != null) {
                    u = null;
                    for (State.User each : state.users.values()) {
                        if (call.param("wxOpenId").equals(each.wxOpenId)) {
                            u = each;
                        }
                    }
                    if (u == null) {
                        return loginResult(null, 0);
                    }
                } else {
                    u = byMobile(call.param("mobile"));
                    if (u == null) {
                        throw new Backend.Fail(1, "该手机号未注册");
                    }
                    if (u.password == null || !md5(u.password + call.param("time")).equals(call.param("digest"))) {
                        throw new Backend.Fail(1, "密码错误");
                    }
                }
                newToken(u);
                return loginResult(u, 0);
            }
        });
        b.on("/juyouqu/user/password/reset", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                checkCode(call);
                State.User u = byMobile(call.param("mobile"));
                if (u == null) {
                    throw new Backend.Fail(1, "该手机号未注册");
                }
                codes.remove(u.mobile);
                u.password = call.param("password");
                newToken(u);
                return loginResult(u, 0);
            }
        });
        b.on("/juyouqu/user/logout", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User u = call.user();
                state.tokens.remove(u.accessToken);
                u.accessToken = null;
                return null;
            }
        });
        b.on("/juyouqu/user/get", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                State.User u = null;
                if (call.intParam("uid", 0) > 0) {
                    u = state.users.get(call.intParam("uid", 0));
                } else if (call.param("uidStr") != null && !call.param("uidStr").isEmpty()) {
                    for (State.User each : state.users.values()) {
                        if (call.param("uidStr").equals(each.uidStr)) {
                            u = each;
                        }
                    }
                } else {
                    u = call.user();
                }
                if (u == null) {
                    throw new Backend.Fail(1, "用户不存在");
                }
                return backend.friends.view(u, state.userByToken(call.param("accessToken")));
            }
        });
        b.on("/juyouqu/recommend/interests/list", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                return categories(call.user());
            }
        });
    }

    /** The last SMS code sent to a mobile number (what the user would read in the SMS), or null. */
    public String code(String mobile) {
        return codes.get(mobile);
    }

    public State.User byMobile(String mobile) {
        for (State.User u : state.users.values()) {
            if (u.mobile != null && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private Object register(Backend.Call call) {
        String mobile = call.param("mobile");
        if (mobile != null && !mobile.isEmpty()) {
            checkCode(call);
            if (byMobile(mobile) != null) {
                throw new Backend.Fail(1, "该手机号已注册");
            }
            codes.remove(mobile);
        }
        State.User u = new State.User();
        u.uid = nextUid++;
        u.uidStr = Integer.toHexString(random.nextInt()) + Integer.toHexString(u.uid);
        u.dadaId = String.valueOf(u.uid);
        u.hxUserName = "u_" + u.uid;
        u.hxPassword = Integer.toHexString(random.nextInt());
        u.nickName = call.param("nickName");
        u.mobile = mobile;
        u.password = call.param("password");
        u.wxOpenId = call.param("wxOpenId");
        u.male = call.intParam("male", 1);
        u.birthday = call.param("birthday") == null ? 0 : Long.parseLong(call.param("birthday"));
        u.city = call.param("city");
        u.avatarName = call.files.get("avatar");
        for (int tid : ids(call, "tid", "tidArray")) {
            u.topics.add(tid);
        }
        state.users.put(u.uid, u);
        newToken(u);
        return loginResult(u, 1);
    }

    /**
     * The seed's topic categories as data.RecommendCategory for onboarding: topics checked that
     * the user follows, or the recommended ones for a user who follows none.
     */
    private JsonArray categories(State.User me) {
        JsonArray reply = new JsonArray();
        for (Seed.Category c : seed.categories) {
            JsonObject category = new JsonObject();
            category.addProperty("cid", c.cid);
            category.addProperty("name", c.name);
            JsonArray topics = new JsonArray();
            for (Seed.Topic t : c.topics) {
                JsonObject topic = new JsonObject();
                topic.addProperty("tid", t.tid);
                topic.addProperty("cid", t.cid);
                topic.addProperty("tName", t.name);
                boolean checked = me.topics.isEmpty() ? t.recommended : me.topics.contains(t.tid);
                topic.addProperty("defaultChecked", checked ? 1 : 0);
                topics.add(topic);
            }
            category.add("topicArray", topics);
            reply.add(category);
        }
        return reply;
    }

    private void checkCode(Backend.Call call) {
        String code = codes.get(call.param("mobile"));
        if (code == null || !code.equals(call.param("code"))) {
            throw new Backend.Fail(1, "验证码错误");
        }
    }

    private void newToken(State.User u) {
        if (u.accessToken != null) {
            state.tokens.remove(u.accessToken);
        }
        u.accessToken = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(u.accessToken, u);
    }

    /** data.LoginResult: the user with its access token. */
    private JsonObject loginResult(State.User u, int isNewUser) {
        JsonObject result = new JsonObject();
        result.addProperty("isNewUser", isNewUser);
        if (u != null) {
            JsonObject user = backend.gson.toJsonTree(u).getAsJsonObject();
            user.addProperty("accessToken", u.accessToken);
            result.add("user", user);
        }
        return result;
    }

    /** The ids in a single param or a JSON array param (e.g. tid / tidArray "[3,7]"). */
    static int[] ids(Backend.Call call, String single, String array) {
        if (call.param(array) != null) {
            JsonArray a = JsonParser.parseString(call.param(array)).getAsJsonArray();
            int[] ids = new int[a.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = a.get(i).getAsInt();
            }
            return ids;
        }
        return call.param(single) == null ? new int[0] : new int[]{Integer.parseInt(call.param(single))};
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
