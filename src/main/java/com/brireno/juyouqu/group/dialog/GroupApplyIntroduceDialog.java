/*
 * Shows a group's cover, name, member count, owner and a welcome line before the user asks to
 * join, plus avatars of up to five members that load afterwards. getDialog binds the layout, fills
 * it from the given GroupInfo and then requests the member list; the dialog is shown only when a
 * group was supplied. Confirm either sends a join request directly or, for groups needing
 * approval, opens GroupApplyDialog. That dialog hands the typed note back through applyGroup,
 * which sends the same request with the note.
 */
package com.brireno.juyouqu.group.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.GroupMemberInfo;
import com.brireno.juyouqu.group.fragment.CreateGroupFragment;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.ui.views.SelectableRoundedImageView;
import com.brireno.util.DeviceUtils;

/**
 * 申请加群前的群介绍弹窗
 */
public class GroupApplyIntroduceDialog implements View.OnClickListener,
		GroupApplyDialog.onRightBtnClick {

	@Bind(R.id.group_name)
	TextView groupName;

	@Bind(R.id.group_img)
	SelectableRoundedImageView groupCover;

	@Bind(R.id.group_invite_welcome)
	TextView welcomeTV;

	@Bind(R.id.btn_confirm)
	Button btnConfirm;

	@Bind(R.id.group_introduce)
	TextView groupIntroduce;

	@Bind(R.id.group_member_image_layout)
	LinearLayout memeberImageLayout;

	/**
	 * Group being introduced; onRightBtnClick and both requests read its gid and approval, so it
	 * must be non-null whenever a button can be tapped.
	 */
	private GroupInfo groupInfo;
	private Context context;
	private Dialog dialog;

	/**
	 * Binds the views before initData uses them. getMemberList is only called for a non-null
	 * groupInfo, since a null groupInfo just dismisses the dialog.
	 */
	public Dialog getDialog(Context context, GroupInfo groupInfo) {

		Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.group_apply_introduce_dialog, null);
		ButterKnife.bind(this, layout);
		this.context = context;
		dialog = dlg;
		this.groupInfo = groupInfo;
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		initData();
		if (groupInfo != null) {
			getMemberList();
		}
		return dlg;
	}

	private void initData() {

		// The introduction text reads groupMaster's nickname, so the group must carry its owner.
		// The cover is optional and is requested at CreateGroupFragment.CONVER_SIZE width.
		if (groupInfo != null) {
			if (groupInfo.cover != null) {
				QuizUpApplication.getInstance().display(
						groupCover,
						ImageUtils.getFullUrl(groupInfo.cover.name, "width",
								CreateGroupFragment.CONVER_SIZE));
			}
			groupName.setText(groupInfo.name);

			groupIntroduce.setText(context.getString(
					R.string.group_apply_introduce, groupInfo.memberCount,
					groupInfo.groupMaster.nickName));
			welcomeTV.setText(String.format(
					context.getString(R.string.group_invite_welcome),
					groupInfo.name));
			dialog.show();
		} else {
			dialog.dismiss();
		}
	}

	/**
	 * 获取部分群成员列表
	 */
	private void getMemberList() {
		AuthorizedRequest req = new AuthorizedRequest(context,
				"/juyouqu/group/member/list");
		// memberUid 0 with count 5 asks for the first five members; the reply is only rendered,
		// never stored.
		req.addBizParam("gid", groupInfo.gid);
		req.addBizParam("memberUid", 0);
		req.addBizParam("count", 5);
		((QuizUpBaseActivity) context).doRequest(req,
				GroupMemberInfo[].class,
				new SimpleRequestCallback<GroupMemberInfo[]>(context) {
					public void onResponseSucceed(
							Response<GroupMemberInfo[]> result) {
						if (result.data != null && result.data.length > 0) {
							// Each avatar is a 37dp square that uses the margin_val_10px dimension
							// both as its corner radius and as its right gap.
							int imageWidth = DeviceUtils
									.dip2px(context, 37.0F);
							// Walking the array backwards and inserting each avatar at index 0
							// keeps server order: for [A, B, C], C goes in first, then B before
							// it, then A, giving A B C ahead of any views already in the layout.
							for (int i = result.data.length - 1; i >= 0; i--) {
								GroupMemberInfo info = result.data[i];

								RoundedImageView image = new RoundedImageView(
										context);

								image.setCornerRadius(context
										.getResources()
										.getDimensionPixelSize(
												R.dimen.margin_val_10px));
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										imageWidth, imageWidth);
								lp.rightMargin = context
										.getResources()
										.getDimensionPixelSize(
												R.dimen.margin_val_10px);

								image.setLayoutParams(lp);
								QuizUpApplication.getInstance().display(image,
										info.getUser().getHeadPic160());
								memeberImageLayout.addView(image, 0);
							}
						}
					}

				}, true);
	}

	@Override
	@OnClick({ R.id.btn_confirm, R.id.close_btn })
	public void onClick(View v) {
		// Both buttons dismiss this dialog; confirm first starts the join, whose network reply may
		// arrive after the dialog is gone.
		switch (v.getId()) {

		case R.id.close_btn:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.btn_confirm:
			onRightBtnClick();
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		}
	}

	public void onRightBtnClick() {
		// Groups needing approval collect a note through GroupApplyDialog, which calls back
		// applyGroup with it; other groups join at once with an empty note.
		if (GroupInfo.GROUP_NEED_AUDIT == groupInfo.approval) {
			GroupApplyDialog applyDialog = new GroupApplyDialog();
			applyDialog.getDialog(context, this);
		} else {
			joinGroup("");
		}
	}

	@Override
	public void applyGroup(String applyContent) {
		joinGroup(applyContent);
	}

	/**
	 * 加入群请求
	 */
	private void joinGroup(String applyContent) {
		// Posts gid and the note, and requires context to be a QuizUpBaseActivity.
		AuthorizedRequest req = new AuthorizedRequest(context,
				"/juyouqu/group/entry");
		req.addBizParam("gid", groupInfo.gid);
		req.addBizParam("content", applyContent);
		((QuizUpBaseActivity) context).doRequest(req, GroupInfo.class,
				new SimpleRequestCallback<GroupInfo>(context) {
					public void onResponseSucceed(Response<GroupInfo> result) {
						// The response data is not used; on success the dialog is dismissed only
						// for groups needing approval.
						if (GroupInfo.GROUP_NEED_AUDIT == groupInfo.approval) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}
				}, true);
	}
}
