/*
 * Drives the first step of password recovery: the user enters a mobile number, asks for a code by
 * SMS or by voice call, and has that code checked by the server. Tapping "get code" sends the
 * request, registers an SMS observer that can fill in the code automatically through onCodeArrive,
 * and starts a 60-second countdown that blocks repeat sends until resetGetCodeButton runs. A
 * successful check reaches onResponseSucceed, which either moves on through goNext or, for an
 * auto-filled code, just marks it validated. mRegistrationInfo holds the mobile and code and is
 * handed to ForgetPasswordRestFragment.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.RegisterActivity;
import com.brireno.juyouqu.app.SmsCodeObserver;
import com.brireno.juyouqu.data.RegistrationInfo;
import com.brireno.juyouqu.misc.UmengUtils;
import com.brireno.log.Logger;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;
import com.brireno.util.DeviceUtils;

public class ForgetPasswordFragment extends QuizUpBaseFragment<Void> 
	implements android.view.View.OnClickListener, SmsCodeObserver.SmsCodeCallback{

	
	private RegistrationInfo mRegistrationInfo;
	private Button mBtnGetCode;
	private EditText mMobileText;
	private EditText mCodeText;
	private Button mNextBtn;
	private final Logger LOG = Logger.getLogger(ForgetPasswordFragment.class);
	private CountDownTimer mRemainingSecondsCounter;

	/**
	 * False from countDown until resetGetCodeButton runs, so the text-code request cannot be sent
	 * twice within one countdown.
	 */
	private boolean canSendCode = true;
	private final int mCountDownSeconds = 60;
	/**
	 * Only set here and never reassigned in this class, so sendCode always sends type 1.
	 */
	private int mActionType = RegisterActivity.ACTION_TYPE_RESET_PASSWORD;
	/**
	 * Set once the server accepts the code; after that, Next skips the check and calls goNext
	 * directly.
	 */
	private boolean isSmsCodeValidated = false;
	/**
	 * Set when the code came from an SMS, so a successful check stays on this page instead of
	 * moving on.
	 */
	private boolean isValidateSmsCodeOnly = false;
	private EditChangedListener mEditChangedListener;
	private String mMobile;
	/**
	 * Time in milliseconds of the last voice-code request; 0 means none is pending, which turns
	 * the one-minute throttle off.
	 */
	private long voiceStratTime =0;
	private TextView mGetVoiceCodeText;
	private TextView mGetVoiceCodeTips;

	@Override
	public void onDisplay() {
		
	}
	
	View mRootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.forget_password_step_1, null);
		mMobileText = (EditText) mRootView.findViewById(R.id.register_et_mobile);
		mCodeText = (EditText) mRootView.findViewById(R.id.register_et_code);
		mBtnGetCode = (Button) mRootView.findViewById(R.id.register_btn_getcode);
		mNextBtn = (Button) mRootView.findViewById(R.id.next_btn);
		mGetVoiceCodeText = (TextView) mRootView.findViewById(R.id.get_voice_code_btn);
		mGetVoiceCodeTips = (TextView) mRootView.findViewById(R.id.get_voice_code_tips);
		
		mGetVoiceCodeText.setOnClickListener(this);
		mBtnGetCode.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		
		mEditChangedListener = new EditChangedListener();
		mMobileText.addTextChangedListener(mEditChangedListener);
		mCodeText.addTextChangedListener(mEditChangedListener);
		
		mRegistrationInfo = new RegistrationInfo();
		mAutoSetTitle = false;
		
		// mMobile is not assigned anywhere else in this class, so the device's own number fills
		// the field.
		if(TextUtils.isEmpty(mMobile)){
			mMobile = DeviceUtils.getPhoneNumber(getActivity());
		}
		// replace removes every "+86", not only the leading one; "+86" followed by 11 digits
		// becomes those 11 digits.
		if(mMobile!=null && mMobile.startsWith("+86")){
			mMobile = mMobile.replace("+86", "");
		}
		mMobileText.setText(mMobile);
		setTitle(R.string.find_password);
		hideTwoHeaderRightLayout();
		setLoadingInHeaderBarShow(false);
		return mRootView;
	}
	

	@Override
	public void onPause() {
		super.onPause();
		// Stops watching the SMS provider while paused; a new observer is registered only on the
		// next get-code tap.
		if (mSmsCodeObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(mSmsCodeObserver);
		}
	}
	
	public class EditChangedListener implements TextWatcher{
		public void beforeTextChanged(CharSequence s,int start,int count,int after){
			
		}
		public void onTextChanged(CharSequence s,int start,int before,int count){
			// Any edit to either field recolours Next, so its colour tracks whether both fields
			// are filled.
			setNextStyle();
		}
		public void afterTextChanged(Editable s){
			
		}
	};

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.register_btn_getcode){
			if(mRegistrationInfo == null){
				mRegistrationInfo = new RegistrationInfo();
			}
			mRegistrationInfo.mobile = mMobileText.getText().toString();
			if(verifyMobile()){
				if(canSendCode){
					sendCode(false);
					// watch incoming SMS so the code can be filled in automatically
					if (mSmsCodeObserver != null) {
						getActivity().getContentResolver().unregisterContentObserver(mSmsCodeObserver);
					}
					mSmsCodeObserver = new SmsCodeObserver(getActivity(), new Handler());
					mSmsCodeObserver.setSmsCodeCallback(this);
					getActivity().getContentResolver().registerContentObserver(
							Uri.parse("content://sms/"), true, mSmsCodeObserver);
					countDown();
				}else{
					ToastUtils.showToast(getActivity(), R.string.register_code_waitting);
				}
			}
			UmengUtils.onEventInFragment(this, "EVENT_REGISTER_GET_VERIFY_CODE");
		}else if (v == mNextBtn){
			if(mRegistrationInfo == null){
				mRegistrationInfo = new RegistrationInfo();
			}
			mRegistrationInfo.mobile = mMobileText.getText().toString();
			mRegistrationInfo.code = mCodeText.getText().toString();
			if(!isSmsCodeValidated){
				verifyCode();
			}else{
				goNext();
			}
		}else if(v == mGetVoiceCodeText){
			if(mRegistrationInfo == null){
				mRegistrationInfo = new RegistrationInfo();
			}
			mRegistrationInfo.mobile = mMobileText.getText().toString();
			if(verifyMobile()){
				// Example: a voice request at time t blocks taps until t + 60,000 ms; a tap 30 s
				// later shows a toast, one 61 s later sends again.
				if(voiceStratTime>0 && System.currentTimeMillis()-voiceStratTime < 60*1000){
					ToastUtils.showToast(getActivity(), "您获取语音验证码太过频繁，请一分钟后再重试");
				}else{
					voiceStratTime = System.currentTimeMillis();
					mGetVoiceCodeTips.setText(R.string.get_voice_code_tips);
					// The voice link is hidden until the request fails, which shows it again.
					mGetVoiceCodeText.setVisibility(View.GONE);
					sendCode(true);
				}
				
			}
		
		}
	}

	/**
	 * Only an empty value or fewer than 11 characters is rejected; a 10-character entry gives the
	 * too-short toast, and any 11 or more passes.
	 */
	private boolean verifyMobile(){
		if(TextUtils.isEmpty(mRegistrationInfo.mobile)){
			ToastUtils.showToast(getActivity(), R.string.setting_please_input_mobile);
		}else if(mRegistrationInfo.mobile.length()<11){
			ToastUtils.showToast(getActivity(), R.string.register_mobile_too_short_tips);
		}else{
			return true;
		}
		return false;
	}
	private void sendCode(final boolean isSendVoice){
		Request req = new Request("/juyouqu/user/mobile/sendCode");
		req.addBizParam("mobile", mRegistrationInfo.mobile);
		// Registration and phone binding use type 0; every other action, including password reset,
		// uses type 1.
		if(mActionType == RegisterActivity.ACTION_TYPE_REGISTRATION || mActionType == RegisterActivity.ACTION_TYPE_BIND_PHONE){
			req.addBizParam("type", 0);
		}else{
			req.addBizParam("type", 1);
		}
		if(isSendVoice){
			req.addBizParam("isVoice", 1);
		}
		doRequest(req, Void.class, new SimpleRequestCallback<Void>(getActivity()){
			@Override
			public void onResponseSucceed(Response<Void> result) {
				LOG.i("MOBILE ok   code was sended  count down");
			}
			@Override
			public void onResponseFailure(Response<Void> result) {
				super.onResponseFailure(result);
				// On a failed text request the countdown stops and the button is re-enabled so the
				// user can retry at once.
				if(!isSendVoice){
					if(mRemainingSecondsCounter != null){
						mRemainingSecondsCounter.cancel();
					}
					resetGetCodeButton();
				}else{
					// On a failed voice request the throttle is cleared and the voice link comes
					// back, so a retry isn't blocked for a minute.
					voiceStratTime = 0;
					mGetVoiceCodeTips.setText(R.string.un_receive_sms);
					mGetVoiceCodeText.setVisibility(View.VISIBLE);
				}
			}
		}, true);
	}
	/**
	 * Mobile must pass verifyMobile first; the code must then be at least 4 characters, so "123"
	 * is refused.
	 */
	private boolean verifyInput(){
		if(verifyMobile()){
			if(TextUtils.isEmpty(mRegistrationInfo.code)){
				ToastUtils.showToast(getActivity(), R.string.register_input_code);
			}else if(mRegistrationInfo.code.length() < 4){
				ToastUtils.showToast(getActivity(), R.string.register_code_too_short_tips);
			}else{
				return true;
			}
		}
		return false;
	}
	private void countDown(){
		mBtnGetCode.setTextColor(getResources().getColor(R.color.color_val_444444));
		canSendCode = false;
		// 60 × 1000 ms in total with a 1000 ms tick; the label counts the remaining whole seconds
		// down.
		mRemainingSecondsCounter = new CountDownTimer(mCountDownSeconds * 1000,  1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 59,999 ms left shows as 59'.
				mBtnGetCode.setText(millisUntilFinished / 1000 + "'");
			}

			@Override
			public void onFinish() {
				resetGetCodeButton();
			}
		}.start();
	}
	
	private void verifyCode(){
		if(verifyInput()){
			Request req = new Request("/juyouqu/user/mobile/checkCode");
			req.addBizParam("mobile", mRegistrationInfo.mobile);
			req.addBizParam("code", mRegistrationInfo.code);
			// No callback is given here, so the reply is handled by this fragment's
			// onResponseSucceed and onResponseFailure overrides.
			doRequest(req, Void.class, true);
		}
	
	}
	
	@Override
	public void onResponseSucceed(
			Response<Void> result) {
		// A reply that arrives after the fragment has left the screen is ignored and the validated
		// flag is left unchanged.
		if (!isVisible()) {
			return;
		}
		isSmsCodeValidated = true;
		if(!isValidateSmsCodeOnly){
			goNext();
		}else{
			// For an auto-filled code, the "verifying" label on the get-code button is replaced
			// with the re-get text.
			resetGetCodeButton();
		}
	}
	
	public void goNext(){
		FragmentActivity activity = getActivity();
		FragmentTransaction ft =activity.getSupportFragmentManager().beginTransaction();
		ForgetPasswordRestFragment rsf = new ForgetPasswordRestFragment();
		Bundle args = new Bundle();
		// ForgetPasswordRestFragment reads this bundle under the same "REGISTER_INFO" key.
		args.putSerializable("REGISTER_INFO", mRegistrationInfo);
		rsf.setArguments(args);
		ft.replace(R.id.fragment_container, rsf);
		// Adding to the back stack lets Back return to this step.
		ft.addToBackStack(null);
		// Unlike commit, commitAllowingStateLoss does not throw if the activity has already saved
		// its state.
		ft.commitAllowingStateLoss();
	}
	
	
	@Override
	public void onResponseFailure(
			Response<Void> result) {
		super.onResponseFailure(result);
		// Any failed request re-enables the get-code button and clears a "verifying" label.
		resetGetCodeButton();
	}
	
	@Override
	public String getTitle(Context ctx) {
		return ctx.getString(R.string.find_password);
	}
	
	@Override
	public boolean isShowLoadingInCenter() {
		return false;
	}
	@Override
	public boolean isShowLoadingInHeaderBar() {
		return true;
	}
	
	private SmsCodeObserver mSmsCodeObserver;
	@Override
	public void onCodeArrive(String code) {
		if (!isVisible()) {
			return;
		}
		mCodeText.setText(code);
		// The mobile in mRegistrationInfo is the one stored when get-code was tapped, and
		// verifyCode checks it together with this code.
		mRegistrationInfo.code = code;
		mRemainingSecondsCounter.cancel();
		mBtnGetCode.setText(R.string.code_verifing);
		isValidateSmsCodeOnly = true;
		verifyCode();
	}
	
	public void resetGetCodeButton(){
		// When the fragment isn't visible, nothing changes and canSendCode stays false.
		if (!isVisible()) {
			return;
		}
		mBtnGetCode.setTextColor(getResources().getColor(R.color.text_white));
		mBtnGetCode.setText(R.string.setting_reget_code);
		canSendCode = true;
	}
	
	/**
	 * Changes only the colour of Next: grey when either field is empty, highlighted otherwise; the
	 * button stays clickable.
	 */
	public void setNextStyle(){
		if(mMobileText != null && mCodeText != null ){
			String mobileNum=mMobileText.getText().toString();
			String code=mCodeText.getText().toString();
			if(TextUtils.isEmpty(mobileNum) || TextUtils.isEmpty(code)){
				mNextBtn.setTextColor(getResources().getColor(R.color.color_val_444444));
			}else{
				mNextBtn.setTextColor(getResources().getColor(R.color.color_val_fd674e));
			}
		}else{
			mNextBtn.setTextColor(getResources().getColor(R.color.color_val_444444));
		}
	}

}
