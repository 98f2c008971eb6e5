package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK 2.x (not served; see README): replaces its
 * {@code com.sina.weibo.sdk.api.TextObject}, the text of a share.
 */
public class TextObject {
    public String text;
    public String title;
}
