/*
 * Shows one user row with avatar, nickname and level title. onInit binds the views once, then
 * onFillData rewrites all three for each user the recycled row displays.
 */
package com.brireno.juyouqu.viewholder.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.data.UserInfo;

public class FriendsAtAppViewHolder extends QuizUpBaseViewHolder<UserInfo> {
	@Bind(R.id.friend_avatar)SimpleDraweeView mFriAvatar;
	@Bind(R.id.friend_name)TextView mFriName;
	@Bind(R.id.friend_level) TextView mFriLevel;

	public FriendsAtAppViewHolder(
			QuizUpBaseListAdapter<UserInfo, ? extends QuizUpBaseViewHolder> adapter) {
		super(adapter);
	}

	@Override
	protected void onInit(View mainView) {
		ButterKnife.bind(this, mainView);
	}

	@Override
	protected void onFillData(int position, final UserInfo dataItem) {
		// Every fill sets all three views, so no text or image from a previous user stays on a
		// reused row.
		displayImageSmallest(mFriAvatar, dataItem.avatarName);
		mFriName.setText(dataItem.nickName);
		mFriLevel.setText(dataItem.levelTitle);
	}
	@Override
	public void onClick(View v) {
		
	}
}
