/*
 * Builds the topic discovery list. Theme entries from the server come first, each with its topic
 * ids shuffled, followed by topic categories read from BasicDataManager. A request goes out on the
 * first visit and on every pull refresh, and load-more is disabled. Each response rebuilds the
 * whole list and attaches the adapter again.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.DiscoverTopicInfo;
import com.brireno.juyouqu.data.TopicCategory;
import com.brireno.juyouqu.viewholder.topic.DiscoverTopicViewHolder;
import com.brireno.net.Response;
import com.brireno.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 发现主页-->话题导航
 */
public class FindTopicFragment extends QuizUpBaseFragment<DiscoverTopicInfo.ThemeTopicInfo[]> implements XListView.IXListViewListener {

	@Bind(R.id.list_view)
	XListView listView;
	private QuizUpBaseListAdapter adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.find_topic_fragment, null);
		ButterKnife.bind(this, view);
		adapter = new QuizUpBaseListAdapter<DiscoverTopicInfo, DiscoverTopicViewHolder>(getActivity(), R.layout.topic_category_item_layout,
				DiscoverTopicViewHolder.class);
		// Reads the go_to_topic_detail flag, defaulting to true, and passes it to the adapter as
		// its tag.
		adapter.setTag(getBoolean("go_to_topic_detail", true));
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		return view;
	}

	private void initData() {
		AuthorizedRequest req = new AuthorizedRequest(getActivity(), "/juyouqu/interests/discover");
		doRequest(req, DiscoverTopicInfo.ThemeTopicInfo[].class, true);
	}

	@Override
	public String getTitle(Context ctx) {
		return null;
	}

	@Override
	public void onResponseSucceed(Response<DiscoverTopicInfo.ThemeTopicInfo[]> result) {
		// Rebuilt from scratch on each response, so a refresh replaces the entries rather than
		// appending to them.
		List<DiscoverTopicInfo> list = new ArrayList<DiscoverTopicInfo>();
		if (result != null && result.data != null && result.data.length > 0) {
			for (DiscoverTopicInfo.ThemeTopicInfo info : result.data) {
				int[] tidArray = info.getTopics();
				// Shuffles the ids in place on the response object before wrapping it, so each
				// refresh can show a new order.
				info.setTopics(randomTopic(tidArray));
				DiscoverTopicInfo discoverTopicInfo = new DiscoverTopicInfo(DiscoverTopicInfo.TopicType.theme, info);
				list.add(discoverTopicInfo);
			}
		}
		// Categories come from BasicDataManager rather than from the response, so they are
		// appended even when the response has no themes.
		List<TopicCategory> topicCategories = BasicDataManager.getTopicCategories(getActivity());
		if (topicCategories != null && topicCategories.size() > 0) {
			for (TopicCategory tc : topicCategories) {
				DiscoverTopicInfo discoverTopicInfo = new DiscoverTopicInfo(DiscoverTopicInfo.TopicType.category, tc);
				list.add(discoverTopicInfo);
			}
		}
		adapter.refreshData(list);
		// The adapter is attached here, after refreshData, on every response, not in onCreateView.
		listView.setAdapter(adapter);
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	/**
	 * 下拉刷新一次，请求一次网络，那么topic id不变的情况下，显示的topic顺序是不定的
	 * 将主题下的topic id 随机打乱，保证顺序显示策略
	 */
	private int[] randomTopic(int[] tidArray) {
		// Null or empty input returns null.
		int array[] = null;
		if (tidArray != null && tidArray.length > 0) {
			array = new int[tidArray.length];
			List<Integer> list = new ArrayList<Integer>();
			for (int tid : tidArray) {
				list.add(tid);
			}
			List<Integer> newList = new ArrayList<Integer>();
			// A new Random is made on each call, so each refresh gets a different order.
			Random r = new Random();
			while (list.size() > 1) {
				// Worked example for [5, 7, 9]: picking index 1 takes 7 and leaves [5, 9]; picking
				// index 0 takes 5 and leaves [9]; the loop then ends and 9 is appended, giving [7,
				// 5, 9].
				int i = r.nextInt(list.size());
				int n = list.get(i);
				// removeAll drops every copy of n, so a repeated id is placed only once.
				list.removeAll(Arrays.asList(n));
				newList.add(n);
			}
			// The loop stops with at most one element left, which goes last.
			if (!list.isEmpty()) {
				newList.add(list.get(0));
			}
			for (int i = 0; i < newList.size(); i++) {
				array[i] = newList.get(i);
			}
		}
		return array;
	}

	@Override
	protected void userFirstVisitView() {
		super.userFirstVisitView();
		initData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {
	}
}
