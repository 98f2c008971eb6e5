package com.sina.weibo.sdk.auth;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Sina Weibo SDK 2.x (not served; see README): replaces its
 * {@code com.sina.weibo.sdk.auth.WeiboAuth}, web authorization. The Weibo login page can't be
 * reached here, so authorizing answers an error through the listener and makes no token.
 */
public class WeiboAuth {

    /**
     * The context, app key, redirect URL and scope are ignored here, unlike the SDK, which keeps
     * them for its login request.
     */
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }

    public void anthorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("无法连接微博授权服务"));
    }
}
