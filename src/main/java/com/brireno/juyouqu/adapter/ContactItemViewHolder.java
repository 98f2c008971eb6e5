/*
 * Fills one row of a phone contact list. Registered users (friend or USER_TYPE_DADA) show their
 * avatar and nickname with the contact's name beneath; other contacts show name and number with an
 * invite button. onInit looks up the views once and routes taps on the avatar and both buttons to
 * onClick, and onFillData restyles them for each Contact. The second button either opens a follow
 * dialog or starts an SMS invite; a successful follow sets friendFlag so later fills keep that
 * button hidden.
 */
package com.brireno.juyouqu.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.Contact;
import com.brireno.juyouqu.dialog.UserFollowerTypeDialog;
import com.brireno.juyouqu.utils.InviteUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.log.Logger;

import java.util.List;

public class ContactItemViewHolder extends QuizUpBaseViewHolder<Contact> {

    LinearLayout mItemRootView;
    private SimpleDraweeView mFriendHead;
    private TextView mNameView;
    private TextView mMobileView;
    private TextView mFriendOperate1;
    private TextView mFriendOperate2;
    private final Logger LOG = Logger.getLogger(ContactItemViewHolder.class);
    @Override
    protected void onInit(View itemView) {
        mItemRootView = (LinearLayout) itemView.findViewById(R.id.friend_item);
        mFriendHead = (SimpleDraweeView) itemView.findViewById(R.id.friend_avatar);
        mNameView   = (TextView) itemView.findViewById(R.id.friend_name);
        mMobileView = (TextView) itemView.findViewById(R.id.friend_mobile);
        mFriendOperate1 = (TextView) itemView.findViewById(R.id.friend_operate1);
        mFriendOperate2 = (TextView) itemView.findViewById(R.id.friend_operate2);
        mFriendHead.setOnClickListener(this);
        mFriendOperate1.setOnClickListener(this);
        mFriendOperate2.setOnClickListener(this);
    }

    public ContactItemViewHolder(QuizUpBaseListAdapter<Contact, ? extends QuizUpBaseViewHolder> adapter) {
        super(adapter);
    }

    @Override
    public Contact getItemData() {
        // Returns the stored item directly, so the Contact changed in addFriends is the same
        // object the adapter holds.
        return mItemData;
    }

    @Override
    protected void onFillData(int position, Contact itemData) {
        // The default avatar is set first so a recycled avatar view does not show the previous
        // row's image while the new one loads.
        mFriendHead.setImageResource(R.drawable.ic_friend_default_avatar);
        if(itemData.userType == Contact.USER_TYPE_FRIEND){
            mFriendOperate2.setVisibility(View.GONE);
            mFriendOperate1.setVisibility(View.VISIBLE);
            mFriendOperate1.setText(R.string.profile_btn_challenge);
            mAdapter.displayImage(mFriendHead, itemData.userInfo.avatarName);
        }else if(itemData.userType == Contact.USER_TYPE_DADA){
            mFriendOperate2.setVisibility(View.VISIBLE);
            mFriendOperate1.setVisibility(View.VISIBLE);
            mFriendOperate1.setText(R.string.profile_btn_challenge);
            mFriendOperate2.setText(R.string.follower);
            mAdapter.displayImage(mFriendHead, itemData.userInfo.avatarName);
        }else{
            mFriendOperate1.setVisibility(View.GONE);
            mFriendOperate2.setVisibility(View.VISIBLE);
            mFriendOperate2.setBackgroundResource(R.drawable.bg_btn_friends_op2);
            mFriendOperate2.setTextColor(0xFF919ACF);
            mFriendOperate2.setText("邀请");
            mFriendHead.setImageResource(R.drawable.ic_friend_default_avatar);
        }
        // This runs after the type branches, so the first button ends every fill hidden whatever
        // the branch set.
        mFriendOperate1.setVisibility(View.GONE);
        // This also overrides the branches for the second button: it is hidden for the current
        // user or when friendFlag is 1, and otherwise shown. A contact with no userInfo always
        // shows it.
        if(itemData.userInfo!=null && (itemData.userInfo.uid == BasicDataManager.getMineUserInfo(getActivity()).uid || itemData.userInfo.friendFlag == 1))
            mFriendOperate2.setVisibility(View.GONE);
        else
            mFriendOperate2.setVisibility(View.VISIBLE);

        // Registered users show the nickname as the name and the contact name, with a prefix, on
        // the second line. Other contacts show name and number; empty values leave the view's text
        // as it was.
        if(itemData.userType == Contact.USER_TYPE_FRIEND || itemData.userType == Contact.USER_TYPE_DADA ){
            if(!TextUtils.isEmpty(itemData.userInfo.nickName)){
                mNameView.setText(itemData.userInfo.nickName);
            }
            if(!TextUtils.isEmpty(itemData.name)){
                mMobileView.setText("联系人："+itemData.name);
            }
        }else{
            if(!TextUtils.isEmpty(itemData.name)){
                mNameView.setText(itemData.name);
            }
            if(!TextUtils.isEmpty(itemData.mobile)){
                mMobileView.setText(itemData.mobile);
            }
        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.friend_operate2){
            // Only USER_TYPE_DADA contacts follow through the dialog. Any other type sends an SMS
            // to the contact's mobile, with the invite text as sms_body.
            if(getItemData().userType == Contact.USER_TYPE_DADA){
                addFriends(getItemData(),v);
            }else {
                Uri smsToUri = Uri.parse("smsto:" + getItemData().mobile);
                Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String description = InviteUtils.getInviteContent(getActivity(),"sms");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("sms_body", description);
                getActivity().startActivity(mIntent);
            }
        }else if(v.getId() == R.id.friend_avatar){
            // Only registered contacts have a profile to open; the result returns under
            // FRIENDS_INFO_CODE to the activity.
            if(getItemData().userType == Contact.USER_TYPE_FRIEND || getItemData().userType == Contact.USER_TYPE_DADA){
                Intent intent = new Intent();
                intent.putExtra("uid",getItemData().userInfo.uid);
                intent.setClass(getActivity(),ProfileCenterActivity.class);
                getActivity().startActivityForResult(intent,RequestCodeUtils.FRIENDS_INFO_CODE);
            }
        }
    }

    /**
     * On a successful follow the tapped button is hidden at once and friendFlag becomes 1, so the
     * check in onFillData keeps it hidden when the row is filled again. Push choices are ignored.
     */
    private void addFriends(final Contact contact,final View v) {

        UserFollowerTypeDialog friendPushDialog = new UserFollowerTypeDialog(getActivity(), contact.userInfo.uid, 2);

        friendPushDialog.setCallback(new UserFollowerTypeDialog.Callback() {

            @Override
            public void follow(int followType, List<Integer> topicIdList) {
                v.setVisibility(View.GONE);
                contact.userInfo.friendFlag = 1;
            }

            @Override
            public void friendPush(int pushType) {

            }
        }).show();
    }

}
