/*
 * Drives a phone-number screen for five flows chosen by mActionType: plain registration, binding a
 * phone, changing or resetting a password, and binding a phone while registering. onCreateView
 * restores the action type and social open ids from fragment arguments, prefills the mobile
 * number, and sets the title, hints and header buttons for the flow. Tapping the code button calls
 * sendCode, starts a 60-second countdown and registers an SmsCodeObserver whose onCodeArrive fills
 * in the code and checks it; the voice-code link has its own one-minute throttle. register()
 * validates the fields, then either checks the code and hands off to RegisterBasicInfoFragment
 * through goNext, or posts the bind or password request and finishes the activity on success.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.RegisterActivity;
import com.brireno.juyouqu.WebViewActivity;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.SmsCodeObserver;
import com.brireno.juyouqu.data.RegistrationInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.misc.ServerUrls;
import com.brireno.juyouqu.misc.UmengUtils;
import com.brireno.log.Logger;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;
import com.brireno.util.DeviceUtils;

/**
 *注册手机号认证
 *
 */
public class RegisterVerifyFragment extends QuizUpBaseFragment<Void> implements View.OnClickListener,
        SmsCodeObserver.SmsCodeCallback {
    
    @SuppressWarnings("unused")
    private final Logger LOG = Logger.getLogger(RegisterVerifyFragment.class);
    
    /**
     * The countdown passes this times 1000 to CountDownTimer, so 60 gives 60000 ms with a tick
     * every 1000 ms.
     */
    private final int mCountDownSeconds = 60; // 重新获取验证码等待时间
    
    private EditText mMobileText;
    private EditText mCodeText;
    private EditText mPassword;
    
    private CheckBox mUserProtocalCheckBox;
    private TextView mUserProtocalText;
    private View mUserProtocal;
    
    private Button mBtnGetCode;
    private Button mNextBtn;
    
    private TextView mGetVoiceCodeText;
    private TextView mGetVoiceCodeTips;
    
    /**
     * Collects the mobile, code and password typed by the user; it is what goNext passes on under
     * "REGISTER_INFO".
     */
    private RegistrationInfo mRegistrationInfo;
    
    /**
     * Watches the SMS content provider for an incoming code. It is replaced on every SMS send and
     * unregistered in onPause.
     */
    private SmsCodeObserver mSmsCodeObserver;
    private CountDownTimer mRemainingSecondsCounter;
    private UserInfo mMyInfo;
    
    /**
     * Gates the SMS code button: countDown sets it false and resetGetCodeButton sets it back to
     * true.
     */
    private boolean canSendCode = true;
    
    /*** 0 手机号注册; 1 绑定手机号; 2 修改密码; 3 重置密码; 4 绑定手机号并注册 */
    private int mActionType = RegisterActivity.ACTION_TYPE_REGISTRATION;
    
    private String mMobile;
    private String mQQOpenId;
    /**
     * Zero means no Weibo id; goNext forwards the id only when it is greater than zero.
     */
    private long mWeiboOpenId;
    private String mWechatId;
    
    /**
     * Becomes true after a checkCode success. register() then calls goNext directly instead of
     * checking the code again.
     */
    private boolean isSmsCodeValidated = false;
    /**
     * Set by onCodeArrive so that a checkCode success only resets the code button and never moves
     * to the next screen.
     */
    private boolean isValidateSmsCodeOnly = false;
    
    public RegisterVerifyFragment() {
        super();
        
    }
    
    @Override
    public void onDisplay() {
        
    }
    
    /**
     * Time in ms of the last voice-code request; 0 means none is pending, and a failed voice send
     * resets it to 0.
     */
    private long voiceStratTime = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.register_verify, null);
        mMobileText = (EditText) mRootView.findViewById(R.id.register_et_mobile);
        mCodeText = (EditText) mRootView.findViewById(R.id.register_et_code);
        mPassword = (EditText) mRootView.findViewById(R.id.register_et_password);
        mBtnGetCode = (Button) mRootView.findViewById(R.id.register_btn_getcode);
        mUserProtocalCheckBox = (CheckBox) mRootView.findViewById(R.id.register_user_protocal_checkbox);
        mUserProtocalText = (TextView) mRootView.findViewById(R.id.user_protocal_btn);
        mNextBtn = (Button) mRootView.findViewById(R.id.next_btn);
        mUserProtocal = mRootView.findViewById(R.id.user_protocal_layout);
        
        mGetVoiceCodeText = (TextView) mRootView.findViewById(R.id.get_voice_code_btn);
        mGetVoiceCodeTips = (TextView) mRootView.findViewById(R.id.get_voice_code_tips);
        
        mBtnGetCode.setOnClickListener(this);
        mUserProtocalText.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mGetVoiceCodeText.setOnClickListener(this);
        
        mUserProtocalCheckBox.setChecked(true);
        
        mEditChangedListener = new EditChangedListener();
        mMobileText.addTextChangedListener(mEditChangedListener);
        mPassword.addTextChangedListener(mEditChangedListener);
        mCodeText.addTextChangedListener(mEditChangedListener);
        
        // Reads the argument only while the field still holds the default, so a value from
        // setActionType wins. setActionType also stores the argument, so a recreated fragment gets
        // the same type back.
        if (mActionType == RegisterActivity.ACTION_TYPE_REGISTRATION) {
            mActionType = getIntArgument("action_type", RegisterActivity.ACTION_TYPE_REGISTRATION);
        }
        if (TextUtils.isEmpty(mQQOpenId)) {
            mQQOpenId = getBundleValue("qq_openid");
        }
        // The Weibo id is kept as a string argument and parsed back here; it is read only when the
        // field is still 0 and the argument is non-empty.
        if (mWeiboOpenId == 0l && !TextUtils.isEmpty(getBundleValue("sina_openid"))) {
            mWeiboOpenId = Long.valueOf(getBundleValue("sina_openid"));
        }
        if (TextUtils.isEmpty(mWechatId)) {
            mWechatId = getBundleValue("weixin_openid");
        }
        
        mRegistrationInfo = new RegistrationInfo();
        mAutoSetTitle = false;
        
        // Only the bind and change-password flows take the mobile from the signed-in user, because
        // registration and password reset have no known account yet.
        if (mActionType != RegisterActivity.ACTION_TYPE_REGISTRATION && mActionType != RegisterActivity.ACTION_TYPE_RESET_PASSWORD) {
            mMyInfo = getMyInfo();
            if (mMyInfo != null) mMobile = mMyInfo.mobile;
        }
        if (TextUtils.isEmpty(mMobile)) mMobile = DeviceUtils.getPhoneNumber(getActivity());
        // Strips the country prefix so the 11-digit check in verifyMobile fits; for example
        // "+8613800000000" becomes "13800000000".
        if (mMobile != null && mMobile.startsWith("+86")) mMobile = mMobile.replace("+86", "");
        
        mMobileText.setText(mMobile);
        
        // Each flow sets its own title, since mAutoSetTitle was just cleared. Change-password
        // locks the mobile field to the account's number, and the bind-and-register flow hides the
        // user-protocol row.
        switch (mActionType) {
            case RegisterActivity.ACTION_TYPE_REGISTRATION:// 普通注册
                setTitle(R.string.register_by_mobile);
                break;
            case RegisterActivity.ACTION_TYPE_BIND_PHONE:// 绑定手机号
                mMobileText.setEnabled(true);
                setTitle(R.string.bind_phone_number);
                break;
            case RegisterActivity.ACTION_TYPE_CHANGE_PASSWORD:// 修改密码
                mMobileText.setEnabled(false);
                mMobileText.setFocusable(false);
                mPassword.setHint(R.string.new_password);
                setTitle(R.string.change_password);
                break;
            case RegisterActivity.ACTION_TYPE_RESET_PASSWORD:
                mMobileText.setEnabled(true);
                mMobileText.setFocusable(true);
                mPassword.setHint(R.string.new_password);
                setTitle(R.string.reset_password);
                break;
            case RegisterActivity.ACTION_TYPE_REG_BIND_PHONE:// 绑定手机号并注册
                mUserProtocal.setVisibility(View.GONE);
                setTitle(R.string.bind_phone_number);
                break;
            default:
                break;
            
        }
        
        // Bind, change and reset flows show a confirm button in the header, while the two
        // registration flows hide it and rely on the Next button.
        if (mActionType != RegisterActivity.ACTION_TYPE_REGISTRATION && mActionType != RegisterActivity.ACTION_TYPE_REG_BIND_PHONE) {
            setHeaderBarRightButtonText(getString(R.string.confirm));
            setHeaderBarRightButtonImage(R.drawable.btn_headerbar_next_green);
        } else {
            hideTwoHeaderRightLayout();
        }
        
        setLoadingInHeaderBarShow(false);
        
        // When the view is rebuilt after the code was already validated, the code button goes back
        // to its idle state.
        if (isSmsCodeValidated) {
            resetGetCodeButton();
        }
        
        return mRootView;
    }
    
    /**
     * Copies the fields into mRegistrationInfo first, because verifyInput and every request read
     * from it and not from the views.
     */
    public void register() {
        if (mRegistrationInfo == null) {
            mRegistrationInfo = new RegistrationInfo();
        }
        
        mRegistrationInfo.mobile = mMobileText.getText().toString();
        mRegistrationInfo.code = mCodeText.getText().toString();
        mRegistrationInfo.password = mPassword.getText().toString();
        
        // Password and code are both required here; only onCodeArrive's path skips the password
        // check.
        if (verifyInput(false)) {
            
            if (mActionType == RegisterActivity.ACTION_TYPE_REGISTRATION) {
                if (!mUserProtocalCheckBox.isChecked()) {
                    ToastUtils.showToast(getActivity(), R.string.user_protocal_agree);
                } else {
                    // The first tap checks the code with the server, and onResponseSucceed moves
                    // on. A later tap after validation goes straight to goNext.
                    if (!isSmsCodeValidated) {
                        verifyCode(false);
                    } else {
                        goNext();
                    }
                }
            } else if (mActionType == RegisterActivity.ACTION_TYPE_REG_BIND_PHONE) {
                // Unlike plain registration, onResponseSucceed does not call goNext for this flow,
                // so the user must tap again once the code is validated.
                if (!isSmsCodeValidated) verifyCode(false);
                else
                    goNext();
            } else if (mActionType == RegisterActivity.ACTION_TYPE_BIND_PHONE) {
                // Bind, change and reset send the code along with their own request, with no
                // separate checkCode call.
                requestPhoneBinding();
            } else if (mActionType == RegisterActivity.ACTION_TYPE_CHANGE_PASSWORD) {
                requestChangePassword();
            } else if (mActionType == RegisterActivity.ACTION_TYPE_RESET_PASSWORD) {
                requestResetPassword();
            }
            
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The observer is only removed here; it is registered again only on the next SMS send.
        if (mSmsCodeObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(mSmsCodeObserver);
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_btn_getcode) {
            if (mRegistrationInfo == null) {
                mRegistrationInfo = new RegistrationInfo();
            }
            
            mRegistrationInfo.mobile = mMobileText.getText().toString();
            if (verifyMobile()) {
                // canSendCode stays false from countDown until the timer ends or the send fails,
                // which allows one SMS request per 60 seconds. A new observer is registered on
                // each send, after the previous one is unregistered.
                if (canSendCode) {
                    sendCode(false);
                    if (mSmsCodeObserver != null) {
                        getActivity().getContentResolver().unregisterContentObserver(mSmsCodeObserver);
                    }
                    mSmsCodeObserver = new SmsCodeObserver(getActivity(), new Handler());
                    mSmsCodeObserver.setSmsCodeCallback(this);
                    getActivity().getContentResolver().registerContentObserver(
                                    Uri.parse("content://sms/"), true, mSmsCodeObserver);
                    countDown();
                } else {
                    ToastUtils.showToast(getActivity(), R.string.register_code_waitting);
                }
            }
            // The analytics event is sent on every tap, even when the mobile is invalid or the
            // wait has not ended.
            UmengUtils.onEventInFragment(this,
                            "EVENT_REGISTER_GET_VERIFY_CODE");
        } else if (v == mNextBtn) {
            register();
        } else if (v == mUserProtocalText) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", ServerUrls.getServiceUrl());
            getActivity().startActivity(intent);
        } else if (v == mGetVoiceCodeText) {
            if (mRegistrationInfo == null) {
                mRegistrationInfo = new RegistrationInfo();
            }
            
            mRegistrationInfo.mobile = mMobileText.getText().toString();
            if (verifyMobile()) {
                // Allows one voice request per 60000 ms. For example, a tap 30 s after the last
                // request is refused, while one 61 s after goes through.
                if (voiceStratTime > 0 && System.currentTimeMillis() - voiceStratTime < 60000l) {
                    ToastUtils.showToast(getActivity(), "您获取语音验证码太过频繁，请一分钟后再重试");
                } else {
                    voiceStratTime = System.currentTimeMillis();
                    // Hides the voice link and shows a waiting tip; the failure branch of sendCode
                    // brings the link back.
                    mGetVoiceCodeTips.setText(R.string.get_voice_code_tips);
                    mGetVoiceCodeText.setVisibility(View.GONE);
                    sendCode(true);
                }
            }
        }
    }
    
    /**
     * Shows a toast and returns false when the number is empty or shorter than 11 characters.
     * Longer input passes because there is no upper bound or digit check.
     */
    private boolean verifyMobile() {
        if (TextUtils.isEmpty(mRegistrationInfo.mobile)) {
            ToastUtils.showToast(getActivity(), R.string.setting_please_input_mobile);
        } else if (mRegistrationInfo.mobile.length() < 11) {
            ToastUtils.showToast(getActivity(), R.string.register_mobile_too_short_tips);
        } else {
            return true;
        }
        return false;
    }
    
    private void sendCode(final boolean isSendVoice) {
        Request req = new Request("/juyouqu/user/mobile/sendCode");
        req.addBizParam("mobile", mRegistrationInfo.mobile);
        // The server's type field follows the flow: 0 for registration and phone binding, 2 for
        // bind-and-register, 1 for change and reset password.
        if (mActionType == RegisterActivity.ACTION_TYPE_REGISTRATION || mActionType == RegisterActivity.ACTION_TYPE_BIND_PHONE) {
            req.addBizParam("type", 0);
        } else if (mActionType == RegisterActivity.ACTION_TYPE_REG_BIND_PHONE) {
            req.addBizParam("type", 2);
        } else {
            req.addBizParam("type", 1);
        }
        
        if (isSendVoice) {
            req.addBizParam("isVoice", 1);
        }
        
        doRequest(req, Void.class, new SimpleRequestCallback<Void>(
                        getActivity()) {
            
            @Override
            public void onResponseSucceed(Response<Void> result) {
                LOG.i("MOBILE ok   code was sended  count down");
            }
            
            @Override
            public void onResponseFailure(Response<Void> result) {
                super.onResponseFailure(result);
                // An SMS failure cancels the countdown and reopens the button at once. A voice
                // failure clears voiceStratTime so the user can retry without waiting the minute.
                if (!isSendVoice) {
                    if (mRemainingSecondsCounter != null)
                        mRemainingSecondsCounter.cancel();
                    resetGetCodeButton();
                } else {
                    voiceStratTime = 0;
                    mGetVoiceCodeTips.setText(R.string.un_receive_sms);
                    mGetVoiceCodeText.setVisibility(View.VISIBLE);
                }
            }
        }, true);
    }
    
    /**
     * Returns true only when the mobile passes verifyMobile, the password (unless skipped) has at
     * least 6 characters, and the code has at least 4; the first failed rule shows its toast.
     */
    private boolean verifyInput(boolean skipPassword) {
        if (verifyMobile()) {
            if (!skipPassword) {
                if (TextUtils.isEmpty(mRegistrationInfo.password)) {
                    ToastUtils.showToast(getActivity(), R.string.password_not_allow_empty);
                    return false;
                } else if (mRegistrationInfo.password.length() < 6) {
                    ToastUtils.showToast(getActivity(), R.string.password_too_short);
                    return false;
                }
            }
            
            if (TextUtils.isEmpty(mRegistrationInfo.code)) {
                ToastUtils.showToast(getActivity(), R.string.register_input_code);
            } else if (mRegistrationInfo.code.length() < 4) {
                ToastUtils.showToast(getActivity(),
                                R.string.register_code_too_short_tips);
            } else
                return true;
        }
        
        return false;
    }
    
    /**
     * Blocks new SMS requests until onFinish or a failure calls resetGetCodeButton; the label
     * shows whole seconds left, for example 42500 ms shows "42'".
     */
    private void countDown() {
        mBtnGetCode.setTextColor(getResources().getColor(R.color.color_val_444444));
        
        canSendCode = false;
        
        mRemainingSecondsCounter = new CountDownTimer(mCountDownSeconds * 1000,
                        1000) {
            public void onTick(long millisUntilFinished) {
                mBtnGetCode.setText(millisUntilFinished / 1000 + "'");
            }
            
            public void onFinish() {
                resetGetCodeButton();
            }
        }.start();
    }
    
    /**
     * The request is given no callback object here, unlike sendCode and the bind and password
     * requests.
     */
    private void verifyCode(boolean skipPassword) {
        if (verifyInput(skipPassword)) {
            Request req = new Request("/juyouqu/user/mobile/checkCode");
            req.addBizParam("mobile", mRegistrationInfo.mobile);
            req.addBizParam("code", mRegistrationInfo.code);
            doRequest(req, Void.class, true);
        }
    }
    
    /**
     * Acts only while the fragment is visible. It advances only for plain registration with a
     * non-empty password, and only when the check did not come from onCodeArrive.
     */
    @Override
    public void onResponseSucceed(Response<Void> result) {
        if (isVisible()) {
            isSmsCodeValidated = true;
            if (!isValidateSmsCodeOnly) {
                if (mActionType == RegisterActivity.ACTION_TYPE_REGISTRATION && mRegistrationInfo != null && !TextUtils.isEmpty(mRegistrationInfo.password)) {
                    goNext();
                }
            } else {
                resetGetCodeButton();
            }
        }
    }
    
    /**
     * Passes the collected registration data plus any social open ids to
     * RegisterBasicInfoFragment. Adding to the back stack lets Back return here, and
     * commitAllowingStateLoss avoids an exception if the activity state is already saved.
     */
    public void goNext() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                        .beginTransaction();
        RegisterBasicInfoFragment rsf = new RegisterBasicInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("REGISTER_INFO",
                        mRegistrationInfo);
        rsf.setArguments(args);
        
        if (!TextUtils.isEmpty(mQQOpenId)) rsf.setQQOpenId(mQQOpenId);
        if (mWeiboOpenId > 0) rsf.setWeiboOpenId(mWeiboOpenId);
        if (!TextUtils.isEmpty(mWechatId)) rsf.setWechatId(mWechatId);
        
        ft.replace(R.id.fragment_container, rsf);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }
    
    /**
     * Reopens the code button so the user can request a fresh code after a failure.
     */
    @Override
    public void onResponseFailure(Response<Void> result) {
        super.onResponseFailure(result);
        resetGetCodeButton();
    }
    
    @Override
    public String getTitle(Context ctx) {
        return ctx.getString(R.string.register_by_mobile);
    }
    
    @Override
    public boolean isShowLoadingInCenter() {
        return false;
    }
    
    @Override
    public boolean isShowLoadingInHeaderBar() {
        return true;
    }
    
    public void setMobileNumber(String mobile) {
        mMobile = mobile;
    }
    
    /**
     * Writes the type both to the field and to the fragment arguments so onCreateView can recover
     * it after re-creation.
     */
    public void setActionType(int actionType) {
        mActionType = actionType;
        setIntArgument("action_type", actionType);
    }
    
    /**
     * Does nothing when no signed-in user is cached. On success it writes the new mobile into the
     * cached user, saves it, and finishes the activity.
     */
    private void requestPhoneBinding() {
        final UserInfo mine = BasicDataManager
                        .getMineUserInfo(getActivity());
        if (mine != null) {
            Request req = new AuthorizedRequest(getActivity(),
                            "/juyouqu/user/update");
            req.addBizParam("mobile", mRegistrationInfo.mobile);
            req.addBizParam("code", mRegistrationInfo.code);
            req.addBizParam("password", mRegistrationInfo.password);
            
            doRequest(req, UserInfo.class,
                            new SimpleRequestCallback<UserInfo>(getActivity()) {
                                
                                @Override
                                public void onResponseSucceed(
                                                Response<UserInfo> result) {
                                    ToastUtils.showToast(getActivity(),
                                                    R.string.operation_succeed);
                                    mine.mobile = mRegistrationInfo.mobile;
                                    BasicDataManager.saveMyUserInfo(
                                                    getActivity(), mine);
                                    goBack();
                                }
                            }, true);
        }
        
    }
    
    /**
     * Uses a plain Request rather than AuthorizedRequest, because a reset is done without being
     * signed in; the code and new password go to the reset endpoint.
     */
    private void requestResetPassword() {
        Request req = new Request("/juyouqu/user/password/reset");
        req.addBizParam("mobile", mRegistrationInfo.mobile);
        req.addBizParam("code", mRegistrationInfo.code);
        req.addBizParam("password", mRegistrationInfo.password);
        
        doRequest(req, UserInfo.class,
                        new SimpleRequestCallback<UserInfo>(getActivity()) {
                            
                            @Override
                            public void onResponseSucceed(
                                            Response<UserInfo> result) {
                                ToastUtils.showToast(getActivity(),
                                                R.string.reset_password_succeed);
                                goBack();
                            }
                        }, true);
    }
    
    /**
     * Calls the same update endpoint as phone binding, signed with AuthorizedRequest, but leaves
     * the cached user info unchanged on success.
     */
    private void requestChangePassword() {
        Request req = new AuthorizedRequest(getActivity(), "/juyouqu/user/update");
        req.addBizParam("mobile", mRegistrationInfo.mobile);
        req.addBizParam("code", mRegistrationInfo.code);
        req.addBizParam("password", mRegistrationInfo.password);
        
        doRequest(req, UserInfo.class,
                        new SimpleRequestCallback<UserInfo>(getActivity()) {
                            
                            @Override
                            public void onResponseSucceed(
                                            Response<UserInfo> result) {
                                ToastUtils.showToast(getActivity(),
                                                R.string.operation_succeed);
                                goBack();
                            }
                        }, true);
    }
    
    /**
     * Guards against a detached fragment, where getActivity() is null once the response comes
     * back.
     */
    private void goBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
    
    /**
     * Called by SmsCodeObserver when a code is read from the SMS inbox; it stops the countdown,
     * shows the verifying state, and checks the code without the password rule.
     */
    @Override
    public void onCodeArrive(String code) {
        if (isVisible()) {
            mCodeText.setText(code);
            mRegistrationInfo.code = code;
            mRemainingSecondsCounter.cancel();
            mBtnGetCode.setText(R.string.code_verifing);
            mBtnGetCode
                            .setBackgroundResource(R.drawable.btn_bg_verifycode_disable);
            mBtnGetCode.setTextColor(getResources().getColor(
                            R.color.text_gray_disable));
            // Once set, this stays true, so register() depends on isSmsCodeValidated to call
            // goNext itself.
            isValidateSmsCodeOnly = true;
            verifyCode(true);
        }
    }
    
    /**
     * Changes nothing while the fragment is not visible, which leaves canSendCode and the label as
     * they were.
     */
    public void resetGetCodeButton() {
        if (isVisible()) {
            mBtnGetCode.setTextColor(getResources().getColor(R.color.text_white));
            mBtnGetCode.setText(R.string.setting_reget_code);
            canSendCode = true;
        }
    }
    
    View mRootView;
    
    private EditChangedListener mEditChangedListener;
    
    /**
     * Only onTextChanged does work: every edit of the mobile, password or code field calls
     * setNextStyle.
     */
    public class EditChangedListener implements TextWatcher {
        
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            
        }
        
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            setNextStyle();
        }
        
        @Override
        public void afterTextChanged(Editable editable) {
            
        }
    }
    
    /**
     * Changes only the Next button's text colour, highlighting it when all three fields are
     * non-empty; the button stays clickable, and register() does the real validation.
     */
    public void setNextStyle() {
        if (mMobileText != null && mPassword != null && mCodeText != null) {
            if (!TextUtils.isEmpty(mMobileText.getText().toString()) && !TextUtils.isEmpty(mPassword.getText().toString())
                            && !TextUtils.isEmpty(mCodeText.getText().toString()))
            
            {
                mNextBtn.setTextColor(getResources().getColor(R.color.color_val_fd674e));
            } else {
                mNextBtn.setTextColor(getResources().getColor(R.color.color_val_444444));
            }
            
        } else {
            mNextBtn.setTextColor(getResources().getColor(R.color.color_val_444444));
        }
    }
    
    /**
     * The id is also stored as an argument so onCreateView can restore it when the field is empty.
     */
    public void setQQOpenId(String openId) {
        LOG.i("-----> QQ  login register  setqqopenid:" + openId);
        mQQOpenId = openId;
        setStringArgument("qq_openid", openId);
    }
    
    /**
     * Stored as a decimal string, which onCreateView turns back into a long with Long.valueOf.
     */
    public void setWeiboOpenId(long openId) {
        mWeiboOpenId = openId;
        setStringArgument("sina_openid", "" + openId);
    }
    
    /**
     * Kept in both the field and the arguments, like the other open ids, and forwarded by goNext
     * when non-empty.
     */
    public void setWechatId(String mWechatId) {
        this.mWechatId = mWechatId;
        setStringArgument("weixin_openid", mWechatId);
    }
}
