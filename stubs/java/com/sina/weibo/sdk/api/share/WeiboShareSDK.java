package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.exception.WeiboShareException;

/**
 * Stand-in for the Sina Weibo SDK 2.x (not served; see README): replaces its
 * {@code com.sina.weibo.sdk.api.share.WeiboShareSDK}. The Weibo client is not installed here, so
 * the API it makes reports that, sends nothing and never gets an answer.
 */
public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public int getWeiboAppSupportAPI() {
                return -1;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean checkEnvironment(boolean showDownloadDialog) {
                throw new WeiboShareException("Weibo is not installed!");
            }

            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                return false;
            }
        };
    }
}
