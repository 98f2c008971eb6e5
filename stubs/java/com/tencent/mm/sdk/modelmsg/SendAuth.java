package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open SDK, old com.tencent.mm.sdk packages (not served; see README):
 * replaces its {@code com.tencent.mm.sdk.modelmsg.SendAuth}, the sign-in request.
 */
public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
