/*
 * Robolectric tests of the notice screens, run against the in-process TestServer. Each test first
 * stores notices as another user through TestServer.post. It then builds a screen and waits with
 * TestServer.idleUntil until the list's row count matches, then reads the rows back as text or
 * clicks them and checks the intent that was started. The @Before method makes a fan and a
 * signed-up, onboarded user with one post, which every test's notices point at. The @After method
 * clears the stored user so that no session carries into the next test.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brireno.TestServer;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.content.ContentDetailActivity;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.misc.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notices of what other users did (praises, comments, collects), the team's broadcasts, and a
 * notification's route into the app.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * The Robolectric application builds every intent here, and shadowOf(app) reads back the
     * activities that clicks started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private UserInfo me;
    private UserInfo fan;
    private Posts.Post post;

    @Before
    public void myPostAndAFan() {
        // The backend object is read directly to find the stored post and the seeded broadcasts.
        backend = TestServer.backend();
        fan = TestServer.signUp("小红");
        // The fan is signed up before me, so me is the account the screens act as.
        me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        int postId = TestServer.post("/juyouqu/post/put", "accessToken", me.accessToken, "tidArray", "[1]", "mid", "0",
                "content", "周末做的红烧肉").getAsJsonObject("data").get("postId").getAsInt();
        // This relies on post ids being handed out from 1 in list order: id 1 sits at index 0.
        post = backend.posts.posts.get(postId - 1);
    }

    @After
    public void forgetUser() {
        // Runs after every test, including failed ones, so a stored user never leaks into the next
        // test.
        TestServer.forgetUser();
    }

    private void praise(UserInfo by) {
        // Praises the setup post as the given user; only that user's token tells the server who
        // acted.
        TestServer.post("/juyouqu/post/operate", "accessToken", by.accessToken, "postId", "" + post.postId, "type", "1");
    }

    private void comment(UserInfo by, String text) {
        // Comments on the setup post as the given user; the comment text becomes the row's
        // operation text in the notice list.
        TestServer.post("/juyouqu/post/comment/put", "accessToken", by.accessToken, "postId", "" + post.postId, "content", text);
    }

    private int unreadPosts() {
        // Counts the notices on my posts not yet listed; likesAndCommentsOnMyPosts shows that
        // listing them brings this to 0.
        return TestServer.post("/juyouqu/message/unread/count", "accessToken", me.accessToken)
                .getAsJsonObject("data").get("postMessageCount").getAsInt();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and attaches the window before returning, so the
        // screen's views can be found at once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list's data rows, each as the texts of the given views joined by "|". */
    private static List<String> rows(ListView list, int... ids) {
        // Unwrapping the HeaderViewListAdapter leaves header and footer rows out, so index i is a
        // data position; a plain adapter is used as it is.
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so the texts come from the
            // adapter's data and not from recycled screen views.
            View row = adapter.getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                // The separator is put only before the second and later ids, so ids a and b give
                // "a|b"; an empty text still keeps its separator, as in the "||" of
                // collectNotices.
                text.append(text.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    private static View rowView(ListView list, int position) {
        // Unlike rows, this casts without checking, so it needs a list wrapped by header views;
        // position is a data position.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return adapter.getView(position, null, list);
    }

    @Test
    public void likesAndCommentsOnMyPosts() {
        // A praise and a comment from the fan, plus my own praise, leave exactly 2 unread notices.
        praise(fan);
        comment(fan, "看着就好吃");
        praise(me); // my own praise is no notice
        assertEquals(2, unreadPosts());

        Activity screen = start(LikeAndCommentListActivity.class, new Intent(app, LikeAndCommentListActivity.class));
        assertEquals("赞和评论", ChatTest.title(screen));
        final ListView list = (ListView) screen.findViewById(R.id.message_detail_list);
        // The list loads through the server on a later turn of the looper, so the test polls until
        // both notices are there.
        TestServer.idleUntil(() -> rows(list, R.id.message_detail_list_item_name).size() == 2);
        // Newest first: the comment, made after the praise, is row 0; each row joins name,
        // operation, topic and title.
        assertEquals("[小红|看着就好吃|小明|周末做的红烧肉, 小红|赞了你|小明|周末做的红烧肉]",
                rows(list, R.id.message_detail_list_item_name, R.id.message_detail_list_item_operation,
                        R.id.message_detail_list_item_topic, R.id.message_detail_list_item_title).toString());
        // listed, they are read
        assertEquals(0, unreadPosts());
        // A tap on a row's title opens the post's detail screen with the post id as key_post_id.
        rowView(list, 0).findViewById(R.id.message_detail_list_item_title).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(post.postId, detail.getIntExtra("key_post_id", 0));
        // so does a tap on the row
        list.performItemClick(rowView(list, 1), list.getHeaderViewsCount() + 1, 0);
        assertEquals(post.postId, shadowOf(app).getNextStartedActivity().getIntExtra("key_post_id", 0));

        // who praised my posts, from my profile
        Activity praises = start(LikeListActivity.class, new Intent(app, LikeListActivity.class).putExtra("uid", me.uid));
        assertEquals("谁赞过", ChatTest.title(praises));
        final ListView praiseList = (ListView) praises.findViewById(R.id.like_list);
        TestServer.idleUntil(() -> rows(praiseList, R.id.like_list_item_name).size() == 1);
        assertEquals("小红", rows(praiseList, R.id.like_list_item_name).get(0));
        // A tap on the avatar opens the praiser's profile, not the post.
        rowView(praiseList, 0).findViewById(R.id.like_list_item_avatar).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(fan.uid, profile.getIntExtra("uid", 0));
        // a tap on the row opens the praised post
        praiseList.performItemClick(rowView(praiseList, 0), praiseList.getHeaderViewsCount(), 0);
        assertEquals(post.postId, shadowOf(app).getNextStartedActivity().getIntExtra("key_post_id", 0));
    }

    @Test
    public void noticesPageAfterTheLastOneShown() {
        // 21 comments, one more than the 20 rows the first load shows, so exactly one comment is
        // left for the second page.
        for (int i = 1; i <= 21; i++) {
            comment(fan, "第" + i + "条");
        }
        LikeAndCommentListActivity screen = start(LikeAndCommentListActivity.class,
                new Intent(app, LikeAndCommentListActivity.class));
        final ListView list = (ListView) screen.findViewById(R.id.message_detail_list);
        TestServer.idleUntil(() -> rows(list, R.id.message_detail_list_item_operation).size() == 20);
        // Newest first: the 21st comment heads the list.
        assertEquals("第21条", rows(list, R.id.message_detail_list_item_operation).get(0));
        // Calls the load-more handler directly, as scrolling to the list's end would.
        screen.onLoadMore();
        TestServer.idleUntil(() -> rows(list, R.id.message_detail_list_item_operation).size() == 21);
        // The 21st row is the oldest comment, so the second page started right after the last row
        // shown and repeated none.
        assertEquals("第1条", rows(list, R.id.message_detail_list_item_operation).get(20));
    }

    @Test
    public void collectNotices() {
        // 小红 collects my post into her magazine, then follows my magazine 家常菜
        String hers = TestServer.post("/juyouqu/magazine/create", "accessToken", fan.accessToken, "title", "收藏夹", "tid", "1")
                .getAsJsonObject("data").get("mid").getAsString();
        TestServer.post("/juyouqu/collection/create", "accessToken", fan.accessToken, "mid", hers, "postId", "" + post.postId);
        String mine = TestServer.post("/juyouqu/magazine/create", "accessToken", me.accessToken, "title", "家常菜", "tid", "1")
                .getAsJsonObject("data").get("mid").getAsString();
        // The fan follows my magazine; this is the newer of the two notices, so it is listed
        // first.
        TestServer.post("/juyouqu/magazine/focus", "accessToken", fan.accessToken, "mid", mine, "type", "1");

        Activity screen = start(NotificationListActivity.class, new Intent(app, NotificationListActivity.class));
        assertEquals("通知", ChatTest.title(screen));
        final ListView list = (ListView) screen.findViewById(R.id.message_detail_list);
        TestServer.idleUntil(() -> rows(list, R.id.message_detail_list_item_name).size() == 2);
        // The follow row shows the magazine title; the collect row has an empty operation and the
        // post content as title.
        assertEquals("[小红|收藏了你的杂志|家常菜, 小红||周末做的红烧肉]", rows(list, R.id.message_detail_list_item_name,
                R.id.message_detail_list_item_operation, R.id.message_detail_list_item_title).toString());
        // Tapping the detail area of the magazine notice opens that magazine's detail screen.
        rowView(list, 0).findViewById(R.id.message_detail_list_item_detail).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MagazineDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void teamBroadcasts() {
        final List<String> expected = new ArrayList<String>();
        // The broadcasts seeded in the backend, in their stored order, are the rows expected.
        for (String text : backend.accounts.seed.broadcasts) {
            expected.add(text);
        }
        Activity screen = start(DadaBroadcastActivity.class, new Intent(app, DadaBroadcastActivity.class));
        assertEquals("聚友趣小喇叭", ChatTest.title(screen));
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        // The list may hold more rows than the seed, so the wait uses >= and only the leading rows
        // are compared.
        TestServer.idleUntil(() -> rows(list, R.id.tv_chatcontent).size() >= expected.size());
        List<String> shown = rows(list, R.id.tv_chatcontent);
        // oldest at the top
        assertEquals(expected, shown.subList(0, expected.size()));
    }

    @Test
    public void notificationOpensTheScreenItNames() {
        // commit writes synchronously, so the preference is stored before the splash screen is
        // built.
        SharedPreferenceUtil.getSharedPreferenceEditor(app, Context.MODE_PRIVATE).putInt("voice_guide_page", 102).commit();
        comment(fan, "好吃");
        // The route_to extra carries the class of the screen the notification names; the splash
        // screen routes to it.
        Intent tap = new Intent(app, SplashActivity.class).putExtra("route_to", LikeAndCommentListActivity.class);
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        // Advances the main looper's virtual clock so that work the splash screen posted with a
        // delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The started intent is turned into a built activity, so its list can be read.
        Activity screen = TestServer.nextActivity();
        assertTrue(screen instanceof LikeAndCommentListActivity);
        final ListView list = (ListView) screen.findViewById(R.id.message_detail_list);
        TestServer.idleUntil(() -> rows(list, R.id.message_detail_list_item_operation).size() == 1);
        assertEquals("好吃", rows(list, R.id.message_detail_list_item_operation).get(0));

        // signed out, the same tap opens the start screen
        TestServer.forgetUser();
        // Clearing the server user and the local login leaves the app signed out for the second
        // launch.
        BasicDataManager.logout(app);
        // Drops the intents left from the first launch, so nextIntent reads only what the second
        // launch started.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(StartActivity.class.getName(), TestServer.nextIntent().getComponent().getClassName());
    }
}
