/*
 * Collects the profile needed to finish a registration (nickname, birthday, gender, city and
 * avatar), submits it to the register endpoint, and then opens either a recommendation screen or
 * the main screen. Third-party ids come from setters or fragment arguments, and onCreateView picks
 * one source in the order QQ, Weibo, WeChat to pre-fill the form. Its asynchronous callbacks post
 * back through mHandler before touching views, and a Baidu location client fills the city. On
 * submit, view state is copied into mRegistrationInfo and checked, and the submit button stays
 * disabled until the request fails or errors.
 */
package com.brireno.juyouqu.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.brireno.juyouqu.NewMainActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.RecommendActivity;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.LoginResult;
import com.brireno.juyouqu.data.QQUserInfo;
import com.brireno.juyouqu.data.RegistrationInfo;
import com.brireno.juyouqu.data.SettingInfo;
import com.brireno.juyouqu.data.SinaUserInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.misc.AnalyticUtils;
import com.brireno.juyouqu.misc.BaseQQRequestListener;
import com.brireno.juyouqu.misc.SinaWeiboManager;
import com.brireno.juyouqu.misc.ThirdParty;
import com.brireno.juyouqu.misc.UmengUtils;
import com.brireno.juyouqu.push.PushServiceManager;
import com.brireno.juyouqu.ui.GetPictureDialog;
import com.brireno.juyouqu.utils.CacheBitmap;
import com.brireno.juyouqu.utils.FrescoUtils;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.log.Logger;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.ui.DialogUtils;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DateTimeUtils;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Typed on LoginResult, so the base class hands parsed register responses to onResponseSucceed and
 * failures to onResponseFailure or onRequestError.
 */
public class RegisterBasicInfoFragment extends QuizUpBaseFragment<LoginResult> implements GetPictureDialog.OnPictureReadyListener, View.OnClickListener {

    private final Logger LOG = Logger.getLogger(RegisterBasicInfoFragment.class);

    /**
     * Comes from the "REGISTER_INFO" argument, or is created empty at the end of onCreateView or
     * by a fill method. Its avatar fields decide which avatar requestRegistration sends.
     */
    private RegistrationInfo mRegistrationInfo;

    private EditText mNickNameText;

    private TextView mBirthdayView;

    private View mMaleRadio;

    private View mFemaleRadio;

    private RoundedImageView mAvatarView;

    private Button mSubmitButton;

    private ImageView mAvatarBackgroudView;

    /**
     * A non-empty value selects the QQ path, which wins over Weibo and WeChat both here and in
     * requestRegistration.
     */
    private String mQQOpenId;

    /**
     * Zero means no Weibo login; only a positive id selects the Weibo path.
     */
    private long mWeiboOpenId;

    private String mWechatId;

    private UsersAPI mUserApi;

    /**
     * Created in onCreateView. The QQ and Weibo callbacks post to it so the form is filled on the
     * thread that created it, which is the main thread.
     */
    private Handler mHandler;

    /**
     * Starts at the current moment. onDateSet replaces only year, month and day, so the stored
     * birthday millis keep the time of day at which the view was created.
     */
    private Calendar mSelectedDate;

    private GetPictureDialog mGetPictureDialog;

    /**
     * Set only when a picked file really exists. On submit it becomes avatarLocalPath, which
     * outranks any third-party avatar URL.
     */
    private String mPendingUploadAvatarPath;

    private DatePickerFragment mDatePickerFragment;

    private EditText mCityText;

    private View mRootView;

    private ImageView mMaleImage;

    private TextView mMaleText;

    private ImageView mFemaleImage;

    private TextView mFemaleText;
    /**
     * 1 means male and 0 means female. It is mirrored into mRegistrationInfo.male on submit and by
     * the fill methods.
     */
    private int sex = 1;

    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    private EditChangedListener mEditChangedListener;

    @Override
    public void onDisplay() {

    }

