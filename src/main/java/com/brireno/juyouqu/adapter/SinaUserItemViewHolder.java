/*
 * Row holder for a list of Weibo users. onInit finds the row views and registers this holder as
 * the click listener for the avatar and the action button. onFillData picks one of two displays. A
 * matched user with both an avatar and a nickname gets the nickname, a "friends at weibo" line
 * with the screen name, and a challenge or add-friend icon. Any other row gets the Weibo screen
 * name, the large Weibo avatar and an invite icon. onClick repeats the same test to choose the
 * action, so the icon and what it does agree. An invite posts an editable status through the Weibo
 * StatusesAPI with this holder as the RequestListener, and success is handled on the holder's
 * Handler thread.
 */
package com.brireno.juyouqu.adapter;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.ShareManager;
import com.brireno.juyouqu.data.SinaUserInfo;
import com.brireno.juyouqu.dialog.UserFollowerTypeDialog;
import com.brireno.juyouqu.fragment.DialogInputFragment;
import com.brireno.juyouqu.misc.ThirdParty;
import com.brireno.juyouqu.utils.InviteUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.log.Logger;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.views.RoundedImageView;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class SinaUserItemViewHolder extends QuizUpBaseViewHolder<SinaUserInfo> implements RequestListener {

	private TextView mNameView;
	private TextView mMobileView;
	private RoundedImageView mFriendHead;
	private ImageView mFriendOperate;

	private View mDivider;

	/**
	 * Created with no Looper argument, so it posts to the thread that built the holder, which is
	 * the thread running the adapter's getView.
	 */
	private Handler handler = new Handler();

	private final Logger LOG= Logger.getLogger(SinaUserItemViewHolder.class);

	/**
	 * The only constructor, taking the adapter, which is what the base adapter's reflection
	 * passes.
	 */
	public SinaUserItemViewHolder(QuizUpBaseListAdapter adapter) {
		super(adapter);
	}

	@Override
	public void onClick(View v) {
		// Type 2 matched users get a challenge, other matched users an add-friend dialog, and
		// rows shown without a complete match an invite.
		if (v == mFriendOperate) {
			if (mItemData.matchedUser != null && !TextUtils.isEmpty(mItemData.matchedUser.avatarName) && !TextUtils.isEmpty(mItemData.matchedUser.nickName)) {
				if (mItemData.matchedUserType == SinaUserInfo.USER_TYPE_FRIEND) {
					onChalllengeFriend();
				} else {
					requestAddFriend(mItemData.matchedUser.uid);
				}
			} else {
                onInviteFriend();
			}
		} else if (v == mFriendHead) {
			// Opening the profile needs only a matched user, not the avatar and nickname that the
			// action button requires.
			if (mItemData.matchedUser != null) { // 最匹配的用户不为空的话显示个人中心
				Intent intent = new Intent();
				intent.putExtra("uid", mItemData.matchedUser.uid);
				intent.setClass(getActivity(), ProfileCenterActivity.class);
				// Started for a result so the activity can react, under FRIENDS_INFO_CODE, when
				// the profile closes.
				getActivity().startActivityForResult(intent, RequestCodeUtils.FRIENDS_INFO_CODE);
			}
		}
	}

	public void onChalllengeFriend(){};

	public void onInviteFriend(){
		final DialogInputFragment inputFrag = new DialogInputFragment(R.string.weibo_invite_title);
		String InviteContent = InviteUtils.getInviteContent(getActivity(), "weibo");
		// The dialog starts filled with the invite text for "weibo", which the user may edit
		// before confirming.
		inputFrag.setInputText(InviteContent);
		inputFrag.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String weiboText = inputFrag.getInputText();

				if (!TextUtils.isEmpty(weiboText)) {
					// Uses the stored Sina access token, which has to be set before an invite is
					// confirmed.
					StatusesAPI statusApi = new StatusesAPI(ThirdParty.Sina.mAccessToken);
					statusApi.update(weiboText, null, null, SinaUserItemViewHolder.this);
				} else {
					ToastUtils.showToast(getActivity(), R.string.input_is_empty);
				}
			}
		});
		// The activity must be a QuizUpBaseActivity so the dialog can use its support fragment
		// manager.
		QuizUpBaseActivity<?> mainAct = (QuizUpBaseActivity<?>) getActivity();
		inputFrag.show(mainAct.getSupportFragmentManager(), "dialog_input");
	}


	@Override
	protected void onInit(View itemView) {
		mFriendHead = (RoundedImageView) itemView.findViewById(R.id.friend_avatar);
		mNameView = (TextView) itemView.findViewById(R.id.friend_name);
		mMobileView = (TextView) itemView.findViewById(R.id.friend_mobile);
		mFriendOperate = (ImageView) itemView.findViewById(R.id.friend_operate);
		mDivider = itemView.findViewById(R.id.friend_v_divider);

		mFriendHead.setOnClickListener(this);
		mFriendOperate.setOnClickListener(this);
	}

	@Override
	protected void onFillData(int position, SinaUserInfo bean) {
		// Text is cleared first because a reused holder would otherwise keep the previous row's
		// mobile line in the unmatched case, which never sets it.
		resetItemView();
		if (bean.matchedUser != null && !TextUtils.isEmpty(bean.matchedUser.avatarName) && !TextUtils.isEmpty(bean.matchedUser.nickName)) { // 显示系统匹配信息
			mNameView.setText(bean.matchedUser.nickName);
			String sina_friend = getActivity().getString(R.string.friends_at_weibo);
			mMobileView.setText(sina_friend + "：" + bean.screen_name);
			mAdapter.displayImageSmallest(mFriendHead, bean.matchedUser.avatarName);
			// mItemData is the same object as bean here, because fillData stores it before calling
			// this hook.
			if (mItemData.matchedUserType == SinaUserInfo.USER_TYPE_FRIEND) {
				mFriendOperate.setImageResource(R.drawable.btn_challenge_friend);
			}else{
				mFriendOperate.setImageResource(R.drawable.btn_add_friend);
			}
		} else {
			mNameView.setText(bean.screen_name);
			mFriendOperate.setImageResource(R.drawable.btn_invite_friend_yellow);
			mAdapter.displayImageWithFullUrl(mFriendHead, bean.avatar_large);
		}


		// The last row hides its divider; for example, with 5 items position 4 is INVISIBLE, which
		// keeps the row's height unchanged.
		if (position == mAdapter.getCount() - 1) {
			mDivider.setVisibility(View.INVISIBLE);
		} else {
			mDivider.setVisibility(View.VISIBLE);
		}
	}

	private void resetItemView() {
		mNameView.setText("");
		mMobileView.setText("");
	}

	@Override
	public void onComplete(String response) {
		// The listener callback is moved onto the handler's thread before the toast and share
		// request touch the UI.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showToast(getActivity(), R.string.operation_succeed);
				QuizUpBaseActivity<?> qAct = (QuizUpBaseActivity<?>) getActivity();
				// getActivity may return null, in which case the share request is skipped but the
				// toast is still requested.
				if (null != qAct) {
					ShareManager.requestShareType(qAct, ShareManager.NONE, null);
				}
			}
		});

	}

	@Override
	public void onError(WeiboException e) {}

	@Override
	public void onIOException(IOException e) {}

	private void requestAddFriend(int uid) {
		new UserFollowerTypeDialog(getActivity(), uid, 2).setCallback(new UserFollowerTypeDialog.Callback() {

			@Override
			public void friendPush(int pushType) {}

			@Override
			public void follow(int followType, List<Integer> topicIdList) {}
		}).show();
	}

	@Override
	public void onComplete4binary(ByteArrayOutputStream responseOS) {
		/**
		 * no need to implement
		 */
	}
}
