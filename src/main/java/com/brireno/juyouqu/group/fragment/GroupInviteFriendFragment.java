/*
 * Final group-creation screen, showing the new group's name and a grid of share targets for
 * inviting others. onCreateView reads the GroupInfo from the arguments and the current user, sets
 * up the header, then builds the share list and hands it to ShareAdapter. Before that, it attaches
 * a click handler to the in-app friends entry, which opens FriendsAtAppActivity with an invite
 * built from the group. The header's right button goes to NewMainActivity, and onResponseSucceed
 * ignores responses.
 */
package com.brireno.juyouqu.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.FriendsAtAppActivity;
import com.brireno.juyouqu.NewMainActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.ShareAdapter;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpRouter;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.GroupInviteInfo;
import com.brireno.juyouqu.data.ShareDataModel;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.fragment.FriendsAtAppFragment;
import com.brireno.juyouqu.fragment.QuizUpBaseFragment;
import com.brireno.juyouqu.ui.TopicFullGridView;
import com.brireno.log.Logger;
import com.brireno.net.Response;

import java.util.ArrayList;
import java.util.List;

public class GroupInviteFriendFragment extends QuizUpBaseFragment<GroupInfo> {
	private Logger LOG = Logger.getLogger(GroupInviteFriendFragment.class);

	@Bind(R.id.group_name)
	TextView mGroupNameTV;
	@Bind(R.id.share_content_list)
	TopicFullGridView mGridView;
	private View mRootView;
	private UserInfo mineUser;
	private GroupInfo groupInfo;
	private boolean showBackIcon;

	public static GroupInviteFriendFragment newInstance(Bundle arg) {
		GroupInviteFriendFragment fragment = new GroupInviteFriendFragment();
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public void onResponseSucceed(Response<GroupInfo> result) {
	}

	@Override
	public String getTitle(Context context) {
		return "邀请好友";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.group_invite_friend, null);
		ButterKnife.bind(this, mRootView);
		mineUser = BasicDataManager.getMineUserInfo(getActivity());
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments, groupInfo stays null. The name is then not shown, and the in-app
			// invite shows a toast instead of opening the friend list.
			groupInfo = (GroupInfo) bundle.getSerializable("group_info");
		}
		showBackIcon = getBoolean("has_back_icon", false);
		setHeaderBarLeftButtonImage(0);
		setHeaderBarRightButtonText("完成");
		setHeaderBarRightButtonImage(0);
		// When has_back_icon is true, the left button gets blank text and the right button's text
		// is cleared, replacing the defaults set just before.
		if (showBackIcon) {
			setHeaderBarLeftButtonText("  ");
			setHeaderBarRightButtonText("");
		}
		if (groupInfo != null) {
			mGroupNameTV.setText(groupInfo.name);
		}
		fillData(initData());
		return mRootView;
	}

	/**
	 * 初始化分享对象和参数
	 */
	public List<ShareDataModel> initData() {
		List<ShareDataModel> shareModels = new ArrayList<ShareDataModel>();
		// Seven fixed entries, passed to the adapter in this order. initOnclickListener runs
		// before returning, so the in-app entry already carries its listener when fillData builds
		// the adapter.
		shareModels.add(ShareDataModel.weChatModel);
		shareModels.add(ShareDataModel.weChatFriendModel);
		shareModels.add(ShareDataModel.qoneModel);
		shareModels.add(ShareDataModel.qqModel);
		shareModels.add(ShareDataModel.weiboModel);
		shareModels.add(ShareDataModel.juyouquModel);
		shareModels.add(ShareDataModel.copyLinkModel);
		initOnclickListener();
		return shareModels;
	}

	/**
	 * 设置站内好友分享的单击事件
	 */
	public void initOnclickListener() {
		// The listener is stored on the static juyouquModel. It replaces any listener set earlier
		// and reads this fragment's groupInfo and mineUser when clicked.
		ShareDataModel.juyouquModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (groupInfo == null) {
					Toast.makeText(getActivity(), "找不到相关数据，请重新操作", Toast.LENGTH_SHORT).show();
					return;
				}
				final Intent intent = new Intent(getActivity(), FriendsAtAppActivity.class);
				intent.putExtra("uid", mineUser.uid);
				// The invite payload is built at click time from the current groupInfo.
				intent.putExtra("group_invite_info", getInviteChatInfo());
				intent.putExtra("friend_list_type", FriendsAtAppFragment.FRIEND_GROUP_INVITE);
				getActivity().startActivity(intent);
			}
		};
	}

	@Override
	public boolean onHeaderBarRightButtonClick(View v) {
		super.onHeaderBarRightButtonClick(v);
		Intent intent = new Intent(getActivity(), NewMainActivity.class);
		startActivity(intent);
		return false;
	}

	public void fillData(List<ShareDataModel> appInfos) {
		ShareAdapter adapter = new ShareAdapter(getActivity(), appInfos);
		mGridView.setAdapter(adapter);
	}

	private GroupInviteInfo getInviteChatInfo() {
		GroupInviteInfo model = new GroupInviteInfo();
		// With no groupInfo, the model is returned with its fields unset.
		if (groupInfo != null) {
			model.title = "邀请你加入群组";
			model.content = groupInfo.name;
			// A one-slot array whose slot stays null when the group has no cover or the cover name
			// is empty.
			String[] images = new String[1];
			if (groupInfo.cover != null && !TextUtils.isEmpty(groupInfo.cover.name)) {
				images[0] = groupInfo.cover.name;
			}
			model.images = images;
			// The gid is appended to the router prefix, followed by a fixed type parameter. For
			// example, gid 42 gives the prefix followed by 42&type=2.
			model.url = QuizUpRouter.ROUTER_GROUP_INVITE_URL + groupInfo.gid + "&type=2";
			model.type = GroupInviteInfo.TYPE_INVITE;
		}
		return model;
	}
}
