/*
 * Lists the users who liked the post given by key_post_id (0 if absent), ten per request. Paging
 * uses lastFid, the uid of the last user loaded. A refresh resets it to 0 and sends forward 1,
 * while load-more keeps it and sends forward 0. isRefresh marks which kind is pending, so the
 * reply either clears the list first or appends, and stops the matching spinner.
 */
package com.brireno.juyouqu;

import android.os.Bundle;
import android.text.TextUtils;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.UserInfoViewHolder;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.xlistview.XListView;
import com.brireno.util.ViewInjector;

public class PraiseUserListActivity extends QuizUpBaseActivity<UserInfo[]> implements XListView.IXListViewListener {
	@ViewById(id = R.id.list)
	XListView listView;
	private QuizUpBaseListAdapter adapter;
	private boolean isRefresh = false;
	private int lastFid;
	/**
	 * Page size; a reply shorter than this turns load-more off.
	 */
	private int count = 10;
	private int postId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.praise_user_list_layout);
		
		postId = getIntent().getIntExtra("key_post_id", 0);
		ViewInjector.initInjectedView(this, getWindow().getDecorView());
		setTitle("点赞列表");
		initData();
		adapter = new QuizUpBaseListAdapter<UserInfo, UserInfoViewHolder>(this, R.layout.user_info_item_layout, UserInfoViewHolder.class);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
	}
	/**
	 * On the first call from onCreate isRefresh is false, so the first page is requested with
	 * forward 0 and lastFid 0.
	 */
	private void initData() {
		Request req = new AuthorizedRequest(this, "/juyouqu/post/upUsersList");
		// A refresh restarts from lastFid 0 and re-enables load-more, which a short earlier page
		// may have turned off.
		if (isRefresh) {
			lastFid = 0;
		}
		if (isRefresh) {
			req.addBizParam("forward", 1);
			listView.setPullLoadEnable(true);
		} else {
			req.addBizParam("forward", 0);
		}
		req.addBizParam("postId", postId);
		req.addBizParam("lastFid", lastFid);
		req.addBizParam("count", count);
		doRequest(req, UserInfo[].class);
	}
	@Override
	public void onResponseSucceed(Response<UserInfo[]> result) {
		// A non-empty message is treated as an error. It is shown as a toast and the spinner is
		// stopped; isRefresh is left as it is.
		if (result != null && !TextUtils.isEmpty(result.message)) {
			ToastUtils.showToast(this, result.message);
			if (isRefresh) {
				listView.stopRefresh();
			} else {
				listView.stopLoadMore();
			}
		} else {
			// A refresh clears old rows before the new page is appended, so both paths share the
			// append below.
			if (isRefresh) {
				adapter.clear();
				listView.stopRefresh();
			} else {
				listView.stopLoadMore();
			}
			adapter.appendData(result.data);
			if (result.data != null && result.data.length > 0) {
				// The next page starts after the last returned uid; e.g. 10 users ending at uid 57
				// sets lastFid to 57 and keeps load-more on, while 4 users would turn it off.
				lastFid = result.data[result.data.length - 1].uid;
				if (result.data.length < count) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
			}
			adapter.notifyDataSetChanged();
			// Reset only on this path, so the next pull without a refresh is treated as load-more.
			isRefresh = false;
		}
	}
	@Override
	public void onRefresh() {
		isRefresh = true;
		initData();
	}
	@Override
	public void onLoadMore() {
		initData();
	}
}
