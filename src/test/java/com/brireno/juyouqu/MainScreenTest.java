/*
 * Exercises the main screen under Robolectric against the test backend. openMain, which other
 * tests also use, starts the test services and runs the start screen, which must go on to the main
 * screen for a user who has finished onboarding. The tests wait for the start-up sync to fill
 * BasicDataManager and report the device, and check that the tabs map onto pager pages and that
 * the Me tab badge counts new followers. They also check that each "+" screen entry starts its
 * screen and that back must be pressed twice to exit.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brireno.TestServer;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.home.MainPlusActivity;
import com.brireno.juyouqu.linkshare.LinkWebViewActivity;
import com.brireno.juyouqu.linkshare.MultiPhotoActivity;
import com.brireno.juyouqu.linkshare.SelectSearchLinkActivity;
import com.brireno.util.DeviceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: start-up sync, the four tabs, the unread badge, the "+" screen and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs after every test so the signed-in user does not carry over to the next test.
     */
    @After
    public void forgetUser() {
        TestServer.forgetUser();
    }

    /** A signed-in user who finished onboarding opens the app: the start screen goes on to the main screen. */
    static NewMainActivity openMain() {
        // The services must be started first, or the start screen's sync cannot run.
        TestServer.startServices();
        // setup() runs the start screen through resume, which starts the next screen.
        Robolectric.buildActivity(StartActivity.class).setup();
        Activity main = TestServer.nextActivity();
        assertTrue(main instanceof NewMainActivity);
        return (NewMainActivity) main;
    }

    @Test
    public void startUpSyncAndTabs() {
        final Application app = RuntimeEnvironment.getApplication();
        final Backend backend = TestServer.backend();
        UserInfo friend = TestServer.signUp("小红");
        // Follows topics "[1,4]", which leads the square tabs with 美食 and then 电影.
        final UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1,4]");
        TestServer.post("/juyouqu/friend/add", "accessToken", me.accessToken, "fid", String.valueOf(friend.uid));
        NewMainActivity main = openMain();

        // Waits for every part of the sync at once: the friend list, the topics, the square
        // topics, the app tools and the device report.
        TestServer.idleUntil(() -> BasicDataManager.getFriendsList(app).size() == 1
                && !BasicDataManager.getAllTopics(app).isEmpty() && BasicDataManager.getSquareTopics() != null
                && BasicDataManager.getAppTools(app).getLinkMarkSwitch() == 1
                && me.accessToken.equals(reportOf(backend, app).get("accessToken")));
        assertEquals(friend.uid, BasicDataManager.getFriendsList(app).get(0).uid);
        // All topics from the backend's seed are stored, not only the followed ones.
        assertEquals(backend.accounts.seed.topics.size(), BasicDataManager.getAllTopics(app).size());
        Topic[] tabs = BasicDataManager.getSquareTopics().recommendTopicArray;
        assertEquals("美食", tabs[0].name);
        assertEquals("电影", tabs[1].name);
        assertEquals("android", reportOf(backend, app).get("platform"));

        ViewPager pager = (ViewPager) main.findViewById(R.id.main_activity_pager);
        assertEquals(0, pager.getCurrentItem());
        // Each tab is clicked in turn and must select the page at the same index in pages: square
        // 1, messages 2, me 3, home 0.
        int[] tabIds = {R.id.main_activity_square_tab, R.id.main_activity_message, R.id.main_activity_me_tab,
                R.id.main_activity_home_tab};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabIds.length; i++) {
            main.findViewById(tabIds[i]).performClick();
            assertEquals(pages[i], pager.getCurrentItem());
        }
        assertTrue(main.findViewById(R.id.main_activity_home_tab_tv).isSelected());
        assertFalse(main.findViewById(R.id.main_activity_me_tab_tv).isSelected());
        // the discover tab has no page
        main.findViewById(R.id.main_activity_discover_tab).performClick();
        // The discover tab leaves the pager on the home page.
        assertEquals(0, pager.getCurrentItem());
    }

    private static Map<String, String> reportOf(Backend backend, Application app) {
        Map<String, String> report = backend.app.devices.get(DeviceUtils.getDeviceId(app));
        // Until the device has reported, an empty map stands in, so the wait condition reads null
        // instead of failing.
        return report != null ? report : new java.util.HashMap<String, String>();
    }

    @Test
    public void badgeShowsNewFollowers() {
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        // Two users follow 小明, so the badge should read "2".
        for (String name : new String[]{"小红", "小刚"}) {
            UserInfo follower = TestServer.signUp(name);
            TestServer.post("/juyouqu/friend/add", "accessToken", follower.accessToken, "fid", String.valueOf(me.uid));
        }
        // Stores 小明's profile locally before opening, so the badge can be worked out for this
        // user.
        BasicDataManager.saveMyUserInfo(RuntimeEnvironment.getApplication(), me);
        NewMainActivity main = openMain();
        final TextView badge = (TextView) main.findViewById(R.id.me_tab_badge);
        TestServer.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void plusScreenEntriesStartTheirScreens() {
        // Follows topics in the order "[4,1]", the reverse of startUpSyncAndTabs, and the plus
        // screen's grid follows it: 电影 first.
        TestServer.onboard(TestServer.signUp("小明"), "[4,1]");
        NewMainActivity main = openMain();
        // The plus screen builds its grid from the synced topics, so the test waits for them
        // first.
        TestServer.idleUntil(() -> BasicDataManager.getSquareTopics() != null
                && !BasicDataManager.getAllTopics(RuntimeEnvironment.getApplication()).isEmpty());

        main.findViewById(R.id.add_plus).performClick();
        // peek leaves the intent queued, so TestServer.nextActivity can still start the same
        // screen.
        Intent started = shadowOf(main).peekNextStartedActivity();
        assertEquals(MainPlusActivity.class.getName(), started.getComponent().getClassName());
        // The main screen hands its snapshot to the plus screen as a byte-array extra.
        assertNotNull(started.getByteArrayExtra("bitmap"));
        Activity plus = TestServer.nextActivity();

        // the topic grid offers the followed topics first, the first one chosen
        GridView grid = (GridView) plus.findViewById(R.id.recent_topic_gridview);
        assertEquals("电影", ((Topic) grid.getAdapter().getItem(0)).name);
        assertEquals("美食", ((Topic) grid.getAdapter().getItem(1)).name);
        assertEquals("电影", ((TextView) plus.findViewById(R.id.select_topic_tv)).getText().toString());

        Object[][] entries = {{R.id.picture_btn, MultiPhotoActivity.class}, {R.id.link_btn, LinkWebViewActivity.class},
                {R.id.internet_btn, SelectSearchLinkActivity.class}};
        for (Object[] entry : entries) {
            plus.findViewById((Integer) entry[0]).performClick();
            // Lets a frame pass between clicks, since each listener accepts only one click per
            // frame.
            shadowOf(Looper.getMainLooper()).idle(); // the click listeners take one click per frame
            Intent intent = shadowOf(plus).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
        }
        plus.findViewById(R.id.close_btn).performClick();
        // The close button finishes the plus screen.
        assertTrue(plus.isFinishing());
    }

    @Test
    public void backTwiceExits() {
        TestServer.onboard(TestServer.signUp("小明"), "[1]");
        NewMainActivity main = openMain();
        // The first press only shows a toast and keeps the screen open; the second press then
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
