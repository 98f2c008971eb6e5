package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Sina Weibo SDK 2.x (not served; see README): replaces its
 * {@code com.sina.weibo.sdk.openapi.legacy.AbsOpenAPI}, the base of the open API calls. The
 * Weibo open API can't be reached here, so every call answers an error through the listener.
 */
abstract class AbsOpenAPI {

    /**
     * The token is ignored here, unlike the SDK, which sends it with each request.
     */
    AbsOpenAPI(Oauth2AccessToken accessToken) {
    }

    protected void request(RequestListener listener) {
        listener.onError(new WeiboException("无法连接微博开放平台"));
    }
}
