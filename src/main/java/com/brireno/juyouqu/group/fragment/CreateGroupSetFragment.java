/*
 * Second step of group creation. It shows the chosen name and lets the user pick a friend group or
 * an interest group, choose a topic for an interest group, write a description and set the
 * join-approval switch, then sends everything as one upload request. onCreateView reads the name
 * and cover values from the arguments and draws the initial type styling. onClick and
 * onActivityResult update groupType and topic, and the header's right button calls createGroup.
 * The isPost flag blocks repeat submissions until an error, cancel, failure or empty response
 * clears it; a response carrying a group posts a join_group bus event and opens the invite page.
 */
package com.brireno.juyouqu.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.TopicMoreActivity;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.fragment.QuizUpBaseFragment;
import com.brireno.juyouqu.group.CreateGroupActivity;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.log.Logger;
import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.ToggleButton;

public class CreateGroupSetFragment extends QuizUpBaseFragment<GroupInfo> implements View.OnClickListener, ToggleButton.OnToggleChanged {
	private Logger LOG = Logger.getLogger(CreateGroupSetFragment.class);


	@Bind(R.id.group_name)
	TextView mGroupNameTV;
	@Bind(R.id.group_friend_layout)
	LinearLayout friendLayout;
	@Bind(R.id.group_interest_layout)
	LinearLayout interestLayout;
	@Bind(R.id.group_friend_img)
	ImageView friendIV;
	@Bind(R.id.group_friend_txt)
	TextView friendTV;
	@Bind(R.id.group_friend_line)
	ImageView friendLineIV;
	@Bind(R.id.group_interest_img)
	ImageView interestIV;
	@Bind(R.id.group_interest_txt)
	TextView interestTV;
	@Bind(R.id.group_interest_line)
	ImageView interestLineIV;
	@Bind(R.id.group_interest_select)
	View selectInterestLayout;
	@Bind(R.id.select_interest_icon)
	SimpleDraweeView interestIcon;
	@Bind(R.id.select_interest_name)
	TextView interestName;
	@Bind(R.id.group_introduc_layout)
	View introduceLayout;
	@Bind(R.id.group_introduc_edit)
	EditText introductEdit;
	@Bind(R.id.group_agreen_tips)
	TextView agreenTips;
	@Bind(R.id.group_agreen_switchbutton)
	ToggleButton agreenSwitchButton;
	@Bind(R.id.group_type_tips)
	TextView groupTypeTips;
	/**
	 * Holds one of the GroupInfo type constants, starting at 0 before any tap. setGroupTypeView
	 * and createGroup both read it.
	 */
	private int groupType = 0;
	private View mRootView;
	private Topic topic;
	private String groupName;
	private String groupCoverPath;
	private String defaultCover;
	/**
	 * True while a create request is outstanding. createGroup checks it to refuse a second
	 * submission.
	 */
	private boolean isPost = false;

	public static CreateGroupSetFragment newInstance(Bundle arg) {
		CreateGroupSetFragment fragment = new CreateGroupSetFragment();
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public void onResponseSucceed(Response<GroupInfo> result) {

		// A null result or null data means there is no group to show, so only isPost is reset and
		// the user can submit again.
		if (result != null && result.data != null) {
			QuizUpApplication.getBus().post(new BusEvent(Event.join_group, result.data));
			Intent intent = new Intent(getActivity(), CreateGroupActivity.class);
			// The page extra selects which step CreateGroupActivity shows, and the created
			// GroupInfo is passed under group_info.
			intent.putExtra("group_page", CreateGroupActivity.GROUP_INVITE);
			intent.putExtra("group_info", result.data);
			startActivity(intent);
		} else {
			isPost = false;
		}
	}

	@Override
	public String getTitle(Context context) {
		return "设置群组信息";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, then ButterKnife.bind fills the @Bind fields.
		// The views must be bound before mGroupNameTV and the others are used below.
		mRootView = inflater.inflate(R.layout.create_group_step_2, null);
		ButterKnife.bind(this, mRootView);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Missing keys fall back to empty strings. With no arguments at all, these fields stay
			// null.
			groupName = bundle.getString("group_name", "");
			groupCoverPath = bundle.getString("group_cover", "");
			defaultCover = bundle.getString("group_default_cover", "");
		}
		setHeaderBarLeftButtonImage(0);
		setHeaderBarRightButtonText("完成");
		setHeaderBarRightButtonImage(0);
		setLoadingInHeaderBarShow(false);

		mGroupNameTV.setText(groupName);

		agreenSwitchButton.setOnToggleChanged(this);
		// Applies the styling for the current groupType so the first frame matches the initial
		// selection.
		setGroupTypeView();
		return mRootView;
	}

	@Override
	@OnClick({ R.id.group_friend_layout, R.id.group_interest_layout, R.id.group_interest_select })
	public void onClick(View view) {
		// Choosing a type only changes groupType and restyles the screen. A topic picked earlier
		// is kept after switching back to friend, and createGroup still sends it as tid.
		if (view.getId() == R.id.group_friend_layout) {
			groupType = GroupInfo.GROUP_TYPE_FRIEND;
			setGroupTypeView();
		} else if (view.getId() == R.id.group_interest_layout) {
			groupType = GroupInfo.GROUP_TYPE_INTEREST;
			setGroupTypeView();
		} else if (view.getId() == R.id.group_interest_select) {
			Intent intent = new Intent(getActivity(), TopicMoreActivity.class);
			// The result comes back in onActivityResult, which checks for this same request code
			// 110.
			startActivityForResult(intent, 110);
		}
	}

