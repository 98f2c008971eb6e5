/*
 * Test harness shared by the Robolectric tests: one in-process backend per JVM, which the app
 * reaches through proxy system properties, plus helpers that run the main looper until a condition
 * holds and launch the services and activities the app requested. Tests sign users up and finish
 * onboarding by posting to the backend directly, then store the user as the app's screens would.
 * forgetUser, called after each test, waits until no request or dialog is pending before clearing
 * the static user data.
 */
package com.brireno;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.json.JSONObject;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.net.FinalRequest;
import com.brireno.juyouqu.data.LoginResult;
import com.brireno.juyouqu.data.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helper: the backend replacement, started once, with the proxy properties pointing the
 * app's placeholder hosts at it; a bounded wait that runs the main looper; and the small screen
 * helpers most tests use.
 */
public final class TestServer {
    /**
     * Created lazily by backend() and never reset here, so whatever earlier tests added to it is
     * still there for later ones.
     */
    private static Backend backend;
    /**
     * The port start() returned; post() builds its URL from it, so backend() must have run first
     * or the URL has port 0.
     */
    private static int port;
    /** the password of the users signUp makes */
    public static final String PASSWORD = "secret88";
    /**
     * Each signUp takes the next number, so users within a run get distinct mobiles; AccountsTest
     * counts from its own separate base.
     */
    private static long nextMobile = 13900000000L;

    private TestServer() {
    }

