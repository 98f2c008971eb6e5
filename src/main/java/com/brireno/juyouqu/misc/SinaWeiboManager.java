/*
 * Wraps the Sina Weibo SDK for three jobs: logging a user in, keeping that login's token in
 * per-user preferences, and sharing a message to the Weibo client. loginWeibo chooses client SSO
 * or web OAuth. With SSO the host Activity must forward onActivityResult, after which the inner
 * auth listener stores the token in ThirdParty.Sina, fetches the account uid and posts login
 * callbacks through the Handler that loginWeibo created. sendWeibo builds and sends a share
 * request and returns its transaction id; the client's answer comes back through
 * handleWeiboResponse or onSavedInstanceState and ends in onResponse.
 */
package com.brireno.juyouqu.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.SinaUid;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.log.Logger;
import com.brireno.ui.ToastUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.ApiUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.AccountAPI;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SinaWeiboManager implements IWeiboHandler.Response{
	
	private static final Logger LOG = Logger.getLogger(SinaWeiboManager.class);
	
	/**
	 * Size limit handed to ImageUtils.compressBitmapBytes for thumbnails of link shares; plain
	 * image shares are sent without this compression.
	 */
	private static final int MAX_IMAGE_SIZE = 30;
	
	/**
	 * Always an application context, so toasts shown from here never hold on to an Activity;
	 * loginWeibo swaps in the login Activity's application context.
	 */
	private Context mContext;
	
	private OnSinaWeiboLoginReadyCallback mOnSinaWeiboLoginReadyCallback;
	private AccountAPI mAccountApi;
	/**
	 * Created in loginWeibo, so it is bound to the looper of the thread that called it; the
	 * listener's callback calls are posted here, which means loginWeibo must run before any auth
	 * or uid result arrives.
	 */
	private Handler mHandler;
	
	private WeiboAuth mWeiboAuth;
	/**
	 * Only set on the SSO path; onActivityResult does nothing while it is null, as before login or
	 * after a web login.
	 */
	private SsoHandler mSsoHandler;
	/**
	 * Built in loginWeibo, or lazily in sendWeibo if still null; both response handlers ignore
	 * calls until it exists.
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	private WeiboSendCallback mWeiboSendCallback;
	
	/**
	 * Login counts as successful only once a non-zero uid has been fetched after authorization.
	 */
	public interface OnSinaWeiboLoginReadyCallback{
		public void onWeiboLoginSuccess();
		public void onWeiboLoginFailed(String errMsg);
	}
	
	
	/**
	 * The succeed call carries the transaction id that sendWeibo returned for that request.
	 */
	public interface WeiboSendCallback{
		public void onWeiboSendFailed(int errCode, String errMsg);
		public void onWeiboSendSucceed(String transactionId);
	}
	
	/**
	 * Keeps the application context of the given context.
	 * @param ctx
	 */
	public SinaWeiboManager(Context ctx){
		mContext = ctx.getApplicationContext();
	}
	
	public void setOnSinaWeiboLoginReadyCallback(OnSinaWeiboLoginReadyCallback onSinaWeiboLoginReadyCallback){
		mOnSinaWeiboLoginReadyCallback = onSinaWeiboLoginReadyCallback;
	}
	
	
	/**
	 * The callback passed here replaces any one set earlier through
	 * setOnSinaWeiboLoginReadyCallback.
	 */
	public void loginWeibo(Activity act, OnSinaWeiboLoginReadyCallback onSinaWeiboLoginReadyCallback){
		mHandler = new Handler();
		mContext = act.getApplicationContext();
		mOnSinaWeiboLoginReadyCallback = onSinaWeiboLoginReadyCallback;
		
		// 创建授权认证信息
		mWeiboAuth = new WeiboAuth(act, ThirdParty.Sina.CONSUMER_KEY, ThirdParty.Sina.REDIRECT_URL, ThirdParty.Sina.SCOPE);
		
		// share
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, ThirdParty.Sina.CONSUMER_KEY);
		// API level reported by the installed Weibo client; if it is not supported, the check is
		// repeated with the fixed level 10351, and whatever that second check returns decides
		// between SSO and web login.
		int apiInt = mWeiboShareAPI.getWeiboAppSupportAPI();
		boolean isSupport = ApiUtils.isWeiboAppSupportAPI(apiInt);
		if (!isSupport){
			apiInt = 10351;
			isSupport = ApiUtils.isWeiboAppSupportAPI(apiInt);
		}
		
		LOG.d("isSupport: " + isSupport + ", apiInt = " + apiInt);
		
		// 监听器
		SinaWeiboAuthListener listener = new SinaWeiboAuthListener();
		// SSO goes through the installed client and finishes in onActivityResult; the else branch
		// authorizes through a web page instead.
		if (isSupport){
			mSsoHandler = new SsoHandler(act, mWeiboAuth);
			mSsoHandler.authorize(listener);
		}else{
			// 登录Web页授权
			mWeiboAuth.anthorize(listener);
		}
	}
	
	
	/**
	 * Must be called from the host Activity's onActivityResult, or the SSO result never reaches
	 * the auth listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if (mSsoHandler != null){
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * Hands a share response to the caller's own handler rather than to this object's onResponse.
	 */
	public void handleWeiboResponse(Intent intent, IWeiboHandler.Response resp){
		if (mWeiboShareAPI != null){
			boolean isSucceed = mWeiboShareAPI.handleWeiboResponse(intent, resp);
			LOG.d("handleWeiboResponse: " + isSucceed);
		}
	}
	
	
	
	public void onSavedInstanceState(Intent intent, Bundle savedInstanceState){
		if (mWeiboShareAPI != null){
			// Routes the response to this object, so onResponse shows the toasts and calls
			// WeiboSendCallback.
			boolean isSucceed = mWeiboShareAPI.handleWeiboResponse(intent, this);
			LOG.d("handleWeiboResponse: " + isSucceed);
		}
	}
	
	
	
	/**
	 * 保存Token对象到SharedPreferences。{@link SharedPreferenceUtil}
	 * @param context 应用程序上下文环境
	 * @param token   Token对象
	 */
	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		// Tokens go into the preference file of the currently signed-in app user; with no such
		// user nothing is saved.
		UserInfo mine = BasicDataManager.getMineUserInfo(context);
		if (mine != null){
			SharedPreferences.Editor editor = SharedPreferenceUtil.getSharedPreferenceEditor(context, mine.uid);
			// 当前版本暂不用RefreshToken，此处不存储
			editor.putString("sina_access_token", token.getToken());
			editor.putLong("sina_access_token_expires_time", token.getExpiresTime());
			editor.commit();
		}
	}
	
	
	/**
	 * 清空SharedPreferences中Token信息。
	 * 
	 * @param context 应用程序上下文环境
	 */
	public static void clearAccessToken(Context context) {
		UserInfo mine = BasicDataManager.getMineUserInfo(context);
		if (mine != null){
			SharedPreferences.Editor editor = SharedPreferenceUtil.getSharedPreferenceEditor(context, mine.uid);
			// clear() wipes the whole per-user preference file, not only the two Sina keys.
			editor.clear();
			editor.commit();
		}
	}
	
	/**
	 * 从SharedPreferences读取Token信息。
	 * @param context 应用程序上下文环境
	 * @return 返回Token对象
	 */
	public static Oauth2AccessToken readAccessToken(Context context){
		Oauth2AccessToken token = null;
		UserInfo mine = BasicDataManager.getMineUserInfo(context);
		if (mine != null){
			SharedPreferences pref = SharedPreferenceUtil.getSharedPreferences(context, mine.uid);
			String accessToken = pref.getString("sina_access_token", "");
			long expiredTime = pref.getLong("sina_access_token_expires_time", 0);
			// An empty or missing token yields null, so callers get null both with no signed-in
			// user and with no saved token; a token without a stored expiry gets expiry 0.
			if (!TextUtils.isEmpty(accessToken)){
				token = new Oauth2AccessToken();
				token.setToken(accessToken);
				token.setExpiresTime(expiredTime);
			}
		}
		return token;
	}
	
	
	public void setOnWeiboSendCallback(WeiboSendCallback weiboSendCallback){
		mWeiboSendCallback = weiboSendCallback;
	}
	
	
	/**
	 * 分享文字/链接/图片到微博客户端
	 * 
	 * @param text
	 */
	public String sendWeibo(Activity act, String title, String text, Bitmap thumbBitmap, String shareUrl) {
		
		// 1. initialize message
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); 
		
		// 2. text object
		TextObject textObject = new TextObject();
		// The text object is always attached; a link card is added when shareUrl is non-empty, a
		// bare image when only a bitmap is given, and otherwise the message is text only.
		textObject.text = text;
		textObject.title = title;
		weiboMessage.textObject = textObject;
		
		
		// 3. image or url object
		if (!TextUtils.isEmpty(shareUrl)){
			WebpageObject mediaObject = new WebpageObject();
			mediaObject.identify = Utility.generateGUID();
			mediaObject.title = title;
			mediaObject.description = text;
			
			if (thumbBitmap != null){
				// If compression returns null the link card goes out with no thumbnail; with no
				// bitmap at all the app logo is used instead.
				Bitmap bitmap = ImageUtils.compressBitmapBytes(thumbBitmap, MAX_IMAGE_SIZE);
				if (bitmap != null){
					mediaObject.setThumbImage(bitmap);
				}
			}else{
				BitmapDrawable bd = (BitmapDrawable)act.getResources().getDrawable(R.drawable.logo);
				mediaObject.setThumbImage(bd.getBitmap());
			}
			
			mediaObject.actionUrl = shareUrl;
			mediaObject.defaultText = title;
			weiboMessage.mediaObject = mediaObject;
			
		}else if (thumbBitmap != null){
			ImageObject imageObject = new ImageObject();
			// In the image-only case the bitmap goes in as given, without the MAX_IMAGE_SIZE
			// compression.
			imageObject.setImageObject(thumbBitmap);
			weiboMessage.imageObject = imageObject;
		}
		
		// 4. send weibo request
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id; it is returned whether or
		// not the request is actually sent below, and comes back in BaseResponse.transaction.
		request.transaction = String.valueOf(System.currentTimeMillis());
		String transaction = request.transaction;
		request.multiMessage = weiboMessage;
		
		// Lets sharing work without a prior loginWeibo call.
		if (mWeiboShareAPI == null){
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(act, ThirdParty.Sina.CONSUMER_KEY);
		}
		
		try {
			// The request is sent only when the client is installed and checkEnvironment passes,
			// with registerApp called right before each send; a WeiboShareException is shown as a
			// toast.
			if (!mWeiboShareAPI.isWeiboAppInstalled()){
				ToastUtils.showToast(mContext, "未安装微博客户端！");
			}else if (mWeiboShareAPI.checkEnvironment(true)){
				mWeiboShareAPI.registerApp();
				mWeiboShareAPI.sendRequest(request);
			}
			
		} catch (WeiboShareException e) {
			e.printStackTrace();
			ToastUtils.showToast(mContext, e.getMessage());
		}
		
		return transaction;
	}
	
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Code 0 is handled as success and 2 as failure, each with a toast and a WeiboSendCallback
		// call; 1 is a cancel that is only logged, and any other code is ignored.
		switch (baseResp.errCode) {
        case 0:
        	LOG.i("微博发布成功!");
            ToastUtils.showToast(mContext, "微博发布成功!");
            if (mWeiboSendCallback != null){
            	mWeiboSendCallback.onWeiboSendSucceed(baseResp.transaction);
            }
            break;
        case 1:
            LOG.i("取消发布微博！");
            break;
        case 2:
        	LOG.w("微博发布失败!!");
            ToastUtils.showToast(mContext, "微博发布失败!");
            if (mWeiboSendCallback != null){
            	mWeiboSendCallback.onWeiboSendFailed(baseResp.errCode, baseResp.errMsg);
            }
            break;
        }
	}
	
	
	/**
	 * Handles the OAuth result of both SSO and web login; calls to the login callback are posted
	 * to mHandler so they run on the thread that started login.
	 */
	class SinaWeiboAuthListener implements WeiboAuthListener {
		
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            String token = values.getString("access_token");
            // Token and expires_in are read as strings and the new token becomes the shared
            // ThirdParty.Sina.mAccessToken; if it is not session-valid, no login callback fires at
            // all.
            String expires_in = values.getString("expires_in");
            ThirdParty.Sina.mAccessToken = new Oauth2AccessToken(token, expires_in);
            if (ThirdParty.Sina.mAccessToken.isSessionValid()) {
            	mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						ToastUtils.showToast(mContext, R.string.loading_pls_wait);
					}
				});
            	// A second request fetches the account uid, and only its outcome reports success
            	// or failure to the login callback.
            	mAccountApi = new AccountAPI(ThirdParty.Sina.mAccessToken);
            	mAccountApi.getUid(new RequestListener() {
					
					@Override
					public void onIOException(IOException ioe) {
						final String errMsg = ioe.getMessage();
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if (mOnSinaWeiboLoginReadyCallback != null){
									mOnSinaWeiboLoginReadyCallback.onWeiboLoginFailed(errMsg);
								}
							}
						});
					}
					
					@Override
					public void onError(WeiboException we) {
						final String errMsg = we.getMessage();
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if (mOnSinaWeiboLoginReadyCallback != null){
									mOnSinaWeiboLoginReadyCallback.onWeiboLoginFailed(errMsg);
								}
							}
						});
					}
					
					@Override
					public void onComplete4binary(ByteArrayOutputStream responseOS) {
						;
					}
					
					@Override
					public void onComplete(String str) {
						LOG.d("getUid: " + str);
						Gson gson = new Gson();
						// The JSON reply is parsed into SinaUid and its uid stored in
						// ThirdParty.Sina.uid; a zero uid produces neither a success nor a failure
						// callback.
						SinaUid u = gson.fromJson(str, SinaUid.class);
						ThirdParty.Sina.uid = u.uid;
						if (ThirdParty.Sina.uid != 0){
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									if (mOnSinaWeiboLoginReadyCallback != null){
										 mOnSinaWeiboLoginReadyCallback.onWeiboLoginSuccess();
									}
								}
							});
						}
					}
				});
            } 
        }
    
        @Override
        public void onCancel() {
            // Cancel only shows a toast; the login callback is not told.
            ToastUtils.showToast(mContext, R.string.login_is_canceled);
        }
    
        @Override
        public void onWeiboException(WeiboException e) {
        	// Unlike cancel, an SDK error is toasted, logged and reported through
        	// onWeiboLoginFailed with the exception message.
        	ToastUtils.showToast(mContext, e.getMessage());
        	LOG.e(e);
        	final String errMsg = e.getMessage();
        	mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (mOnSinaWeiboLoginReadyCallback != null){
						mOnSinaWeiboLoginReadyCallback.onWeiboLoginFailed(errMsg);
					}
				}
			});
        }
    }
}
