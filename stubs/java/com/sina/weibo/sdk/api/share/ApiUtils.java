package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Sina Weibo SDK 2.x (not served; see README): replaces its
 * {@code com.sina.weibo.sdk.api.share.ApiUtils}.
 */
public class ApiUtils {
    private static final int BUILD_INT = 10350;

    /**
     * Whether a Weibo client with this API level can take share and SSO requests.
     */
    public static boolean isWeiboAppSupportAPI(int supportApi) {
        return supportApi >= BUILD_INT;
    }
}
