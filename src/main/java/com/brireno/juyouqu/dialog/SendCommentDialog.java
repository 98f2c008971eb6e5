/*
 * Shows a bottom sheet holding a SendCommentView for one feed item and opens the keyboard on it.
 * getDialog binds the view, hands it the feed info with this object as callback, and hides the
 * keyboard when the sheet goes away. When the view reports a sent comment through commentCallback,
 * the sheet closes and the comment list for the same item opens. The context must be a
 * QuizUpBaseActivity for the keyboard hiding to work.
 */
package com.brireno.juyouqu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.content.ContentCommentListActivity;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.ui.SendCommentView;

/**
 * 发表评论
 */
public class SendCommentDialog implements SendCommentView.SendCommentCallBack {

	private Context mContext;
	private Dialog dialog;
	@Bind(R.id.send_comment_view)
	SendCommentView sendCommentView;
	private NewFriendFeedInfo info;

	public SendCommentDialog(Context context) {
		this.mContext = context;
	}

	public Dialog getDialog(NewFriendFeedInfo info) {
		final Dialog dialog = new Dialog(mContext, R.style.MMTheme_DataSheet);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.send_comment_dialog, null);
		layout.setMinimumWidth(10000);
		ButterKnife.bind(this, layout);
		// Kept in fields because commentCallback runs later and needs both the item and the sheet.
		this.info = info;
		this.dialog = dialog;
		sendCommentView.setDataInfo(info, this);
		// Below API 17 the keyboard is hidden only on cancel, meaning back or an outside tap. From
		// 17 on the dismiss listener also covers the dismiss() in commentCallback.
		if (Build.VERSION.SDK_INT < 17) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					sendCommentView.hideKeyboard();
					((QuizUpBaseActivity) mContext).hideKeyboard();
				}
			});
		} else {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					sendCommentView.hideKeyboard();
					((QuizUpBaseActivity) mContext).hideKeyboard();
				}
			});
		}
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.x = 0; // 新位置X坐标
		p.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(p);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();
		// Requested after show, once the sheet's window is on screen.
		sendCommentView.showKeyboard();
		return dialog;
	}

	@Override
	public void commentCallback() {
		if (dialog != null) {
			dialog.dismiss();
		}
		// The same feed info object is passed on to ContentCommentListActivity so it lists
		// comments for this item.
		Intent intent = new Intent(mContext, ContentCommentListActivity.class);
		intent.putExtra("new_feed_info", info);
		mContext.startActivity(intent);
	}

}
