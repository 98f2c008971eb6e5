/*
 * Starts the app from its launch intent and then follows every activity it goes on to start,
 * printing each one's class name and the visible texts in its window. The order of setup matters:
 * TestServer.backend() comes first, then the application is fetched and services are started, and
 * only after that is the launcher activity resolved and built. Each pass of the loop prints the
 * current screen and idles the main looper so posted work can run. On GuideActivity it also pages
 * and taps. It then asks TestServer.nextActivity() for the next screen, and the walk ends when
 * that returns null.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brireno.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would, with the backend replacement behind the app's hosts
 * (README: mvn -q test -Dtest=AppStart), and prints each screen that opens and the texts it shows.
 * On the guide it pages to the last page and taps it, as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        TestServer.backend();
        System.out.println("backend replacement on 127.0.0.1:" + System.getProperty("http.proxyPort"));
        Application app = RuntimeEnvironment.getApplication();
        TestServer.startServices();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        while (activity != null) {
            show(activity);
            // Idling for a whole second lets delayed work posted by the screen run, such as a
            // timer that starts the next activity, before the next activity is taken.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (activity instanceof GuideActivity) {
                ViewPager pager = (ViewPager) activity.findViewById(R.id.welcome_pager);
                // The false argument jumps to the last page without animating, so it becomes
                // current at once. The idle that follows lets the pager lay out that page's view.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                shadowOf(Looper.getMainLooper()).idle();
                // Every child of the pager is checked, because the pager also keeps neighbouring
                // pages as children. Only views with a click listener are clicked, so the loop
                // never has to work out which child is the last page.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View img = pager.getChildAt(i).findViewById(R.id.welcome_img);
                    if (img.hasOnClickListeners()) {
                        img.performClick();
                    }
                }
            }
            activity = TestServer.nextActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The launch intent's component names the class. The unchecked cast is needed because
            // Class.forName returns a Class<?>.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View v) {
        // A view that is not VISIBLE returns before any recursion, so nothing inside a hidden
        // container is printed, even children that are themselves VISIBLE.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            // Texts that are null or only whitespace are skipped, so empty labels don't clutter
            // the output.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("   " + v.getClass().getSimpleName() + ": " + text);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}
