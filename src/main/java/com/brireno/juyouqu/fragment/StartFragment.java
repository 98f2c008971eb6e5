/*
 * Shows the start screen with three entry buttons (phone login, phone registration and WeChat
 * login) and logs in with a WeChat open id when one is present. onCreateView reads the open id
 * from the fragment arguments, which setWechatId also fills, and calls requestLogin. requestLogin
 * disables the buttons and posts the id to the login endpoint. The isRequestLogining flag blocks a
 * second request until a success, failure, error or cancel callback clears it. A reply that
 * carries a user saves that user and its push settings, then opens the recommend screen or the
 * main screen according to registerStatus; a reply without a user, or a failure, goes to
 * registration.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brireno.juyouqu.NewMainActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.RecommendActivity;
import com.brireno.juyouqu.RegisterActivity;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.LoginResult;
import com.brireno.juyouqu.data.SettingInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.misc.SinaWeiboManager;
import com.brireno.juyouqu.misc.ThirdParty;
import com.brireno.juyouqu.misc.UmengUtils;
import com.brireno.juyouqu.push.PushServiceManager;
import com.brireno.log.Logger;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class StartFragment extends QuizUpBaseFragment<LoginResult> implements View.OnClickListener, SinaWeiboManager.OnSinaWeiboLoginReadyCallback {
    
	private Logger LOG = Logger.getLogger(StartFragment.class);
  
	private View mLoginMobileButton;
    private View mRegisterView;
    private View mLoginWechat;
	public static final String SCOPE_ALL = "all";
	 /**
	  * Empty means no WeChat login is pending; setWechatId and the "weixin_openid" argument both
	  * fill it, and requestLogin sends nothing while it stays empty.
	  */
	 String mWeChatId = "";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.start_fragment_new, null);
		mLoginMobileButton = root.findViewById(R.id.login_with_mobile);
		mLoginMobileButton.setOnClickListener(this);
        mRegisterView = root.findViewById(R.id.reg_with_mobile);
        mRegisterView.setOnClickListener(this);
        mLoginWechat=root.findViewById(R.id.login_with_wechat);
        mLoginWechat.setOnClickListener(this);
        getSherlockActivity().getSupportActionBar().hide();
        
        //拿到微信id
        if(TextUtils.isEmpty(mWeChatId)){
            // The arguments are read only when no id was set directly, so an id set through
            // setWechatId before view creation is kept.
            mWeChatId = getBundleValue("weixin_openid");
        }
        
        if(!TextUtils.isEmpty(mWeChatId)){
            // An open id present at view creation starts the login at once; the buttons stay
            // disabled until a failure, error or cancel callback turns them back on.
            requestLogin();
        }
        
        
		return root;
    }
    
    @Override
	public void onResume() {
    	super.onResume();
    	hideLoadingDialog();
    
    	UserInfo myInfo = BasicDataManager.getMineUserInfo(getActivity());
    	// A stored session counts as logged in only when the token and uid string are non-empty
    	// and the numeric uid is positive; a uid of 0 falls through and the start buttons stay
    	// usable.
    	if(myInfo != null &&
    			!TextUtils.isEmpty(myInfo.accessToken) &&
    			!TextUtils.isEmpty(myInfo.uidStr)  &&
    			myInfo.uid > 0 ){
    		// registerStatus 0 leads to the recommend screen and any other value to the main
    		// screen, the same choice made after a fresh login; this branch does not finish the
    		// host activity.
    		if(myInfo.registerStatus == 0 ){
    		   Intent intent = new Intent(getActivityOfQuizup(), RecommendActivity.class);
                startActivity(intent);
    		}else{
    			openMainActivity();
    		}
    	}
    }
    
	@Override
	public void onResponseSucceed(Response<LoginResult> result) {
		
	    // Cleared first, so a later requestLogin can run again even when the fragment is no longer
	    // visible and the rest is skipped.
	    isRequestLogining = false;
	    
		if (isVisible()) {
		    
		    //成功获取用户信息
			if (result.data != null && result.data.user != null) {
			    // The user is stored before navigating, so the next onResume check and the screens
			    // opened below find it.
			    BasicDataManager.saveMyUserInfo(getActivity(), result.data.user);
				LOG.d("用户xmpp登录");
				SettingInfo mSettingInfo = BasicDataManager.getUserSettings(getActivity());
				if (mSettingInfo == null) {
					mSettingInfo = new SettingInfo();
				}
				
				// Settings are overwritten only when the reply carries pushSetting; the privacy
				// flag is in the same branch, so a reply without push settings leaves the stored
				// privacy mode unchanged.
				if(result.data.user.pushSetting != null ){
					mSettingInfo.isPrivacyMode = result.data.user.privateFlag;
					mSettingInfo.challengePushFlag = result.data.user.pushSetting.challengePushFlag;
					mSettingInfo.chatPushFlag = result.data.user.pushSetting.chatPushFlag;
					mSettingInfo.addFriendPushFlag = result.data.user.pushSetting.addFriendPushFlag;
					BasicDataManager.saveUserSettings(getActivity(), mSettingInfo);
				}
            
				// If the Sina weibo access token is still valid, keep it for this login.
				if (ThirdParty.Sina.mAccessToken != null
						&& ThirdParty.Sina.mAccessToken.isSessionValid()) {
					SinaWeiboManager.keepAccessToken(getActivity(), ThirdParty.Sina.mAccessToken);
				}
				
				//跳入主页面
				if (result.data.user.registerStatus == 0) {
					startActivity(new Intent(getActivityOfQuizup(), RecommendActivity.class));
                } else {
                	openMainActivity();
                }
			} else {
				//没有有返回用户信息
				startRegisterThirdParty();
			}
		}
	}

	@Override
	public void onResponseFailure(Response<LoginResult> result) {
	    
	    isRequestLogining = false;
	    // On failure the buttons come back, and when visible the flow moves to registration.
	    enableAllBotton(true);
	    
		if (isVisible()) {
			startRegisterThirdParty();
		}
	}

	@Override
	public void onRequestError(int errorCode, String errorMessage) {
	    // Errors and cancels re-enable the buttons and leave the user on the start screen, unlike
	    // a failure.
	    isRequestLogining = false;
	    enableAllBotton(true);
		super.onRequestError(errorCode, errorMessage);
	}

	@Override
	public void onRequestCancelled() {
	    isRequestLogining = false;
	    enableAllBotton(true);
		super.onRequestCancelled();
	}

	@Override
	public String getTitle(Context ctx) {
		return "";
	}
	
	/**
	 * The push service starts before the main screen opens, and the host activity finishes so Back
	 * does not return to the start screen.
	 */
	private void openMainActivity() {
       
		PushServiceManager.startPushService(getActivity());
		Intent intent = new Intent(getActivity(), NewMainActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
	
	/**
	 * RegisterActivity is started only when an open id exists, which is passed as
	 * "wechat_open_id"; the host activity finishes in both cases.
	 */
	private void startRegisterThirdParty() {
		Intent intent = new Intent(getActivity(), RegisterActivity.class);
		
        if(!TextUtils.isEmpty(mWeChatId)){
            intent.putExtra("wechat_open_id", mWeChatId);
            startActivity(intent);
        }
		
		getActivity().finish();
	}  

	   private boolean isRequestLogining = false;
	   /**
	    * Does nothing while a request is in flight. The open id and the unionid held by
	    * ThirdParty.WeChat are the only parameters; the reply is parsed as LoginResult and comes
	    * back through the callbacks above.
	    */
	   private void requestLogin() {
	       if(!isRequestLogining){
	           enableAllBotton(false);
	           
	           Request req = new Request("/juyouqu/user/login");
                 if(!TextUtils.isEmpty(mWeChatId)){
                     req.addBizParam( "wxOpenId", mWeChatId);
                     req.addBizParam( "wxUnionId", ThirdParty.WeChat.unionid);
                     isRequestLogining = true;
                     Log.i("login", mWeChatId);
                     doRequest(req, LoginResult.class);
                 }
	       }
	    }
	    @Override
	    public void onWeiboLoginSuccess() {
			if (isVisible()) {
	    	    // Weibo success goes through the same requestLogin path, which posts only when a
	    	    // WeChat open id is set.
	    	    requestLogin();
			}
	    }

	    @Override
	    public void onWeiboLoginFailed(String errorMessage) {
			ToastUtils.showToast(getActivity(), R.string.connect_to_weibo_failed);
			UmengUtils.onEventInFragment(this, "EVENT_LOGIN_SINA", "EVENT_ARGUMENTS", "登录失败");
	    }
	    
	    public void onClick(View v) {
			// Phone login replaces this fragment in fragment_container and is added to the back
			// stack, so Back returns to the start screen.
			if ( v.equals(mLoginMobileButton)) {
				UmengUtils.onEventInFragment(this, "EVENT_LOGIN_PHONE");
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				LoginFragment loginFragment = new LoginFragment();
				ft.replace(R.id.fragment_container, loginFragment);
				ft.addToBackStack(null);
				ft.commit();
			} else if (v.equals(mRegisterView)) {
				onRegisterClick(v);
			} else if (v.equals(mLoginWechat)) {
				onWeixinLoginClick();
			}
			
	    }
	    
	    private IWXAPI mWeixinAPI;
	    /**
	     * The API object is created once and reused. Without WeChat installed, only a toast
	     * appears; otherwise the app registers and sends an auth request with scope
	     * snsapi_userinfo and a fixed state string, showing a loading dialog that onResume hides.
	     */
	    public void onWeixinLoginClick(){
	        if (mWeixinAPI == null) {
	            mWeixinAPI = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
	        }
	        if(!mWeixinAPI.isWXAppInstalled()){
			ToastUtils.showToast(getActivity(), "您没有安装微信，不能使用微信登录！");
	        }else{

	            // 将该app注册到微信
	            mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
	                
	            // 发送授权登录信息到微信 
	            showLoadingDialog();
	            SendAuth.Req req = new SendAuth.Req();
	            req.scope = "snsapi_userinfo";
	            req.state = "wechat_sdk_brireno_juyouqu";
	            mWeixinAPI.sendReq(req);
	            
	        }
	    }
	    
	    public void onRegisterClick(View v) {
			UmengUtils.onEventInFragment(this, "EVENT_REGISTER");
			Intent intent = new Intent();
			intent.setClass(getActivity(), RegisterActivity.class);
			startActivity(intent);
	    }
	    
	    private SinaWeiboManager mWeiboLoginManager;
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (mWeiboLoginManager != null) {
				// Forwarded so that a Weibo login manager, when one is set, receives its auth
				// result.
				mWeiboLoginManager.onActivityResult(requestCode, resultCode, data);
			}
	    }
	    
    public void setWechatId(String mWechatId){
        this.mWeChatId = mWechatId;
        // Also stored as the "weixin_openid" argument, which onCreateView reads when the field is
        // empty.
        setStringArgument("weixin_openid", mWechatId);
    }
    
    /**
     * Called with false when a login request starts, and with true on failure, error or cancel.
     */
    public void enableAllBotton(boolean value){
        mLoginMobileButton.setEnabled(value);
        mRegisterView.setEnabled(value);
        mLoginWechat.setEnabled(value);
        
    }
}
