/*
 * Fills a profile header from a UserInfo and routes taps on it. onFinishInflate finds the child
 * views. setUserInfo stores the user in mUserInfo, fills the avatar and texts, and picks which of
 * the follow, chat and edit controls show from the uid, the privacy flag and the friend flag.
 * onClick sends each tapped view to a follow or follower list, chat, follow or unfollow, the QR
 * dialog, or settings. The follow dialog and the unfollow request both write friendFlag back into
 * mUserInfo, restyle the follow button, and notify the object from setInstance when it is a
 * ProfileCenterFragment.
 */
package com.brireno.juyouqu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brireno.juyouqu.ChatHXActivity;
import com.brireno.juyouqu.FriendsAtAppActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.SettingActivity;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.dialog.MyQrCodeDialog;
import com.brireno.juyouqu.dialog.UserFollowerTypeDialog;
import com.brireno.juyouqu.fragment.FriendsAtAppFragment;
import com.brireno.juyouqu.fragment.ProfileCenterFragment;
import com.brireno.juyouqu.search.manager.SearchManager;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.views.RoundedImageView;

import java.util.List;

public class ProfileHeadLayout extends LinearLayout implements View.OnClickListener {

	private RoundedImageView headPic;
	private TextView levelName;
	private TextView level;
	private TextView followerCount;
	private TextView followCount;
    private TextView userName;

	private RelativeLayout follow;
	private RelativeLayout chat;

	private View followLayout;
	private View followerLayout;

	private View editLayout;
    private View qrcode;

	private UserInfo mUserInfo;

	private Drawable followIcon;
	private Drawable chatIcon;
	private Drawable unfollowIcon;

	public ProfileHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Runs after inflation because every lookup expects these ids among this layout's children.
	 * Each of the three icons gets square bounds sized from one dimension.
	 */
	private void initViews() {
		headPic = (RoundedImageView) findViewById(R.id.head_pic);
		levelName = (TextView) findViewById(R.id.level_name);
		level = (TextView) findViewById(R.id.level);
		followCount = (TextView) findViewById(R.id.follow_count);
		followerCount = (TextView) findViewById(R.id.follower_count);
		follow = (RelativeLayout) findViewById(R.id.follow);
		chat = (RelativeLayout) findViewById(R.id.chat);
		followLayout = findViewById(R.id.follow_layout);
		followerLayout = findViewById(R.id.follower_layout);
		userName = (TextView) findViewById(R.id.user_name);
        qrcode = findViewById(R.id.my_qr_code);
		editLayout = findViewById(R.id.edit_layout);

		int drawbleWidth = (int) getResources().getDimension(R.dimen.margin_val_36px);

		followIcon = getResources().getDrawable(R.drawable.icon_discovery_add);
		followIcon.setBounds(0, 0, drawbleWidth, drawbleWidth);
		chatIcon = getResources().getDrawable(R.drawable.icon_discovery_chat);
		chatIcon.setBounds(0, 0, drawbleWidth, drawbleWidth);
		unfollowIcon = getResources().getDrawable(R.drawable.icon_discovery_unfollow);
		unfollowIcon.setBounds(0, 0, drawbleWidth, drawbleWidth);

		// These four listeners are set once here. follow, chat and both count texts get their
		// listeners only in setUserInfo, so tapping them does nothing until a user is bound.
		followLayout.setOnClickListener(this);
		followerLayout.setOnClickListener(this);

        qrcode.setOnClickListener(this);
		editLayout.setOnClickListener(this);

	}
	
