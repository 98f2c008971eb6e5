/*
 * Shows the user's like-and-comment messages in a pull-to-refresh, load-more list, fetched 20 at a
 * time from /juyouqu/message/post/list with lastId as a paging cursor. A refresh resets the cursor
 * to 0 and sets a flag so that the next non-empty success clears the adapter first; load-more
 * keeps the cursor. The response handlers use the same flag to stop the matching spinner. Tapping
 * a row opens ContentDetailActivity for that message's post.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.adapter.LikeAndCommentViewHolder;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.content.ContentDetailActivity;
import com.brireno.juyouqu.data.LikeAndCommentInfo;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.ui.xlistview.XListView;
import com.brireno.util.ViewInjector;

public class LikeAndCommentListActivity extends
		QuizUpBaseActivity<LikeAndCommentInfo[]> implements
		XListView.IXListViewListener,AdapterView.OnItemClickListener {
	/**
	 * Id of the last item received, sent as the "id" parameter; 0 asks for the first page. If a
	 * page ends with id 57, the next load-more sends id=57.
	 */
	private int lastId = 0;
	/**
	 * True from onRefresh until a response arrives; it decides which spinner to stop and whether
	 * the adapter is cleared.
	 */
	private boolean refresh = false;
	private QuizUpBaseListAdapter<LikeAndCommentInfo, LikeAndCommentViewHolder> adapter;

	@ViewById(id = R.id.message_detail_list)
	private XListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.like_and_comment_message_detail_list);
		setupViews();
		requestMessages();
	}

	private void setupViews() {
		setTitle("赞和评论");
		// Must run before the listView calls below, which need the injected view.
		ViewInjector.initInjectedView(this, this);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		adapter = new QuizUpBaseListAdapter<LikeAndCommentInfo, LikeAndCommentViewHolder>(
				this, R.layout.message_detail_list_item,
				LikeAndCommentViewHolder.class);
		listView.setAdapter(adapter);
	}

	private void requestMessages() {
		Request request = new AuthorizedRequest(this,
				"/juyouqu/message/post/list");
		request.addBizParam("count", 20);
		request.addBizParam("id", lastId);
		doRequest(request, LikeAndCommentInfo[].class);
	}

	@Override
	public void onRefresh() {
		lastId = 0;
		refresh = true;
		requestMessages();
	}

	@Override
	public void onLoadMore() {
		requestMessages();
	}

	@Override
	public void onResponseFailure(Response result) {
		super.onResponseFailure(result);
		// The refresh flag decides whether the load-more or the refresh spinner is stopped.
		if (!refresh)
			listView.stopLoadMore();
		else
			listView.stopRefresh();
		refresh = false;
	}

	@Override
	public void onResponseSucceed(Response<LikeAndCommentInfo[]> result) {
		
		// An empty or missing page turns off load-more. In that case the spinner is stopped and
		// refresh is cleared without changing the list.
		if (result != null && result.data != null && result.data.length > 0) {
			// Old rows are cleared only once new data has arrived, so a failed or empty refresh
			// keeps the current list.
			if (refresh) {
				adapter.clear();
				listView.stopRefresh();
				refresh=false;
			} else {
				listView.stopLoadMore();
			}
			adapter.appendData(result.data);
			listView.setPullLoadEnable(true);
			// Moves the cursor to the last item's id.
			lastId = result.data[result.data.length - 1].id;
		} else {
			if (refresh)
				listView.stopRefresh();
			else
				listView.stopLoadMore();
			refresh = false;
			listView.setPullLoadEnable(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it=new Intent(this,ContentDetailActivity.class);
		// XListView puts a header row above the data, so the header count is taken off the click
		// position.
		it.putExtra("key_post_id", adapter.getData().get(position - listView.getHeaderViewsCount()).post.postId);
		startActivity(it);
	}
}
