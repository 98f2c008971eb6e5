package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open SDK, old com.tencent.mm.sdk packages (not served; see README):
 * replaces its {@code com.tencent.mm.sdk.openapi.IWXAPI}, the link to the WeChat client.
 */
public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
