/*
 * Shows a group's details screen: its type, member count, linked topic, description, the user's
 * in-group nickname, and an exit or delete action chosen by whether the current user is the group
 * master. onCreate reads the GroupInfo from the intent, renders it through showViews, requests a
 * row of member avatars that onResponseSucceed adds to memberLayout, and registers on the app bus.
 * groupInfo is the shared state. Bus events for the same gid, and nickname edits returned through
 * onActivityResult, replace or change it and call showViews again. Clicks pass it to other screens
 * or use it for the quit and delete requests.
 */
package com.brireno.juyouqu.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.SettingProfileDetailActvity;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.clickevent.TopicClick;
import com.brireno.juyouqu.clickevent.UserClick;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.GroupMemberInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.dialog.GroupTypeDialog;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.fragment.DialogConfirmFragment;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToggleButton;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DeviceUtils;
import com.squareup.otto.Subscribe;

/**
 * The type argument is the response type of the member-list request, which comes back through
 * onResponseSucceed; clicks and the message toggle are routed to this activity itself.
 */
public class GroupMenuActivity extends QuizUpBaseActivity<GroupMemberInfo[]> implements View.OnClickListener, ToggleButton.OnToggleChanged {
    @Bind(R.id.group_type_text)
    TextView groupTypeText;
    @Bind(R.id.member_count)
    TextView memberCount;
    @Bind(R.id.invite_member)
    ImageView inviteMember;
    @Bind(R.id.member_layout)
    LinearLayout memberLayout;
    @Bind(R.id.topic_image)
    RoundedImageView topicImage;
    @Bind(R.id.topic_name)
    TextView topicName;
    @Bind(R.id.group_nick_name)
    TextView groupNickName;
    @Bind(R.id.group_message_setting)
    ToggleButton groupMessageSetting;
    @Bind(R.id.exit_group)
    TextView exitGroup;
    @Bind(R.id.group_desc)
    TextView groupDesc;
    @Bind(R.id.group_setting_layout)
    View groupSettingLayout;
    @Bind(R.id.member_row)
    View memberRow;
    @Bind(R.id.topic_layout)
    View topicLayout;
    @Bind(R.id.topic_layout_line)
    View topicLayoutLine;


