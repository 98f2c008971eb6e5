/*
 * Shows one request to join a group as a list row and lets a group manager act on it. onInit binds
 * the views once, fixes which of them are visible and sends clicks on the button, avatar and name
 * to onClick. onFillData then fills the row from a GroupMemberApplyInfo each time the row is
 * bound. The button's text and look follow the request status. Clicking the button opens the audit
 * dialog only while the request is pending and the host is GroupApplyUserActivity.
 */
package com.brireno.juyouqu.viewholder.group;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.clickevent.UserClick;
import com.brireno.juyouqu.data.GroupMemberApplyInfo;
import com.brireno.juyouqu.group.GroupApplyUserActivity;
import com.brireno.juyouqu.group.dialog.GroupApplyAuditDialog;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DateTimeUtils;

/**
 * Description : 用户申请加入群组   群管理界面   viewholder
 */
public class GroupMemberApplyViewHolder extends QuizUpBaseViewHolder<GroupMemberApplyInfo>{

    @Bind(R.id.head_image)
    RoundedImageView headImage;
    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.role_text)
    TextView roleText;
    @Bind(R.id.apply_time)
    TextView applyTime;
    @Bind(R.id.opera_btn)
    TextView operaBtn;


    public GroupMemberApplyViewHolder(QuizUpBaseListAdapter<GroupMemberApplyInfo, ? extends QuizUpBaseViewHolder> mAdapter) {
        super(mAdapter);
    }

    @Override
    protected void onInit(View view) {
        ButterKnife.bind(this, view);
        // The role label is never used for requests, while the action button and the request time
        // are always shown.
        operaBtn.setVisibility(View.VISIBLE);
        roleText.setVisibility(View.GONE);
        applyTime.setVisibility(View.VISIBLE);

        operaBtn.setOnClickListener(this);
        headImage.setOnClickListener(this);
        userName.setOnClickListener(this);
    }

    @Override
    protected void onFillData(int position, GroupMemberApplyInfo item) {
        displayImage(headImage, item.getApplyUser().getHeadPic160());
        userName.setText(item.getApplyUser().nickName);
        // Shows how long ago the request was created, followed by two spaces and 申请.
        applyTime.setText(DateTimeUtils.computeHowLongAgo(getActivity(), item.getCreatedAt()) + "  申请");
        //0，申请，1，同意，2拒绝
        if(item.getStatus() == 0){
            // Status 0 (pending) gets the red 查看 button. Statuses equal to the dialog's pass and
            // refuse constants get grey text and no background. Any other value changes nothing,
            // so the button keeps whatever this row showed last.
            operaBtn.setText("查看");
            operaBtn.setTextColor(getActivity().getResources().getColor(R.color.navi_bg_color));
            operaBtn.setBackgroundResource(R.drawable.group_member_opera_red_btn);
        }else if(item.getStatus() == GroupApplyAuditDialog.AUDIT_PASS){
            operaBtn.setText("已同意");
            operaBtn.setTextColor(Color.parseColor("#888888"));
            operaBtn.setBackgroundDrawable(null);
        }else if(item.getStatus() == GroupApplyAuditDialog.AUDIT_REFUSE){
            operaBtn.setText("已拒绝");
            operaBtn.setTextColor(Color.parseColor("#888888"));
            operaBtn.setBackgroundDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Avatar and name both open the applicant's profile through UserClick.
        if (v == userName || v == headImage){
            new UserClick(getActivity(), getItemData().getApplyUser()).onClick(v);
        }else if(v == operaBtn){
            // Only a pending request (status 0) reacts to the button; agreed or refused rows
            // ignore the click.
            if(getItemData().getStatus() == 0){
                if(getActivity() instanceof GroupApplyUserActivity){ //等待审核
                    // The group id comes from the host activity, which is why the dialog opens
                    // only inside GroupApplyUserActivity.
                    new GroupApplyAuditDialog().getDialog(getActivity(), ((GroupApplyUserActivity)getActivity()).getGid(), getItemData());
                }
            }
        }
    }
}
