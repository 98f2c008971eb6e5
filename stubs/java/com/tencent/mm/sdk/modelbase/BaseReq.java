package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat open SDK, old com.tencent.mm.sdk packages (not served; see README):
 * replaces its {@code com.tencent.mm.sdk.modelbase.BaseReq}, a request to the WeChat client.
 */
public abstract class BaseReq {
    public String transaction;
}
