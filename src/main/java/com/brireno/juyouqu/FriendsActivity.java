/*
 * Hosts one friends list fragment in R.id.container, chosen by the "friend_type" intent extra. A
 * value of 0 or a missing extra gives the default list, 1 gives the contacts list and 2 gives the
 * Weibo list. Any other value adds nothing. On a fresh start the chosen fragment is created and
 * added. After recreation only the Weibo fragment reference is looked up again, because it is the
 * only one the activity later calls. Results for the QR code request route the scanned "result"
 * string through QuizUpRouter, and every other result goes to the Weibo fragment when that is the
 * shown type.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brireno.juyouqu.app.QuizUpRouter;
import com.brireno.juyouqu.fragment.FriendsAtContactsFragment;
import com.brireno.juyouqu.fragment.FriendsAtWeiboFragment;
import com.brireno.juyouqu.fragment.FriendsFragment;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.net.Response;

/**
 * 手机联系人好友列表，新浪微博好友列表
 * 
 */
public class FriendsActivity extends QuizUpBaseActivity<Void> {

	public static final int FRIEND_DEFAULT = 0;
	public static final int FRIEND_AT_CONTACT = 1;
	public static final int FRIEND_AT_WEIBO = 2;
	
	private FriendsFragment mFriendsFragment;
	private FriendsAtContactsFragment mContactFragment;
	private FriendsAtWeiboFragment mFriendsAtWeiboFragment;
	
	/**
	 * Kept after onCreate because onActivityResult checks it to decide whether to forward a
	 * result.
	 */
	private int friendType;

	@Override
	public void onResponseSucceed(Response<Void> result) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		friendType = getIntent().getIntExtra("friend_type", FRIEND_DEFAULT);
		if(savedInstanceState != null){
			// The fragment manager restores the fragment that was already added.
			if(friendType==FRIEND_AT_WEIBO){
				// Without this lookup the field would stay null after recreation, and the forward
				// in onActivityResult would have no fragment to call.
				mFriendsAtWeiboFragment = (FriendsAtWeiboFragment) getSupportFragmentManager().findFragmentById(R.id.container);
			}
		}else if(friendType==FRIEND_DEFAULT){
			mFriendsFragment = new FriendsFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mFriendsFragment).commit(); 
		}else if(friendType==FRIEND_AT_CONTACT){
			mContactFragment = new FriendsAtContactsFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mContactFragment).commit(); 
		}else if(friendType==FRIEND_AT_WEIBO){
			mFriendsAtWeiboFragment =  new FriendsAtWeiboFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, mFriendsAtWeiboFragment).commit(); 
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == RequestCodeUtils.REQUEST_QR_CODE){
			if(resultCode == RESULT_OK){
				// The data is read only for RESULT_OK, and a missing or empty result string is
				// ignored.
				String targetUrl = data.getStringExtra("result");
				if (!TextUtils.isEmpty(targetUrl)) {
					QuizUpRouter.getInstance().routeTo(this, targetUrl);
				} 
			}
		}else {
			if(friendType==FRIEND_AT_WEIBO){
				// For type 2 the field is set on both the fresh-start path and the restore path.
				mFriendsAtWeiboFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
}
