/*
 * Shows a paged list of likes and comments for the user id passed in the intent. Pull-to-refresh
 * and load-more both call requestMessages, which sends the cursor lastId and a forward flag taken
 * from the refresh field. The response handlers use that same flag to choose between replacing and
 * appending rows and to decide which spinner to stop, and then clear it. Tapping a row opens the
 * detail screen for that row's post.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.adapter.LikeListViewHolder;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.content.ContentDetailActivity;
import com.brireno.juyouqu.data.LikeAndCommentInfo;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.ui.xlistview.XListView;

public class LikeListActivity extends QuizUpBaseActivity<LikeAndCommentInfo[]> implements XListView.IXListViewListener, AdapterView.OnItemClickListener{

	@Bind(R.id.like_list)
	public XListView listView;
	private int uid;
	private QuizUpBaseListAdapter<LikeAndCommentInfo, LikeListViewHolder> adapter;
	private int lastId = 0;
	private boolean refresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent is read before the layout is set. requestMessages runs last, so that the
		// adapter and listView exist before any response handler uses them.
		initData();
		setContentView(R.layout.like_list_layout);
		setupViews();
		requestMessages();
	}

	public void initData(){
		// Falls back to 0 when the extra is missing, and that 0 is what gets sent as fid.
		uid=getIntent().getIntExtra("uid", 0);
	}
	
	private void setupViews(){
		ButterKnife.bind(this);
		setTitle("谁赞过");
		hideTwoHeaderRightLayout();
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		adapter = new QuizUpBaseListAdapter<LikeAndCommentInfo, LikeListViewHolder>(this, R.layout.like_list_item_layout, LikeListViewHolder.class);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	
	private void requestMessages(){
		Request request = new AuthorizedRequest(this, "/juyouqu/up/post/list");
		request.addBizParam("fid", uid);
		request.addBizParam("count", 20);
		// lastId is the id of the last row loaded, so load-more asks for the 20 entries that
		// follow it. After a refresh it is 0.
		request.addBizParam("id",lastId);
		if(refresh){
			request.addBizParam("forward", 1);
			listView.setPullLoadEnable(true);
		}else{
			request.addBizParam("forward", 0);
		}
		doRequest(request,LikeAndCommentInfo[].class);
	}
	
	@Override
	public void onRefresh() {
		// Resets the cursor before the flag is set, so the request starts from the beginning with
		// forward set to 1.
		lastId=0;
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
		// Stops whichever spinner matches the current mode, then clears refresh so that the next
		// pull is handled as load-more.
		if (!refresh) {
			listView.stopLoadMore();
		} else {
			listView.stopRefresh();
		}
		refresh = false;
	}

	@Override
	public void onResponseSucceed(Response<LikeAndCommentInfo[]> result) {
		// An empty or null page disables load-more, stops the running spinner and clears refresh.
		if(result!=null&&result.data!=null&& result.data.length>0){
			
			if (refresh) {
				adapter.clear();
				listView.stopRefresh();
				refresh = false;
			}else{
				listView.stopLoadMore();
			}
			adapter.appendData(result.data);
			listView.setPullLoadEnable(true);
			// Moves the cursor forward. For example, if a page ends with a row whose id is 57, the
			// next load-more sends id=57.
			lastId = result.data[result.data.length-1].id;
		}else{
			if (refresh) {
				listView.stopRefresh();
				refresh = false;
			} else {
				listView.stopLoadMore();
			}
			listView.setPullLoadEnable(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(LikeListActivity.this,ContentDetailActivity.class);
		// List positions include the XListView header rows. For example, with one header, position
		// 1 maps to adapter index 0.
		intent.putExtra("key_post_id", adapter.getData().get(position - listView.getHeaderViewsCount()).post.postId);
		startActivity(intent);
	}
}
