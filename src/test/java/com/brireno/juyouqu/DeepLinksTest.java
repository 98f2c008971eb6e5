package com.brireno.juyouqu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brireno.TestServer;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.content.ContentDetailActivity;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.TopicCategory;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.group.GroupDetailActivity;
import com.brireno.juyouqu.misc.SharedPreferenceUtil;
import com.brireno.juyouqu.utils.QRImageUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.juyouqu.zxing.CaptureActivity;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Backend;

import static com.brireno.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deep links (juyouqu://...) opened by the system through the splash screen, from a chat card, and a scanned QR code of one. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Obtained when the test instance is created, which is before signIn makes its requests.
     */
    private final Backend backend = TestServer.backend();
    private UserInfo me;

    @Before
    public void signIn() {
        // Stores voice_guide_page and commits it before any screen is built, so the screens see
        // the value.
        SharedPreferenceUtil.getSharedPreferenceEditor(app, Context.MODE_PRIVATE).putInt("voice_guide_page", 102).commit();
        me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        // Services are started only after the onboarded user has been saved.
        TestServer.startServices();
    }

    @After
    public void forgetUser() {
        TestServer.forgetUser();
    }

    /** The system's VIEW of the link: resolved from the manifest's filter, the splash screen started with it; the last screen it starts. */
    private Intent open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the link through the package manager tests the manifest itself. There must be
        // exactly one match, and it must be SplashActivity.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(view, 0);
        assertEquals(1, found.size());
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);
        // An explicit component lets buildActivity receive the same intent the system would
        // deliver.
        view.setClassName(app, found.get(0).activityInfo.name);
        Robolectric.buildActivity(SplashActivity.class, view).setup();
        // Idles the main looper so the splash screen's posted work runs and queues the screen it
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The group test shows the order this returns: the main screen comes first and the group
        // page is the next call's result.
        return shadowOf(app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <A extends Activity> A show(Intent intent) throws ClassNotFoundException {
        // The generic cast lets callers assign the result to a specific type, as CaptureActivity
        // is at 560. A mismatch fails at that assignment.
        return Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Whether a shown TextView under v has this text. */
    private static boolean shows(View v, String text) {
        // The search is depth-first and stops at the first TextView whose text is exactly equal. A
        // hidden view and everything inside it never match.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // The instanceof test sits in the loop condition, so a view that isn't a group skips the
        // loop without a cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void userLinkOpensTheProfile() throws Exception {
        UserInfo her = TestServer.signUp("小红");
        // The profile's header is found under R.id.action_bar. The name is polled because the
        // profile loads asynchronously, while dada_num is checked directly once the name is in.
        final View page = show(open("juyouqu://user?uid=" + her.uid)).findViewById(R.id.action_bar);
        TestServer.idleUntil(() -> "小红".equals(text(page, R.id.user_name)));
        assertEquals("趣趣号：" + her.uid, text(page, R.id.dada_num));
    }

    @Test
    public void postLinkOpensThePost() throws Exception {
        int postId = TestServer.post("/juyouqu/post/put", "accessToken", me.accessToken, "tidArray", "[1]", "mid", "",
                "content", "周末去爬山").getAsJsonObject("data").get("postId").getAsInt();
        Intent opened = open("juyouqu://post?postId=" + postId);
        assertEquals(ContentDetailActivity.class.getName(), opened.getComponent().getClassName());
        final Activity detail = show(opened);
        TestServer.idleUntil(() -> shows(detail.getWindow().getDecorView(), "周末去爬山"));
        // backend.sent keeps each path's last parameters, which shows the detail screen asked for
        // exactly the postId from the link, sent as a string.
        assertEquals(String.valueOf(postId), backend.sent.get("/juyouqu/post/get").get("postId"));
    }

    @Test
    public void topicLinkOpensACachedTopic() throws Exception {
        // the topics the main screen keeps from /category/get
        BasicDataManager.saveListCategory(app, new Gson().fromJson(TestServer.post("/juyouqu/category/get",
                "accessToken", me.accessToken).get("data"), TopicCategory[].class));
        // Saving the categories fills the cache getTopic reads, so topic 2's name is asserted at
        // 501 without polling.
        String name = BasicDataManager.getTopic(app, 2).name;
        TestServer.post("/juyouqu/post/put", "accessToken", me.accessToken, "tidArray", "[2]", "mid", "0", "content", "山顶的日出");
        // The expected text is built from the server's count after posting; 3 posts give "3 内容".
        // It is polled because the page first shows the cached counts.
        final String posts = TestServer.post("/juyouqu/topic/info", "accessToken", me.accessToken, "tid", "2")
                .getAsJsonObject("data").get("contentCount").getAsInt() + " 内容";
        final View head = show(open("juyouqu://topic?tid=2")).findViewById(R.id.main_head_view);
        assertEquals(name, text(head, R.id.topic_name));
        // the cached counts, then the page's fresh ones
        TestServer.idleUntil(() -> posts.equals(text(head, R.id.content_count)));
    }

    @Test
    public void magazineLinkOpensTheMagazine() throws Exception {
        final View page = show(open("juyouqu://magazine?mid=2")).getWindow().getDecorView();
        // The title is taken from the backend's magazine 2, the same id as the link's mid.
        final String title = backend.magazines.get(2).title;
        TestServer.idleUntil(() -> title.equals(text(page, R.id.magazine_info_name_tv)));
    }

    @Test
    public void groupLinkOpensTheGroupAndTheMainScreen() throws Exception {
        UserInfo owner = TestServer.signUp("小红");
        int gid = TestServer.post("/juyouqu/group/create", "accessToken", owner.accessToken, "name", "登山小队", "tid", "1",
                "type", "0", "desc", "周末爬山", "approval", "0", "defaultCover", "cover.png")
                .getAsJsonObject("data").get("gid").getAsInt();
        // the main screen, started last, over the group's page
        assertEquals(NewMainActivity.class.getName(), open("juyouqu://group?gid=" + gid).getComponent().getClassName());
        Intent group = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), group.getComponent().getClassName());
        final View page = show(group).getWindow().getDecorView();
        TestServer.idleUntil(() -> "登山小队".equals(text(page, R.id.group_name)));
    }

    @Test
    public void chatCardOpensItsLink() throws Exception {
        UserInfo her = TestServer.signUp("小红");
        // her share card of a magazine (as ShareContentDialog sends it, with ShareDialog's link), delivered to me
        TestServer.sendAs(her.hxUserName, me.hxUserName, "每周吃什么", "nickName", her.nickName, "type", "100",
                "share", new JSONObject().put("title", "每周吃什么").put("url", "juyouqu://magazine?mid=1"));
        // The chat sign-in as 小明 lets ChatHXActivity load the conversation the card was delivered
        // into.
        TestServer.chatLogin(me.hxUserName);
        Intent chatWithHer = new Intent(app, ChatHXActivity.class).putExtra("chat_user", her);
        ChatHXActivity chat = Robolectric.buildActivity(ChatHXActivity.class, chatWithHer).setup().get();
        ((ListView) chat.findViewById(R.id.chat_hx_list)).performItemClick(null, 0, 0);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(MagazineDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", ((MagazineInfo) opened.getSerializableExtra("data")).mid);
    }

    @Test
    public void unknownLinkGoesToTheStartScreen() {
        // A host with no route goes to StartActivity. A second case below shows a non-numeric id
        // goes there too.
        assertEquals(StartActivity.class.getName(), open("juyouqu://video?vid=3").getComponent().getClassName());
        // so does a link whose id is not a number
        assertEquals(StartActivity.class.getName(), open("juyouqu://post?postId=abc").getComponent().getClassName());
    }

    @Test
    public void scannedQrCodeOpensItsLink() throws Exception {
        UserInfo her = TestServer.signUp("小红");
        // her QR card's code, as MyQrCodeDialog makes it
        File file = new File(app.getCacheDir(), "qr.jpg");
        // Writes a 240 by 240 QR image of the profile link into the cache directory. createQRImage
        // must report success.
        assertTrue(QRImageUtils.createQRImage("juyouqu://user?uid=" + her.uid, 240, 240, null, file.getPath()));

        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class, new Intent(app, FriendsActivity.class)).setup().get();
        friends.findViewById(R.id.add_qrcode_view).performClick();
        // The friends screen's add-by-QR view starts CaptureActivity for a result with
        // REQUEST_QR_CODE, and that intent is what gets built.
        ShadowActivity.IntentForResult scan = shadowOf(friends).getNextStartedActivityForResult();
        assertEquals(RequestCodeUtils.REQUEST_QR_CODE, scan.requestCode);
        CaptureActivity capture = show(scan.intent);
        // the camera's preview frame of the code (NV21: the luminance plane, then neutral chroma)
        BufferedImage image = ImageIO.read(file);
        int w = image.getWidth();
        int h = image.getHeight();
        // An NV21 frame has w*h luminance bytes followed by w*h/2 chroma bytes, so a 240 by 240
        // image needs 57600 + 28800 = 86400 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // Bytes past the luminance plane use 0x808080, and the formula turns that into
            // (128*299 + 128*587 + 128*114)/1000 = 128, the mid value for chroma.
            int rgb = i < w * h ? image.getRGB(i % w, i / w) : 0x808080;
            // The luminance uses the BT.601 weights scaled by 1000, so white gives 255*1000/1000 =
            // 255 and black gives 0.
            frame[i] = (byte) (((rgb >> 16 & 0xff) * 299 + (rgb >> 8 & 0xff) * 587 + (rgb & 0xff) * 114) / 1000);
        }
        // A successful decode finishes the capture screen with RESULT_OK and the decoded text in
        // its "result" extra.
        assertTrue(capture.decodeFrame(frame, w, h));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("juyouqu://user?uid=" + her.uid, result.getStringExtra("result"));

        // The result has to be handed back to the friends screen by hand, which then opens the
        // profile whose uid is in the link.
        shadowOf(friends).receiveResult(scan.intent, Activity.RESULT_OK, result);
        Intent opened = shadowOf(friends).getNextStartedActivity();
        assertEquals(ProfileCenterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(her.uid, opened.getIntExtra("uid", 0));
    }
}