    /** Starts the backend on first use and (again) points http.proxyHost/http.proxyPort at it. */
    public static synchronized Backend backend() {
        // The method locks the class, so two concurrent first callers cannot start two backends.
        if (backend == null) {
            backend = new Backend();
            try {
                port = backend.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call, not just the first, so each call leaves the JVM-wide proxy properties
        // pointing at the backend even if they were changed since.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return backend;
    }

    /** Creates the services the app asked to start, as the system would. */
    @SuppressWarnings("unchecked")
    public static void startServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        // Drains the queue of requested services: each is created and given one start command with
        // start id 1, and any service it starts in turn is picked up by the same loop.
        while ((intent = app.getNextStartedService()) != null) {
            try {
                // Needs explicit intents: getComponent() is null for an intent naming only an
                // action, which would throw here.
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The intent of the next activity the app asked to start, or null. */
    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the next activity the app asked to start, or returns null. */
    @SuppressWarnings("unchecked")
    public static Activity nextActivity() {
        Intent intent = nextIntent();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // the server answers once the screen is shown, as on a device: fragments drop the
            // answers that come while they are not visible yet
            synchronized (backend()) {
                // setup() runs create, start, post-create, resume and makes the activity visible,
                // all before the lock is released.
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper's due tasks. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done is true; fails after 10 seconds. */
    public static void idleUntil(BooleanSupplier done) {
        // The condition may only turn true after work off the main looper, so the loop idles,
        // checks and sleeps 10 ms per pass until the 10 s deadline.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no callback within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * After a test: waits until no dialog shows and no request of the app is in flight (its answer
     * would land in the next test, e.g. the main screen's /user/get saving its user over the next
     * test's), then forgets the signed-in user, the cached square topics and the contact tip that a
     * sign-up arms for the next load-more (all kept in statics, which a new process would not have).
     */
    public static void forgetUser() {
        Dispatcher net;
        try {
            // The dispatcher of the app's shared OkHttp client, read from FinalRequest's private
            // static field CLIENT; renaming that field makes this throw IllegalStateException.
            Field client = FinalRequest.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            net = ((OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Repeats because idling can run callbacks that send new requests; it ends only when a
        // final idle leaves no call running.
        do {
            idleUntil(() -> net.runningCallsCount() == 0
                    && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            idle();
        } while (net.runningCallsCount() > 0);
        // Cleared only after the network is quiet, so no late answer can store a user again
        // afterwards.
        BasicDataManager.saveMyUserInfo(RuntimeEnvironment.getApplication(), null);
        BasicDataManager.saveCacheSquareTopics(null);
        BasicDataManager.setShowContactTips(false);
    }

    /** The text of a TextView below root. */
    public static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether the view with the id shows in root: it and its parents up to root are visible. */
    public static boolean shown(View root, int id) {
        // Climbs from the view through its parents until root, then checks root itself; e.g. a
        // VISIBLE view inside a GONE container gives false. An id missing below root makes v null
        // and throws.
        for (View v = root.findViewById(id); v != root; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return root.getVisibility() == View.VISIBLE;
    }

    /** The text of a TextView of an activity. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Types text into an EditText of an activity. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Signs a new user up through the server (sendCode, then register, as RegisterVerifyFragment
     * and RegisterBasicInfoFragment send them; password {@link #PASSWORD}) and stores it as
     * RegisterBasicInfoFragment does. The user has registerStatus 0 (onboarding not done).
     */
    public static UserInfo signUp(String nickName) {
        // Also starts the backend and sets the proxy properties before the posts below; b then
        // gives the code the backend generated.
        Backend b = backend();
        String mobile = String.valueOf(nextMobile++);
        // The code is read straight from the backend's accounts in the next call, so no message
        // has to be received.
        post("/juyouqu/user/mobile/sendCode", "mobile", mobile, "type", "0");
        JsonObject reply = post("/juyouqu/user/register", "nickName", nickName, "mobile", mobile,
                "password", PASSWORD, "code", b.accounts.code(mobile), "male", "1", "city", "北京");
        // The reply's data member becomes a LoginResult; a reply without data or user fails here
        // with NullPointerException.
        LoginResult result = new Gson().fromJson(reply.get("data"), LoginResult.class);
        Application app = RuntimeEnvironment.getApplication();
        // Stores both the user and its push settings, so screens started afterwards find a
        // signed-in user.
        BasicDataManager.saveMyUserInfo(app, result.user);
        BasicDataManager.saveUserSettings(app, result.user.pushSetting);
        return result.user;
    }

    /**
     * Finishes a signed-up user's onboarding as RecommendTopicFragment and RecommendMagazineFragment
     * do: follows the topics through the server (recommendFlag 1, which completes the sign-up) and
     * stores the user with registerStatus 1, so the start screen opens the main screen.
     */
    public static UserInfo onboard(UserInfo user, String tidArray) {
        // The reply is not read; the local copy is updated by hand below to match what
        // recommendFlag 1 does on the server.
        post("/juyouqu/topic/focus/add", "accessToken", user.accessToken, "tidArray", tidArray, "recommendFlag", "1");
        user.registerStatus = 1;
        // The caller's own object is changed, saved and returned.
        BasicDataManager.saveMyUserInfo(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Posts form params to the backend as the app's net layer does; fails unless result is 0. */
    public static JsonObject post(String path, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            // params alternate name and value and must have even length, or params[i + 1] throws;
            // only values are URL-encoded, so ("a","x y","b","1") gives a=x+y&b=1.
            for (int i = 0; i < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            // NO_PROXY bypasses the proxy properties, so this connection goes to the backend port
            // directly.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection(Proxy.NO_PROXY);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // An HTTP error status makes getInputStream throw, surfacing as IllegalStateException;
            // a reply that is not a JSON object throws too.
            JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
            // E.g. a reply with result 1 becomes an AssertionError naming the path and the reply's
            // message.
            if (reply.get("result").getAsInt() != 0) {
                throw new AssertionError(path + ": " + reply.get("message").getAsString());
            }
            return reply;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs the chat user in on this device (pending messages to it arrive), as the app does after sign-in. */
    public static void chatLogin(String user) {
        // All callback methods are empty, so neither success nor an error is reported to the
        // caller.
        EMChatManager.getInstance().login(user, "", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Another chat user, signed in on this device for a moment, sends a text (with its String or
     * JSONObject attributes) to the receiver; the copy arrives when the receiver next signs in.
     */
    public static void sendAs(String sender, String receiver, String text, Object... attributes) {
        chatLogin(sender);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        // attributes alternate key and value: keys must be Strings and values Strings or
        // JSONObjects, else a cast throws ClassCastException, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < attributes.length; i += 2) {
            if (attributes[i + 1] instanceof JSONObject) {
                message.setAttribute((String) attributes[i], (JSONObject) attributes[i + 1]);
            } else {
                message.setAttribute((String) attributes[i], (String) attributes[i + 1]);
            }
        }
        message.setReceipt(receiver);
        EMChatManager.getInstance().sendMessage(message);
        // The sender is signed out right after the send, so a later chatLogin is needed before
        // this device receives anything.
        EMChatManager.getInstance().logout();
    }
}
