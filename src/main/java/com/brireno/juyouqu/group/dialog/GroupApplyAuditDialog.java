/*
 * Shows a dialog that lets a group owner approve or refuse one request to join a group, and
 * reports the decision to the server. A request comes either from a chat message, looked up by
 * message id and chat user id, or from a GroupMemberApplyInfo object. Each getDialog overload
 * stores its inputs in fields, binds the views and then fills them, fetching the group first when
 * it is not cached locally. The filling methods show the dialog themselves, so the returned Dialog
 * may appear only after the network reply. A button press sends the audit with the stored gid and
 * fid and, on success, writes the decision into the chat message.
 */
package com.brireno.juyouqu.group.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.GroupInviteInfo;
import com.brireno.juyouqu.data.GroupMemberApplyInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.hx.utils.CommonUtils;
import com.brireno.juyouqu.utils.CacheBitmap;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DateTimeUtils;

import java.util.Date;

import org.json.JSONObject;

public class GroupApplyAuditDialog implements View.OnClickListener {

	/**
	 * Name of the int attribute on a chat message that records its audit state: 0 or absent means
	 * pending, AUDIT_PASS approved, AUDIT_REFUSE refused. The same two codes are sent to the
	 * server as the audit type.
	 */
	public static String MESSAGE_STATUS = "dealStatus";
	public static int AUDIT_PASS = 1;
	public static int AUDIT_REFUSE = 2;

	@Bind(R.id.user_avatar)
	RoundedImageView userAvatar;

	@Bind(R.id.user_nickname)
	TextView userNickname;

	@Bind(R.id.group_apply_date)
	TextView groupApplyDate;

	@Bind(R.id.group_apply_title)
	TextView groupApplyTitle;

	@Bind(R.id.group_apply_content)
	TextView groupApplyContent;

	@Bind(R.id.btn_cancel)
	Button btnCancel;

	@Bind(R.id.btn_confirm)
	Button btnConfirm;

	private GroupInfo groupInfo;
	private int gid;
	private Context context;
	private Dialog dialog;
	private String msgId;
	private String hxUserId;

	/**
	 * Numeric id of the applicant, set while the views are filled and sent as fid by applyAudit;
	 * on a fresh instance it stays 0 if no applicant id could be resolved.
	 */
	private int fid;
	/**
	 * Set only by the apply-info overload; getGroupInfo's callback checks it to choose which
	 * filler to run.
	 */
	private GroupMemberApplyInfo applyInfo;

