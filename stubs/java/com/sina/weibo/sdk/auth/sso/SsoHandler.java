package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Sina Weibo SDK 2.x (not served; see README): replaces its
 * {@code com.sina.weibo.sdk.auth.sso.SsoHandler}, authorization through the Weibo client. The
 * client is not installed, so it falls back to web authorization, as the SDK does.
 */
public class SsoHandler {
    private final WeiboAuth weiboAuth;

    /**
     * The activity is ignored here, unlike the SDK, which keeps it to start the client's
     * authorization screen.
     */
    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        this.weiboAuth = weiboAuth;
    }

    public void authorize(WeiboAuthListener listener) {
        weiboAuth.anthorize(listener);
    }

    /**
     * The result of the client's authorization screen; that screen is never started here.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
