package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK 2.x (not served; see README): replaces its
 * {@code com.sina.weibo.sdk.api.WeiboMultiMessage}, the parts of a share.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public WebpageObject mediaObject;
    public ImageObject imageObject;
}
