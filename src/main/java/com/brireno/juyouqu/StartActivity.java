/*
 * Hosts StartFragment in a single container and passes it a WeChat openid when one arrives in the
 * intent. The activity acts as a relay: activity results and header-bar clicks go to whichever
 * fragment is in the container. The back stack starts with one entry, so Back pops only while more
 * than one entry exists and otherwise finishes the activity.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.brireno.juyouqu.data.LoginResult;
import com.brireno.juyouqu.fragment.QuizUpBaseFragment;
import com.brireno.juyouqu.fragment.StartFragment;
import com.brireno.log.Logger;
import com.brireno.net.Response;

public class StartActivity extends QuizUpBaseActivity<LoginResult> {

    private final Logger LOG = Logger.getLogger(StartActivity.class);

    /**
     * getStringExtra can replace this with null; TextUtils.isEmpty below treats null and empty the
     * same.
     */
    String mWeChatId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        hideActionBar();
        setStatusBarColor(getResources().getColor(R.color.main_bg_color));
        mWeChatId = getIntent().getStringExtra("weixin_openid");
        Fragment fragment = new StartFragment();
        if (!TextUtils.isEmpty(mWeChatId)) {
            ((StartFragment) fragment).setWechatId(mWeChatId);
        }
        FragmentTransaction ft;

        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        // The first fragment is put on the back stack, so the count is 1 after start;
        // onBackPressed finishes at 1 rather than popping to an empty container.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on by hand to the fragment now in the container, whichever one that
        // is.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        f.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onResponseSucceed(Response<LoginResult> result) {

    }

    /**
     * When there is no fragment, or the fragment does not handle the click, it acts as Back; false
     * is returned in both paths.
     */
    @Override
    public boolean onHeaderBarLeftButtonClick(View v) {
        QuizUpBaseFragment<?> fragment = (QuizUpBaseFragment<?>) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null || !fragment.onHeaderBarLeftButtonClick(v)) {
            LOG.i("HeaderBarLeftClick");
            onBackPressed();
            return false;
        }
        return false;

    }

    /**
     * The click always goes to the current fragment; its return value is ignored.
     */
    @Override
    public boolean onHeaderBarRightButtonClick(View v) {
        QuizUpBaseFragment<?> fragment = (QuizUpBaseFragment<?>) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        fragment.onHeaderBarRightButtonClick(v);
        return false;
    }

}
