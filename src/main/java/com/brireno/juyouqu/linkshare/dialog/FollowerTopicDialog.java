/*
 * Builds a two-button confirmation dialog with a text message. The layout is inflated and bound in
 * the constructor, so the content and button setters work before the dialog is shown. onCreate()
 * then installs that view in a full-screen transparent window. A button click dismisses the dialog
 * and calls the matching method of the optional listener.
 */
package com.brireno.juyouqu.linkshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brireno.juyouqu.R;

public class FollowerTopicDialog extends Dialog {

	@Bind(R.id.content_tv)
	TextView mContentTV;
	
	@Bind(R.id.dialog_left_btn)
	Button mLeftBtn;
	
	@Bind(R.id.dialog_right_btn)
	Button mRightBtn;
	
	public interface DialogButtonClickListener {
		public void onLeftBtnClick();
		public void onRightBtnClick();
	}
	
	DialogButtonClickListener listener;
	private View mainView;
	
	private Context mContext;
	
	/**
	 * Delegates to the two-argument constructor with the platform Theme_Dialog style.
	 */
	public FollowerTopicDialog(Context context) {
		this(context, android.R.style.Theme_Dialog);
		mContext = context;
		initMainView(mContext);
	}
	
	public FollowerTopicDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initMainView(mContext);
	}
	
	/**
	 * Binding here, before onCreate(), lets the builder setters write to real views immediately.
	 */
	private void initMainView(Context context) {
		mainView = LayoutInflater.from(context).inflate(R.layout.send_content_follower_topic_dialog_layout, null);
		ButterKnife.bind(this,mainView);
	}

	/**
	 * Sets the prebuilt view as the content and makes the window fill the screen with a
	 * transparent background, so only the layout's own drawing shows.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mainView);
		getWindow().setWindowAnimations(R.style.DialogAnimationStyle);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public FollowerTopicDialog setContentText(String content) {
		mContentTV.setText(content);
		return this;
	}
	
	public FollowerTopicDialog setDialogButtonClickListener(DialogButtonClickListener listener) {
		this.listener = listener;
		return this;
	}
	
	public FollowerTopicDialog setLeftText(String text) {
		mLeftBtn.setText(text);
		return this;
	}
	
	public FollowerTopicDialog setRightText(String text) {
		mRightBtn.setText(text);
		return this;
	}
	
	/**
	 * The dialog is dismissed before any callback runs; when no listener is set, a click only
	 * closes it.
	 */
	@OnClick({R.id.dialog_left_btn, R.id.dialog_right_btn})
	void onViewClick(View v) {
		dismiss();
		switch(v.getId()) {
		case R.id.dialog_left_btn:
			if(listener != null) {
				listener.onLeftBtnClick();
			}
			break;
		case R.id.dialog_right_btn:
			if(listener != null) {
				listener.onRightBtnClick();
			}
			break;
			default:
				break;
		}
	}
	
}
