/*
 * Hosts a single fragment in one container and picks it from the launching intent. A QQ or Weibo
 * open id opens the verify fragment in third-party bind-phone mode, a WeChat open id opens the
 * basic-info fragment, and otherwise an int "actionType" extra chooses the forget-password
 * fragment or the verify fragment with that action type. Header-bar clicks and activity results
 * are forwarded to whichever fragment currently sits in R.id.fragment_container. Back presses pop
 * the fragment back stack while it holds more than one entry, and otherwise finish the activity.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brireno.juyouqu.data.LoginResult;
import com.brireno.juyouqu.fragment.ForgetPasswordFragment;
import com.brireno.juyouqu.fragment.QuizUpBaseFragment;
import com.brireno.juyouqu.fragment.RegisterBasicInfoFragment;
import com.brireno.juyouqu.fragment.RegisterVerifyFragment;
import com.brireno.log.Logger;
import com.brireno.net.Response;

public class RegisterActivity extends QuizUpBaseActivity<LoginResult> {

    private final Logger LOG = Logger.getLogger(RegisterActivity.class);

    public static final String ACTION_TYPE_KEY = "action_type";

    public static final int ACTION_TYPE_REGISTRATION = 0;
    public static final int ACTION_TYPE_BIND_PHONE = 1;
    public static final int ACTION_TYPE_CHANGE_PASSWORD = 2;
    public static final int ACTION_TYPE_RESET_PASSWORD = 3;
    // 绑定第三方帐号(QQ微博)
    public static final int ACTION_TYPE_REG_BIND_PHONE = 4;

    public static final String QQ_OPENID_KEY = "qq_openid";
    public static final String WEIXIN_OPENID_KEY = "weixin_openid";
    public static final String SINA_OPENID_KEY = "sina_openid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        this.setStatusBarColor(this.getResources().getColor(R.color.main_bg_color));
        setTitle(R.string.register);
        this.setHeaderBarbackgroundResource(R.color.main_bg_color);
        this.setTitleColor(this.getResources().getColor(R.color.color_val_e0e0e0));
        Intent intent = this.getIntent();
        Fragment fragment;
        // The extras are tested in a fixed order (QQ, then Weibo, then WeChat), so if an intent
        // carries several of them the first match wins and the others are ignored.
        if (intent.hasExtra("QQ_open_id")) {
            fragment = new RegisterVerifyFragment();
            ((RegisterVerifyFragment) fragment).setActionType(ACTION_TYPE_REG_BIND_PHONE);
            ((RegisterVerifyFragment) fragment).setQQOpenId(intent.getStringExtra("QQ_open_id"));
        } else if (intent.hasExtra("weibo_open_id")) {
            fragment = new RegisterVerifyFragment();
            ((RegisterVerifyFragment) fragment).setActionType(ACTION_TYPE_REG_BIND_PHONE);
            ((RegisterVerifyFragment) fragment).setWeiboOpenId(intent.getLongExtra("weibo_open_id", 0));
        } else if (intent.hasExtra("wechat_open_id")) {
            fragment = new RegisterBasicInfoFragment();
            ((RegisterBasicInfoFragment) fragment).setWechatId(intent.getStringExtra("wechat_open_id"));
        } else {
            // With none of the open-id extras present and no "actionType" extra, the type defaults
            // to ACTION_TYPE_REGISTRATION, which gives the verify fragment in registration mode.
            int type = intent.getIntExtra("actionType", ACTION_TYPE_REGISTRATION);
            if (type == ACTION_TYPE_RESET_PASSWORD) {
                fragment = new ForgetPasswordFragment();
            } else {
                fragment = new RegisterVerifyFragment();
                ((RegisterVerifyFragment) fragment).setActionType(type);
            }

        }

        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        // The first fragment is itself put on the back stack, so the count is 1 while only it is
        // shown; onBackPressed relies on this and finishes the activity instead of popping to an
        // empty container.
        ft.addToBackStack(null);
        ft.commit();
    }

    public void onSubmitButtonClick(View v) {

    }

    @Override
    public void onResponseSucceed(Response<LoginResult> result) {

    }

    @Override
    public boolean onHeaderBarLeftButtonClick(View v) {
        // The cast assumes every fragment placed in the container extends QuizUpBaseFragment.
        QuizUpBaseFragment fragment = (QuizUpBaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The fragment gets the first chance and returns true if it consumed the click; the
        // default back behaviour runs only when there is no fragment or it declines. The method
        // always reports false to its caller.
        if (fragment == null || !fragment.onHeaderBarLeftButtonClick(v)) {
            LOG.i("HeaderBarLeftClick");
            onBackPressed();
        }

        return false;

    }

    @Override
    public boolean onHeaderBarRightButtonClick(View v) {
        QuizUpBaseFragment fragment = (QuizUpBaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The fragment's return value is discarded, and the activity adds no fallback behaviour
        // for the right button.
        fragment.onHeaderBarRightButtonClick(v);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment f = this.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The result is handed to the fragment currently in the container, so a fragment that is
        // swapped out before the result arrives never sees it.
        f.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        FragmentManager ft = this.getSupportFragmentManager();
        // For example, after one more fragment has been pushed over the first, the count is 2 and
        // back pops to the first; at a count of 1, back finishes the activity.
        if (ft.getBackStackEntryCount() > 1) {
            ft.popBackStack();
        } else {
            goToStart();
        }

    }

    /**
     * Leaving the flow only finishes this activity and returns to whatever screen launched it.
     */
    private void goToStart() {
        finish();
    }

}
