/*
 * Pops up a system notice with a title, text and small image, and closes on any tap on the panel.
 * The notice must be set before the view is created; a null notice makes the dialog dismiss itself
 * at once. The listener is notified from onPause, so it fires whenever the fragment pauses,
 * including after dismissal.
 */
package com.brireno.juyouqu.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.Notice;
import com.brireno.log.Logger;
import com.brireno.ui.views.RoundedImageView;

public class DialogSysNotifyFragment extends DialogFragment {
	
	private static final Logger LOG = Logger.getLogger(DialogSysNotifyFragment.class);
	
	private Notice notice;
	
	private NotifyListener listener;
	
	public void setNotice(Notice notice){
		this.notice = notice;
	}
	
	public void setListener(NotifyListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int style = DialogFragment.STYLE_NO_TITLE;
		int theme = R.style.dialog;
		setStyle(style, theme);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mPanel = inflater.inflate(R.layout.dialog_fragment_sys_notify, container, false);
		
		RoundedImageView contentImage = (RoundedImageView) mPanel.findViewById(R.id.dialog_sys_notify_content_iv);
		TextView titleView = (TextView) mPanel.findViewById(R.id.dialog_sys_notify_title_tv);
		TextView contentView = (TextView) mPanel.findViewById(R.id.dialog_sys_notify_content_tv);
		mPanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		}); 
		
		if (notice == null) {
			// Dismisses but still returns the panel; none of the notice fields are read on this
			// path.
			dismiss();
		}
		else {
			if (!TextUtils.isEmpty(notice.title)) {
				titleView.setText(notice.title);
			}

			if (!TextUtils.isEmpty(notice.content)) {
				contentView.setText(notice.content);
			}

			// The host must be a QuizUpBaseActivity, whose displayImageSmallest loads the notice
			// picture into the rounded image view.
			QuizUpBaseActivity<?> activity = (QuizUpBaseActivity<?>) getActivity();
			activity.displayImageSmallest(contentImage, notice.picUrl);
		}
		
		return mPanel;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Tied to onPause rather than to the tap, so the callback also runs when the host activity
		// goes to the background while the dialog is shown.
		if (listener != null)
			listener.onConfirm();
	}

	public interface NotifyListener{
		/* 当用户点击对话框的回调方法*/
		void onConfirm();
	}
}
