/*
 * Builds a bottom sheet of actions about another user: report them, block or unblock them, and
 * turn pushes of their content updates on or off. getDialog inflates the layout, binds the views,
 * fills them from the UserInfo through initView, wires the toggle and shows the sheet, so the
 * bound fields are null until it has run. Every server change goes through the hosting
 * QuizUpBaseActivity's doRequest. Its success callback writes the new flag back into the same
 * UserInfo object, so a sheet built later from that object shows the current state.
 */
package com.brireno.juyouqu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brireno.juyouqu.QuestionReportActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.SettingInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.ToggleButton;

public class OtherUserMoreDialog implements View.OnClickListener {
	@Bind(R.id.magazine_update_nofity_switchbutton)
	ToggleButton mToggleButton;

	@Bind(R.id.grid_view)
	LinearLayout mReportLL;

	@Bind(R.id.add_black_ll)
	LinearLayout mAddBlackList;

	@Bind(R.id.notice_tv)
	TextView mNoticeTV;

	@Bind(R.id.add_black_image)
	ImageView AddBlackListIV;
	@Bind(R.id.add_black_text)
	TextView AddBlackListTV;
	@Bind(R.id.notice_ll)
	LinearLayout noticeLL;

	/**
	 * Must be a QuizUpBaseActivity, because each request is cast to one and started through it.
	 */
	private Context mContext;
	private Dialog dialog;
	/**
	 * Read by initView and onClick, and mutated in place by the request callbacks (blockFlag,
	 * friendPushFlag).
	 */
	private UserInfo userInfo;
	private SettingInfo mSettingInfo;
	private Dialog notifyDialog;

	public OtherUserMoreDialog(Context context, UserInfo userInfo) {
		this.mContext = context;
		this.userInfo = userInfo;
	}

	/**
	 * Only changes what is shown when getDialog runs again, since initView reads the user there.
	 */
	public void setResultInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public Dialog getDialog() {
		Dialog dialog = new Dialog(mContext, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.magazine_more_dialog, null);
		// A minimum width larger than any screen makes the sheet span the whole window width.
		layout.setMinimumWidth(10000);
		ButterKnife.bind(this, layout);
		initView();
		// Stored so onClick can dismiss the sheet; it is set before show, so any click already
		// finds it assigned.
		this.dialog = dialog;
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.x = 0; // 新位置X坐标
		p.y = -1000; // 新位置Y坐标
		// Bottom gravity anchors the sheet to the lower edge of the screen.
		p.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(p);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		// Attached only after initView has set the initial checked state, so that state is already
		// in place before any toggle reaches the server.
		initToggleChanged();
		dialog.show();
		return dialog;
	}

	public void initView() {
		mAddBlackList.setVisibility(View.VISIBLE);
		// blockFlag 1 means the user is already blocked, so the row switches to the unblock icon
		// and label; otherwise the layout's own icon and text stay.
		if (userInfo.blockFlag == 1) {
			AddBlackListIV.setImageResource(R.drawable.icon_more_remove_blacklist);
			AddBlackListTV.setText("解除黑名单");

		}
		// Reset first so a non-friend never keeps a checked state. The notice row shows only when
		// friendFlag is non-zero, with the toggle on exactly when friendPushFlag is 1.
		mToggleButton.setChecked(false);
		if (userInfo.friendFlag != 0) {
			noticeLL.setVisibility(View.VISIBLE);
			mToggleButton.setChecked(userInfo.friendPushFlag == 1 ? true : false);
			mNoticeTV.setText("接收到他的内容更新通知");
		} else {
			noticeLL.setVisibility(View.GONE);
		}

	}

	@Override
	@OnClick({ R.id.grid_view, R.id.share_cancel, R.id.add_black_ll })
	public void onClick(View v) {
		// The block row chooses add when blockFlag is 0 and remove for any other value. It closes
		// the sheet at once, before the request returns. Report passes the user to
		// QuestionReportActivity as a user report.
		switch (v.getId()) {
		case R.id.grid_view:
			Intent intent = new Intent(mContext, QuestionReportActivity.class);
			intent.putExtra("report_type", QuestionReportActivity.REPORT_TYPE_USER);
			intent.putExtra("user_info", userInfo);
			mContext.startActivity(intent);
			dialog.dismiss();
			break;
		case R.id.share_cancel:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.add_black_ll:
			if (userInfo.blockFlag == 0) {
				blockAdd(userInfo.uid);
			} else {
				blockRemove(userInfo.uid);
			}
			dialog.dismiss();
			break;
		}
	}

	/**
	 * Each toggle sends fid and pushFlag (1 for on, 0 for off). friendPushFlag changes only when
	 * the request succeeds, so after a failure the stored flag keeps its previous value.
	 */
	public void initToggleChanged() {
		mToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(View view, final boolean on) {
				AuthorizedRequest request = new AuthorizedRequest(mContext, "/juyouqu/friend/focus/push/set");
				request.addBizParam("fid", "" + userInfo.uid);
				request.addBizParam("pushFlag", (on ? 1 : 0));
				((QuizUpBaseActivity) mContext).doRequest(request, Void.class, new SimpleRequestCallback<Void>(mContext) {
					@Override
					public void onResponseSucceed(Response<Void> result) {
						userInfo.friendPushFlag = on ? 1 : 0;
					}
				}, false);
			}
		});
	}

	private void contentPush() {

	}

	/**
	 * Sends the uid as a string under blockUid. On success it marks the user blocked and shows a
	 * confirmation toast; the sheet is already closed, so the new label appears the next time
	 * initView runs.
	 */
	private void blockAdd(int uid) {
		AuthorizedRequest request = new AuthorizedRequest(mContext, "/juyouqu/user/block/add");
		request.addBizParam("blockUid", uid + "");
		((QuizUpBaseActivity) mContext).doRequest(request, Void.class, new SimpleRequestCallback<Void>(mContext) {
			@Override
			public void onResponseSucceed(Response<Void> result) {
				userInfo.blockFlag = 1;
				ToastUtils.showToast(mContext, "加入黑名单成功", 0);
			}

		}, false);
	}

	/**
	 * Same flow against the remove endpoint. On success blockFlag goes back to 0, so the next
	 * click on the row blocks again.
	 */
	private void blockRemove(int uid) {
		Request request = new AuthorizedRequest(mContext, "/juyouqu/user/block/remove");
		request.addBizParam("blockUid", uid + "");
		((QuizUpBaseActivity) mContext).doRequest(request, Void.class, new SimpleRequestCallback<Void>(mContext) {
			@Override
			public void onResponseSucceed(Response<Void> result) {
				userInfo.blockFlag = 0;
				ToastUtils.showToast(mContext, "解除黑名单成功", 0);
			}

		}, false);
	}

}