	@Override
	public boolean onHeaderBarRightButtonClick(View v) {
		super.onHeaderBarRightButtonClick(v);
		createGroup();
		return false;
	}

	private void setGroupTypeView() {
		// Every groupType other than GROUP_TYPE_INTEREST, including the initial 0 unless that
		// constant is 0, takes the friend branch. The interest branch highlights the interest
		// button, shows the topic row and turns approval on. The friend branch does the reverse
		// and turns approval off, so each type switch resets the user's toggle.
		if (groupType == GroupInfo.GROUP_TYPE_INTEREST) {
			friendIV.setBackgroundResource(R.drawable.button_groups_circle_of_friends);
			friendTV.setTextColor(getResources().getColor(R.color.color_val_ededed));
			friendLineIV.setBackgroundResource(R.color.color_val_353535);
			interestIV.setBackgroundResource(R.drawable.button_groups_interest_ring_p);
			interestTV.setTextColor(getResources().getColor(R.color.color_val_fe6c64));
			interestLineIV.setBackgroundResource(R.drawable.icon_groups_arrow);
			selectInterestLayout.setVisibility(View.VISIBLE);
			agreenTips.setText("成员加入时需要你的认可");
			agreenSwitchButton.setToggleOn();
			groupTypeTips.setText("任何人都可以搜索到。任何人都可观看内容。");
		} else {
			friendIV.setBackgroundResource(R.drawable.button_groups_circle_of_friends_p);
			friendTV.setTextColor(getResources().getColor(R.color.color_val_fe6c64));
			friendLineIV.setBackgroundResource(R.drawable.icon_groups_arrow);
			interestIV.setBackgroundResource(R.drawable.button_groups_interest_ring);
			interestTV.setTextColor(getResources().getColor(R.color.color_val_ededed));
			interestLineIV.setBackgroundResource(R.color.color_val_353535);
			selectInterestLayout.setVisibility(View.GONE);
			agreenTips.setText("成员加入时，无需群主认可加入");
			agreenSwitchButton.setToggleOff();
			groupTypeTips.setText("私密的不可被搜索到。只能通过邀请才可加入。");
		}
	}

	@Override
	public void onToggle(View view, boolean isOn) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
			// The picked Topic arrives as a serializable extra named topic. Only a non-null topic
			// is shown and kept, so an empty pick leaves the previous topic in place.
			topic = (Topic) data.getSerializableExtra("topic");
			if (topic != null) {
				interestName.setText(topic.name);
				ImageUtils.displayTopicPic(getActivity(), interestIcon, topic.iconUrl);
				QuizUpApplication.getInstance().display(interestIcon, topic.iconUrl);
				interestIcon.setVisibility(View.VISIBLE);
				interestName.setVisibility(View.VISIBLE);
			}
		}
	}

	public void createGroup() {
		// An interest group needs a topic before anything is sent. A friend group is sent with or
		// without one.
		if (groupType == GroupInfo.GROUP_TYPE_INTEREST && topic == null) {
			ToastUtils.showToast(getActivity(), "请选择兴趣");
		} else {
			// isPost stops a second request from starting while the first is still in flight.
			if (isPost) {
				ToastUtils.showToast(getActivity(), "正在提交数据，请稍等！");
			} else {
				AuthorizedRequest req = new AuthorizedRequest(getActivity(), "/juyouqu/group/create");
				req.addBizParam("name", groupName);
				if (topic != null)
					req.addBizParam("tid", topic.tid);
				req.addBizParam("type", groupType);
				req.addBizParam("desc", introductEdit.getText().toString());
				// Approval is read from the switch at send time. setGroupTypeView sets the
				// switch's default for each type.
				req.addBizParam("approval", agreenSwitchButton.isChecked() ? GroupInfo.GROUP_NEED_AUDIT : GroupInfo.GROUP_NO_AUDIT);
				// 上传图片
				if (TextUtils.isEmpty(groupCoverPath)) {
					// A null or empty cover path means no image was chosen, so the default cover
					// value is sent as the file parameter instead.
					req.addFileParam("defaultCover", defaultCover);
				} else {
					req.addFileParam("cover", groupCoverPath);
				}
				// The flag is set before doRequest so a tap during the request hits the guard
				// above. The error, cancel and failure callbacks below clear it again.
				isPost = true;
				doRequest(req, GroupInfo.class, true);
			}
		}
	}

	@Override
	public void onRequestError(int errorCode, String message) {
		super.onRequestError(errorCode, message);
		// Each of these three overrides keeps the base handling and then reopens submission.
		isPost = false;
	}

	@Override
	public void onRequestCancelled() {
		super.onRequestCancelled();
		isPost = false;
	}

	@Override
	public void onResponseFailure(Response<GroupInfo> result) {
		super.onResponseFailure(result);
		isPost = false;
	}
}
