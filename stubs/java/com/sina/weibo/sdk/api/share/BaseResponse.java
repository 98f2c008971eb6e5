package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Sina Weibo SDK 2.x (not served; see README): replaces its
 * {@code com.sina.weibo.sdk.api.share.BaseResponse}, the Weibo client's answer to a share
 * (errCode 0 ok, 1 cancel, 2 failure).
 */
public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