	/**
	 * Creates the dialog and binds the inflated layout; every other method touches the bound
	 * views, so this must run first. Tapping outside cancels the dialog without sending any audit.
	 */
	public void initView() {

		Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.group_apply_audit_dialog, null);
		ButterKnife.bind(this, layout);
		dialog = dlg;
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
	}

	/**
	 * 获取群申请聊天消息
	 */
	public Dialog getDialog(Context context, int gid, String msgId,
			String hxUserId) {
		this.context = context;
		this.gid = gid;
		this.msgId = msgId;
		this.hxUserId = hxUserId;
		initView();
		// When nothing is cached and gid is positive, the group is fetched and initData runs in
		// the reply; otherwise initData runs now and dismisses the dialog if the group is still
		// missing.
		groupInfo = BasicDataManager.getGroupInfo(context, "", gid);

		if (groupInfo == null && gid > 0) {
			getGroupInfo();
		} else {
			initData();
		}
		return dialog;
	}

	/**
	 * 获取群申请消息
	 */
	public Dialog getDialog(Context context, int gid,
			GroupMemberApplyInfo applyInfo) {
		this.context = context;
		this.gid = gid;
		this.applyInfo = applyInfo;
		initView();
		groupInfo = BasicDataManager.getGroupInfo(context, "", gid);

		if (groupInfo == null && gid > 0) {
			getGroupInfo();
		} else {
			initGroupMemberApplyInfo();
		}
		return dialog;
	}

	private void initData() {

		EMMessage message = CommonUtils.getEMMessage(msgId, hxUserId);
		// Both the chat message and the group are required; without either the dialog is dismissed
		// without ever being shown.
		if (groupInfo == null || message == null) {
			dialog.dismiss();
			return;
		}

		int auditStatus = message.getIntAttribute(MESSAGE_STATUS, 0);

		// A handled request disables both buttons and marks the chosen one; for example, status 1
		// shows 已同意 on confirm. Any other status value leaves the layout's button texts and
		// enabled state untouched.
		if (auditStatus == 0) {
			btnCancel.setText("拒绝");
			btnConfirm.setText("同意");
			setButtonEnable(true);
		} else if (auditStatus == AUDIT_PASS) {
			btnCancel.setText("拒绝");
			btnConfirm.setText("已同意");
			setButtonEnable(false);
		} else if (auditStatus == AUDIT_REFUSE) {
			btnCancel.setText("已拒绝");
			btnConfirm.setText("同意");
			setButtonEnable(false);
		}

		UserInfo userInfo = null;
		// Chat ids of the form u_<number> carry the applicant's user id: for u_42, split gives [u,
		// 42] and fid becomes 42, which then finds the friend record for the avatar and nickname.
		if (hxUserId.contains("u_")) {
			fid = Integer.parseInt(hxUserId.split("_")[1]);
			userInfo = BasicDataManager.getFriend(context, fid);
		}
		if (userInfo != null) {
			QuizUpApplication.getInstance().display(userAvatar,
					userInfo.getHeadPic160());
			userNickname.setText(userInfo.nickName);
		}

		groupApplyDate.setText(DateTimeUtils.dateTimeFormat2.format(new Date(
				message.getMsgTime())));
		groupApplyTitle.setText("申请加入" + groupInfo.name);
		try {
			// The applicant's note travels in the message's group attribute as
			// GroupInviteInfo.info; if reading it fails, the exception is only logged and the
			// dialog still shows without a note.
			JSONObject messageGroup = message.getJSONObjectAttribute("group");
			if (messageGroup != null) {
				Gson gson = new Gson();
				GroupInviteInfo resultInfo = gson.fromJson(
						messageGroup.toString(), GroupInviteInfo.class);
				if (resultInfo != null
						&& !TextUtils.isEmpty(resultInfo.info)) {
					groupApplyContent.setText("“" + resultInfo.info + "”");
				}
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		dialog.show();
	}

	private void initGroupMemberApplyInfo() {

		if (groupInfo == null || applyInfo == null) {
			dialog.dismiss();
			return;
		}

		// Requests on the apply-info path are always treated as pending, so both buttons start
		// enabled.
		btnCancel.setText("拒绝");
		btnConfirm.setText("同意");
		setButtonEnable(true);

		if (applyInfo.getApplyUser() != null) {
			fid = applyInfo.getApplyUser().uid;
			// The avatar comes only from the local image cache; when nothing is cached, the
			// layout's default image remains. The CacheBitmap is closed after its bitmap has been
			// handed to the view.
			ImageUtils imageUtils = new ImageUtils();
			CacheBitmap cacheBitmap = imageUtils.getCacheBitmap(context,
					applyInfo.getApplyUser().avatarName);
			if (cacheBitmap != null && cacheBitmap.getBitmap() != null) {
				userAvatar.setImageBitmap(cacheBitmap.getBitmap());
			}
			if (cacheBitmap != null) {
				cacheBitmap.close();
			}
			userNickname.setText(applyInfo.getApplyUser().nickName);
		}

		groupApplyDate.setText(DateTimeUtils.dateTimeFormat2.format(new Date(
				applyInfo.getCreatedAt())));
		groupApplyTitle.setText("申请加入" + groupInfo.name);
		if (!TextUtils.isEmpty(applyInfo.getContent())) {
			groupApplyContent.setText("“" + applyInfo.getContent() + "”");
		}

		dialog.show();
	}

	public void setButtonEnable(boolean enable) {
		btnCancel.setEnabled(enable);
		btnConfirm.setEnabled(enable);
	}

	@Override
	@OnClick({ R.id.btn_cancel, R.id.btn_confirm })
	public void onClick(View v) {
		// Either button sends the audit and dismisses at once, without waiting for the reply; the
		// request callback later toasts the server message and updates the chat message state.
		switch (v.getId()) {

		case R.id.btn_cancel:
			applyAudit(GroupApplyAuditDialog.AUDIT_REFUSE);
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.btn_confirm:
			applyAudit(GroupApplyAuditDialog.AUDIT_PASS);
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		}
	}

	/**
	 * Assumes context is a QuizUpBaseActivity; any other Context fails the cast. When the reply
	 * carries a group, it is cached and gid is replaced by the server's value.
	 */
	private void getGroupInfo() {
		AuthorizedRequest req = new AuthorizedRequest(context,
				"/juyouqu/group/get");
		req.addBizParam("gid", gid);
		((QuizUpBaseActivity) context).doRequest(req, GroupInfo.class,
				new SimpleRequestCallback<GroupInfo>(context) {
					public void onResponseSucceed(Response<GroupInfo> result) {
						groupInfo = result.data;
						if (groupInfo != null) {
							gid = groupInfo.gid;
							BasicDataManager.saveGroupInfo(context, groupInfo);
						}
						if (applyInfo != null) {
							initGroupMemberApplyInfo();
						} else {
							initData();
						}

					}
				}, true);
	}

	/**
	 * Saving the decision into the dealStatus attribute means that reopening this message makes
	 * initData show the handled state with the buttons disabled. Nothing happens when no message
	 * matches msgId and hxUserId.
	 */
	private void updateMsgStatus(int status) {
		EMMessage message = CommonUtils.getEMMessage(msgId, hxUserId);
		if (message != null) {
			message.setAttribute(MESSAGE_STATUS, status);
			EMChatManager.getInstance().updateMessageBody(message);
		}
	}

	/**
	 * Sends gid, the applicant fid and type (AUDIT_PASS or AUDIT_REFUSE), and requires context to
	 * be a QuizUpBaseActivity. Only a successful reply updates the local message status, so after
	 * a failed request the message still reads as pending.
	 */
	private void applyAudit(final int type) {
		AuthorizedRequest req = new AuthorizedRequest(context,
				"/juyouqu/group/entry/audit");
		req.addBizParam("gid", gid);
		req.addBizParam("fid", fid);
		req.addBizParam("type", type);
		((QuizUpBaseActivity) context).doRequest(req, GroupInfo.class,
				new SimpleRequestCallback<GroupInfo>(context) {
					public void onResponseSucceed(Response<GroupInfo> result) {
						if (!TextUtils.isEmpty(result.message)) {
							ToastUtils.showToast(context, result.message);
						}

						updateMsgStatus(type);
						if (dialog != null) {
							dialog.dismiss();
						}

					}
				}, true);

	}
}
