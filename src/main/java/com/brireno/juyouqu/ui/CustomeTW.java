/*
 * Counts down the characters still allowed in an EditText and shows the remainder in a TextView
 * after every edit, painting it red once the text is longer than the limit. The static helper
 * computes the same remainder for any field without touching a view.
 */
package com.brireno.juyouqu.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/** text watcher;处理输入计数（特指在输入框下方可以显示被输入字数 的情况下），返回剩余字数
 * @title CustomeTW.java
 */
public class CustomeTW implements TextWatcher {

	private EditText mEditText;
	private TextView mTips;
	private Activity mActivity;
	private int mMax;
	
	public CustomeTW(EditText edit, TextView tips, Activity context, int max) {
		mEditText = edit;
		mTips = tips;
		mActivity = context;
		mMax = max;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the watched field's current text rather than the Editable passed in; a null text
		// counts as length 0.
		Editable temp = mEditText.getText();
		int length = 0;
		if (temp != null) {
			try {
				length = temp.toString().length();
			} catch (Exception e) {
				
			}
		}
		
		// The remainder can go negative: with a max of 140 and 150 characters typed, 140 - 150 =
		// -10 is shown in red.
		int i = mMax - length;
		mTips.setText(String.valueOf(i));
		if (i < 0) {
			mTips.setTextColor(0xFFFF0000);
			// 字数已超过限定范围           
		} else {
			mTips.setTextColor(0xFF888888);
		}
	}

	/** 返回剩余可输入字数
	 * @param editText
	 * @param ctsSize
	 * @return
	 */
	public static String calute(EditText editText, int ctsSize) {
		Editable temp = editText.getText();
		int length = 0;
		if (temp != null) {
			try {
				length = temp.toString().length();
			} catch (Exception e) {
				
			}
		}
		
		// Same arithmetic as afterTextChanged, returned as a string; a limit of 20 with 25
		// characters gives "-5".
		int i = ctsSize - length;
		return String.valueOf(i);
	}

}
