/*
 * Screen for binding a mobile number to the signed-in account. The get-code button checks the
 * number, requests a verification code and starts a 60-second countdown that blocks resends. The
 * header-bar right button checks that mobile, code and password are filled in, then posts the bind
 * request. On success, the number in the text field is written into the locally saved user info
 * and the screen closes. If the code request fails, the countdown is cancelled and the button is
 * enabled again at once.
 */
package com.brireno.juyouqu;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;

public class BindPhoneActivity extends QuizUpBaseActivity<Void> implements
		View.OnClickListener {

	@Bind(R.id.register_et_mobile)
	EditText mobileEdit;
	@Bind(R.id.register_et_code)
	EditText codeEdit;

	@Bind(R.id.register_btn_getcode)
	Button getCodeBtn;
	@Bind(R.id.register_et_password)
	EditText pwdEdit;

	private CountDownTimer mRemainingSecondsCounter;
	/**
	 * Countdown length in seconds. countDown multiplies it by 1000, so 60 gives a 60000 ms timer
	 * that ticks every 1000 ms.
	 */
	private final int mCountDownSeconds = 60;
	/**
	 * False from the start of a countdown until resetGetCodeButton runs, which happens when the
	 * timer finishes or the code request fails.
	 */
	private boolean canSendCode = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_layout);
		// Binding must come after setContentView so the views exist. The click listener below
		// needs getCodeBtn to be bound first.
		ButterKnife.bind(this);
		setTitle("绑定手机");
		setHeaderBarRightButtonText("提交");
		setHeaderBarRightButtonImage(0);
		setTwoHeaderBarRightIcon(0);

		getCodeBtn.setOnClickListener(this);
	}

	@Override
	public void onResponseSucceed(Response<Void> result) {
		ToastUtils.showToast(this, "绑定成功");
		UserInfo userInfo = BasicDataManager.getMineUserInfo(this);
		// The number is read from the field when the success arrives, so it reflects any edit made
		// while the request was pending.
		userInfo.mobile = mobileEdit.getText().toString();
		BasicDataManager.saveMyUserInfo(this, userInfo);
		finish();
	}

	@Override
	public boolean onHeaderBarRightButtonClick(View v) {
		// The checks run in the order mobile, code, password, and only the first empty field is
		// reported.
		if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
			ToastUtils.showToast(this, "请输入手机号");
		} else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
			ToastUtils.showToast(this, "请输入验证码");
		} else if (TextUtils.isEmpty(pwdEdit.getText().toString())) {
			ToastUtils.showToast(this, "请输入密码");
		} else {
			AuthorizedRequest req = new AuthorizedRequest(this,
					"/juyouqu/user/mobile/bind");
			req.addBizParam("mobile", mobileEdit.getText().toString());
			req.addBizParam("code", codeEdit.getText().toString());
			req.addBizParam("password", pwdEdit.getText().toString());
			doRequest(req, Void.class);
		}
		// Returns true whether or not the checks passed.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == getCodeBtn) {
			if (verifyMobile()) {
				if (canSendCode) {
					// The request is sent and the countdown started together. If the request
					// fails, its callback cancels the timer and resets the button.
					sendCode();
					countDown();
				} else {
					ToastUtils.showToast(this, R.string.register_code_waitting);
				}
			}
		}
	}

	private void sendCode() {
		Request req = new Request("/juyouqu/user/mobile/sendCode");
		req.addBizParam("mobile", mobileEdit.getText().toString());
		req.addBizParam("type", 2);
		doRequest(req, Void.class, new SimpleRequestCallback<Void>(this) {

			@Override
			public void onResponseSucceed(Response<Void> result) {
			}

			@Override
			public void onResponseFailure(Response<Void> result) {
				super.onResponseFailure(result);
				// The null check guards against a failure that arrives when no timer has been
				// created.
				if (mRemainingSecondsCounter != null) {
					mRemainingSecondsCounter.cancel();
				}
				resetGetCodeButton();
			}
		}, true);
	}

	private boolean verifyMobile() {
		if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
			ToastUtils.showToast(this, R.string.setting_please_input_mobile);
		} else {
			// Only the length is checked: any text of 11 or more characters passes, so
			// "12345678901" is accepted, while 10 characters shows the too-short toast.
			if (mobileEdit.getText().toString().length() >= 11) {
				return true;
			} else {
				ToastUtils.showToast(this,
						R.string.register_mobile_too_short_tips);
			}
		}
		return false;
	}

	private void countDown() {
		getCodeBtn
				.setTextColor(getResources().getColor(R.color.color_val_444444));
		canSendCode = false;
		mRemainingSecondsCounter = new CountDownTimer(mCountDownSeconds * 1000,
				1000) {
			public void onTick(long millisUntilFinished) {
				// Shows whole seconds left, so 59400 ms remaining displays 59'.
				getCodeBtn.setText(millisUntilFinished / 1000 + "'");
			}

			public void onFinish() {
				resetGetCodeButton();
			}
		};
		mRemainingSecondsCounter.start();
	}

	/**
	 * Restores the button's colour and text and allows another send. Called from the timer's
	 * onFinish and from the failure path of the code request.
	 */
	public void resetGetCodeButton() {
		getCodeBtn.setTextColor(getResources().getColor(R.color.text_white));
		getCodeBtn.setText(R.string.setting_reget_code);
		canSendCode = true;
	}
}
