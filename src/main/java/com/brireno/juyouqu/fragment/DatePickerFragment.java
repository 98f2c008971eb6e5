/*
 * Shows a date picker that opens on today and hands the chosen date to the listener set
 * beforehand; an instance that reaches onCreate with no listener closes itself instead.
 */
package com.brireno.juyouqu.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * 选择日期的对话框，从今天开始选；选定的日期交给 setOnDateSetListener 设置的监听。
 * 监听不随状态保存，所以系统重建的对话框（如转屏后）自行关闭，不让选了的日期无处可交。
 */
public class DatePickerFragment extends DialogFragment {

	private DatePickerDialog.OnDateSetListener mOnDateSetListener;

	public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
		mOnDateSetListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mOnDateSetListener == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, which is the month numbering DatePickerDialog takes, so it
		// is passed on without adjustment.
		return new DatePickerDialog(getActivity(), mOnDateSetListener, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}
}
