/*
 * Runs the phone-and-password login screen and can also start WeChat authorization. A tap on the
 * login button checks both fields, sends a hashed digest and a timestamp through doRequest, and
 * disables the button. The base class then calls onResponseSucceed, or one of the failure
 * callbacks, each of which enables the button again. A successful result saves the user, clears
 * the local topic cache, copies the push and privacy flags into the settings, and opens either the
 * recommendation screen or the main screen depending on registerStatus. A text watcher recolours
 * the login button as the two fields fill.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brireno.juyouqu.NewMainActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.RecommendActivity;
import com.brireno.juyouqu.RegisterActivity;
import com.brireno.juyouqu.StartActivity;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.MyTopicDataManager;
import com.brireno.juyouqu.data.LoginResult;
import com.brireno.juyouqu.data.SettingInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.misc.UmengUtils;
import com.brireno.juyouqu.push.PushServiceManager;
import com.brireno.log.Logger;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;
import com.brireno.util.EncryptUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class LoginFragment extends QuizUpBaseFragment<LoginResult> implements View.OnClickListener {
	private final Logger LOG = Logger.getLogger(LoginFragment.class);
	private EditText mPassword;

	private EditText mMobileText;
	private IWXAPI   mWeixinAPI;
	private View mLoginByWeixin;
	private TextView mForgetPasswordButton;
	private Button mLoginBtn;
	private View   backView;
	View mRootView;

	private EditChangedListener mEditChangedListener;
	
	String mWeChatId = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.login_fragment, null);
		mPassword = (EditText) mRootView.findViewById(R.id.login_fragment_et_password);
		mMobileText = (EditText) mRootView.findViewById(R.id.login_fragment_et_mobile);
		mLoginByWeixin = mRootView.findViewById(R.id.login_by_weixin);
		mForgetPasswordButton = (TextView) mRootView.findViewById(R.id.login_tv_forget_password);
		mLoginBtn = (Button) mRootView.findViewById(R.id.login_btn);
		
		backView = mRootView.findViewById(R.id.two_header_bar_left_layout);
		mLoginByWeixin.setOnClickListener(this);
		mForgetPasswordButton.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		backView.setOnClickListener(this);
		// The action bar is hidden because this layout has its own header bar with a back area,
		// backView.
		getSherlockActivity().getSupportActionBar().hide();
		
		mEditChangedListener = new EditChangedListener();
		mMobileText.addTextChangedListener(mEditChangedListener);
		mPassword.addTextChangedListener(mEditChangedListener);
		
		return mRootView;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        hideLoadingDialog();
        // The password is cleared on every resume, so returning to this screen always requires
        // typing it again.
        mPassword.setText("");
    }
	
	@Override
	public void onDisplay() {
		
	}
	@Override
	public String getTitle(Context ctx) {
		return "";
	}

	@Override
	public void onClick(View v) {
		
		if (v == mLoginBtn) {
			requestPhoneLogin();
		} else if (v == mForgetPasswordButton) {
			UmengUtils.onEventInFragment(this, "EVENT_FORGET_PASSWORD");
			
			Intent intent = new Intent(getActivity(), RegisterActivity.class);
			intent.putExtra("actionType", RegisterActivity.ACTION_TYPE_RESET_PASSWORD);
			startActivity(intent);
		}  else if (v == mLoginByWeixin) {
			onWechatLoginClick();
		} else if (v == backView) {
			onBackPressed();
		}

	}
	
	public void onBackPressed() {
		FragmentManager ft = getSherlockActivity().getSupportFragmentManager();
		// The back stack is popped only while more than one entry remains; otherwise StartActivity
		// is opened, and this activity is not finished.
		if (ft.getBackStackEntryCount() > 1) {
			ft.popBackStack();
		} else {
			goToStart();
		}
	}

	private void goToStart() {
		Intent intent = new Intent(getActivity(), StartActivity.class);
		startActivity(intent);
	}
	
	
	@Override
	public void onResponseSucceed(Response<LoginResult> result) {
		// A response that arrives while the fragment is not visible is dropped, so it cannot save
		// data or start screens after the user has left.
		if (!isVisible()) {
			return;
		}
		if (result.data != null && result.data.user != null) {
			UserInfo mimeUserInfo = result.data.user;
			BasicDataManager.saveMyUserInfo(getActivity(), result.data.user);
			MyTopicDataManager.clearMyLocalTopic();
			
			SettingInfo mSettingInfo = BasicDataManager.getUserSettings(getActivity());
			// When no settings are stored yet, a default SettingInfo is filled instead.
			if (mSettingInfo == null) {
				mSettingInfo = new SettingInfo();
			}
			
			// Settings are written only when pushSetting is present; privateFlag is copied only in
			// that case too.
			if (result.data.user.pushSetting != null) {
				mSettingInfo.isPrivacyMode = result.data.user.privateFlag;
				mSettingInfo.challengePushFlag = result.data.user.pushSetting.challengePushFlag;
				mSettingInfo.chatPushFlag = result.data.user.pushSetting.chatPushFlag;
				mSettingInfo.addFriendPushFlag = result.data.user.pushSetting.addFriendPushFlag;
				BasicDataManager.saveUserSettings(getActivity(), mSettingInfo);
			}
			// A registerStatus of 0 opens the recommendation screen and leaves this activity in
			// place; any other value opens the main screen and finishes this one.
			if (mimeUserInfo.registerStatus == 0) {
				Intent intent = new Intent(getActivity(), RecommendActivity.class);
				startActivity(intent);
			} else {
				openMainActivity();
			}
			
		} else {
			ToastUtils.showToast(getActivity(), "登录失败");
		}
	}
	
	@Override
	public void onResponseFailure(Response<LoginResult> result) {
		// This enables the button again, since requestPhoneLogin disabled it before sending.
		mLoginBtn.setEnabled(true);
		super.onResponseFailure(result);
	}
	
	@Override
	public void onRequestError(int errorCode, String errorMessage) {
		mLoginBtn.setEnabled(true);
		super.onRequestError(errorCode, errorMessage);
	}
	
	@Override
	public void onRequestCancelled() {
		mLoginBtn.setEnabled(true);
		super.onRequestCancelled();
	}
	
	private void openMainActivity() {
		// The push service is started before the main screen opens, and finish removes the login
		// screen from the task.
		PushServiceManager.startPushService(getActivity());
		
		Intent intent = new Intent(getActivity(), NewMainActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
	
	public void requestPhoneLogin() {
		final String mobile = mMobileText.getText().toString();
		final String password = mPassword.getText().toString();

		if (TextUtils.isEmpty(mobile)) {
			ToastUtils.showToast(getActivity(), R.string.setting_please_input_mobile);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtils.showToast(getActivity(), R.string.type_in_password);
			return;
		}

		// Example: password "abc" at time 1000 gives MD5 of "abc1000"; the same 1000 is sent as
		// time alongside the digest.
		long currentTime = System.currentTimeMillis();
		String digest = null;
		try {
			digest = EncryptUtils.toMD5(password + currentTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The digest stays null if toMD5 threw; then no request is sent, only a log line, and the
		// button stays enabled.
		if (!TextUtils.isEmpty(digest)) {
			Request req = new Request("/juyouqu/user/login");
			req.addBizParam("mobile", mobile);
			req.addBizParam("digest", digest);
			req.addBizParam("time", currentTime);

			// Disabling the button stops a second submit while the request is pending; only the
			// failure, error and cancel callbacks enable it again.
			mLoginBtn.setEnabled(false);
			doRequest(req, LoginResult.class, true);
		} else {
			LOG.e("Get MD5 for password failed!");
		}

	}

	public void onWechatLoginClick() {
		// The API object is created on the first tap and reused on later taps.
		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(getActivity(),
					"YOUR_WECHAT_APP_ID");
		}

		// If the WeChat app is not installed the tap does nothing, and no loading dialog is shown.
		if (mWeixinAPI.isWXAppInstalled()) {
			mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
			// The loading dialog stays up until onResume hides it when the user comes back to this
			// screen.
			showLoadingDialog();

			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_brireno_juyouqu";
			mWeixinAPI.sendReq(req);

		}
	}
	
	public void setLoginBtnStyle() {
		// Uses the first colour when either field is missing or empty, and the second colour once
		// both fields contain text.
		if (mMobileText == null || mPassword == null) {
			mLoginBtn.setTextColor(getResources().getColor(R.color.color_val_444444));
			return;
		}
		if (TextUtils.isEmpty(mMobileText.getText().toString()) || TextUtils.isEmpty(mPassword.getText().toString())) {
			mLoginBtn.setTextColor(getResources().getColor(R.color.color_val_444444));
		} else {
			mLoginBtn.setTextColor(getResources().getColor(R.color.color_val_fd674e));
		}
	}
	
	/**
	 * Only onTextChanged acts, so the button colour is updated on every edit of either field.
	 */
	public class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}
		
		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			setLoginBtnStyle();
		}
		
		@Override
		public void afterTextChanged(Editable editable) {
			
		}
	}
	
}
