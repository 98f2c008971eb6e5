/*
 * Builds a full-screen dialog with a title, an editable text field and two buttons, configured
 * through chained setters. The setters only store values; show pushes them into the views bound by
 * ButterKnife and attaches the button handlers. Setter calls made after show therefore take effect
 * only on the next show. Both buttons dismiss the dialog after calling their listener, if one is
 * set.
 */
package com.brireno.juyouqu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class EditTextDialog{

	private Context context;
	private Dialog mDialog;
	@Bind(R.id.title_tv)
	TextView titleTv;
	@Bind(R.id.content)
	EditText contentEdit;
	@Bind(R.id.dialog_left_btn)
	TextView leftBtn;
	@Bind(R.id.dialog_right_btn)
	TextView rightBtn;

	ComfirmClickListener comfirmClickListener;

	View.OnClickListener leftBtnClickeventListener;

	private String title;
	private String content;
	private String leftText;
	private String rightText;

	/**
	 * context must be an Activity, because its layout inflater is used.
	 */
	@SuppressWarnings("deprecation")
	public EditTextDialog(Context context){
		this.context = context;
		mDialog = new Dialog(context, R.style.custom_dialog);
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;//设置宽度
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		View view = ((Activity)context).getLayoutInflater().inflate(R.layout.edit_text_dialog, null);
		mDialog.setContentView(view);
		mDialog.setFeatureDrawableAlpha(0,0);
		// Binding right after inflation makes the four view fields ready for show.
		ButterKnife.bind(this, view);
	}

	public EditTextDialog setTitle(String title){
		this.title = title;
		return this;
	}

	public EditTextDialog setContent(String content){
		this.content = content;
		return this;
	}

	public EditTextDialog setLeftText(String leftText){
		this.leftText = leftText;
		return this;
	}

	public EditTextDialog setRightText(String rightText){
		this.rightText = rightText;
		return this;
	}

	public EditTextDialog setLeftBtnClickeventListener(View.OnClickListener leftBtnClickeventListener){
		this.leftBtnClickeventListener = leftBtnClickeventListener;
		return this;
	}

	public EditTextDialog setRightBtnClickeventListener(ComfirmClickListener comfirmClickListener){
		this.comfirmClickListener = comfirmClickListener;
		return this;
	}

	public void show() {
		mDialog.show();
		titleTv.setText(title);
		contentEdit.setText(content);
		leftBtn.setText(leftText);
		rightBtn.setText(rightText);
		// Handlers are attached on each show, replacing any attached before.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftBtnClickeventListener != null){
					// The left listener receives the button view itself.
					leftBtnClickeventListener.onClick(leftBtn);
				}
				mDialog.dismiss();
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(comfirmClickListener != null){
					// The confirm listener gets the EditText, so it can read the entered text
					// before the dismiss that follows.
					comfirmClickListener.onClick(contentEdit);
				}
				mDialog.dismiss();
			}
		});

	}

	public interface ComfirmClickListener{
		void onClick(EditText contentEdit);
	}

}
