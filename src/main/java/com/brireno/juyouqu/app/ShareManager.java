/*
 * Shares a post to QQ or Qzone, Sina Weibo, or WeChat chat or timeline, and then reports each
 * share to the server through requestShareType. A successful report increments the post's
 * shareCount and posts an update_data bus event so listeners can refresh. Each channel reports at
 * a different time: QQ and Qzone only when the Tencent listener reads ret 0, Weibo only when the
 * send callback reports success, and WeChat right after sendReq returns. The activity passed in
 * must be a QuizUpBaseActivity, because every report path casts it to that type.
 */
package com.brireno.juyouqu.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.misc.SinaWeiboManager;
import com.brireno.log.Logger;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {
    
    private static final Logger LOG = Logger.getLogger(ShareManager.class);

    /**
     * The TYPE_ values are sent to the server as the share "type" parameter; NONE is -1, which
     * requestShareType treats as "do not report".
     */
    public static final int TYPE_SHARE_WECHAT = 1;
    public static final int TYPE_SHARE_TIMELINE = 2;
    public static final int TYPE_SHARE_QQ = 3;
    public static final int TYPE_SHARE_QZONE = 4;
    public static final int TYPE_SHARE_WEIBO = 5;
    public static final int TYPE_INVITE_SINA = 10;
    public static final int TYPE_INVITE_WEIXIN = 11;
    public static final int TYPE_INVITE_WEIXIN_TIMELINE = 12;
    public static final int NONE=-1;

    /**
     * Only a positive type is reported, so NONE (-1) or 0 sends no request. postId is added only
     * when info is non-null, and on success the shareCount of that same info object is incremented
     * before the update_data event carries it to the bus.
     */
    public static void requestShareType(final QuizUpBaseActivity<?> activity, final int type, final NewFriendFeedInfo info){
           LOG.d("requestShareType  type="+type);
            if(type >0) {
                AuthorizedRequest request = new AuthorizedRequest(activity, "/juyouqu/user/share");
                request.addBizParam("type", type);
                if(info != null) {
                    request.addBizParam("postId", info.postId);
                }
                activity.doRequest(request, Void.class, new SimpleRequestCallback<Void>(activity) {
                    @Override
                    public void onResponseSucceed(Response<Void> entity) {
                        LOG.d("requestShareType succeed ");
                        if(info != null ) {
                            info.shareCount++;
                            QuizUpApplication.getBus().post(new BusEvent(Event.update_data, info));
                        }
                    }
    
                });
            }
    }

    public static void shareToQqOrZone(Activity activity, boolean isQQ, final int type, Bundle params, NewFriendFeedInfo info) {
        // A new Tencent instance is created on every call; the params bundle is filled in here, so
        // the caller's Bundle is modified.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        String appName = activity.getResources().getString(R.string.app_name);
        params.putString("appName", appName);
        params.putString("appName", activity.getResources().getString(R.string.app_name));
        // site is the app name with the QQ app id string appended.
        params.putString("site", appName +"YOUR_QQ_APP_ID");
        // Both branches make the same shareToQQ call with the same listener; the only difference
        // is the cflag value 1 added to params in the else branch.
        if(isQQ){
            mTencent.shareToQQ(activity, params, new BaseUiListener(activity,type,info));
        }else{
            params.putInt("cflag", 1);
            mTencent.shareToQQ(activity, params, new BaseUiListener(activity,type,info));
        }

    }
    
    /**
     * Returns whatever sendWeibo returns, or "" when the activity has no SinaWeiboManager. In that
     * case no callback is set and no share is reported. Only a successful send triggers
     * requestShareType; a failure is ignored.
     */
    public static String shareToWeibo (final QuizUpBaseActivity<?> act, String title, String text,
            Bitmap thumbBitmap, String shareUrl,final int shareType,final NewFriendFeedInfo info) {
        SinaWeiboManager sinaWeiboManager = act.getSinaWeiboManager();
        if (sinaWeiboManager != null) {
            sinaWeiboManager.setOnWeiboSendCallback(new SinaWeiboManager.WeiboSendCallback() {
                
                @Override
                public void onWeiboSendSucceed(String transaction) {
                    requestShareType(act,shareType,info);

                }
                
                @Override
                public void onWeiboSendFailed(int errCode, String fail) {
                }
            });
            return sinaWeiboManager.sendWeibo(act, title, text, thumbBitmap, shareUrl);
        }
        return "";
    }

    public static void shareToWechat(Activity activity, final NewFriendFeedInfo info,final int type, WXMediaMessage msg) {
        shareToWechatOrTimeline(activity, true, info, type, msg);
    }

    public static void shareToWechatTimeline(Activity activity, final NewFriendFeedInfo info,final int type, WXMediaMessage msg) {
        shareToWechatOrTimeline(activity, false, info, type, msg);
    }

    /**
     * isWechat selects the chat scene (true) or the timeline scene (false). Callers must pass a
     * QuizUpBaseActivity, or the cast in the report step throws ClassCastException.
     */
    private static void shareToWechatOrTimeline(Activity activity, boolean isWechat,
            final NewFriendFeedInfo info, final int type, WXMediaMessage msg) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as a transaction tag to label this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        if(isWechat){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
        // The share is reported as soon as the request is handed to WeChat, whether or not the
        // user completes it there.
        requestShareType((QuizUpBaseActivity<?>)activity,type,info);
    }

    /**
     * Keeps the activity, share type and post so the QQ result callback can report the share with
     * the same arguments as the other channels.
     */
    private static class BaseUiListener implements IUiListener {

        Activity activity;
        int shareType;
        NewFriendFeedInfo info;
        public BaseUiListener(Activity activity, int shareType, NewFriendFeedInfo info){
            this.activity = activity;
            this.shareType = shareType;
            this.info = info;
        }
        public void onComplete(JSONObject response) {
           doComplete(response);

        }

        /**
         * A null response is ignored. If "ret" is missing or not an int, errorCode stays -1, so
         * only an explicit ret of 0 leads to a server report.
         */
        protected void doComplete(JSONObject values) {

            if(values!=null){
                int errorCode = -1;
                try {
                    errorCode = values.getInt("ret");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(errorCode == 0){
                    LOG.d("分享成功 shareType:"+shareType);
                    requestShareType((QuizUpBaseActivity<?>) activity,shareType,info);
                }
            }
        }

        /**
         * Errors and cancellations send no report, so shareCount is left unchanged.
         */
        public void onError(UiError e) {
        }

        public void onCancel() {
        }
    }
}
