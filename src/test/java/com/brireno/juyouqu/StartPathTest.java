/*
 * Tests the app's launch path under Robolectric by resolving the package's launch intent, building
 * the splash screen from it and advancing the main looper until the splash hands off to the next
 * screen. The first test goes through the guide pager to the start screen, then relaunches to
 * check that the guide is skipped. The second test stores a user and checks that registerStatus
 * decides where launch() goes. TestServer supplies the backend and records started activities and
 * intents, and the @After hook clears the stored user so each test begins as a first run.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brireno.TestServer;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.misc.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.brireno.TestServer.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start path: splash, first-run guide, start screen, and where a stored user goes. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * Without this the user saved by one test would change where the next test's launch goes.
     */
    @After
    public void forgetUser() {
        TestServer.forgetUser();
    }

    private static Activity launch() {
        // Starts the test backend before the splash screen can make any request.
        TestServer.backend();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher entry is the splash screen, so the path below is the
        // real entry point.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Advances the paused main looper's clock by 600 ms, so a step that the splash posted with
        // a delay within that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Returns whatever the splash screen started. The callers assert which screen that is.
        return TestServer.nextActivity();
    }

    @Test
    public void firstRunShowsGuideThenStartScreen() {
        Activity guide = launch();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.welcome_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumps straight to the last of the four pages without animation. The idle that follows
        // lets the pager lay out that page's view.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks every laid-out page image that has a listener. This avoids depending on which
        // child index holds the last page, because pager child order need not match page order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View img = pager.getChildAt(i).findViewById(R.id.welcome_img);
            if (img.hasOnClickListeners()) {
                img.performClick();
            }
        }
        Activity start = TestServer.nextActivity();
        assertTrue(start instanceof StartActivity);
        assertEquals("手机登录", ((TextView) start.findViewById(R.id.login_with_mobile)).getText().toString());
        assertEquals("手机注册", ((TextView) start.findViewById(R.id.reg_with_mobile)).getText().toString());

        // the guide is not shown again
        assertTrue(launch() instanceof StartActivity);
    }

    @Test
    public void storedUserSkipsStartScreen() {
        // Uses commit(), which writes synchronously, so the preference is stored before launch()
        // starts the splash.
        SharedPreferenceUtil.getSharedPreferenceEditor(RuntimeEnvironment.getApplication(), Context.MODE_PRIVATE)
                .putInt("voice_guide_page", 102).commit();
        UserInfo user = new UserInfo();
        user.uid = 100000001;
        user.uidStr = "100000001";
        user.accessToken = "t";
        user.registerStatus = 0;
        BasicDataManager.saveMyUserInfo(RuntimeEnvironment.getApplication(), user);
        // With registerStatus 0, the stored user is sent to RecommendActivity.
        launch();
        assertEquals(RecommendActivity.class.getName(), nextIntent().getComponent().getClassName());

        user.registerStatus = 1;
        // The second launch, after registerStatus is set to 1, must go to NewMainActivity.
        launch();
        assertEquals(NewMainActivity.class.getName(), nextIntent().getComponent().getClassName());
        // Nothing else was started, so each launch produced exactly one navigation.
        assertNull(nextIntent());
    }
}
