/*
 * Shows a confirmation dialog with a title, an optional message and two buttons, set up through
 * setters before it is shown. The setters only store values. onCreateView applies them to the
 * inflated layout, so calls made after the view exists do not change it. Each button runs its
 * optional listener and then dismisses the dialog.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brireno.juyouqu.R;

public class DialogConfirmFragment extends DialogFragment implements View.OnClickListener {
	private TextView mTitleView;
	private TextView mTextView;
	private Button mLeftButton, mRightButton;
	private ViewGroup mContainer;

	private String mTitle;
	private String mText;

	private String mLeftButtonText;
	private String mRightButtonText;

	private View mRootView;

	private View.OnClickListener mOnRightButtonClick;
	private View.OnClickListener mOnLeftButtonClick;
	
	private int mLeftColor;
	private int mRightColor;
	private int mBackgroundResId;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title style drops the window title, because the layout has its own title view.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.send_content_follower_topic_dialog_layout, null);
		mContainer = (ViewGroup) mRootView.findViewById(R.id.dialog_fragment_confirm_lyt_container);
		mTitleView = (TextView) mRootView.findViewById(R.id.title_tv);
		mTextView = (TextView) mRootView.findViewById(R.id.content_tv);
		mLeftButton = (Button) mRootView.findViewById(R.id.dialog_left_btn);
		mRightButton = (Button) mRootView.findViewById(R.id.dialog_right_btn);
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		// An empty title keeps the layout's default text, while an empty message hides the message
		// view.
		if (!TextUtils.isEmpty(mTitle)) {
			mTitleView.setText(mTitle);
		}
		if (!TextUtils.isEmpty(mText)) {
			mTextView.setText(mText);
		} else {
			mTextView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mLeftButtonText)) {
			mLeftButton.setText(mLeftButtonText);
		}

		if (!TextUtils.isEmpty(mRightButtonText)) {
			mRightButton.setText(mRightButtonText);
		}
		// Zero means "not set" for the background and both colours, so passing 0 keeps the
		// layout's defaults. A fully transparent colour cannot be chosen this way.
		if (mBackgroundResId != 0) {
			mContainer.setBackgroundResource(mBackgroundResId);
		}
		if (mLeftColor != 0) {
			mLeftButton.setTextColor(mLeftColor);
		}
		if (mRightColor != 0) {
			mRightButton.setTextColor(mRightColor);
		}
		return mRootView;
	}

	/**
	 * The resource overloads resolve the string immediately with the given context.
	 */
	public void setTitle(Context ctx, int titleResId) {
		mTitle = ctx.getString(titleResId);
	}

	public void setText(Context ctx, int textResId) {
		mText = ctx.getString(textResId);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setBackgroundResId(int resId) {
		mBackgroundResId = resId;
	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismiss, and the dialog closes even when no listener was set.
		if (v == mLeftButton) {
			if (mOnLeftButtonClick != null) {
				mOnLeftButtonClick.onClick(v);
			}
			dismiss();
		} else if (v == mRightButton) {
			if (mOnRightButtonClick != null) {
				mOnRightButtonClick.onClick(v);
			}
			dismiss();
		}
	}

	public void setOnLeftButtonClick(View.OnClickListener l) {
		mOnLeftButtonClick = l;
	}

	public void setOnRightButtonClick(View.OnClickListener l) {
		mOnRightButtonClick = l;
	}

	public void setLeftButtonText(String text) {
		mLeftButtonText = text;
	}

	public void setRightButtonText(String text) {
		mRightButtonText = text;
	}

	public void setLeftButtonText(Context ctx, int textResId) {
		mLeftButtonText = ctx.getString(textResId);
	}

	public void setRightButtonText(Context ctx, int textResId) {
		mRightButtonText = ctx.getString(textResId);
	}
	
	public void setLeftButtonTextColor(int color){
		mLeftColor = color;
	}
	
	public void setRightButtonTextColor(int color){
		mRightColor = color;
	}
}
