/*
 * Shows a full-screen splash with the app version and, on channel first-launch builds, a partner
 * logo, then after half a second chooses the next screen. If the stored guide page is 102 it
 * forwards by deep link, by a listed notification screen from the "route_to" extra, or to the
 * start screen; otherwise it opens the guide. Every forwarding path finishes the splash.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.app.QuizUpRouter;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.misc.SharedPreferenceUtil;
import com.brireno.juyouqu.misc.UmengUtils;
import com.brireno.log.Logger;
import com.brireno.net.Response;
import com.brireno.util.AppConfigs;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

public class SplashActivity extends QuizUpBaseActivity<Void> {

    private ImageView mPartnerLogoView;

    private TextView mVersionView;

    private TextView mPartnerView;

    private static final Logger LOG = Logger.getLogger(SplashActivity.class);

    /** The screens a notification opens through "route_to"; this launcher is open to every app. */
    private static final List<Class<?>> NOTIFICATION_SCREENS = Arrays.<Class<?>>asList(
            LikeAndCommentListActivity.class, NotificationListActivity.class, DadaBroadcastActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        autoSetStatusBarColor(false);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        getSupportActionBar().hide();

        mPartnerLogoView = (ImageView) findViewById(R.id.splash_iv_logo_partner);
        mVersionView = (TextView) findViewById(R.id.splash_tv_version);
        mPartnerView = (TextView) findViewById(R.id.splash_tv_name_partner);

        Handler handler = new Handler();
        // The Handler is created on the UI thread, so this check runs there 500 ms after creation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int page = SharedPreferenceUtil.getSharedPreferences(SplashActivity.this, Context.MODE_PRIVATE).getInt(
                        "voice_guide_page", 0);
                // Only the exact stored value 102 goes onward; the default 0 or any other value
                // sends the user to the guide.
                if (page == 102) {
                    onReadyGoNext();
                } else {
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                    finish();
                }
            }
        }, 500);

        // parseBoolean yields false for a missing meta value or anything but "true" in any case,
        // so the logo is hidden by default.
        boolean isFirstLaunch4Channel = Boolean.parseBoolean(QuizUpApplication.getMetaValue(this, "FirstLaunch4Channel"));
        if (isFirstLaunch4Channel) {
            // 360
            if ("360".equals(QuizUpApplication.channelId)) {
                mPartnerLogoView.setImageResource(R.drawable.logo_360);
                mPartnerLogoView.setVisibility(View.VISIBLE);

            } else if ("myapp".equalsIgnoreCase(QuizUpApplication.channelId)) {
                mPartnerLogoView.setImageResource(R.drawable.logo_myapp);
                mPartnerLogoView.setVisibility(View.VISIBLE);

                // 百度
            } else if ("baidu".equalsIgnoreCase(QuizUpApplication.channelId)) {
                mPartnerLogoView.setImageResource(R.drawable.logo_baidu);
                mPartnerLogoView.setVisibility(View.VISIBLE);
                // The partner name text is shown only for baidu and hidden for lenovo; other
                // channels leave it as the layout sets it.
                mPartnerView.setVisibility(View.VISIBLE);
            } else if ("lenovo".equalsIgnoreCase(QuizUpApplication.channelId)) {
                mPartnerLogoView.setImageResource(R.drawable.logo_lenovo);
                mPartnerLogoView.setVisibility(View.VISIBLE);
                mPartnerView.setVisibility(View.GONE);
            } else {
                mPartnerLogoView.setVisibility(View.GONE);
            }

        } else {
            mPartnerLogoView.setVisibility(View.GONE);
        }

        mVersionView.setText("v" + AppConfigs.appVersion);

        MobclickAgent.updateOnlineConfig(this);

        // 20 * 60 * 1000 is 1,200,000 ms, a twenty-minute session continuation window.
        MobclickAgent.setSessionContinueMillis(20 * 60 * 1000);
        UmengUtils.onEventInActivity(this, "EVENT_START_UP");
    }

    private void onReadyGoNext() {
        Intent incomeIntent = getIntent();
        UserInfo info = BasicDataManager.getMineUserInfo(this);
        // A deep link is tried first; if the router does not handle it, the code falls through to
        // the extras checks below.
        if (!TextUtils.isEmpty(getIntent().getDataString())) {
            boolean routerTo = QuizUpRouter.getInstance().routeTo(this, getIntent().getDataString());
            if (routerTo) {
                finish();
                return;
            }
        }

        // A user info record is required and the extra must equal one of the three listed classes,
        // so the cast below only ever sees one of those screens.
        if (incomeIntent.hasExtra("route_to") && info != null
                && NOTIFICATION_SCREENS.contains(incomeIntent.getSerializableExtra("route_to"))) {
            Class<? extends Activity> clazz = (Class<? extends Activity>) incomeIntent.getSerializableExtra("route_to");
            if (info != null) {
                Intent outgoingIntent = new Intent(this, clazz);
                // All incoming extras, including "route_to", are passed on to the notification
                // screen.
                outgoingIntent.putExtras(incomeIntent.getExtras());
                startActivity(outgoingIntent);
                finish();
            }
        } else {
            // With no handled link, no user info or an unlisted target, the user lands on the
            // start screen.
            Class<? extends Activity> clazz = StartActivity.class;
            Intent outgoingIntent = new Intent(this, clazz);
            startActivity(outgoingIntent);
            finish();
        }
    }

    /**
     * Nothing is done with a response here.
     */
    @Override
    public void onResponseSucceed(Response<Void> result) {

    }

}
