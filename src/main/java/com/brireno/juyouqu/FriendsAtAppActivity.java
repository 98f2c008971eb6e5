/*
 * Hosts a FriendsAtAppFragment in R.id.container and passes it the caller's intent extras under
 * the same keys. "uid" defaults to 0, and "friend_list_type" defaults to
 * FriendsAtAppFragment.FRIEND_FOLLWER. The topic, share chat info and group invite info are copied
 * only when they are present, so otherwise the fragment sees those keys as absent.
 */
package com.brireno.juyouqu;

import android.os.Bundle;

import com.brireno.juyouqu.data.GroupInviteInfo;
import com.brireno.juyouqu.data.ShareChatInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.fragment.FriendsAtAppFragment;
import com.brireno.net.Response;

/**
 * 应用内好友列表
 * 
 */
public class FriendsAtAppActivity extends QuizUpBaseActivity<Void> {
	private int mUid;
	private Topic mTopic;
	private ShareChatInfo info;
	private GroupInviteInfo groupInviteInfo;
	
	@Override
	public void onResponseSucceed(Response<Void> result) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		mUid = getIntent().getIntExtra("uid", 0);
		mTopic = (Topic)getIntent().getSerializableExtra("topic");
		int type = getIntent().getIntExtra("friend_list_type", FriendsAtAppFragment.FRIEND_FOLLWER);
		info = (ShareChatInfo)getIntent().getSerializableExtra("share_chat_info");
		groupInviteInfo = (GroupInviteInfo)getIntent().getSerializableExtra("group_invite_info");
		// The bundle is built on every create, but it is only used on a fresh start.
		Bundle bundle = new Bundle();
		bundle.putInt("uid", mUid);
		bundle.putInt("friend_list_type", type);
		if(mTopic!=null){
			bundle.putSerializable("topic", mTopic);
		}
		if(info!=null){
			bundle.putSerializable("share_chat_info", info);
		}
		if(groupInviteInfo!=null){
			bundle.putSerializable("group_invite_info", groupInviteInfo);
		}
		// After recreation the fragment manager restores the fragment with its earlier arguments,
		// so adding it again would put a second copy in the container.
		if (savedInstanceState == null) {
			FriendsAtAppFragment mFriendsAtAppFragment = FriendsAtAppFragment.newInstance(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.container, mFriendsAtAppFragment).commit(); 
		}

	}
	
	
}
