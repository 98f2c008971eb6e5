package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Sina Weibo SDK 2.x (not served; see README): replaces its
 * {@code com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI}; answers an error (see {@link AbsOpenAPI}).
 */
public class FriendshipsAPI extends AbsOpenAPI {

    public FriendshipsAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * uid, count and page are ignored here, since no request is sent.
     */
    public void bilateral(long uid, int count, int page, RequestListener listener) {
        request(listener);
    }
}
