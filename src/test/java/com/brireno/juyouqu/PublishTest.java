/*
 * Exercises the publishing screens end to end under Robolectric against the in-process backend.
 * Each test signs users up, opens real activities, hands results between them with receiveResult
 * as the system would, and checks the posts, magazines and request parameters the backend
 * recorded. PageWebView replaces the WebView so javascript: addresses are kept rather than run,
 * and Pictures answers for the phone's media store; the shadow is installed for the whole class.
 * Helpers reuse PostActionsTest to read feeds, build PNGs in memory, play the page's capture
 * callback and space send taps, while forgetUser waits for dialogs to close and clears the stored
 * user and cached square topics after each test.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.brireno.TestProvider;
import com.brireno.TestServer;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.ShareDataModel;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.dialog.CollectQuestionToMagazineDialog;
import com.brireno.juyouqu.fragment.DialogConfirmFragment;
import com.brireno.juyouqu.fragment.FocusContentFragment;
import com.brireno.juyouqu.fragment.TopicDetailNewFeedFragment;
import com.brireno.juyouqu.home.MainPlusActivity;
import com.brireno.juyouqu.linkshare.LinkPhotoCropActivity;
import com.brireno.juyouqu.linkshare.LinkWebViewActivity;
import com.brireno.juyouqu.linkshare.MultiPhotoActivity;
import com.brireno.juyouqu.linkshare.SelectSearchLinkActivity;
import com.brireno.juyouqu.linkshare.SendContentActivity;
import com.brireno.juyouqu.linkshare.manager.ImageCacheManager;
import com.brireno.juyouqu.utils.FileUtils;
import com.brireno.juyouqu.utils.MD5;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.Posts;

import static com.brireno.TestServer.idle;
import static com.brireno.TestServer.text;
import static com.brireno.TestServer.type;
import static com.brireno.juyouqu.PostActionsTest.contents;
import static com.brireno.juyouqu.PostActionsTest.fragment;
import static com.brireno.juyouqu.PostActionsTest.posts;
import static com.brireno.juyouqu.PostActionsTest.pullDown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing: photo, link and web search posts from the "+" entries, the empty post refused, a
 * repost into my magazine edited and deleted, a collected post removed from my magazine, and the
 * in-app browser (rating a link, its reposts, the capture script).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PublishTest.PageWebView.class)
public class PublishTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every test of the class; it is the backend TestServer runs.
     */
    private final Backend backend = TestServer.backend();

    /**
     * A WebView with a page shown, as far as these tests need one: a javascript: address runs in
     * the page (kept here as the script run) and leaves the page's address as it was.
     */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * The last javascript: address loaded, or null while none has been.
         */
        String script;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            // Not passed on, so getLastLoadedUrl still answers the page's address after a capture
            // script.
            if (url.startsWith("javascript:")) {
                script = url;
            } else {
                super.loadUrl(url, headers);
            }
        }
    }

    /** The phone's media store as the picture picker reads it: the pictures, newest first. */
    public static class Pictures extends TestProvider {
        /** oldest first */
        static List<File> files = new ArrayList<File>();
        /** queries asked; each answers once no test holds Pictures.class */
        static volatile int asked;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Counted before the lock is taken, so a test holding Pictures.class can see that a
            // query has started and is now waiting on it.
            asked++;
            synchronized (Pictures.class) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
                // Walks the list backwards so the newest file comes first; ids are list index plus
                // one, e.g. with two files the newer gets id 2 in the first row and the older id 1
                // in the second.
                for (int i = files.size() - 1; i >= 0; i--) {
                    c.addRow(new Object[]{i + 1, files.get(i).getPath()});
                }
                return c;
            }
        }
    }

    @After
    public void forgetUser() {
        // Dialogs are left to close before the user is logged out and the cached square topics
        // emptied, so the next test starts with nothing cached.
        TestServer.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        BasicDataManager.logout(app);
        BasicDataManager.saveCacheSquareTopics(null);
    }

    /** A tap on a view bound with Butter Knife: its listeners take one tap a frame. */
    private static void click(View v) {
        // idle first lets a frame pass since the previous tap, which the bound listener needs
        // before it takes another.
        idle();
        v.performClick();
    }

    private static <A extends Activity> A show(Class<A> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A PNG of one colour; returns its bytes. */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        // TYPE_INT_RGB has no alpha channel; every pixel is set, e.g. 40 by 30 gives 1200 pixels
        // of the one colour.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A picture as a web page (any host) shows it: one kept by the backend. */
    private String webPicture(String host, int width, int height) throws IOException {
        return "http://" + host + "/" + backend.store("picture.png", png(width, height, 0x3366cc));
    }

    /** The main screen's followed feed, once it shows the text. */
    private static ListView followedFeed(NewMainActivity main, String text) {
        // Switches to the home tab and the personal focus page first, so the FocusContentFragment
        // exists before the fragment list is searched.
        main.findViewById(R.id.main_activity_home_tab).performClick();
        main.findViewById(R.id.home_focus_personal).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FocusContentFragment) {
                final ListView list = (ListView) f.getView().findViewById(R.id.list);
                TestServer.idleUntil(() -> contents(list).contains(text));
                return list;
            }
        }
        throw new AssertionError("no followed feed");
    }

    /** The row a list shows for the post, scrolled to (the app's click listeners want it on the screen). */
    private static View row(ListView list, int postId) {
        int n = -1;
        for (int i = 0; i < posts(list).size(); i++) {
            // Keeps the last index whose post matches; -1 means the post is not in the list, which
            // the assert below turns into a failure.
            n = posts(list).get(i).postId == postId ? i : n;
        }
        assertTrue("not shown: " + postId, n >= 0);
        // PostActionsTest.row takes the post's index among the list's posts.
        return PostActionsTest.row(list, n);
    }

    /** A finger's tap on a view whose touches go to a gesture detector. */
    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (5, 5), then half a second of the main looper, long
        // enough for a gesture detector's delayed single tap to be delivered.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The dialog of the class showing (the latest may be a loading dialog over it). */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Checks every shown dialog rather than only the latest, and skips ones already
            // dismissed.
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The topic chips of the send screen. */
    private static List<String> chips(Activity sender) {
        ViewGroup chips = (ViewGroup) sender.findViewById(R.id.topic_many_layout);
        List<String> names = new ArrayList<String>();
        // Every child but the last is read as a chip, e.g. five children give four names.
        for (int i = 0; i < chips.getChildCount() - 1; i++) {
            names.add(text(chips.getChildAt(i), R.id.add_topic_tv));
        }
        return names;
    }

    /** The send screen's topic chip, as the topic picker hands the topic back. */
    private static void addTopic(Activity sender, Topic topic) {
        click(sender.findViewById(R.id.add_topic_iv));
        // The picker activity is only checked, never built; the topic is handed back as its result
        // would be.
        Intent picker = shadowOf(sender).getNextStartedActivityForResult().intent;
        assertEquals(TopicMoreActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(sender).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("topic", topic));
    }

    /** When the send screen's send button was last tapped (it takes one tap each half second). */
    private static long lastSend;

    /** A tap on the send screen's send button. */
    private static void tapSend(Activity sender) throws InterruptedException {
        // Waits out what is left of 600 ms since the last tap, e.g. tapped at 1000 and now at 1200
        // gives 400 ms; lastSend is static, so the gap holds across tests too.
        Thread.sleep(Math.max(0, lastSend + 600 - System.currentTimeMillis()));
        sender.findViewById(R.id.header_bar_btn_right_button).performClick();
        lastSend = System.currentTimeMillis();
    }

    /** Sends from the send screen's header; returns once it closed with the post sent. */
    private static void send(final Activity sender) throws InterruptedException {
        tapSend(sender);
        TestServer.idleUntil(() -> sender.isFinishing());
        assertEquals(1001, shadowOf(sender).getResultCode());
    }

    /** The newest post the server keeps. */
    private Posts.Post newest() {
        // Reads the last entry of the backend's list; with no posts the index is -1 and get
        // throws.
        return backend.posts.posts.get(backend.posts.posts.size() - 1);
    }

    private static String magazine(UserInfo owner, String tid, String title) {
        // Created straight on the server, not through the app, with privateFlag 0 and an empty
        // description; the new mid comes back as a string.
        return TestServer.post("/juyouqu/magazine/create", "accessToken", owner.accessToken, "tid", tid, "title", title,
                "description", "", "privateFlag", "0").getAsJsonObject("data").get("mid").getAsString();
    }

    /** The in-app browser's web page and the script the capture ran in it. */
    private static PageWebView page(LinkWebViewActivity browser) {
        // Shadow.extract gives the PageWebView behind the browser's WebView, as installed by the
        // class's Config.
        return Shadow.extract(browser.findViewById(R.id.webview_webview));
    }

    /**
     * "Share this page": the browser runs the capture script in the page, the page hands it its
     * title, pictures and description (as assets/capture.js makes them), the picture and text
     * dialog opens.
     */
    private Dialog capture(LinkWebViewActivity browser, String title, String picture, int w, int h) throws IOException {
        browser.findViewById(R.id.confirm_btn).performClick();
        // The button makes the browser load the asset as a javascript: address, which PageWebView
        // keeps instead of running.
        assertEquals(FileUtils.getAssetsString(app, "capture.js"), page(browser).script);
        // The JSON built next is what the page would pass back: a keyword, an image array holding
        // one picture's src, w and h, and ext; it is then handed to the getImages method of the
        // object registered as getImageData.
        JsonObject image = new JsonObject();
        image.addProperty("src", picture);
        image.addProperty("w", w);
        image.addProperty("h", h);
        JsonObject data = new JsonObject();
        data.addProperty("keyword", title);
        data.add("image", new JsonArray());
        data.getAsJsonArray("image").add(image);
        data.addProperty("ext", "页面简介");
        ((LinkWebViewActivity) page(browser).getJavascriptInterface("getImageData")).getImages(data.toString());
        // The latest dialog is the picture and text dialog that callback opens.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, text(dialog.getWindow().getDecorView(), R.id.content));
        return dialog;
    }

    @Test
    public void publishPhotosFromThePlusScreen() throws Exception {
        // Topics 4 and 1 make up my topics, which the topic picker later lists as its two entries.
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[4,1]");
        // two pictures on the phone
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        File older = new File(camera, "older.png");
        File newer = new File(camera, "newer.png");
        Files.write(older.toPath(), png(40, 30, 0xcc3333));
        Files.write(newer.toPath(), png(60, 40, 0x33cc33));
        // Oldest first, as Pictures expects; setupContentProvider then answers media store queries
        // with them.
        Pictures.files = Arrays.asList(older, newer);
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        NewMainActivity main = MainScreenTest.openMain();
        // Waits for the square topics and all topics to be cached before the + screen opens.
        TestServer.idleUntil(() -> BasicDataManager.getSquareTopics() != null && !BasicDataManager.getAllTopics(app).isEmpty());

        // "+": the first topic chosen, then "picture"
        main.findViewById(R.id.add_plus).performClick();
        ShadowActivity.IntentForResult plusStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainPlusActivity.class.getName(), plusStart.intent.getComponent().getClassName());
        Activity plus = show(MainPlusActivity.class, plusStart.intent);
        assertEquals("电影", text(plus, R.id.select_topic_tv));
        plus.findViewById(R.id.picture_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(plus).getNextStartedActivityForResult();
        // turned while it scans, the picker still shows each picture once
        ActivityController<MultiPhotoActivity> photoPicker = Robolectric.buildActivity(MultiPhotoActivity.class, pick.intent);
        // Holding the lock lets each query start and count itself but not answer: the first scan
        // is caught waiting, the screen is recreated, a second scan starts, and both answer only
        // when the block ends.
        synchronized (Pictures.class) {
            int asked = Pictures.asked;
            photoPicker.setup();
            TestServer.idleUntil(() -> Pictures.asked == asked + 1);
            photoPicker.recreate();
            TestServer.idleUntil(() -> Pictures.asked == asked + 2);
        }
        MultiPhotoActivity photos = photoPicker.get();
        final GridView grid = (GridView) photos.findViewById(R.id.picture_gridview);
        // the camera first, then the pictures, newest first
        TestServer.idleUntil(() -> grid.getAdapter().getCount() == 3);
        assertEquals(newer.getPath(), grid.getAdapter().getItem(1));
        // "next" with none chosen is refused
        photos.findViewById(R.id.head_right_next_tv).performClick();
        assertEquals(app.getString(R.string.send_page_no_photo_tip_txt), ShadowToast.getTextOfLatestToast());
        assertFalse(photos.isFinishing());
        // Positions 1 and 2 are the two pictures; position 0, the camera, is left alone.
        for (int position = 1; position <= 2; position++) {
            grid.getAdapter().getView(position, null, grid).findViewById(R.id.select_iv).performClick();
        }
        assertEquals("2", text(photos, R.id.pic_count));
        click(photos.findViewById(R.id.head_right_next_tv));
        assertTrue(photos.isFinishing());
        // The picker's own result is handed to the + screen as the system would deliver it.
        shadowOf(plus).receiveResult(pick.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());

        // the send screen: the pictures, a text, the topic from the picker (my topics)
        ShadowActivity.IntentForResult sendStart = shadowOf(plus).getNextStartedActivityForResult();
        Activity sender = show(SendContentActivity.class, sendStart.intent);
        assertEquals(3, ((GridView) sender.findViewById(R.id.photo_gridview)).getAdapter().getCount());
        assertEquals("电影", text(sender, R.id.magazine_name_tv));
        type(sender, R.id.content_et, "周末看的两部电影");
        click(sender.findViewById(R.id.add_topic_iv));
        Intent picker = shadowOf(sender).getNextStartedActivityForResult().intent;
        final Activity more = show(TopicMoreActivity.class, picker);
        final GridView mine = (GridView) more.findViewById(R.id.my_interest_list);
        // Exactly the two onboarded topics; the loop picks the one whose name matches what the +
        // screen showed.
        TestServer.idleUntil(() -> mine.getAdapter().getCount() == 2);
        for (int i = 0; i < mine.getAdapter().getCount(); i++) {
            if ("电影".equals(((Topic) mine.getAdapter().getItem(i)).name)) {
                mine.performItemClick(null, i, i);
            }
        }
        // Picking a topic closes the picker at once; its result intent goes back to the send
        // screen.
        assertTrue(more.isFinishing());
        shadowOf(sender).receiveResult(picker, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        assertEquals(Arrays.asList("电影"), chips(sender));
        send(sender);

        // the post, with the two pictures as sent, in my magazine named after its topic
        Posts.Post sent = newest();
        assertEquals(me.uid, sent.user.uid);
        assertEquals("周末看的两部电影", sent.content);
        assertEquals(4, sent.tid);
        assertEquals("电影", sent.magazine.title);
        assertEquals(2, sent.pictures.length);
        // The first picture matches the newer file byte for byte; its width 60 and the second's
        // height 30 match the newer 60 by 40 and the older 40 by 30.
        assertArrayEquals(Files.readAllBytes(newer.toPath()), backend.upload(sent.pictures[0].name));
        assertEquals(60, sent.pictures[0].width);
        assertEquals(30, sent.pictures[1].height);

        // the "+" screen closes, the main screen refreshes: the post shows in my feed and on my profile
        shadowOf(plus).receiveResult(sendStart.intent, RequestCodeUtils.RESULT_NORMAL, shadowOf(sender).getResultIntent());
        assertTrue(plus.isFinishing());
        shadowOf(main).receiveResult(plusStart.intent, shadowOf(plus).getResultCode(), shadowOf(plus).getResultIntent());
        ListView feed = followedFeed(main, "周末看的两部电影");
        assertEquals(2, posts(feed).get(0).pictures.length);
        main.findViewById(R.id.main_activity_me_tab).performClick();
        idle();
        main.findViewById(R.id.profile_question).performClick();
        // The profile's posts page is a TopicDetailNewFeedFragment too; both the fragment and the
        // text are polled for.
        TestServer.idleUntil(() -> fragment(main, TopicDetailNewFeedFragment.class) != null
                && contents(fragment(main, TopicDetailNewFeedFragment.class).getXListView()).contains("周末看的两部电影"));
    }

    @Test
    public void publishALinkAndAWebSearchResultFromATopicPage() throws Exception {
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[4]");
        // A magazine of my own under topic 4, to be picked later in the magazine picker, which
        // then lists just this one.
        String mine = magazine(me, "4", "我的影单");
        MainScreenTest.openMain();
        TestServer.idleUntil(() -> !BasicDataManager.getAllTopics(app).isEmpty());
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("链接", "推荐一部电影 http://movie.example.org/subject/26"));
        Intent topicPage = new Intent(app, NewTopicDetailActivity.class).putExtra("topic", BasicDataManager.getTopic(app, 4));
        NewTopicDetailActivity page = show(NewTopicDetailActivity.class, topicPage);

        // "+", "link": the browser opens the link copied
        page.findViewById(R.id.add_plus).performClick();
        // The + of a topic page opens a dialog rather than a screen; its link button starts the
        // browser.
        ShadowDialog.getLatestDialog().findViewById(R.id.link_btn).performClick();
        ShadowActivity.IntentForResult webStart = shadowOf(page).getNextStartedActivityForResult();
        LinkWebViewActivity browser = show(LinkWebViewActivity.class, webStart.intent);
        // The browser keeps only the address from the clipped text, dropping the words in front of
        // it.
        assertEquals("http://movie.example.org/subject/26", page(browser).getLastLoadedUrl());
        assertEquals("http://movie.example.org/subject/26", text(browser, R.id.search_content_et));

        // share the page: its picture cropped, its title edited
        String poster = webPicture("img.movie.example.org", 60, 80);
        Dialog dialog = capture(browser, "肖申克的救赎 - 电影", poster, 60, 80);
        dialog.findViewById(R.id.image_cut).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(poster, crop.intent.getStringExtra("image"));
        final LinkPhotoCropActivity cropper = show(LinkPhotoCropActivity.class, crop.intent);
        // Waits for the web picture to load into the crop view before confirming.
        TestServer.idleUntil(() -> ((ImageView) cropper.findViewById(R.id.crop_photo_image)).getDrawable() != null);
        cropper.getHeaderBarRightButton().performClick();
        assertTrue(cropper.isFinishing());
        // The crop's result goes back to the browser, whose picture and text dialog is still open.
        shadowOf(browser).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        ((EditText) dialog.findViewById(R.id.content)).setText("肖申克的救赎");
        dialog.findViewById(R.id.dialog_right_btn).performClick();

        // the send screen: a text, the topic, my magazine from the magazine picker
        ShadowActivity.IntentForResult sendStart = shadowOf(browser).getNextStartedActivityForResult();
        Activity sender = show(SendContentActivity.class, sendStart.intent);
        type(sender, R.id.content_et, "周末必看");
        addTopic(sender, BasicDataManager.getTopic(app, 4));
        click(sender.findViewById(R.id.magazine_layout));
        final GridView magazines = (GridView) shown(CollectQuestionToMagazineDialog.class).findViewById(R.id.collect_magazine_listview);
        // Lists exactly the magazine created above.
        TestServer.idleUntil(() -> magazines.getAdapter().getCount() == 1);
        magazines.performItemClick(null, 0, 0);
        assertEquals("我的影单", text(sender, R.id.magazine_name_tv));
        send(sender);
        Posts.Post link = newest();
        assertEquals("周末必看", link.content);
        assertEquals("http://movie.example.org/subject/26", link.linkInfo.link);
        assertEquals("肖申克的救赎", link.linkInfo.linkTitle);
        assertEquals(mine, link.magazine.mid);
        // the cropped picture: a square of the poster
        assertEquals(60, link.linkInfo.linkPic.width);
        assertEquals(60, link.linkInfo.linkPic.height);
        // Once the send screen reports back, the browser finishes with 1001, and the topic page is
        // then handed RESULT_NORMAL.
        shadowOf(browser).receiveResult(sendStart.intent, RequestCodeUtils.RESULT_NORMAL, shadowOf(sender).getResultIntent());
        assertTrue(browser.isFinishing());
        assertEquals(1001, shadowOf(browser).getResultCode());
        shadowOf(page).receiveResult(webStart.intent, RequestCodeUtils.RESULT_NORMAL, null);
        final TopicDetailNewFeedFragment feed = fragment(page, TopicDetailNewFeedFragment.class);
        // The topic page's feed is polled until the new post's text shows.
        TestServer.idleUntil(() -> contents(feed.getXListView()).contains("周末必看"));

        // "+", "search the web": a search engine, a result of its page shared as it is
        page.findViewById(R.id.add_plus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.internet_btn).performClick();
        ShadowActivity.IntentForResult searchStart = shadowOf(page).getNextStartedActivityForResult();
        Activity search = show(SelectSearchLinkActivity.class, searchStart.intent);
        type(search, R.id.search_link_input, "肖申克");
        ((GridView) search.findViewById(R.id.search_link_grid)).performItemClick(null, 1, 1);
        // Position 1 of the engine grid was picked just above; go starts the results browser on
        // that engine's search address.
        search.findViewById(R.id.search_link_go).performClick();
        ShadowActivity.IntentForResult resultsStart = shadowOf(search).getNextStartedActivityForResult();
        LinkWebViewActivity results = show(LinkWebViewActivity.class, resultsStart.intent);
        assertEquals("http://movie.douban.com/subject_search?search_text=%E8%82%96%E7%94%B3%E5%85%8B",
                page(results).getLastLoadedUrl());
        // a tap on a result in the page
        WebView web = (WebView) results.findViewById(R.id.webview_webview);
        // A tap on a result is played by calling the page's WebViewClient as the WebView would;
        // the address field follows the new address.
        page(results).getWebViewClient().shouldOverrideUrlLoading(web, "http://movie.douban.com/subject/1292052/");
        assertEquals("http://movie.douban.com/subject/1292052/", text(results, R.id.search_content_et));
        String cover = webPicture("img.douban.example.org", 90, 120);
        // No crop this time: the page's picture is shared as captured.
        capture(results, "肖申克的救赎 (豆瓣)", cover, 90, 120).findViewById(R.id.dialog_right_btn).performClick();
        ShadowActivity.IntentForResult send2Start = shadowOf(results).getNextStartedActivityForResult();
        Activity sender2 = show(SendContentActivity.class, send2Start.intent);
        // the send screen downloads the page's picture for the post
        final File download = new File(ImageCacheManager.getInstance(app).getCapturedPicturePath(), MD5.getMD5(cover) + ".jpg");
        final int size = backend.upload(cover.substring(cover.lastIndexOf('/') + 1)).length;
        TestServer.idleUntil(() -> download.length() == size);
        type(sender2, R.id.content_et, "豆瓣高分");
        addTopic(sender2, BasicDataManager.getTopic(app, 4));
        assertEquals("电影", text(sender2, R.id.magazine_name_tv));
        send(sender2);
        Posts.Post found = newest();
        assertEquals("豆瓣高分", found.content);
        assertEquals("http://movie.douban.com/subject/1292052/", found.linkInfo.link);
        assertEquals("肖申克的救赎 (豆瓣)", found.linkInfo.linkTitle);
        // The uploaded link picture is the downloaded one, byte for byte.
        assertArrayEquals(backend.upload(cover.substring(cover.lastIndexOf('/') + 1)), backend.upload(found.linkInfo.linkPic.name));
        // no magazine chosen: my magazine named after the topic
        assertEquals("电影", found.magazine.title);
        // Results are passed back up the chain, sender to results to search, ending with the
        // search screen finished with 1001.
        shadowOf(results).receiveResult(send2Start.intent, RequestCodeUtils.RESULT_NORMAL, shadowOf(sender2).getResultIntent());
        shadowOf(search).receiveResult(resultsStart.intent, shadowOf(results).getResultCode(), shadowOf(results).getResultIntent());
        assertTrue(search.isFinishing());
        assertEquals(1001, shadowOf(search).getResultCode());
    }

    /** A tap on an item of the share sheet showing. */
    private static void share(String name) {
        // The latest dialog is taken as the share sheet; the matching item's view is made fresh
        // with getView and clicked.
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_content_list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((ShareDataModel) grid.getAdapter().getItem(i)).name)) {
                grid.getAdapter().getView(i, null, grid).performClick();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void repostIntoMyMagazineEditDeleteAndRemoveACollectedPost() throws Exception {
        UserInfo her = TestServer.signUp("小红");
        String hers = magazine(her, "1", "小红的厨房");
        String dish = backend.store("dish.png", png(40, 30, 0xcc6633));
        // Her post goes straight to the server with one picture, given as JSON with the stored
        // name and its 40 by 30 size; the new post id comes back in data.
        int postId = TestServer.post("/juyouqu/post/put", "accessToken", her.accessToken, "tidArray", "[1]", "mid", hers,
                "content", "红烧肉做法", "pictures", "[{\"name\":\"" + dish + "\",\"width\":40,\"height\":30}]")
                .getAsJsonObject("data").get("postId").getAsInt();
        // Kept to watch its repost and collect counts change as the app acts.
        final Posts.Post original = backend.posts.post(postId);
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        // Following her puts her post in my followed feed.
        TestServer.post("/juyouqu/friend/add", "accessToken", me.accessToken, "fid", String.valueOf(her.uid));
        String mine = magazine(me, "1", "我的收藏");
        NewMainActivity main = MainScreenTest.openMain();
        TestServer.idleUntil(() -> !BasicDataManager.getAllTopics(app).isEmpty());
        final ListView feed = followedFeed(main, "红烧肉做法");

        // "collect" her post: my magazines, one chosen, the send screen quoting her post
        row(feed, postId).findViewById(R.id.toolbar_collect).performClick();
        final GridView magazines = (GridView) shown(CollectQuestionToMagazineDialog.class).findViewById(R.id.collect_magazine_listview);
        // Only my one magazine is offered.
        TestServer.idleUntil(() -> magazines.getAdapter().getCount() == 1);
        magazines.performItemClick(null, 0, 0);
        // Picking a magazine in the collect dialog starts the send screen without asking for a
        // result.
        Activity sender = show(SendContentActivity.class, shadowOf(main).getNextStartedActivity());
        // The quote is built from her magazine's name, her nickname and her text, in that order
        // after //.
        assertEquals("//小红的厨房的@小红:红烧肉做法", text(sender, R.id.forward_content));
        assertEquals("我的收藏", text(sender, R.id.magazine_name_tv));
        assertEquals(Arrays.asList("美食"), chips(sender));
        type(sender, R.id.content_et, "收藏了，周末试试");
        send(sender);
        final Posts.Post repost = newest();
        assertEquals(me.uid, repost.user.uid);
        assertEquals("收藏了，周末试试", repost.content);
        assertEquals(postId, repost.repostId);
        assertEquals(mine, repost.magazine.mid);
        // Her picture is carried over by its stored name rather than uploaded again.
        assertEquals(dish, repost.pictures[0].name);
        assertEquals("小红", repost.repostInfo[0].nickName);
        assertEquals("小红的厨房", repost.repostInfo[0].magazineName);
        assertEquals("红烧肉做法", repost.repostInfo[0].content);
        // The one repost counts once as a repost and once as a collect on her post.
        assertEquals(1, original.repostCount);
        assertEquals(1, original.collectCount);
        // my feed, pulled down, shows it
        pullDown(feed);
        TestServer.idleUntil(() -> contents(feed).contains("收藏了，周末试试"));

        // edit my repost: its text
        row(feed, repost.postId).findViewById(R.id.toolbar_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(173, edit.getIntExtra("start_activity_tag", 0));
        Activity editor = show(SendContentActivity.class, edit);
        assertEquals("收藏了，周末试试", text(editor, R.id.content_et));
        assertEquals("//小红的厨房的@小红:红烧肉做法", text(editor, R.id.forward_content));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.content_del_layout).getVisibility());
        type(editor, R.id.content_et, "收藏了，这周就做");
        send(editor);
        assertEquals("收藏了，这周就做", repost.content);
        // Editing changes the same post object on the server in place: no new post is made and the
        // picture stays.
        assertSame(repost, backend.posts.post(repost.postId));
        assertEquals(1, repost.pictures.length);
        TestServer.idleUntil(() -> contents(feed).contains("收藏了，这周就做"));

        // delete it, once confirmed: it leaves my magazine and my feed, her post counts it no more
        row(feed, repost.postId).findViewById(R.id.toolbar_edit).performClick();
        // The controller is kept so the screen can be taken through pause, stop and destroy after
        // it finishes.
        ActivityController<SendContentActivity> deleting =
                Robolectric.buildActivity(SendContentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        click(deleting.get().findViewById(R.id.content_del_layout));
        // Lets the confirmation fragment's commit run before it is looked up by its tag
        // offline_confirm.
        idle();
        DialogConfirmFragment confirm = (DialogConfirmFragment) deleting.get().getSupportFragmentManager()
                .findFragmentByTag("offline_confirm");
        confirm.getDialog().findViewById(R.id.dialog_right_btn).performClick();
        // Polled, since the screen finishes only once the delete request has been answered.
        TestServer.idleUntil(() -> deleting.get().isFinishing());
        // the finished screen goes, and its confirmation with it
        deleting.pause().stop().destroy();
        // Deleting the repost also records a collection delete against my magazine.
        assertEquals(mine, backend.sent.get("/juyouqu/collection/del").get("mid"));
        assertNull(backend.posts.post(repost.postId));
        // My magazine is empty again and both counts on her post are back to 0.
        assertTrue(backend.magazines.get(Integer.parseInt(mine)).entries.isEmpty());
        assertEquals(0, original.repostCount);
        assertEquals(0, original.collectCount);
        TestServer.idleUntil(() -> !contents(feed).contains("收藏了，这周就做"));

        // her post collected into my magazine (through the server: the app's sender, CreateMagazineActivity,
        // collects only when not started by the collect dialog, which always asks for a repost), then
        // taken out of it from my magazine's page
        TestServer.post("/juyouqu/collection/create", "accessToken", me.accessToken, "mid", mine, "postId", String.valueOf(postId));
        assertEquals(1, original.collectCount);
        // The magazine info comes from the server and is parsed with Gson into the MagazineInfo
        // the detail screen takes as data.
        JsonObject info = TestServer.post("/juyouqu/magazine/info", "accessToken", me.accessToken, "mid", mine);
        MagazineDetailActivity detail = show(MagazineDetailActivity.class, new Intent(app, MagazineDetailActivity.class)
                .putExtra("data", new Gson().fromJson(info.get("data"), MagazineInfo.class)));
        final ListView shelf = ((TopicDetailNewFeedFragment) detail.getSupportFragmentManager()
                .findFragmentById(R.id.magazine_detail_listview)).getXListView();
        TestServer.idleUntil(() -> contents(shelf).contains("红烧肉做法"));
        row(shelf, postId).findViewById(R.id.toolbar_share).performClick();
        idle();
        // On my magazine's page the post's share sheet holds the item that takes it out of the
        // magazine.
        share("取消收藏");
        TestServer.idleUntil(() -> !contents(shelf).contains("红烧肉做法"));
        assertEquals(mine, backend.sent.get("/juyouqu/collection/del").get("mid"));
        assertTrue(backend.magazines.get(Integer.parseInt(mine)).entries.isEmpty());
        assertEquals(0, original.collectCount);
        // Only the collection went: her post itself stays, and her own magazine still holds it.
        assertSame(original, backend.posts.post(postId));
        assertEquals(1, backend.magazines.get(Integer.parseInt(hers)).entries.size());
    }

    @Test
    public void inAppBrowserOpensALinkRatesItAndListsItsReposts() throws Exception {
        UserInfo her = TestServer.signUp("小红");
        UserInfo fan = TestServer.signUp("小刚");
        String link = "http://news.example.org/2016/rocket.html";
        // Her post carries a link, with the link itself as its description.
        int postId = TestServer.post("/juyouqu/post/put", "accessToken", her.accessToken, "tidArray", "[1]",
                "mid", magazine(her, "1", "小红的新闻"), "content", "火箭回收成功", "link", link, "linkTitle", "火箭回收成功",
                "linkDesc", link).getAsJsonObject("data").get("postId").getAsInt();
        // 小刚 reposts it into his magazine, as the send screen sends a repost
        TestServer.post("/juyouqu/post/put", "accessToken", fan.accessToken, "tidArray", "[1]",
                "mid", magazine(fan, "1", "科技转藏"), "content", "厉害", "link", link, "linkTitle", "火箭回收成功",
                "linkDesc", link, "repostId", String.valueOf(postId));
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        TestServer.post("/juyouqu/friend/add", "accessToken", me.accessToken, "fid", String.valueOf(her.uid));
        NewMainActivity main = MainScreenTest.openMain();
        // link rating is on in the app's settings from the server
        TestServer.idleUntil(() -> BasicDataManager.getAppTools(app).getLinkMarkSwitch() == 1);
        ListView feed = followedFeed(main, "火箭回收成功");

        // the link card opens the browser on the link, with the post's bar, its reposts and the rating
        tap(row(feed, postId).findViewById(R.id.link_layout));
        Intent opened = shadowOf(main).getNextStartedActivity();
        LinkWebViewActivity browser = show(LinkWebViewActivity.class, opened);
        assertEquals(link, page(browser).getLastLoadedUrl());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.content_bottom_layout).getVisibility());
        // The title counts the magazines that reposted the link: one here.
        assertEquals("1本杂志转藏 >", text(browser, R.id.header_bar_tv_title));
        View rating = browser.findViewById(R.id.rating_layout);
        assertEquals(View.VISIBLE, rating.getVisibility());

        // rating without stars is refused; four stars send a score of 8
        click(browser.findViewById(R.id.right_text));
        assertEquals("请先评分", ShadowToast.getTextOfLatestToast());
        // The refused attempt recorded no mark request.
        assertNull(backend.sent.get("/juyouqu/post/link/mark"));
        ((RatingBar) browser.findViewById(R.id.rating_bar)).setRating(4);
        click(browser.findViewById(R.id.right_text));
        // The rating row hides once the mark was accepted.
        TestServer.idleUntil(() -> rating.getVisibility() == View.GONE);
        // Sent as a decimal string; the server then counts one mark with that average.
        assertEquals("8.0", backend.sent.get("/juyouqu/post/link/mark").get("score"));
        Posts.Post rated = backend.posts.post(postId);
        assertEquals(1, rated.linkInfo.markedCount);
        assertEquals(8.0, rated.linkInfo.avgScore, 0.001);
        // the feed, refreshed, shows the mark as mine
        JsonObject mine = TestServer.post("/juyouqu/post/list", "accessToken", me.accessToken, "type", "2")
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("linkInfo");
        // The list is asked for straight from the server with type 2, and its first post's
        // linkInfo flags the mark as mine.
        assertEquals(1, mine.get("isMarked").getAsInt());
        assertEquals(1, mine.get("markedCount").getAsInt());

        // the magazines that reposted it
        click(browser.findViewById(R.id.header_bar_tv_title));
        Intent repostsStart = shadowOf(browser).getNextStartedActivity();
        Activity reposts = show(MagazineRepostActivity.class, repostsStart);
        final ListView list = (ListView) reposts.findViewById(R.id.list_view);
        // The adapter is set asynchronously, so it is checked before its count; only the repost's
        // magazine is listed, not hers.
        TestServer.idleUntil(() -> list.getAdapter() != null && MagazinesTest.headerless(list).getCount() == 1);
        assertEquals("科技转藏", text(MagazinesTest.headerless(list).getView(0, null, list), R.id.magazine_title));

        // the post bar's share sheet: its first item shares the page in the app, the capture script runs in it
        click(browser.findViewById(R.id.content_bottom_layout).findViewById(R.id.toolbar_share));
        idle();
        share("聚友趣");
        // The in-app share runs the same capture script as the browser's share button.
        assertEquals(FileUtils.getAssetsString(app, "capture.js"), page(browser).script);
    }

    @Test
    public void anEmptyPostIsRefused() throws Exception {
        TestServer.onboard(TestServer.signUp("小明"), "[1]");
        MainScreenTest.openMain();
        TestServer.idleUntil(() -> !BasicDataManager.getAllTopics(app).isEmpty());
        File photo = new File(app.getCacheDir(), "dish.png");
        Files.write(photo.toPath(), png(40, 30, 0xcc9933));
        // a topic page's "+": a picture chosen, then the send screen
        Intent topicPage = new Intent(app, NewTopicDetailActivity.class).putExtra("topic", BasicDataManager.getTopic(app, 1));
        NewTopicDetailActivity page = show(NewTopicDetailActivity.class, topicPage);
        page.findViewById(R.id.add_plus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MultiPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        // the picker's "next": result 132 with the file chosen
        shadowOf(page).receiveResult(pick.intent, RequestCodeUtils.RESULT_IMAGE_VIDEO, new Intent(pick.intent)
                .putStringArrayListExtra("photo_paths", new ArrayList<String>(Arrays.asList(photo.getPath()))));
        // The send screen the topic page starts after the picker's result, built from that very
        // intent.
        Activity sender = show(SendContentActivity.class, shadowOf(page).getNextStartedActivityForResult().intent);
        addTopic(sender, BasicDataManager.getTopic(app, 1));
        // the picture taken out again, and no text: nothing to send
        GridView grid = (GridView) sender.findViewById(R.id.photo_gridview);
        // One picture gives two cells.
        assertEquals(2, grid.getAdapter().getCount());
        // Its select button takes the only picture out, which empties the grid.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.select_iv).performClick();
        assertEquals(0, grid.getAdapter().getCount());
        // The post/put parameters recorded so far and the post count, compared after the tap to
        // show it sent nothing.
        Map<String, String> before = backend.sent.get("/juyouqu/post/put");
        int count = backend.posts.posts.size();
        // tapSend keeps the gap since earlier sends in this run, so the tap is taken.
        tapSend(sender);
        idle();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(sender.isFinishing());
        assertSame(before, backend.sent.get("/juyouqu/post/put"));
        assertEquals(count, backend.posts.posts.size());
    }
}
