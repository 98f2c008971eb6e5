package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Sina Weibo SDK 2.x (not served; see README): replaces its
 * {@code com.sina.weibo.sdk.openapi.legacy.StatusesAPI}; answers an error (see {@link AbsOpenAPI}).
 */
public class StatusesAPI extends AbsOpenAPI {

    public StatusesAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * The content and location are ignored here, so nothing is posted, unlike the SDK.
     */
    public void update(String content, String lat, String lon, RequestListener listener) {
        request(listener);
    }
}
