/*
 * Lists a group's members page by page, lets each be expelled, and filters the loaded members by
 * nickname. initData asks for count members after the memberUid cursor. onResponseSucceed appends
 * the page to the adapter and oldList and moves the cursor, and onLoadMore repeats the request.
 * Remove clicks arrive as messages on RemoveClickHandler, set on the adapter, which calls the
 * expel endpoint and on success drops the row and broadcasts the lower member count.
 */
package com.brireno.juyouqu.group;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.GroupMemberInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.viewholder.group.GroupMemberViewHolder;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.IconCenterEditText;
import com.brireno.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoveGroupMemberActivity extends QuizUpBaseActivity<GroupMemberInfo[]> implements
		XListView.IXListViewListener, View.OnClickListener {

	@Bind(R.id.search_edit)
	IconCenterEditText searchEdit;
	@Bind(R.id.list_view)
	XListView listView;
	private QuizUpBaseListAdapter<GroupMemberInfo, GroupMemberViewHolder> adapter;
	/**
	 * Page size sent with each request; a reply shorter than this marks the last page.
	 */
	private int count = 20;
	/**
	 * Paging cursor: 0 for the first page, then the uid of the last member of the previous reply.
	 */
	private int memberUid = 0;
	private GroupInfo groupInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remove_group_member_activity);
		ButterKnife.bind(this);
		setTitle("所有成员");
		groupInfo = (GroupInfo) getIntent().getSerializableExtra("group_info");
		adapter = new QuizUpBaseListAdapter<GroupMemberInfo, GroupMemberViewHolder>(this,
				R.layout.group_member_item, GroupMemberViewHolder.class);
		adapter.setTag(GroupMemberViewHolder.ViewType.remove);
		// groupInfo must be read from the intent first, since the handler keeps its gid.
		adapter.setHandler(new RemoveClickHandler(this, groupInfo.gid));
		initViews();
		initData();
		hideKeyboard();
	}

	private void initViews() {
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString();
				search(keyword);

			}
		});
	}

	/**
	 * Reused buffer holding the members that match the current keyword.
	 */
	private List<GroupMemberInfo> matchList = new ArrayList<GroupMemberInfo>();
	/**
	 * Every loaded member except the current user, who is left out of the adapter and the search
	 * alike.
	 */
	private List<GroupMemberInfo> oldList = new ArrayList<GroupMemberInfo>();

	/**
	 * Members match when their nickname contains the keyword, case-sensitively, and empty
	 * nicknames never match. A non-empty keyword shows only the matches, even none, and stops
	 * load-more; an empty one restores all loaded members. Keyword "li" over "lily" and "bob"
	 * shows lily.
	 */
	private void search(String keyword) {
		matchList.clear();
		if (oldList != null && oldList.size() > 0) {
			for (GroupMemberInfo info : oldList) {
				if (!TextUtils.isEmpty(info.getUser().nickName) && info.getUser().nickName.contains(keyword)) {
					matchList.add(info);
				}
			}
		}
		if (matchList.size() > 0) {
			adapter.refreshData(matchList);
			listView.setPullLoadEnable(false);
		}

		if (!TextUtils.isEmpty(keyword)) {
			adapter.refreshData(matchList);
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
			adapter.refreshData(oldList);
		}
	}

	private void initData() {
		AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/group/member/list");
		req.addBizParam("gid", groupInfo.gid);
		req.addBizParam("count", count);
		req.addBizParam("memberUid", memberUid);
		// firstLoading is cleared by onResponseSucceed after the first reply.
		doRequest(req, GroupMemberInfo[].class, firstLoading);

	}

	@Override
	public void onResponseSucceed(Response<GroupMemberInfo[]> response) {
		if (response != null && response.data != null && response.data.length > 0) {
			for (GroupMemberInfo info : response.data) {
				if (info.getUser().uid != BasicDataManager.getMineUserInfo(this).uid) {
					adapter.appendData(info);
					oldList.add(info);
				}
			}
			// For example, 13 members back for a count of 20 means no further page, so load-more
			// is turned off.
			if (response.data.length < count) {
				listView.setPullLoadEnable(false);
			}
			// The cursor takes the raw reply's last member, even when that is the current user who
			// was left out of the list.
			memberUid = response.data[response.data.length - 1].getUser().uid;
		}
		// Runs after any reply, including an empty one, so the loading footer always stops.
		listView.stopLoadMore();
		firstLoading = false;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		initData();
	}

	@Override
	public void onClick(View v) {

	}

	class RemoveClickHandler extends Handler {

		private int gid;
		private Context ctx;

		public RemoveClickHandler(Context ctx, int gid) {
			this.gid = gid;
			this.ctx = ctx;
		}

		/**
		 * Overrides dispatchMessage rather than handleMessage, then still calls super, so every
		 * message also reaches the normal handling.
		 */
		@Override
		public void dispatchMessage(Message msg) {

			// 101: the remove button of a member row was clicked
			if (msg.what == GroupMemberViewHolder.CLICK_REMOVE) {
				final GroupMemberInfo info = (GroupMemberInfo) msg.obj;
				AuthorizedRequest req = new AuthorizedRequest(ctx, "/juyouqu/group/expel");
				req.addBizParam("gid", gid);
				req.addBizParam("memberUid", info.getUser().uid);
				// Only on success does the row leave the adapter, the shared GroupInfo's
				// memberCount drop by one, and update_group tell other screens.
				doRequest(req, Void.class, new SimpleRequestCallback<Void>(ctx) {

					@Override
					public void onResponseSucceed(Response<Void> response) {
						adapter.removeData(info);
						groupInfo.memberCount--;
						QuizUpApplication.getBus().post(new BusEvent(Event.update_group, groupInfo));
					}
				}, true);
			}
			super.dispatchMessage(msg);
		}
	}

}
