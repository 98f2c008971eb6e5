package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Sina Weibo SDK 2.x (not served; see README): replaces its
 * {@code com.sina.weibo.sdk.openapi.legacy.UsersAPI}; answers an error (see {@link AbsOpenAPI}).
 */
public class UsersAPI extends AbsOpenAPI {

    public UsersAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * The uid is ignored here, since no user is looked up.
     */
    public void show(long uid, RequestListener listener) {
        request(listener);
    }
}
