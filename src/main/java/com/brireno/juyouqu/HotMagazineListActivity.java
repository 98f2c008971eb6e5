/*
 * Lists hot magazines page by page, with load-more on and pull-to-refresh off. Each request to
 * "/juyouqu/magazine/hots" sends the category id from the "category_id" extra and the cursor mid.
 * The cursor is null on the first call and afterwards holds the mid of the last item received. A
 * non-empty reply is appended to the adapter, while an empty or null reply turns load-more off.
 */
package com.brireno.juyouqu;

import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.TopicCategory;
import com.brireno.juyouqu.viewholder.magazine.HotMagazineViewHolder;
import com.brireno.net.Response;
import com.brireno.ui.xlistview.XListView;

import java.util.Arrays;

/***
 * 热门杂志列表
 *
 */
public class HotMagazineListActivity extends QuizUpBaseActivity<MagazineInfo[]> implements XListView.IXListViewListener{

	@Bind(R.id.list_view)
	XListView listView;
	private QuizUpBaseListAdapter adapter;
	private int categoryId;
	private String mid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_magazine_list_activity);
		ButterKnife.bind(this);

		categoryId=getIntent().getIntExtra("category_id", 0);
		
		adapter = new QuizUpBaseListAdapter<MagazineInfo, HotMagazineViewHolder>(HotMagazineListActivity.this, R.layout.find_magazine_item_layout, HotMagazineViewHolder.class);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);

		// The title is only set for a positive id whose category is found. The default of 0, or an
		// unknown id, keeps the existing title.
		if(categoryId > 0)
		{
			TopicCategory tc=BasicDataManager.getTopicCategory(this,categoryId);
			if(tc!=null) setTitle(tc.name);
		}

		initData();
	}
	
	private void initData() {
		AuthorizedRequest req = new AuthorizedRequest(this,"/juyouqu/magazine/hots");
		req.addBizParam("cid",categoryId);
		req.addBizParam("mid",mid);
		// firstLoading stays true until the first reply arrives, so only the first request passes
		// true.
		doRequest(req, MagazineInfo[].class, firstLoading);

	}
	
	@Override
	public void onResponseSucceed(Response<MagazineInfo[]> result) {
		firstLoading=false;
		listView.stopLoadMore();
		if(result.data != null && result.data.length>0){
			adapter.addData(Arrays.asList(result.data));
			// The adapter is attached on the first non-empty page. An empty first reply leaves the
			// list with no adapter and load-more turned off.
			if(listView.getAdapter() == null){
				listView.setAdapter(adapter);
			}
			
			// The next onLoadMore request carries this last item's mid as its cursor.
			mid=result.data[result.data.length-1].mid;
		}else{
			listView.setPullLoadEnable(false);
		}
	}
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Uses the same request as the first load. Because mid was updated by the last reply, this
		// asks for the next page.
		initData();
	}
}
