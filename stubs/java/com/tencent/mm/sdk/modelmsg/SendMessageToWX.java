package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open SDK, old com.tencent.mm.sdk packages (not served; see README):
 * replaces its {@code com.tencent.mm.sdk.modelmsg.SendMessageToWX}, the share request.
 */
public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
