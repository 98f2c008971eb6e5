/*
 * Shows a chat group invitation stored as a chat message and lets the receiver join, apply to
 * join, or delete it. getDialog either sends the user straight to the group page or builds a
 * dialog and fetches the group from the server. initData, run from that response, picks button
 * labels from the group's approval mode and the message's status attribute, then shows the dialog.
 * Confirming either joins at once or opens an apply dialog that calls back into applyGroup. A
 * successful join writes status 1 back onto the message. The context must be a QuizUpBaseActivity
 * for the requests.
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
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.brireno.juyouqu.ChatHXActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.clickevent.GroupClick;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.group.fragment.CreateGroupFragment;
import com.brireno.juyouqu.hx.utils.CommonUtils;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.ui.views.SelectableRoundedImageView;

public class GroupInviteDialog implements View.OnClickListener, GroupApplyDialog.onRightBtnClick {

    private Context context;
    @Bind(R.id.group_name) TextView groupName;
    @Bind(R.id.group_img) SelectableRoundedImageView groupCover;
    @Bind(R.id.user_avatar) RoundedImageView userAvatar;
    @Bind(R.id.user_nickname) TextView userNickname;
    @Bind(R.id.group_invite_welcome) TextView welcomeTV;

    @Bind(R.id.btn_cancel) Button btnCancel;
    @Bind(R.id.btn_confirm) Button btnConfirm;

    private GroupInfo groupInfo;

    private int gid;
    private String msgId;
    private String hxUserId;

    private Dialog dialog;

    /**
     * Returns null when the current user sent the invite message, after opening that group's page.
     * Otherwise it returns a dialog that is not yet visible; it appears only once the group
     * request succeeds and initData decides to show it.
     */
    public Dialog getDialog(final Context context, final int gid, final String msgId, final String hxUserId) {

        EMMessage msg = CommonUtils.getEMMessage(msgId, hxUserId);
        if (msg != null && EMMessage.Direct.SEND == msg.direct) { // 发送者是自己，直接跳转群主页
            new GroupClick(context, gid).onClick(null);
            return null;
        }

        // The layout is bound before the fields are stored, so btnCancel, btnConfirm and the other
        // views are ready before any response can reach initData.
        Dialog resultDialog = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout mRootView = (RelativeLayout) inflater.inflate(R.layout.group_invite_dialog, null);
        ButterKnife.bind(this, mRootView);

        this.context = context;
        this.dialog = resultDialog;
        this.gid = gid;
        this.msgId = msgId;
        this.hxUserId = hxUserId;

        resultDialog.setCanceledOnTouchOutside(true);
        resultDialog.setContentView(mRootView);

        // The request is asynchronous; this returns the unshown dialog at once.
        getGroupInfo();

        return dialog;
    }

    /**
     * Dismisses when the group could not be loaded or the message is gone. It also dismisses when
     * the user is already a member (isEntry 1) and opens the group page instead. Otherwise it
     * fills the views and shows the dialog.
     */
    private void initData() {

        EMMessage msg = CommonUtils.getEMMessage(msgId, hxUserId);
        if (groupInfo == null || msg == null) {
            dialog.dismiss();
            return;
        }

        if (groupInfo.isEntry == 1) {   // 是群成员无需申请和再次接受好友邀请
            dialog.dismiss();
            new GroupClick(context, gid).onClick(null);
        } else {
            // Status 0 means the invite has not been acted on and 1 means it was already accepted
            // or applied for; any other value keeps the layout's own button labels.
            int status = msg.getIntAttribute(GroupApplyAuditDialog.MESSAGE_STATUS, 0); //0:未操作 1:已接受邀请或已申请
            if (status == 0) {
                if (GroupInfo.GROUP_NEED_AUDIT == groupInfo.approval) {
                    btnCancel.setText("删除邀请书");
                    btnConfirm.setText("申请加入");
                } else {
                    btnCancel.setText("拒绝");
                    btnConfirm.setText("接受");
                }
            } else if (status == 1) {
                if (GroupInfo.GROUP_NEED_AUDIT == groupInfo.approval) {
                    btnCancel.setText("删除邀请书");
                    btnConfirm.setText("已申请");
                } else {
                    btnCancel.setText("拒绝");
                    btnConfirm.setText("已接受");
                }
                // Disabled because the request was already sent for this invite; the label shows
                // the earlier outcome instead.
                btnConfirm.setEnabled(false);
            }

            if (groupInfo.cover != null) {
                QuizUpApplication.getInstance().display(groupCover, ImageUtils.getFullUrl(groupInfo.cover.name, "width", CreateGroupFragment.CONVER_SIZE));
            }
            groupName.setText(groupInfo.name);

            if (groupInfo.groupMaster != null) {
                QuizUpApplication.getInstance().display(userAvatar, groupInfo.groupMaster.getHeadPic160());
                userNickname.setText(groupInfo.groupMaster.nickName);
            }
            // The welcome string resource takes the group name as its single format argument.
            welcomeTV.setText(String.format(context.getString(R.string.group_invite_welcome), groupInfo.name));

            dialog.show();
        }
    }

    @OnClick({R.id.close_btn, R.id.btn_cancel, R.id.btn_confirm})
    @Override
    public void onClick(View v) {
        // Each branch dismisses the dialog; only cancel deletes the message, and only confirm
        // starts a join.
        switch (v.getId()) {
            case R.id.close_btn:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;

            case R.id.btn_cancel: // 拒绝邀请
                delInviteMsg();
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;

            case R.id.btn_confirm:  // 加入或申请加入群
                // The invite dialog is dismissed right after this call; in the approval case the
                // apply dialog keeps this object as its callback, so joinGroup still runs later
                // through applyGroup.
                onRightBtnClick();
                if (dialog != null) { dialog.dismiss(); }
                break;
        }
    }

    public void onRightBtnClick() {
        // For a group that needs approval, the user first types a request message in
        // GroupApplyDialog. For other groups, joinGroup is called at once with an empty content
        // string.
        if (GroupInfo.GROUP_NEED_AUDIT == groupInfo.approval) {   // 群需要管理员审核
            new GroupApplyDialog().getDialog(context, this);
        } else {
            joinGroup("");
        }
    }

    private void getGroupInfo() {

        AuthorizedRequest request = new AuthorizedRequest(context, "/juyouqu/group/get");
        // The context is cast to QuizUpBaseActivity to issue the request, so a dialog built from
        // any other context fails here.
        request.addBizParam("gid", gid);
        ((QuizUpBaseActivity) context).doRequest(request, GroupInfo.class,
                new SimpleRequestCallback<GroupInfo>(context) {

                    @Override
                    public void onResponseSucceed(Response<GroupInfo> result) {
                        groupInfo = result.data;
                        if (groupInfo != null) {
                            // Takes the gid from the server's copy so later join requests and
                            // group page opens use that value.
                            gid = groupInfo.gid;
                            BasicDataManager.saveGroupInfo(GroupInviteDialog.this.context, groupInfo);
                        }
                        initData();
                    }

                }, true);
    }


    /**
     * 删除邀请消息
     */
    private void delInviteMsg() {
        // Nothing is removed unless both the message id and the conversation's user id are
        // non-empty and the conversation exists.
        if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(hxUserId)) {
            EMConversation conversation = EMChatManager.getInstance().getConversation(hxUserId);
            if (conversation != null) {
                conversation.removeMessage(msgId);
                // Only a ChatHXActivity host is told to refresh, so the deleted invite disappears
                // from the open chat.
                if (context instanceof ChatHXActivity) {
                    ((ChatHXActivity) context).refreshUI();
                }
            }
        }
    }


    /**
     * Posts the join request with the group id and the apply message, which is empty when no
     * approval is needed. On success the invite is marked done; for approval groups the dialog
     * just closes, while other groups post a join_group event and open the group page.
     */
    private void joinGroup(final String applyContent) {

        AuthorizedRequest request = new AuthorizedRequest(context, "/juyouqu/group/entry");
        request.addBizParam("gid", gid);
        request.addBizParam("content", applyContent);

        ((QuizUpBaseActivity) context).doRequest(request, GroupInfo.class,
                new SimpleRequestCallback<GroupInfo>(context) {

                    @Override
                    public void onResponseSucceed(Response<GroupInfo> result) {
                        // Writing status 1 means that if the invite is opened again, initData
                        // shows the disabled "applied" or "accepted" label.
                        updateMsgStatus(1);

                        if (GroupInfo.GROUP_NEED_AUDIT == groupInfo.approval) { // 需要管理员审核
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else {
                            QuizUpApplication.getBus().post(new BusEvent(Event.join_group, groupInfo));
                            new GroupClick(GroupInviteDialog.this.context, gid).onClick(null);
                        }
                    }

                }, true);
    }

    /**
     * Sets the status attribute on the stored message and saves it through the chat manager, so
     * the change survives when the message is loaded again. A message that can no longer be found
     * is skipped.
     */
    private void updateMsgStatus(int status) {
        EMMessage msg = CommonUtils.getEMMessage(msgId, hxUserId);
        if (msg != null) {
            msg.setAttribute(GroupApplyAuditDialog.MESSAGE_STATUS, status);
            EMChatManager.getInstance().updateMessageBody(msg);
        }
    }

    /**
     * Called back by GroupApplyDialog with the text the user entered.
     */
    @Override
    public void applyGroup(String applyContent) {
        joinGroup(applyContent);
    }
}