    private GroupInfo groupInfo;
    /**
     * The signed-in user's info. Its uid compared with groupMaster.uid decides owner versus member
     * behaviour, and its nickName is the fallback whenever the group remark is empty.
     */
    private UserInfo mimeUser;
    private Topic topic;
    /**
     * Sent as memberUid with the member-list request; nothing in this class changes it from 0.
     */
    private int memberUid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_menu_activity);
        // Binding has to come before showViews, which writes to every bound field.
        ButterKnife.bind(this);
        setTitle("群组信息");

        // A missing extra falls back to an empty GroupInfo so showViews, the bus gid check and the
        // requests can still read its fields.
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("group_info");
        if (groupInfo == null)
            groupInfo = new GroupInfo();
        mimeUser = BasicDataManager.getMineUserInfo(this);
        showViews();
        getMemberList();
        // Paired with the unregister in onDestroy; from here on, bus events for this group redraw
        // the screen.
        QuizUpApplication.getBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuizUpApplication.getBus().unregister(this);
    }

    @Subscribe
    public void scheduleEvent(BusEvent event) {
        // Only master transfers and group updates are handled, and only for the group with the
        // same gid as the one shown. The event's GroupInfo then replaces the local one wholesale
        // before redrawing.
        if (event.event == Event.transfer_group_master || event.event == Event.update_group) {
            GroupInfo info = (GroupInfo) event.object;
            if (info.gid == this.groupInfo.gid) {
                groupInfo = info;
                showViews();
            }

        }
    }

    private void getMemberList() {
        int screenWidth = DeviceUtils.getScreenWidth(this);
        // Works out how many avatars fit in one row: usable width (screen minus the 30px margin
        // dimension on each side) divided by avatar width plus the 16px dimension. For example,
        // with a 1080 px screen, 30 px margins, 37 dp = 111 px at density 3 and a 16 px gap, the
        // result is (1080 - 60) / 127 = 8, so 7 members are requested.
        int count = (screenWidth - getResources().getDimensionPixelSize(R.dimen.margin_val_30px) * 2)
                / (DeviceUtils.dip2px(this, 37.0F) + getResources().getDimensionPixelSize(R.dimen.margin_val_16px));
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/group/member/list");
        req.addBizParam("gid", groupInfo.gid);
        req.addBizParam("memberUid", memberUid);
        req.addBizParam("count", count - 1);
        // The member array arrives later in onResponseSucceed.
        doRequest(req, GroupMemberInfo[].class, true);
    }

    private void showViews() {
        // The topic is looked up from local basic data only when tid is positive. Whenever topic
        // is null, the topic row and its divider are hidden below.
        if (this.groupInfo.tid > 0) {
            this.topic = BasicDataManager.getTopic(this, groupInfo.tid);
        }

        if (groupInfo.type == GroupInfo.GROUP_TYPE_FRIEND) {
            groupTypeText.setText("该群组为私密圈群组");
        } else {
            groupTypeText.setText("该群组为朋友圈群组");
        }
        memberCount.setText("成员    " + groupInfo.memberCount);
        if (topic != null) {
            ImageUtils.displayTopicPic(this, topicImage, topic.iconUrl);
            topicName.setText(topic.name);
            topicImage.setOnClickListener(new TopicClick(this, topic));
            topicName.setOnClickListener(new TopicClick(this, topic));
            topicLayout.setVisibility(View.VISIBLE);
            topicLayoutLine.setVisibility(View.VISIBLE);
        } else {
            topicLayout.setVisibility(View.GONE);
            topicLayoutLine.setVisibility(View.GONE);
        }
        groupDesc.setText(groupInfo.desc);
        // An empty remark shows the user's own nickname, the same rule the nickname editor seed
        // and onActivityResult use.
        if (TextUtils.isEmpty(groupInfo.remark))
            groupNickName.setText(mimeUser.nickName);
        else
            groupNickName.setText(groupInfo.remark);
        // A missing master counts as not being the owner: such users get the exit text and the
        // settings row hidden, while owners get the delete text.
        if (groupInfo.groupMaster == null || groupInfo.groupMaster.uid != mimeUser.uid) {
            exitGroup.setText("退出该群");
            groupSettingLayout.setVisibility(View.GONE);
        } else {
            exitGroup.setText("删除该群");
        }
        groupMessageSetting.setChecked(false);

        // These run on every redraw; setting a click listener again replaces the previous one
        // rather than adding another.
        groupTypeText.setOnClickListener(this);
        memberRow.setOnClickListener(this);
        inviteMember.setOnClickListener(this);
        groupNickName.setOnClickListener(this);
        exitGroup.setOnClickListener(this);
        groupSettingLayout.setOnClickListener(this);
        groupMessageSetting.setOnToggleChanged(this);
    }

    @Override
    public void onResponseSucceed(Response<GroupMemberInfo[]> result) {
        if (result.data != null && result.data.length > 0) {
            int width = DeviceUtils.dip2px(this, 37.0F);
            GroupMemberInfo info;
            RoundedImageView image;
            // Walks the array from the end and inserts each avatar at index 0, so the new avatars
            // end up in server order ahead of any views already in the layout. For [a, b, c], c is
            // inserted first, then b before it, then a, giving a, b, c.
            for (int i = result.data.length - 1; i >= 0; i--) {
                info = result.data[i];
                image = new RoundedImageView(this);
                image.setCornerRadius(getResources().getDimensionPixelSize(
                        R.dimen.margin_val_10px));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                        width);
                lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_val_10px);
                image.setLayoutParams(lp);
                displayImage(image, info.getUser().getHeadPic160());
                image.setOnClickListener(new UserClick(this, info.getUser()));
                memberLayout.addView(image, 0);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity against the bound fields; a view not matched here does
        // nothing.
        if (v == groupTypeText) {
            new GroupTypeDialog(this, groupInfo).show();
        } else if (v == memberRow) {
            Intent intent = new Intent(this, GroupMemberActivity.class);
            intent.putExtra("group_info", this.groupInfo);
            startActivity(intent);
        } else if (v == inviteMember) {
            Intent intent = new Intent(this, CreateGroupActivity.class);
            intent.putExtra("group_page", CreateGroupActivity.GROUP_INVITE);
            intent.putExtra("group_info", this.groupInfo);
            intent.putExtra("has_back_icon", true);
            startActivity(intent);
        } else if (v == groupNickName) {
            Intent intent = new Intent(this, SettingProfileDetailActvity.class);
            intent.putExtra("editType", SettingProfileDetailActvity.EDIT_GROUP_NICKNAME);
            // The editor is seeded with the same name showViews displays, and onActivityResult
            // compares the returned name against this same rule.
            if (TextUtils.isEmpty(groupInfo.remark))
                intent.putExtra("default_text", mimeUser.nickName);
            else
                intent.putExtra("default_text", groupInfo.remark);

            startActivityForResult(intent, RequestCodeUtils.REQUEST_EDIT_GROUP_NICKNAME);
        } else if (v == exitGroup) {
            final DialogConfirmFragment dialog = new DialogConfirmFragment();
            // The prompt follows the same master check as doExitGroup, so the wording matches the
            // request that confirming sends.
            if (groupInfo.groupMaster == null || groupInfo.groupMaster.uid != mimeUser.uid) {
                dialog.setText("确认要退出该群吗？");
            } else {
                dialog.setText("确认要删除该群吗？");
            }
            dialog.setTitle("提示");
            dialog.setLeftButtonText(this, R.string.cancel);
            dialog.setRightButtonText(this, R.string.confirm);
            dialog.setOnRightButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is sent before the dialog closes; its outcome is handled in
                    // doExitGroup's callback.
                    doExitGroup();
                    dialog.dismiss();
                }
            });
            dialog.setOnLeftButtonClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            dialog.show(getSupportFragmentManager(), "delete_magazine");
        } else if (v == groupSettingLayout) {
            Intent intent = new Intent(this, GroupSettingActivity.class);
            intent.putExtra("group_info", groupInfo);
            startActivity(intent);
        }

    }

    private void doExitGroup() {
        AuthorizedRequest req;
        // The owner deletes the group and anyone else quits it; both requests send only the gid.
        if (groupInfo.groupMaster != null && groupInfo.groupMaster.uid == mimeUser.uid) {//删除该群
            req = new AuthorizedRequest(this, "/juyouqu/group/del");
        } else {
            req = new AuthorizedRequest(this, "/juyouqu/group/quit");
        }

        req.addBizParam("gid", groupInfo.gid);
        doRequest(req, Void.class, new SimpleRequestCallback<Void>(this) {

            @Override
            public void onResponseSucceed(Response<Void> result) {
                // Ownership is checked again when the reply arrives, against groupInfo as it
                // stands then. This picks the delete_group or exit_group event to post before this
                // screen closes.
                if (groupInfo.groupMaster != null && groupInfo.groupMaster.uid == mimeUser.uid) {//删除该群
                    QuizUpApplication.getBus().post(new BusEvent(Event.delete_group, groupInfo));
                } else {
                    QuizUpApplication.getBus().post(new BusEvent(Event.exit_group, groupInfo));
                }
                finish();

            }
        }, true);

    }

    @Override
    public void onToggle(View view, boolean on) {
        // 消息设置
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodeUtils.REQUEST_EDIT_GROUP_NICKNAME) {
            if (resultCode == RESULT_OK && data != null) {
                // The editor returns the new name under the same default_text key that was used to
                // seed it.
                String newName = data.getStringExtra("default_text");
                String oldName;
                if (TextUtils.isEmpty(groupInfo.remark))
                    oldName = mimeUser.nickName;
                else
                    oldName = groupInfo.remark;
                // Nothing is sent when the name is unchanged, including when the user leaves the
                // shown fallback nickname as it was.
                if (!TextUtils.equals(newName, oldName)) {
                    //群内备注名有变化
                    groupInfo.remark = newName;
                    showViews();
                    // The local copy is updated and redrawn first; the server request passes no
                    // callback, so its result is not checked here.
                    AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/group/user/remark");
                    req.addBizParam("remark", newName);
                    req.addBizParam("gid", groupInfo.gid);
                    doRequest(req, Void.class, null);
                    // Since this activity is registered on the bus, this update_group post also
                    // reaches scheduleEvent here, which matches the gid and redraws once more.
                    QuizUpApplication.getBus().post(new BusEvent(Event.update_group, groupInfo));
                }
            }
        }


        // The superclass is called for every request code, not only after the nickname case.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
