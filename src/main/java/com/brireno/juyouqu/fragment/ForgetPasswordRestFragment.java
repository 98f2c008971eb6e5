/*
 * Second step of password recovery: takes the RegistrationInfo (mobile and checked code) passed in
 * by ForgetPasswordFragment, asks for a new password and sends all three to the reset endpoint. A
 * successful reply returns login data, which is stored as the current user's info and push
 * settings. A valid Sina Weibo token is kept, and the app then switches to the main screen.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brireno.juyouqu.NewMainActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.LoginResult;
import com.brireno.juyouqu.data.RegistrationInfo;
import com.brireno.juyouqu.data.SettingInfo;
import com.brireno.juyouqu.misc.SinaWeiboManager;
import com.brireno.juyouqu.misc.ThirdParty;
import com.brireno.juyouqu.push.PushServiceManager;
import com.brireno.log.Logger;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;

public class ForgetPasswordRestFragment extends QuizUpBaseFragment<LoginResult>
implements android.view.View.OnClickListener{

	private EditText mPassword;
	private Button mNextBtn;

	private RegistrationInfo mRegistrationInfo;
	private final Logger LOG = Logger.getLogger(ForgetPasswordRestFragment.class);
	
	private EditChangedListener mEditChangedListener;

	@Override
	public void onDisplay() {
		
	}
	View mRootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView =  inflater.inflate(R.layout.forget_password_step_2, null);
		mPassword = (EditText) mRootView.findViewById(R.id.register_et_password);
		mNextBtn = (Button) mRootView.findViewById(R.id.next_btn);
		mNextBtn.setOnClickListener(this);
		
		mEditChangedListener = new EditChangedListener();
		mPassword.addTextChangedListener(mEditChangedListener);
		
		if(getArguments() != null){
			mRegistrationInfo = (RegistrationInfo) getArguments().getSerializable("REGISTER_INFO");
		}
		// Without the data from step one there is nothing to send, so the activity is closed; the
		// view is still returned.
		if(mRegistrationInfo == null){
			ToastUtils.showToast(getActivity(), R.string.error);
			getActivity().finish();
		}
		
		mAutoSetTitle = false;
		setTitle(R.string.update_password);
		hideTwoHeaderRightLayout();
		setLoadingInHeaderBarShow(false);
		return mRootView;
	}

	
	@Override
	public void onClick(View v) {
		if(v == mNextBtn){
			if(mRegistrationInfo == null){
				ToastUtils.showToast(getActivity(), R.string.error);
			}else{
				// The password must be non-empty and at least 6 characters; "12345" gets the
				// too-short toast and "123456" is sent.
				mRegistrationInfo.password = mPassword.getText().toString();
				if(TextUtils.isEmpty(mRegistrationInfo.password)){
					ToastUtils.showToast(getActivity(), R.string.password_not_allow_empty);
				}else if(mRegistrationInfo.password.length() < 6){
					ToastUtils.showToast(getActivity(), R.string.password_too_short);
				}else{
					requestChangePassword();
				}
			}
		}
	}
	
	
	@Override
	public void onResponseSucceed(
			Response<LoginResult> result) {
		if (!isVisible()) {
			return;
		}
		// The raw JSON is only logged; the typed result.data is what gets stored.
		String dataString = result.dataJson;
		Log.d("tag", "result data: "+dataString);
		BasicDataManager.saveMyUserInfo(getActivity(), result.data.user);
		if(ThirdParty.Sina.mAccessToken != null && ThirdParty.Sina.mAccessToken.isSessionValid()){
			SinaWeiboManager.keepAccessToken(getActivity(), ThirdParty.Sina.mAccessToken);
		}
		
		// The push settings come from the same user object just saved, so both stores reflect one
		// reply.
		SettingInfo settingInfo = result.data.user.pushSetting;
		BasicDataManager.saveUserSettings(getActivity(), settingInfo);
		// Visibility is checked again because the saves above run first.
		if(isVisible()){
			openMainActivity();
		}
	
	}
	
	private void requestChangePassword(){
		Request req = new AuthorizedRequest(getActivity(),  "/juyouqu/user/password/reset");
		req.addBizParam("mobile", mRegistrationInfo.mobile);
		req.addBizParam("code", mRegistrationInfo.code);
		req.addBizParam("password", mRegistrationInfo.password);
		// The LoginResult reply reaches onResponseSucceed above.
		doRequest(req, LoginResult.class, true);
	}
	public void openMainActivity(){
		// The push service is started before the main activity opens, and finish removes the
		// recovery screens so Back doesn't return to them.
		PushServiceManager.startPushService(getActivity());
		Intent intent = new Intent(getActivity(), NewMainActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
	
	@Override
	public String getTitle(Context ctx) {
		return ctx.getString(R.string.update_password);
	}
	@Override
	public boolean isShowLoadingInCenter() {
		return false;
	}
	@Override
	public boolean isShowLoadingInHeaderBar() {
		return true;
	}
	
	public class EditChangedListener implements TextWatcher{
		public void beforeTextChanged(CharSequence s,int start,int count,int after){
			
		}
		public void onTextChanged(CharSequence s,int start,int before,int count){
			setNextStyle();
		}
		public void afterTextChanged(Editable s){
			
		}
	};
	/**
	 * Recolours Next on each password edit: grey while empty, highlighted otherwise, without
	 * disabling it.
	 */
	public void setNextStyle(){
		if(mPassword != null ){
			String password=mPassword.getText().toString();
			if(TextUtils.isEmpty(password)){
				mNextBtn.setTextColor(getResources().getColor(R.color.color_val_444444));
			}else{
				mNextBtn.setTextColor(getResources().getColor(R.color.color_val_fd674e));
			}
		}else{
			mNextBtn.setTextColor(getResources().getColor(R.color.color_val_444444));
		}
	}
	
}