    /**
     * Binds the views and resolves the third-party ids and registration info. It then starts the
     * matching profile lookup and a location request, and always returns the inflated root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.register_basic, null);

        mNickNameText = (EditText) mRootView.findViewById(R.id.register_et_nick_name);

        mBirthdayView = (TextView) mRootView.findViewById(R.id.register_tv_birthday);

        mCityText = (EditText) mRootView.findViewById(R.id.register_et_city);

        mAvatarView = (RoundedImageView) mRootView.findViewById(R.id.register_iv_avatar);

        mAvatarBackgroudView = (ImageView) mRootView.findViewById(R.id.register_iv_avatar_bg);

        mMaleRadio = mRootView.findViewById(R.id.register_btn_gender_male);
        mFemaleRadio = mRootView.findViewById(R.id.register_btn_gender_female);
        mMaleImage = (ImageView) mRootView.findViewById(R.id.register_gender_male_select_image);
        mMaleText = (TextView) mRootView.findViewById(R.id.register_gender_male_text);
        mFemaleImage = (ImageView) mRootView.findViewById(R.id.register_gender_female_select_image);
        mFemaleText = (TextView) mRootView.findViewById(R.id.register_gender_female_text);
        mSubmitButton = (Button) mRootView.findViewById(R.id.register_btn_submit);

        // The header shows no right-hand actions, and loading appears in the centre instead,
        // matching isShowLoadingInHeaderBar.
        hideTwoHeaderRightLayout();
        setLoadingInHeaderBarShow(false);

        mAvatarView.setOnClickListener(this);
        mBirthdayView.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        mMaleRadio.setOnClickListener(this);
        mFemaleRadio.setOnClickListener(this);
        mMaleImage.setOnClickListener(this);
        mMaleText.setOnClickListener(this);
        mFemaleImage.setOnClickListener(this);
        mFemaleText.setOnClickListener(this);
        mEditChangedListener = new EditChangedListener();
        mNickNameText.addTextChangedListener(mEditChangedListener);
        if (this.getArguments() != null) {
            mRegistrationInfo = (RegistrationInfo) this.getArguments().getSerializable("REGISTER_INFO");
        }
        // Fields are read from arguments only when still empty, so ids set directly through the
        // setters before view creation are kept. The setters also write the arguments, which lets
        // the ids return after the fragment is recreated.
        if (TextUtils.isEmpty(mQQOpenId)) {
            mQQOpenId = this.getBundleValue("qq_openid");
        }
        // The Weibo id is stored as a decimal string and parsed back here; for example "12345"
        // becomes 12345L. An empty argument leaves it at zero.
        if (mWeiboOpenId == 0 && !TextUtils.isEmpty(getBundleValue("sina_openid"))) {
            mWeiboOpenId = Long.valueOf(getBundleValue("sina_openid"));
        }
        if (TextUtils.isEmpty(mWechatId)) {
            mWechatId = getBundleValue("weixin_openid");
        }
        mSelectedDate = Calendar.getInstance();
        // Without registration info and without a WeChat id, the screen has nothing to complete,
        // so it shows an error and finishes the activity.
        if (mRegistrationInfo == null && TextUtils.isEmpty(mWechatId)) {
            ToastUtils.showToast(getActivity(), R.string.error);
            getActivity().finish();
        }
        // Must exist before the SDK requests below, because their callbacks post to it.
        mHandler = new Handler();
        // Only one source fills the form, in the order QQ, then Weibo, then WeChat. QQ and Weibo
        // are asynchronous and need their SDK session objects; WeChat data is already held in
        // ThirdParty.WeChat, so it is applied at once.
        if (!TextUtils.isEmpty(mQQOpenId)) {
            LOG.i("------> QQ   Login   register  oncreateview    tencent isNull :" + (ThirdParty.QQ.tencent == null));
            if (ThirdParty.QQ.tencent != null) {
                // The reply arrives in mQQRequestListener, which parses it into QQUserInfo.
                ThirdParty.QQ.tencent.requestAsync("user/get_simple_userinfo", null, "POST",
                        mQQRequestListener, null);
            }
        } else if (mWeiboOpenId > 0) {
            if (ThirdParty.Sina.mAccessToken != null) {
                mUserApi = new UsersAPI(ThirdParty.Sina.mAccessToken);
                // The Weibo user profile for this id is delivered to mSinaRequestListener.
                mUserApi.show(mWeiboOpenId, mSinaRequestListener);
            }
        } else {
            if (!TextUtils.isEmpty(mWechatId)) {
                fillWechatUserInfo();
            }
        }
        DialogUtils.hideInputMethod(mNickNameText, getActivity());


        // GPS on, address details included so getCity can return a name, bd09ll coordinates, and a
        // repeat scan every 5000 ms until MyLocationListener stops the client.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setCoorType("bd09ll");//设置坐标类型
        option.setScanSpan(5000);
        option.setOpenGps(true);
        mLocationClient = new LocationClient(getActivity());//声明LocationClient类
        mLocationClient.registerLocationListener(myListener);//注册监听函数
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        // Asks for a fix right away instead of waiting for the first scan interval.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        }
        // Guarantees non-null registration info for the submit and date handlers.
        if (mRegistrationInfo == null) {
            mRegistrationInfo = new RegistrationInfo();
        }
        return mRootView;
    }

    /**
     * Writes the city into the city field and stops the client after the first fix with a
     * non-empty city, which ends the periodic scans. Fixes without a city are ignored, and
     * scanning continues.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                LOG.i("onReceiveLocation location:" + location.getCity());
                if (!TextUtils.isEmpty(location.getCity())) {
                    mCityText.setText(location.getCity());
                    if (mLocationClient != null && mLocationClient.isStarted()) {
                        mLocationClient.stop();
                    }
                }

            }

        }

    }

    /**
     * Stops location scanning whenever the fragment stops; it is not restarted in the code shown.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    /**
     * Routes clicks by view. The avatar opens the picture dialog, the birthday opens a date
     * picker, and the image, text and container of each gender all select that gender. Submit
     * copies the form into mRegistrationInfo and sends it if it passes verifyInput.
     */
    @Override
    public void onClick(View view) {
        HashMap<String, String> args = new HashMap<String, String>();
        if (view == mAvatarView) {
            onShowGetPictureOptionsDialog(view);
            args.put("EVENT_ARGUMENTS", "头像");
        } else if (view.getId() == R.id.register_tv_birthday) {
            mDatePickerFragment = new DatePickerFragment();
            mDatePickerFragment.setOnDateSetListener(mOnDateChangedListener);
            mDatePickerFragment.show(getActivity().getSupportFragmentManager(), "DatePickerFragment");
            args.put("EVENT_ARGUMENTS", "生日");
        } else if (view == mMaleRadio || view == mMaleImage || view == mMaleText) {
            // The gender only changes and restyles when it differs from the current choice, so
            // repeated taps on the selected gender do nothing.
            if (sex == 0) {
                sex = 1;
                setSexRationStyle();
            }
        } else if (view == mFemaleRadio || view == mFemaleImage || view == mFemaleText) {
            if (sex == 1) {
                sex = 0;
                setSexRationStyle();
            }
        } else if (view == mSubmitButton) {
            if (mRegistrationInfo == null) {
                ToastUtils.showToast(getActivity(), R.string.error);
            } else {
                // Form values are copied only at submit time, so edits made while a request is
                // pending are not sent.
                mRegistrationInfo.avatarLocalPath = mPendingUploadAvatarPath;
                mRegistrationInfo.nickName = mNickNameText.getText().toString();

                mRegistrationInfo.male = sex;
                mRegistrationInfo.city = mCityText.getText().toString();
                if (verifyInput()) {
                    // Disabled before sending to stop repeated taps from submitting twice. It is
                    // re-enabled only by onResponseFailure or onRequestError, since success leaves
                    // the screen.
                    enableSubmitButton(false);
                    requestRegistration();
                    UmengUtils.onEventInFragment(this, "EVENT_REGISTER_SUBMIT");
                }
            }
        }
    }

