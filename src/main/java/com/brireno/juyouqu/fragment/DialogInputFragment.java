/*
 * Shows a dialog with a title, one text field and confirm/cancel buttons, inflated from a layout
 * that a constructor can replace. Each setter stores its title, text or hint in a field and also
 * pushes it to the view if that view exists, so it works before or after onCreateView.
 * onCreateView copies the stored values into freshly inflated views. Either button hides the soft
 * keyboard, notifies its listener and then dismisses the dialog, so a confirm listener can still
 * read getInputText during its callback. Only the layout and title resource ids are written to the
 * saved bundle.
 */
package com.brireno.juyouqu.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brireno.juyouqu.R;
import com.brireno.ui.DialogUtils;

public class DialogInputFragment extends DialogFragment implements
		OnClickListener {
	private Button mConfirmButton;
	private Button mCancelButton;
	private String mTitle;
	private int mTitleResId;
	private String mContent;
	private int mContentStringId;  // 用于传递一个String资源id
	private int mHintStringId;

	private EditText mInputText;
	private TextView mTitleView;
	private OnClickListener mOnClickListener;
	private DialogInterface.OnCancelListener mCancelListener;
	/**
	 * Default layout; the two-argument constructor replaces it, and any replacement must contain
	 * the four view ids looked up in onCreateView.
	 */
	private int mLayoutResId = R.layout.dialog_fragment_input;
	private View mRootView;

	public DialogInputFragment() {
	}

	public DialogInputFragment(int titleResId) {
		this.mTitleResId = titleResId;

	}
	
	public DialogInputFragment(int layoutResId, int titleResId) {
		this.mLayoutResId = layoutResId;
		this.mTitleResId = titleResId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int style = DialogFragment.STYLE_NO_TITLE;
		int theme = R.style.dialog;
		setStyle(style, theme);
		if (savedInstanceState != null) {
			// Falls back to the current field value when the key is absent, so a fresh start keeps
			// what the constructor set.
			mLayoutResId = savedInstanceState.getInt("layoutResId", mLayoutResId);
			mTitleResId = savedInstanceState.getInt("titleResId", mTitleResId);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("layoutResId", mLayoutResId);
		outState.putInt("titleResId", mTitleResId);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		mRootView = inflater.inflate(mLayoutResId, null);
		mConfirmButton = (Button) mRootView
				.findViewById(R.id.dialog_fragment_btn_confirm);
		mCancelButton = (Button) mRootView
				.findViewById(R.id.dialog_fragment_btn_cancel);
		mInputText = (EditText) mRootView
				.findViewById(R.id.dialog_fragment_et_input);
		mTitleView = (TextView) mRootView
				.findViewById(R.id.dialog_fragment_tv_title);
		mConfirmButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		// A nonzero title resource id takes priority over a string title; with neither, the
		// layout's own title text stays.
		if (mTitleResId != 0) {
			mTitleView.setText(mTitleResId);
		} else if (!TextUtils.isEmpty(mTitle)) {
			mTitleView.setText(mTitle);
		}
		if (!TextUtils.isEmpty(mContent)) {
			mInputText.setText(mContent);
		} else {
			mInputText.setText("");
		}
		// Applied after the string content, so a nonzero string resource id overrides text given
		// through setInputText(String).
		if (mContentStringId != 0) {
			mInputText.setText(mContentStringId);
		}
		if (mHintStringId != 0) {
			mInputText.setHint(mHintStringId);
		}
		return mRootView;
	}
	
	public View findViewById(int id) {
		if(mRootView != null) {
			return mRootView.findViewById(id);
		} else {
			return null;
		}
	}

	@Override
	public void onClick(View v) {

		// Runs before either listener, so the keyboard is already closed when the callbacks run.
		DialogUtils.hideInputMethod(v, getActivity());

		if (v == mConfirmButton) {
			if (null != mOnClickListener) {
				mOnClickListener.onClick(v);
			}
		} else if (v == mCancelButton) {
			if (null != mCancelListener) {
				// The cancel listener receives the dialog itself, not the clicked button, as
				// DialogInterface.OnCancelListener expects.
				mCancelListener.onCancel(getDialog());
			}
		}

		// Dismisses after any click, whether or not a listener is set.
		dismiss();
	}

	public void setOnConfirmListener(OnClickListener listener) {
		this.mOnClickListener = listener;
	}

	public String getInputText() {
		return mInputText.getText().toString();
	}

	public void setInputText(String text) {
		mContent = text;
		if (mInputText != null) {
			// A null text is shown as empty while mContent keeps null; onCreateView also shows
			// empty text in that case.
			if (text == null) {
				mInputText.setText("");
			} else {
				mInputText.setText(text);
			}

		}
	}

	/**
	 * 编辑框填充一个String资源的文本
	 * @param strResId
     */
	public void setInputText(int strResId) {
		mContentStringId = strResId;
		if (mInputText != null) {
			mInputText.setText(strResId);
		}
	}

	public void setInputTextHint(int hintTextResId) {
		mHintStringId = hintTextResId;
		if (mInputText != null) {
			mInputText.setHint(hintTextResId);
		}
	}

	public void setTitle(String title) {

		this.mTitle = title;
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	public void setTitle(int titleResId) {

		this.mTitleResId = titleResId;
		if (mTitleView != null) {
			mTitleView.setText(titleResId);
		}
	}
	
	public void setBackground(Drawable background) {
		// Uses mRootView, which is assigned in onCreateView, so this must be called after the view
		// is created.
		mRootView.setBackgroundDrawable(background);
	}

}
