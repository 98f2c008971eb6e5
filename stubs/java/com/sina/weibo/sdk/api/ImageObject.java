package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Sina Weibo SDK 2.x (not served; see README): replaces its
 * {@code com.sina.weibo.sdk.api.ImageObject}, a shared picture. No Weibo client is here to take
 * the share, so the picture is not kept.
 */
public class ImageObject {

    public void setImageObject(Bitmap bitmap) {
    }
}
