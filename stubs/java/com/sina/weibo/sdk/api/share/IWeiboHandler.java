package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Sina Weibo SDK 2.x (not served; see README): replaces its
 * {@code com.sina.weibo.sdk.api.share.IWeiboHandler}.
 */
public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
