/*
 * Shows a user who followed the current user, with their avatar, nickname and a tip. The tip
 * depends on whether BasicDataManager already lists that uid as a friend, and in that case the
 * follow action is hidden. Tapping the avatar or the name opens ProfileCenterActivity with the
 * user's uid and uidStr. Tapping the action opens UserFollowerTypeDialog, whose follow callback
 * marks the row as friends and asks the adapter's activity to reload the friends list.
 */
package com.brireno.juyouqu.viewholder.message;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.dialog.UserFollowerTypeDialog;

import java.util.List;

public class MessageNewFriendsViewHolder extends QuizUpBaseViewHolder<UserInfo> {


    @Bind(R.id.friend_avatar)
    SimpleDraweeView mRoundedImageView;
    @Bind(R.id.friend_name)
    TextView mNickNameTV;
    @Bind(R.id.friend_operate)
    TextView operatView;
    @Bind(R.id.friend_level)
    TextView friendTips;
    @Bind(R.id.friend_divide_line)
    View mFriDivideLine;


    public MessageNewFriendsViewHolder(QuizUpBaseListAdapter adapter) {
        super(adapter);
    }


    @Override
    protected void onInit(View itemView) {
        ButterKnife.bind(this,itemView);
    }

    @Override
    protected void onFillData(int position, UserInfo userInfo) {
        mNickNameTV.setText(userInfo.getNickName());
        displayImageSmallest(mRoundedImageView, userInfo.getAvatarName());
        // Only the last row has its divider hidden; with 5 items, position 4 has no line.
        if (position == mAdapter.getCount() - 1) {
            mFriDivideLine.setVisibility(View.GONE);
        } else {
            mFriDivideLine.setVisibility(View.VISIBLE);
        }
        // Each bind works out the tip and the action's visibility again from this lookup, which
        // overrides whatever the follow callback last set on these recycled views.
        UserInfo friendInfo = BasicDataManager.getFriend(userInfo.uid);
        if (friendInfo!= null){
            friendTips.setText("关注了你，你们已经是好友了.");
            operatView.setVisibility(View.GONE);
        }else {
            friendTips.setText("关注了你，相互关注可成为好友.");
            operatView.setVisibility(View.VISIBLE);
        }
        // The listeners are set on every bind, and onClick tells the three views apart by id.
        mNickNameTV.setOnClickListener(this);
        mRoundedImageView.setOnClickListener(this);
        operatView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The item is read when the tap happens, so it is whichever item is bound to the row at
        // that moment.
        UserInfo data = getItemData();
        switch (view.getId()) {
            case R.id.friend_avatar:
                gotoUserActivity(data);
                break;
            case R.id.friend_name:
                gotoUserActivity(data);
                break;
            case R.id.friend_operate:
                addFriends(view,data);
                break;
            default:
                break;
        }
    }

    public void gotoUserActivity(UserInfo data) {
        Intent intent = new Intent(getActivity(), ProfileCenterActivity.class);
        intent.putExtra("uid", data.uid);
        intent.putExtra("uidStr", data.uidStr);
        getActivity().startActivity(intent);
    }

    private void addFriends(View v ,UserInfo data){
        // A uid of 0 or below opens no dialog, so the tap does nothing.
        if(data.uid>0){
            new UserFollowerTypeDialog(mAdapter.getActivity(),data.uid,2).setCallback(new UserFollowerTypeDialog.Callback() {
                @Override
                public void follow(int followType, List<Integer> topicIdList) {
                    // The row is updated at once rather than waiting for the friends-list reload
                    // that follows.
                    operatView.setVisibility(View.GONE);
                    friendTips.setText("关注了你，你们已经是好友了.");
                    mAdapter.getActivity().requestFriendsList(null);
                }

                @Override
                public void friendPush(int pushType) {

                }
            }).show();
        }
    }

}
