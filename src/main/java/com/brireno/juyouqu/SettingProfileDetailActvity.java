/*
 * Lets the user edit one profile field per visit and submit it to the server. The "editType" extra
 * picks which input is shown and prefilled from the locally cached UserInfo. The header bar's
 * right button checks the input and sends that single field through updateUserInfo. The base
 * activity then delivers the parsed UserInfo to onResponseSucceed, which stores it and closes the
 * screen. The birthday mode keeps its value in mSelectedDate, which the date picker listener
 * updates. The group-nickname mode never contacts the server and hands the text back to its caller
 * as an activity result.
 */
package com.brireno.juyouqu;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.fragment.DatePickerFragment;
import com.brireno.log.Logger;
import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;
import com.brireno.util.DateTimeUtils;

import java.util.Calendar;

/**
 * Typed on UserInfo so the inherited request plumbing parses the update response into that class.
 * It listens for clicks, used only by the birthday view, and for checked changes on the two gender
 * radio buttons.
 */
public class SettingProfileDetailActvity extends QuizUpBaseActivity<UserInfo> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * These values arrive as the "editType" extra; each one selects one input view and, on submit,
     * one server parameter.
     */
    public static final int EDIT_NICK_NAME = 1;

    public static final int EDIT_GENDER = 2;

    public static final int EDIT_SCHOOL = 3;

    public static final int EDIT_CITY = 4;

    public static final int EDIT_INTRO = 5;

    public static final int EDIT_BIRTHDAY = 6;

    public static final int EDIT_GROUP_NICKNAME = 7;

    /**
     * Being static, it is shared by every instance of this activity; each onCreate overwrites it
     * from its own intent, and onHeaderBarRightButtonClick reads it back.
     */
    public static int editType = EDIT_NICK_NAME;

    private ScrollView mRootView;

    private RadioGroup mGenderGroup;

    private RadioButton mMaleRadio;

    private RadioButton mFemaleRadio;

    private EditText mNickNameView;

    private EditText mSchoolView;

    private EditText mCityView;

    private EditText mIntroView;

    private TextView mBirthdayView;

    private LinearLayout mIntroLayout;

    /**
     * Local copy from BasicDataManager, used only to prefill the inputs; submitting does not
     * change it, the server's reply is stored instead.
     */
    UserInfo mUserInfo;

    private final Logger LOG = Logger.getLogger(SettingProfileDetailActvity.class);

    private DatePickerFragment mDatePickerFragment;

    /**
     * Starts at the current time, is reset to the stored birthday in birthday mode, is changed by
     * the date picker and is sent as epoch milliseconds.
     */
    private Calendar mSelectedDate;

    /**
     * Read from the "default_text" extra and used only to prefill the group-nickname mode.
     */
    private String defaultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_profile_detail);
        mRootView = (ScrollView) findViewById(R.id.setting_profiledetail_root);
        mGenderGroup = (RadioGroup) findViewById(R.id.setting_profiledetail_radiogroup);
        mMaleRadio = (RadioButton) findViewById(R.id.setting_profiledetail_btn_gender_male);
        mFemaleRadio = (RadioButton) findViewById(R.id.setting_profiledetail_btn_gender_female);
        mNickNameView = (EditText) findViewById(R.id.setting_profiledetail_et_nickname);
        mSchoolView = (EditText) findViewById(R.id.setting_profiledetail_et_school);
        mCityView = (EditText) findViewById(R.id.setting_profiledetail_et_city);
        mIntroView = (EditText) findViewById(R.id.setting_profiledetail_et_intro);
        mBirthdayView = (TextView) findViewById(R.id.setting_profiledetail_et_birthday);
        mIntroLayout = (LinearLayout) findViewById(R.id.setting_profiledetail_layout_intro);
        mMaleRadio.setOnCheckedChangeListener(this);
        mFemaleRadio.setOnCheckedChangeListener(this);
        mBirthdayView.setOnClickListener(this);

        // A missing extra falls back to nickname mode.
        editType = getIntent().getIntExtra("editType", EDIT_NICK_NAME);
        defaultText = getIntent().getStringExtra("default_text");

        // Reads the cached profile; no network request is made while the screen opens.
        mUserInfo = BasicDataManager.getMineUserInfo(this);

        mSelectedDate = Calendar.getInstance();

        setHeaderBarLeftButtonText(getString(R.string.profile_setting));
        setHeaderBarRightButtonText(getString(R.string.submit));
        setHeaderBarRightButtonImage(0);
        // Only the view for the chosen mode is made visible; every other input keeps the
        // visibility the layout gives it.
        if (editType == EDIT_NICK_NAME) {
            setTitle(R.string.real_name);
            mNickNameView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mUserInfo.nickName)) {
                mNickNameView.setText(mUserInfo.nickName);
            }
        } else if (editType == EDIT_GENDER) {
            mGenderGroup.setVisibility(View.VISIBLE);
            setTitle(R.string.setting_gender);
            // Only a value of exactly 1 checks male; 0 or any other value checks female, so one
            // button is always checked on entry.
            if (mUserInfo.male == 1) {
                mMaleRadio.setChecked(true);
            } else {
                mFemaleRadio.setChecked(true);
            }
        } else if (editType == EDIT_SCHOOL) {
            // Unlike the other text modes, the school field is not prefilled from mUserInfo.
            mSchoolView.setVisibility(View.VISIBLE);
            setTitle("学校");
        } else if (editType == EDIT_CITY) {
            mCityView.setVisibility(View.VISIBLE);
            setTitle(R.string.city);
            if (!TextUtils.isEmpty(mUserInfo.city)) {
                mCityView.setText(mUserInfo.city);
            }
        } else if (editType == EDIT_INTRO) {
            mIntroLayout.setVisibility(View.VISIBLE);
            mIntroView.setVisibility(View.VISIBLE);
            setTitle(R.string.profile_intro);
            if (!TextUtils.isEmpty(mUserInfo.introduce)) {
                mIntroView.setText(mUserInfo.introduce);
            }
        } else if (editType == EDIT_BIRTHDAY) {
            mBirthdayView.setVisibility(View.VISIBLE);
            setTitle(R.string.birthday);
            // The stored birthday is epoch milliseconds; loading it here makes the picker listener
            // and the submit step start from the saved date.
            mSelectedDate.setTimeInMillis(mUserInfo.birthday);

            mBirthdayView.setText(DateTimeUtils.dateFormat.format(mSelectedDate.getTime()));
        } else if (editType == EDIT_GROUP_NICKNAME) {
            setTitle("群昵称");
            mNickNameView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(defaultText)) {
                mNickNameView.setText(defaultText);
            }
            // In this mode only, the left button text is replaced as well as the title.
            setHeaderBarLeftButtonText("群组信息");
        }
    }

    /**
     * DatePicker gives a zero-based month, and Calendar.set takes the same, so picking 5 March
     * arrives as set(year, 2, 5) with no adjustment.
     */
    private DatePickerDialog.OnDateSetListener mOnDateChangedListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // set changes only year, month and day; hour, minute and second stay as they were in
            // mSelectedDate, so the submitted milliseconds carry that time of day.
            mSelectedDate.set(year, monthOfYear, dayOfMonth);

            mBirthdayView.setText(DateTimeUtils.dateFormat.format(mSelectedDate.getTime()));
            LOG.i("" + mSelectedDate.getTimeInMillis());
            LOG.i(DateTimeUtils.dateFormat.format(mSelectedDate.getTime()));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_profiledetail_et_birthday:
                // A new fragment is built on each click, and the listener is attached before show
                // so the chosen date reaches mSelectedDate.
                mDatePickerFragment = new DatePickerFragment();
                mDatePickerFragment.setOnDateSetListener(mOnDateChangedListener);
                mDatePickerFragment.show(getSupportFragmentManager(), "DatePickerFragment");
                break;
        }
    }

    /**
     * Always returns true. A failed check shows a toast and returns before any request, so the
     * screen stays open; a request closes it later, in onResponseSucceed.
     */
    @Override
    public boolean onHeaderBarRightButtonClick(View v) {
        if (editType == EDIT_NICK_NAME) {
            if (TextUtils.isEmpty(mNickNameView.getText().toString())) {
                ToastUtils.showToast(this, "您还没有设置昵称!");
                return true;
            }
            updateUserInfo("nickName", mNickNameView.getText().toString());
        } else if (editType == EDIT_GENDER) {
            // Gender is sent as the string "1" for male or "0" for female, matching the male == 1
            // test used when prefilling.
            if (mMaleRadio.isChecked()) {
                updateUserInfo("male", "1");
            } else if (mFemaleRadio.isChecked()) {
                updateUserInfo("male", "0");
            }
        } else if (editType == EDIT_SCHOOL) {
            if (TextUtils.isEmpty(mSchoolView.getText().toString())) {
                ToastUtils.showToast(this, "您还没有填写学校!");
                return true;
            }
            updateUserInfo("school", mSchoolView.getText().toString());
        } else if (editType == EDIT_CITY) {
            if (TextUtils.isEmpty(mCityView.getText().toString())) {
                ToastUtils.showToast(this, "您还没有填写城市!");
                return true;
            }
            updateUserInfo("city", mCityView.getText().toString());
        } else if (editType == EDIT_INTRO) {
            if (TextUtils.isEmpty(mIntroView.getText().toString())) {
                ToastUtils.showToast(this, "您还没有填写简介!");
                return true;
            }
            // Counts Java chars: 50 is accepted, 51 shows the toast and nothing is sent.
            if (mIntroView.getText().toString().length() > 50) {

                ToastUtils.showToast(this, "简介太长了!");
                return true;
            }
            updateUserInfo("introduce", mIntroView.getText().toString());

        } else if (editType == EDIT_BIRTHDAY) {
            // Sent as the decimal string of epoch milliseconds, including the time-of-day fields
            // noted above.
            updateUserInfo("birthday", "" + mSelectedDate.getTimeInMillis());
            LOG.i("time:" + mSelectedDate.getTimeInMillis());
        } else if (editType == EDIT_GROUP_NICKNAME) {
            // No server call here: the text, which may be empty, goes back to the caller under
            // "default_text" and the screen closes.
            Intent intent = new Intent();
            intent.putExtra("default_text", mNickNameView.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
        return true;
    }

    /**
     * Reached only after updateUserInfo. The returned profile replaces the cached one, so later
     * getMineUserInfo calls see the change, and then the screen closes.
     */
    @Override
    public void onResponseSucceed(Response<UserInfo> result) {
        LOG.i("修改成功");
        LOG.i("rawJson:" + result.rawJson);
        BasicDataManager.saveMyUserInfo(this, result.data);
        finish();
    }

    /**
     * Each call sends exactly one field to the update endpoint; the inherited isShowLoadingDialog
     * flag is set before doRequest, and the reply is parsed as UserInfo.
     */
    private void updateUserInfo(String paramName, String value) {
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/user/update");
        req.addBizParam(paramName, value);
        isShowLoadingDialog = true;
        doRequest(req, UserInfo.class);
    }

    /**
     * Both gender buttons share this listener, so switching recolours both: the checked one white,
     * the other black.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setTextColor(getResources().getColor(R.color.text_white));
        } else {
            buttonView.setTextColor(getResources().getColor(R.color.text_black));
        }
    }
}
