/*
 * Lists the join requests for one group, page by page. onCreate reads the group id, sets up the
 * adapter and the XListView with pull-to-refresh off and load-more on, then sends the first
 * request; each load-more sends another. onResponseSucceed appends the page and moves the applyId
 * cursor forward. It turns load-more off when a page comes back short or empty.
 */
package com.brireno.juyouqu.group;

import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.GroupMemberApplyInfo;
import com.brireno.juyouqu.viewholder.group.GroupMemberApplyViewHolder;
import com.brireno.net.Response;
import com.brireno.ui.xlistview.XListView;

public class GroupApplyUserActivity extends QuizUpBaseActivity<GroupMemberApplyInfo[]> implements XListView.IXListViewListener{
	
	@Bind(R.id.list_view)
	XListView listView;
	private QuizUpBaseListAdapter<GroupMemberApplyInfo, GroupMemberApplyViewHolder> adapter;
	/**
	 * Page size sent with each request and compared with the length that comes back.
	 */
	private int count=20;
	/**
	 * Cursor sent as applyId: 0 for the first page, then the applyId of the last item received.
	 */
	private int applyId=0;
	private int gid;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.group_apply_user_activity);
		
		ButterKnife.bind(this);
		
		// Defaults to 0 when the intent has no group_id.
		gid=getIntent().getIntExtra("group_id", 0);
		
		adapter=new QuizUpBaseListAdapter<GroupMemberApplyInfo, GroupMemberApplyViewHolder>(this, R.layout.group_member_item, GroupMemberApplyViewHolder.class);
		this.setTitle("申请加入");
		
		initData();
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		
	}
	
	
	private void initData()
	{
		AuthorizedRequest req=new AuthorizedRequest(this, "/juyouqu/group/entry/apply/list");
		
		req.addBizParam("gid", gid);
		req.addBizParam("count", count);
		req.addBizParam("applyId", applyId);
		
		doRequest(req, GroupMemberApplyInfo[].class, GroupApplyUserActivity.this.firstLoading);
	}
	
	@Override
	public void onResponseSucceed(Response<GroupMemberApplyInfo[]> result) 
	{
		if (result!=null && result.data !=null && result.data.length>0) 
		{
			adapter.appendData(result.data);
			
			// A page shorter than count means there are no more: 20 items keep load-more on, while
			// 7 items turn it off.
			if(result.data.length < count)
			{
				listView.setPullLoadEnable(false);
			}
			applyId=result.data[result.data.length-1].getApplyId();
		}else{
			listView.setPullLoadEnable(false);
		}
		listView.stopLoadMore();
		// Set to false after the first successful response, so later requests pass false to
		// doRequest.
		firstLoading=false;
	}


	/**
	 * Left empty, since pull-to-refresh is turned off in onCreate.
	 */
	@Override
	public void onRefresh() 
	{
		
	}


	@Override
	public void onLoadMore() 
	{
		initData();
	}


	public int getGid() 
	{
		return gid;
	}

}