	/**
	 * Receives the follow and unfollow notifications, but only when it is a ProfileCenterFragment.
	 * Any other object is ignored.
	 */
	private Object parentInstance;
	public void setInstance(Object instance){
		parentInstance = instance;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.mUserInfo = userInfo;
		// Requests the avatar at width 160. userInfo must not be null, because its fields are read
		// directly.
		QuizUpApplication.getInstance()
				.display(headPic, ImageUtils.getFullUrl(userInfo.avatarName, "width", 160));
		levelName.setText(userInfo.levelTitle);
		level.setText(userInfo.getFirstLevel());
        userName.setText(userInfo.nickName);
        followCount.setText(""+userInfo.friends);
        followerCount.setText(""+userInfo.followers);

		follow.setOnClickListener(this);
		chat.setOnClickListener(this);

		followCount.setOnClickListener(this);
		followerCount.setOnClickListener(this);

		// On the signed-in user's own profile, follow and chat are hidden and the edit entry is
		// shown. onClick uses the same uid comparison.
		if (BasicDataManager.getMineUserInfo(getContext()).uid == userInfo.uid) {
			follow.setVisibility(View.GONE);
			chat.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
		}else {
			editLayout.setVisibility(View.GONE);
			// privateFlag 0 shows both buttons. For any other value both are hidden, and only
			// follow comes back, in the unfollow style, when isFriend() is true.
			if (userInfo.privateFlag == 0) {
				follow.setVisibility(View.VISIBLE);
				chat.setVisibility(View.VISIBLE);
			} else {
				follow.setVisibility(View.GONE);
				chat.setVisibility(View.GONE);
				if (userInfo.isFriend()){
					follow.setVisibility(View.VISIBLE);
					follow.findViewById(R.id.image).setBackgroundResource(0);
					((TextView)follow.findViewById(R.id.text)).setText("取消关注");
					((TextView)follow.findViewById(R.id.text)).setTextColor(Color.parseColor("#d7d7d7"));
				}
				
			}
			// Runs after the privacy block for every other user, so the follow button's icon,
			// label and colour end up set by friendFlag alone. 0 gives the red label with the add
			// icon; any other value gives the grey style with no icon.
			if (userInfo.friendFlag == 0) {
				follow.findViewById(R.id.image).setBackgroundResource(R.drawable.icon_add_magazine);
				((TextView)follow.findViewById(R.id.text)).setText("关注");
				((TextView)follow.findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.red));
			} else {
				follow.findViewById(R.id.image).setBackgroundResource(0);
				((TextView)follow.findViewById(R.id.text)).setText("取消关注");
				((TextView)follow.findViewById(R.id.text)).setTextColor(Color.parseColor("#d7d7d7"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == chat) {
			if (mUserInfo != null) {
				onChatButtonClick();
			}
		} else if (v == follow) {
			if (mUserInfo != null) {
				onFollowFriendButtonClick();
			}
		} else if (v == followCount || v == followLayout) {
			if (mUserInfo != null){
				// Another user's private list shows a toast instead. The follower branch below
				// applies the same uid test.
				if (mUserInfo.privateFlag == 1 && mUserInfo.uid != BasicDataManager.getMineUserInfo(getContext()).uid){
					ToastUtils.showToast(getContext(), R.string.privacy_tips);
				}else {
					Intent intent = new Intent(getContext(),FriendsAtAppActivity.class);
					// Sends uid 0 for the signed-in user's own list and the viewed user's uid
					// otherwise.
					if (BasicDataManager.getMineUserInfo(getContext()).uid == mUserInfo.uid){
						intent.putExtra("uid", 0);
					}else {
						intent.putExtra("uid", mUserInfo.uid);
					}
					getContext().startActivity(intent);
				}
			}
		} else if (v == followerCount || v == followerLayout) {
			if (mUserInfo != null){
				if (mUserInfo.privateFlag == 1 && mUserInfo.uid != BasicDataManager.getMineUserInfo(getContext()).uid){
					ToastUtils.showToast(getContext(), R.string.privacy_tips);
				}else {
					Intent intent = new Intent(getContext(),FriendsAtAppActivity.class);
					if (BasicDataManager.getMineUserInfo(getContext()).uid == mUserInfo.uid){
						intent.putExtra("uid", 0);
					}else {
						intent.putExtra("uid", mUserInfo.uid);
					}
					// Same launch as the follow list, plus a list type extra that selects the fans
					// list.
					intent.putExtra("friend_list_type", FriendsAtAppFragment.FRIEND_FANS);
					getContext().startActivity(intent);
				}
			}
		}else if(v == qrcode){
            // The hosting context is cast to an Activity here, so this view must live in one.
            new MyQrCodeDialog().showDialog((Activity)getContext(),mUserInfo);
        }else if (v == editLayout) {
			Intent editIntent = new Intent();
			editIntent.setClass(getContext(), SettingActivity.class);
			editIntent.putExtra("type", 1);
			getContext().startActivity(editIntent);
		}

	}

	/**
	 * A friend is unfollowed at once. Otherwise a private profile shows the privacy toast and a
	 * public one opens the follow-type dialog.
	 */
	private void onFollowFriendButtonClick() {
		if (mUserInfo.isFriend()) {
			removeFriends(mUserInfo.uid);
		} else {
			if (mUserInfo != null && mUserInfo.privateFlag == 1){
				ToastUtils.showToast(getContext(), R.string.privacy_tips);
			}else {
				showFocusTypeDialog();
			}
		}
	}
	
	/**
	 * The dialog gets the user's uid and the value 2. Its follow callback sets friendFlag to 1,
	 * switches the button to the grey style and passes the chosen id list to the parent fragment.
	 * friendPush stores the chosen push type on the user.
	 */
	private void showFocusTypeDialog(){
		new UserFollowerTypeDialog(getContext(), mUserInfo.uid, 2)
		.setCallback(new UserFollowerTypeDialog.Callback() {
			@Override
			public void follow(int followType,List<Integer> tidList) {
				mUserInfo.friendFlag = 1;
				follow.findViewById(R.id.image).setBackgroundResource(0);
				((TextView)follow.findViewById(R.id.text)).setText("取消关注");
				((TextView)follow.findViewById(R.id.text)).setTextColor(Color.parseColor("#d7d7d7"));
				if (parentInstance != null && parentInstance instanceof ProfileCenterFragment){
					((ProfileCenterFragment)parentInstance).focusAllMagazines(tidList);
				}
			}

			@Override
			public void friendPush(int pushType) {
				mUserInfo.friendPushFlag = pushType;
			}
		}).show();
	}

	/**
	 * The hosting context must be a QuizUpBaseActivity. friendFlag, the parent and the button
	 * change only in the success callback, so a request that does not succeed leaves them
	 * unchanged.
	 */
	private void removeFriends(int userID) {
		SearchManager.unfollowerFriend((QuizUpBaseActivity) getContext(), userID, new SimpleRequestCallback<Void>(getContext()) {

					@Override
					public void onResponseSucceed(Response<Void> result) {
						mUserInfo.friendFlag = 0;
						if (parentInstance != null && parentInstance instanceof ProfileCenterFragment){
							((ProfileCenterFragment)parentInstance).unfollow();
						}
						
						follow.findViewById(R.id.image).setBackgroundResource(R.drawable.icon_add_magazine);
						((TextView)follow.findViewById(R.id.text)).setText("关注");
						((TextView)follow.findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.red));
					}
		});
	}

	/**
	 * mUserInfo is passed to the chat screen as an intent extra, so UserInfo must be Parcelable or
	 * Serializable. The hosting Activity is finished right after the launch, so the context must
	 * be an Activity.
	 */
	private void onChatButtonClick() {
		if (mUserInfo.privateFlag == 1){
			ToastUtils.showToast(getContext(), R.string.privacy_tips);
		}else {
			Intent chatIntent = new Intent(getContext(), ChatHXActivity.class);
			chatIntent.putExtra("chat_user", mUserInfo);
			getContext().startActivity(chatIntent);
			((Activity) getContext()).finish();
		}
	}
}
