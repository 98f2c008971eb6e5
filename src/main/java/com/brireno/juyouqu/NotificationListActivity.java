/*
 * Shows the notification list with pull-to-refresh and load-more, 20 items per request, paging by
 * item id. The first request uses id 1 with forward 1. A refresh anchors on the first shown item's
 * id and a load-more on the last one's. The forward field records which kind of request is
 * pending, so the reply and failure handlers know whether to replace or append and which spinner
 * to stop.
 */
package com.brireno.juyouqu;

import android.os.Bundle;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.adapter.NotificationListAdapter;
import com.brireno.juyouqu.adapter.NotificationListViewHolder;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.NotificationDetailVO;
import com.brireno.juyouqu.db.MessageDataManager;
import com.brireno.juyouqu.ui.ObservableListView;
import com.brireno.net.Response;
import com.brireno.ui.xlistview.XListView;
import com.brireno.util.ViewInjector;

import java.util.List;

public class NotificationListActivity extends QuizUpBaseActivity<NotificationDetailVO[]> implements XListView.IXListViewListener {
	@ViewById(id = R.id.message_detail_list)
	private ObservableListView listView; 
	private NotificationListAdapter listAdapter;
	/**
	 * 1 means refresh and replaces the list, 0 means load-more and appends; it is set before each
	 * request and read when the reply arrives.
	 */
	private int forward = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail_list);
		setupViews();
		requestMessages(1);
	}
	private void setupViews() {
		setTitle(getString(R.string.message_title_notification));
		ViewInjector.initInjectedView(this, this);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		
		listAdapter = new NotificationListAdapter(this, R.layout.message_detail_list_item, NotificationListViewHolder.class);
		listView.setAdapter(listAdapter);
		
	}
	/**
	 * Reads the stored notifications from the local database through MessageDataManager.
	 */
	private List<NotificationDetailVO> retrieveDataFromCache() {
		return MessageDataManager.getNotificationsFromDb(this);
	}
	/**
	 * id is the anchor item for paging; forward tells the server which direction to page from it.
	 */
	private void requestMessages(int id) {
		AuthorizedRequest request = new AuthorizedRequest(this, "/juyouqu/message/challenge/notice/list");
		request.addBizParam("count", 20);
		request.addBizParam("forward", forward);
		request.addBizParam("id", id);
		doRequest(request, NotificationDetailVO[].class);
	}
	@Override
	public void onRefresh() {
		// 下拉刷新
		forward = 1;
		requestMessages(listAdapter.getFirstItemId());
		
	}
	@Override
	public void onLoadMore() {
		// 上拉加载更多
		forward = 0;
		requestMessages(listAdapter.getLastItemId());
	}
	@Override
	public void onResponseFailure(Response result) {
		super.onResponseFailure(result);
		if (forward == 0) {
			listView.stopLoadMore();
		} else {
			listView.stopRefresh();
		}
	}
	@Override
	public void onResponseSucceed(Response<NotificationDetailVO[]> result) {		
		// A null or empty load-more page leaves the list unchanged; a page arriving when the list
		// is empty replaces rather than appends.
		if (forward == 0) {
			if (result.data != null && result.data.length > 0) {
				if (listAdapter.getCount() > 0) {
					listAdapter.appendData(result.data);
				} else {
					listAdapter.setData(result.data);
				}
				
			}
			listView.stopLoadMore();
		} else {
			// A refresh replaces the whole list with the reply, whatever it holds.
			listAdapter.setData(result.data);
			listView.stopRefresh();
		}
	}
}
