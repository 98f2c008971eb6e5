/*
 * Screen with two entries that open ChangePasswordActivity and BindPhoneActivity. The bound number
 * shown comes from the locally stored user info, not from a request, so the response handler has
 * nothing to do.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.net.Response;

/**
 * 账号安全：修改登录密码、绑定手机（显示已绑定的号码）。
 */
public class AccountSafeActivity extends QuizUpBaseActivity<Void> implements View.OnClickListener {

    private TextView mobileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_safe_activity);
        setTitle("账号安全");
        setHeaderBarLeftButtonText(getString(R.string.back));
        setHeaderBarLeftButtonImage(R.drawable.btn_headerbar_back);
        mobileView = (TextView) findViewById(R.id.account_safe_mobile);
        findViewById(R.id.account_safe_password).setOnClickListener(this);
        findViewById(R.id.account_safe_phone).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 绑定成功后 BindPhoneActivity 已把号码存入本地用户
        String mobile = BasicDataManager.getMineUserInfo(this).mobile;
        mobileView.setText(TextUtils.isEmpty(mobile) ? "未绑定" : mobile);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.account_safe_password) {
            startActivity(new Intent(this, ChangePasswordActivity.class));
        } else if (v.getId() == R.id.account_safe_phone) {
            startActivity(new Intent(this, BindPhoneActivity.class));
        }
    }

    /**
     * No request is sent with this activity as listener, so the success callback stays empty.
     */
    @Override
    public void onResponseSucceed(Response<Void> result) {
    }
}
