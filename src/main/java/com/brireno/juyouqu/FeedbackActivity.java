/*
 * Shows a text box for feedback and sends its text to "/juyouqu/user/feedback/put" when the
 * header's right button, labelled submit, is tapped. The click copies the box's text into
 * feedbackContent, and feedback() reads that field, so the copy has to happen first. Empty text
 * shows a tip toast instead of sending a request. On success the server's message is toasted and
 * the screen closes, but only while the activity is resumed.
 */
package com.brireno.juyouqu;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.ui.CustomeTW;
import com.brireno.juyouqu.ui.ResizeLayout;
import com.brireno.log.Logger;
import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;

/**
 * 反馈
 * 
 */
public class FeedbackActivity extends QuizUpBaseActivity<Void> {
	private static Logger LOG = Logger.getLogger(FeedbackActivity.class);

	String feedbackContent;
	EditText detailET;
	TextView mDetailTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		setTitle(getString(R.string.feedback));
		setHeaderBarLeftButtonText(getResources().getString(R.string.back));
		setTwoHeaderBarRightText(getString(R.string.submit));
		setTwoHeaderBarRightTextColor(R.color.white);
		showTwoHeaderRightLayout();
		initView();
	}

	@Override
	public boolean onHeaderBarRightButtonClick(View v) {
		// feedback() reads this field rather than the box, so the field must be set before that
		// call.
		feedbackContent = detailET.getText().toString();
		feedback();
		return true;
	}

	@Override
	protected void onResume() {
		// Focus is asked for again on every resume, not only in initView, so the box has focus
		// when the screen comes back.
		detailET.requestFocus();
		super.onResume();
	}

	private void initView() {
		detailET = (EditText)this.findViewById(R.id.question_detail_et);
		mDetailTips = (TextView)findViewById(R.id.question_detail_tips);
		// The watcher gets the box, the tips view and the number 140.
		detailET.addTextChangedListener(new CustomeTW(detailET, mDetailTips, this, 140));
		detailET.requestFocus();

		ResizeLayout rl = (ResizeLayout) findViewById(R.id.resizeLayout);
		rl.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {

			}
		});
	}

	@Override
	protected void onPause() {
		// 隐藏EditText输入框的小键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard that the focus requests may have opened, so it does not stay up after
		// the screen is left.
		imm.hideSoftInputFromWindow(detailET.getWindowToken(), 0);
		super.onPause();
	}

	void feedback() {
		// The request object is built before the check, but it is only sent in the else branch.
		// For null or "" text, TextUtils.isEmpty is true and only the tip toast appears.
		AuthorizedRequest req = new AuthorizedRequest(this,
				"/juyouqu/user/feedback/put");
		if (TextUtils.isEmpty(feedbackContent)) {
			ToastUtils.showToast(this, R.string.feedback_no_content_tips);
		} else {
			req.addBizParam("content", feedbackContent);
			doRequest(req, Void.class);
		}
	}

	@Override
	public void onResponseSucceed(Response<Void> result) {
		// If the reply arrives after the screen has left the resumed state, nothing is shown and
		// the activity is not finished.
		if (isActivityResumed) {
			Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

}