    /**
     * Shows the check image and white text on the selected gender, and hides the image and greys
     * the text on the other.
     */
    private void setSexRationStyle() {
        if (sex == 1) {
            mMaleImage.setVisibility(View.VISIBLE);
            mMaleText.setTextColor(getResources().getColor(R.color.text_white));
            mFemaleImage.setVisibility(View.GONE);
            mFemaleText.setTextColor(getResources().getColor(R.color.second_text_gray));
        } else {
            mMaleImage.setVisibility(View.GONE);
            mMaleText.setTextColor(getResources().getColor(R.color.second_text_gray));
            mFemaleImage.setVisibility(View.VISIBLE);
            mFemaleText.setTextColor(getResources().getColor(R.color.text_white));
        }

    }

    /**
     * Only a zero-length nickname is rejected; every other field may be empty.
     */
    private boolean verifyInput() {
        if (TextUtils.isEmpty(mRegistrationInfo.nickName)) {
            ToastUtils.showToast(getActivity(), "您还没有设置昵称!");
            return false;
        }
        return true;
    }

    private DatePickerDialog.OnDateSetListener mOnDateChangedListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based like Calendar's month, so 5 March 1995 arrives as (1995,
            // 2, 5) and is set unchanged.
            mSelectedDate.set(year, monthOfYear, dayOfMonth);
            mBirthdayView.setText(DateTimeUtils.dateFormat.format(mSelectedDate.getTime()));
            if (mRegistrationInfo != null) {
                mRegistrationInfo.birthday = mSelectedDate.getTimeInMillis();
            }
        }

    };

    /**
     * Cropping is enabled. The chosen picture comes back through onPictureReady, because this
     * fragment is the dialog's listener.
     */
    public void onShowGetPictureOptionsDialog(View v) {
        mGetPictureDialog = new GetPictureDialog();
        mGetPictureDialog.setOnPictureReadyListener(this);
        mGetPictureDialog.setCropEnable(true);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        mGetPictureDialog.show(ft, "dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera or gallery results reach this fragment, so they are passed to the dialog that
        // started them. Nothing happens if no dialog was shown.
        if (mGetPictureDialog != null) {
            mGetPictureDialog.onActivityResult(requestCode, resultCode, data, getActivity());
        }
    }

    @Override
    public void onPictureReady(String picPath) {
        // A missing or non-existent file keeps any earlier pending path and shows the placeholder
        // background again.
        if (!TextUtils.isEmpty(picPath) && new File(picPath).exists()) {
            mPendingUploadAvatarPath = picPath;

            FrescoUtils.displayLocalImage(mPendingUploadAvatarPath, mAvatarView);
            mAvatarBackgroudView.setVisibility(View.GONE);
        } else {
            mAvatarBackgroudView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works only while the fragment is visible. It stores the returned user and push settings and
     * keeps a still-valid Weibo token; then isNewUser == 1 turns on contact tips and opens the
     * recommendation screen, and any other value opens the main screen.
     */
    @Override
    public void onResponseSucceed(Response<LoginResult> result) {
        LOG.i("注册成功");
        if (isVisible()) {
            Log.d("tag","result data: "+result.dataJson);
            BasicDataManager.saveMyUserInfo(getActivity(), result.data.user);
            if (ThirdParty.Sina.mAccessToken != null && ThirdParty.Sina.mAccessToken.isSessionValid()) {
                SinaWeiboManager.keepAccessToken(getActivity(), ThirdParty.Sina.mAccessToken);
            }
            SettingInfo setting = result.data.user.pushSetting;
            BasicDataManager.saveUserSettings(getActivity(), setting);
            if (isVisible()) {
                if (result.data.isNewUser == 1) {
                    BasicDataManager.setShowContactTips(true);
                    openRecommendActivity();
                } else {
                    openMainActivity();
                }
            }
        }
    }

    /**
     * Starts the push service and finishes the current activity so Back does not return to
     * registration.
     */
    private void openMainActivity() {
        PushServiceManager.startPushService(getActivity());
        Intent intent = new Intent(getActivity(), NewMainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    public void openRecommendActivity() {
        PushServiceManager.startPushService(getActivity());
        Intent intent = new Intent(getActivity(), RecommendActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Sends the form plus at most one third-party id, chosen in the same QQ, Weibo, WeChat order
     * as onCreateView. For WeChat it also sends the union id from ThirdParty.WeChat.
     */
    private void requestRegistration() {
        Request req = new Request("/juyouqu/user/register");
        req.addBizParam("nickName", mRegistrationInfo.nickName);
        req.addBizParam("mobile", mRegistrationInfo.mobile);
        if (!TextUtils.isEmpty(mQQOpenId)) {
            req.addBizParam("qqOpenId", mQQOpenId);
        } else if (mWeiboOpenId > 0) {
            req.addBizParam("sinaOpenId", mWeiboOpenId);
        } else if (!TextUtils.isEmpty(mWechatId)) {
            req.addBizParam("wxOpenId", mWechatId);
            req.addBizParam("wxUnionId", ThirdParty.WeChat.unionid);
        }
        req.addBizParam("password", mRegistrationInfo.password);
        req.addBizParam("code", mRegistrationInfo.code);
        List<Topic> followTopics = BasicDataManager.selectedTopics;
        // Topic ids become a bracketed list; for example, tids 3, 7 and 12 give "[3,7,12]". The
        // parameter is left out when no topics are selected.
        if (followTopics != null && followTopics.size() > 0) {
            StringBuilder tids = new StringBuilder();
            tids.append("[");
            for (int i = 0; i < followTopics.size(); i++) {
                Topic topic = followTopics.get(i);
                tids.append(topic.tid);
                if (i != followTopics.size() - 1) {
                    tids.append(",");
                }
            }
            tids.append("]");
            req.addBizParam("tidArray", tids.toString());
        }

        req.addBizParam("birthday", mRegistrationInfo.birthday);
        req.addBizParam("male", mRegistrationInfo.male);
        req.addBizParam("city", mRegistrationInfo.city);
        req.addBizParam("school", mRegistrationInfo.school);
        AnalyticUtils.putBuildInParams(getActivity(), req);
        // Avatar priority: a picked local file is uploaded first, then qqAvatarUrl, then
        // weiboAvatarUrl, and only when all are empty is defaultAvatar sent. The WeChat and Weibo
        // fill methods also write into qqAvatarUrl, so their avatars go through the second branch.
        if (!TextUtils.isEmpty(mRegistrationInfo.avatarLocalPath)) {
            req.addFileParam("avatar", mRegistrationInfo.avatarLocalPath);
        } else if (!TextUtils.isEmpty(mRegistrationInfo.qqAvatarUrl)) {
            setThirdPartyAvatarParams(req, mRegistrationInfo.qqAvatarUrl);

        } else if (!TextUtils.isEmpty(mRegistrationInfo.weiboAvatarUrl)) {
            setThirdPartyAvatarParams(req, mRegistrationInfo.weiboAvatarUrl);
        } else {
            req.addBizParam("defaultAvatar", mRegistrationInfo.defaultAvatar);
        }

        // The true flag and isShowLoadingInCenter control the loading display; the outcome returns
        // through the response callbacks.
        doRequest(req, LoginResult.class, true);
    }

    /**
     * Sends the third-party avatar as bytes taken from the locally cached bitmap for that URL, not
     * the URL itself. A missing cache entry or bitmap adds no avatar and shows no message; the
     * toast appears only when encoding returns null. The cache handle is closed in every case
     * where one was obtained.
     */
    private void setThirdPartyAvatarParams(Request req, String avatarUrl) {
        CacheBitmap cacheBitmap = new ImageUtils().getCacheBitmap(getActivity(), avatarUrl);
        if (cacheBitmap != null) {
            if (cacheBitmap.getBitmap() != null) {
                byte[] bytes = ImageUtils.getBitmapBytes(cacheBitmap.getBitmap(), false);
                if (bytes != null) {
                    req.addBytesParam("avatar", bytes);
                } else {
                    ToastUtils.showToast(getActivity(), R.string.upload_your_avatar);
                }
            }
        }
        if (cacheBitmap != null) {
            cacheBitmap.close();
        }
    }


    @Override
    public String getTitle(Context ctx) {
        return ctx.getString(R.string.register_complete_user_tips);
    }

    /**
     * Fills the form from the static WeChat profile: sex value 1 means male and any other value
     * female. The avatar URL is also kept as the avatar view's tag.
     */
    private void fillWechatUserInfo() {
        if (mRegistrationInfo == null) {
            mRegistrationInfo = new RegistrationInfo();
        }
        QuizUpApplication.getInstance().display(mAvatarView, ThirdParty.WeChat.headimg);
        mRegistrationInfo.qqAvatarUrl = ThirdParty.WeChat.headimg;
        mAvatarBackgroudView.setVisibility(View.GONE);
        mAvatarView.setTag(ThirdParty.WeChat.headimg);
        mNickNameText.setText(ThirdParty.WeChat.nickname);
        if (ThirdParty.WeChat.sex == 1) {
            sex = 1;
            setSexRationStyle();
            mRegistrationInfo.male = 1;
        } else {
            sex = 0;
            setSexRationStyle();
            mRegistrationInfo.male = 0;
        }
    }


    /**
     * QQ reports gender as text: only "男" maps to male, and any other value, including null, maps
     * to female.
     */
    private void fillUserInfo(QQUserInfo userInfo) {
        if (mRegistrationInfo == null) {
            mRegistrationInfo = new RegistrationInfo();
        }
        QuizUpApplication.getInstance().display(mAvatarView, userInfo.figureurl_qq_2);
        mRegistrationInfo.qqAvatarUrl = userInfo.figureurl_qq_2;
        mAvatarBackgroudView.setVisibility(View.GONE);
        mAvatarView.setTag(userInfo.figureurl_qq_2);
        mNickNameText.setText(userInfo.nickname);
        if ("男".equals(userInfo.gender)) {
            sex = 1;
            setSexRationStyle();
            mRegistrationInfo.male = 1;
        } else {
            sex = 0;
            setSexRationStyle();
            mRegistrationInfo.male = 0;
        }
    }

    /**
     * Weibo gender "m" maps to male and anything else to female. Unlike the QQ and WeChat fills,
     * this one sets no avatar tag.
     */
    private void fillSinaUserInfo(SinaUserInfo userInfo) {
        if (mRegistrationInfo == null) {
            mRegistrationInfo = new RegistrationInfo();
        }
        QuizUpApplication.getInstance().display(mAvatarView, userInfo.avatar_large);
        mRegistrationInfo.qqAvatarUrl = userInfo.avatar_large;
        mAvatarBackgroudView.setVisibility(View.GONE);
        mNickNameText.setText(userInfo.screen_name);
        if ("m".equals(userInfo.gender)) {
            sex = 1;
            setSexRationStyle();
            mRegistrationInfo.male = 1;
        } else {
            sex = 0;
            setSexRationStyle();
            mRegistrationInfo.male = 0;
        }
    }

    /**
     * Stores the id both in the field and as a string argument so onCreateView can recover it
     * after recreation.
     */
    public void setQQOpenId(String openId) {
        LOG.i("-----> QQ  login register  setqqopenid:" + openId);
        mQQOpenId = openId;
        setStringArgument("qq_openid", openId);
    }

    /**
     * The id is stored as a decimal string and parsed back with Long.valueOf in onCreateView.
     */
    public void setWeiboOpenId(long openId) {
        mWeiboOpenId = openId;
        setStringArgument("sina_openid", openId + "");
    }

    @Override
    public boolean isShowLoadingInCenter() {
        return true;
    }

    @Override
    public boolean isShowLoadingInHeaderBar() {
        return false;
    }

    /**
     * Enabled uses the accent colour and disabled the dark grey; setNextStyle uses the same two
     * colours.
     */
    private void enableSubmitButton(boolean enable) {
        if (enable) {
            mSubmitButton.setEnabled(true);
            mSubmitButton.setTextColor(getResources().getColor(R.color.color_val_fd674e));
        } else {
            mSubmitButton.setEnabled(false);
            mSubmitButton.setTextColor(getResources().getColor(R.color.color_val_444444));
        }
    }

    /**
     * Parses the QQ profile JSON with Gson, then posts fillUserInfo to mHandler so views are
     * changed on its thread.
     */
    private BaseQQRequestListener mQQRequestListener = new BaseQQRequestListener() {
        @Override
        public void onComplete(JSONObject jsonObject, Object state) {
            LOG.i("-------> qq login register  onComplete()  json:" + jsonObject.toString());
            final QQUserInfo qqUserInfo = new Gson().fromJson(jsonObject.toString(), QQUserInfo.class);
            if (qqUserInfo != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fillUserInfo(qqUserInfo);
                    }
                });
            }
        }

    };

    /**
     * Only a successful text reply fills the form. The binary, IO-error and Weibo-error callbacks
     * do nothing, leaving the form empty for the user to fill in.
     */
    private RequestListener mSinaRequestListener = new RequestListener() {

        @Override
        public void onComplete(String response) {
            LOG.d("mUserApi.show: " + response);
            final SinaUserInfo userInfo = new Gson().fromJson(response, SinaUserInfo.class);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    fillSinaUserInfo(userInfo);
                }
            });
            LOG.d("screen name: " + userInfo.screen_name);

        }

        @Override
        public void onComplete4binary(ByteArrayOutputStream responseOS) {

        }

        @Override
        public void onIOException(IOException e) {

        }

        @Override
        public void onError(WeiboException e) {

        }
    };

    /**
     * Re-enables submit so the user can correct the form and retry; the base class still handles
     * the failure first.
     */
    @Override
    public void onResponseFailure(Response<LoginResult> result) {
        super.onResponseFailure(result);
        enableSubmitButton(true);
    }

    /**
     * Same recovery as a failed response, for errors that returned no usable response.
     */
    @Override
    public void onRequestError(int errorCode, String errorMessage) {
        super.onRequestError(errorCode, errorMessage);
        enableSubmitButton(true);
    }

    /**
     * Like the QQ and Weibo setters, it keeps the id in an argument for onCreateView.
     */
    public void setWechatId(String mWechatId) {
        this.mWechatId = mWechatId;
        setStringArgument("weixin_openid", mWechatId);
    }

    /**
     * Recolours the submit button on every nickname change.
     */
    public class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            setNextStyle();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Changes only the colour as a hint, with accent for a non-empty nickname and grey otherwise.
     * It never changes whether the button is enabled; verifyInput still blocks an empty submit.
     */
    public void setNextStyle() {
        if (mNickNameText != null) {
            if (!TextUtils.isEmpty(mNickNameText.getText().toString())) {
                mSubmitButton.setTextColor(getResources().getColor(R.color.color_val_fd674e));
            } else {
                mSubmitButton.setTextColor(getResources().getColor(R.color.color_val_444444));
            }
        } else {
            mSubmitButton.setTextColor(getResources().getColor(R.color.color_val_444444));
        }
    }

}
