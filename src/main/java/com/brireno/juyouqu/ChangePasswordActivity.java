/*
 * Screen for changing the login password. The header-bar right button checks the three fields and
 * sends the old and new passwords to the update endpoint. On success it shows a toast and closes.
 */
package com.brireno.juyouqu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;

public class ChangePasswordActivity extends QuizUpBaseActivity<Void> implements
		View.OnClickListener {

	@Bind(R.id.old_pwd)
	EditText oldPwd;
	@Bind(R.id.new_pwd)
	EditText newPwd;
	@Bind(R.id.comfirm_new_pwd)
	EditText comfirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_activity);
		showActionBar();
		setTitle("修改登录密码");
		setHeaderBarRightButtonText("完成");
		setHeaderBarRightButtonImage(0);
		ButterKnife.bind(this);
		getHeaderBarRightButton().setOnClickListener(this);
	}

	@Override
	public void onResponseSucceed(Response<Void> result) {
		ToastUtils.showToast(this, "修改成功");
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == getHeaderBarRightButton()) {
			// The checks run in order and stop at the first failure, so only one message is shown
			// per click.
			if (TextUtils.isEmpty(oldPwd.getText().toString())) {
				ToastUtils.showToast(this, "请输入旧密码");
			} else if (TextUtils.isEmpty(newPwd.getText().toString())) {
				ToastUtils.showToast(this, "请输入新密码");
			} else if (newPwd.getText().toString().length() < 6
					|| newPwd.getText().toString().length() > 18) {
				ToastUtils.showToast(this, "请输入6-18位数字或字母");
			} else if (TextUtils.isEmpty(comfirmPwd.getText().toString())) {
				ToastUtils.showToast(this, "请再次输入新密码");
			} else if (!TextUtils.equals(newPwd.getText().toString(), comfirmPwd
					.getText().toString())) {
				ToastUtils.showToast(this, "两次输入的新密码不一致");
			} else {
				AuthorizedRequest req = new AuthorizedRequest(this,
						"/juyouqu/user/update");
				req.addBizParam("oldPassword", oldPwd.getText().toString());
				// The confirmation is only compared on the device and is not sent.
				req.addBizParam("password", newPwd.getText().toString());
				doRequest(req, Void.class);
			}
		}
	}
}
