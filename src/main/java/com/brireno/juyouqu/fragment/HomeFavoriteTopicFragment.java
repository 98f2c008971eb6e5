/*
 * Shows one page of at most twelve played topics in a grid, and a tap opens the topic detail
 * screen. The paging constructor keeps a slice of the array. onCreateView turns each entry into a
 * Topic through fillData for the adapter, and a click converts the tapped entry again, looked up
 * by the same position.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brireno.juyouqu.NewTopicDetailActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.TopicGridAdapter;
import com.brireno.juyouqu.data.PlayedTopic;
import com.brireno.juyouqu.data.Topic;
import com.brireno.net.Response;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;

public class HomeFavoriteTopicFragment extends QuizUpBaseFragment<Void> implements AdapterView.OnItemClickListener {

	private GridView gridView;
	private List<PlayedTopic> list = new ArrayList<PlayedTopic>();
	private int pageIndex;
	public HomeFavoriteTopicFragment() {
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_favorite_topic_grid_view, null);
		gridView = (GridView) view.findViewById(R.id.grid_view);
		initData();
		
		return view;
	}

	private void initData() {
		
		List<Topic> topicList = new ArrayList<Topic>();
		for(PlayedTopic temp: list) {
			// topicList is built in the same order as list, which is why onItemClick can use the
			// adapter position to index list.
			topicList.add(temp.fillData(getActivityOfQuizup()));
		}
		TopicGridAdapter myTopicAdapter = new TopicGridAdapter((QuizUpBaseActivity) getActivity(), topicList, 0, true);
		gridView.setAdapter(myTopicAdapter);
		gridView.setOnItemClickListener(this);
	}
	
	public HomeFavoriteTopicFragment(final PlayedTopic[] topics, int pageIndex, int pageCount) {
		this.pageIndex = pageIndex;
		List<PlayedTopic> playedTopicList = Arrays.asList(topics);
		// 12 topics per page
		int end = pageIndex * 12 + 12;
		// Example: with 30 topics and pageIndex 2, the start is 24 and the end is 36, clamped to
		// 30, so the page shows six topics.
		if (end > playedTopicList.size()) {
			end = playedTopicList.size();
		}
		// subList returns a view over the array-backed list, not a copy; this class only reads it.
		list = playedTopicList.subList(pageIndex * 12, end);
		
	}

	@Override
	public String getTitle(Context ctx) {
		return null;
	}

	@Override
	public void onResponseSucceed(Response<Void> result) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivityOfQuizup(), NewTopicDetailActivity.class);
		// The detail screen receives a freshly filled Topic, not the PlayedTopic itself.
		intent.putExtra("topic", list.get(position).fillData(getActivityOfQuizup()));
		getActivityOfQuizup().startActivity(intent);
	}

}
