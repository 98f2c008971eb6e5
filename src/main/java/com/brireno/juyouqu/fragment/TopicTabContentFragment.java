/*
 * Shows a paged set of topic tabs: a fixed recommend tab followed by one tab per recommended
 * square topic from BasicDataManager. onCreateView binds views, reads the request type, registers
 * on the event bus and builds the tabs, and a load_square_topic_complete event rebuilds them. Each
 * page is a FocusContentFragment or NewsFragment picked by the request type and given its tab's
 * topic id. The add-topic button opens TopicSortActivity, and a topic id sent back is stored in
 * tid and used to select the matching tab.
 */
package com.brireno.juyouqu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.TopicSortActivity;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.SquareTopicData;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.net.Response;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

public class TopicTabContentFragment extends QuizUpBaseFragment<Topic[]> {

	@Bind(R.id.indicator)
	PagerSlidingTabStrip indicator;
	@Bind(R.id.pager)
	ViewPager pager;
	@Bind(R.id.add_topic)
	View addTopicSort;
	@Bind(R.id.topic_scroll_layout)
	View topicScrollLayout;
	private int requestType;// 请求类型

	/**
	 * Topic id returned by TopicSortActivity; 0 means none, so initSelectedItem selects the first
	 * tab.
	 */
	private int tid = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 此处使用自定义的指示器样式
		Context context = new ContextThemeWrapper(this.getActivity(), R.style.StyledIndicators);
		LayoutInflater localInflater = inflater.cloneInContext(context);
		View view = localInflater.inflate(R.layout.topic_tab_content_fragment, null);
		ButterKnife.bind(this, view);

		// Defaults to 1, the square-topic case in getItem, when the arguments hold no type.
		requestType = getBundle().getInt("type", 1);
		// Registered here and unregistered in onDestroyView, so a recreated view registers once.
		QuizUpApplication.getBus().register(this);
		// Builds the tabs at once if square data is already cached; otherwise scheduleEvent builds
		// them when loading completes.
		initData();

		return view;
	}

	/**
	 * Other events are ignored, and each load-complete event makes a new adapter instead of
	 * updating the old one.
	 */
	@Subscribe
	public void scheduleEvent(BusEvent event) {
		if (event.event == Event.load_square_topic_complete) {
			initData();
		}
	}

	private void initData() {

		SquareTopicData squareTopicData = BasicDataManager.getSquareTopics();
		if (squareTopicData != null) {
			if (squareTopicData.recommendTopicArray != null) {
				fillTabLayout(squareTopicData.recommendTopicArray);
			}
		}
	}

	private void fillTabLayout(final Topic[] data) {

		final FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getChildFragmentManager(), data);
		pager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		pager.setOffscreenPageLimit(0);

		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			public void onPageSelected(int position) {
				super.onPageSelected(position);
				pager.setCurrentItem(position);
			}
		});
		// Attached after the pager has its adapter, because the strip reads the tab count and
		// titles from it.
		indicator.setViewPager(pager);
		indicator.setHighLightTextColor(getResources().getColor(R.color.navi_bg_color));
		indicator.setDividerColor(0);
		indicator.setIndicatorColor(getResources().getColor(R.color.navi_bg_color));
		indicator.setIndicatorHeight(3);
		indicator.setTabBackground(Color.parseColor("#353535"));
		indicator.setTextColor(Color.parseColor("#e0e0e0"));
		indicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_28pt));
		indicator.setUnderlineColor(Color.parseColor("#2c2c2c"));
		indicator.setUnderlineHeight(1);

		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			public void onPageSelected(int position) {
				super.onPageSelected(position);
				pager.setCurrentItem(position);

			}
		});
		indicator.setShouldExpand(true);

		initSelectedItem();
	}

	/**
	 * Selects the tab whose topic id equals tid, on both the strip and the pager. A tid of 0 or
	 * less, no adapter, a single tab or no match all select tab 0. Example: topics with tids 7 and
	 * 9 give ids 0, 7, 9, so tid 9 selects position 2.
	 */
	private void initSelectedItem() {

		boolean selected = false;
		TabPageIndicatorAdapter adapter = (TabPageIndicatorAdapter) pager.getAdapter();
		if (tid > 0 && adapter != null && adapter.getCount() > 1) {
			int len = adapter.getCount();
			for (int i = 0; i < len; i++) {
				if (tid == adapter.getTopicId(i)) {
					indicator.setSelectedPage(i);
					pager.setCurrentItem(i);
					indicator.notifyDataSetChanged();
					selected = true;
					break;
				}
			}
		}

		if (!selected) {
			indicator.setSelectedPage(0);
			pager.setCurrentItem(0);
			indicator.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the topic id of the shown tab, which is 0 for the recommend tab; it is also 0 with
	 * no adapter or a position past the count.
	 */
	private int getCurrentTid() {
		TabPageIndicatorAdapter adapter = (TabPageIndicatorAdapter) pager.getAdapter();
		if (adapter != null && pager.getCurrentItem() < adapter.getCount()) {
			return adapter.getTopicId(pager.getCurrentItem());
		}
		return 0;
	}

	@Override
	public String getTitle(Context ctx) {
		return null;
	}

	/**
	 * Positions are offset by one: position 0 is the recommend tab with topic id 0, and position n
	 * maps to data[n - 1].
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		private Topic[] data;
		private Map<Integer, FocusContentFragment> fragmentMap = new HashMap<Integer, FocusContentFragment>();

		public TabPageIndicatorAdapter(FragmentManager fm, Topic[] data) {
			super(fm);
			this.data = data;
		}

		@Override
		public int getCount() {
			// Null or empty data leaves only the recommend tab, so the count is at least 1; three
			// topics give 4.
			return data != null && data.length > 0 ? data.length + 1 : 1;// 加上推荐tab
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Type 1 pages are cached per position in fragmentMap. Type 4 builds a new
			// NewsFragment on every call and hands it the topic scroll layout.
			switch (requestType) {
			// 广场Topic
			case 1: {

				if (fragmentMap.containsKey(position)) {

					fragment = fragmentMap.get(position);
				} else {
					FocusContentFragment focusFragment = new FocusContentFragment();
					Bundle bundle = new Bundle();
					bundle.putBoolean("loading", true);
					bundle.putInt("type", 1);
					bundle.putInt("topic_id", getTopicId(position));
					focusFragment.setArguments(bundle);
					fragment = focusFragment;
					fragmentMap.put(position, focusFragment);
				}

				break;
			}
			// 广场新闻
			case 4: {
				NewsFragment newsFragment = new NewsFragment();
				Bundle newBundle = new Bundle();
				newBundle.putInt("type", 4);
				newBundle.putBoolean("loading", false);
				newBundle.putInt("topic_id", getTopicId(position));
				newsFragment.setArguments(newBundle);
				newsFragment.setTopicScrollLayout(topicScrollLayout);
				fragment = newsFragment;
				break;
			}
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return position == 0 ? getResources().getString(R.string.recommend) : data[position - 1].name;// 减去推荐tab
		}

		public int getTopicId(int position) {
			return position == 0 ? 0 : data[position - 1].tid;
		}

		/**
		 * Item ids are topic ids rather than positions, so FragmentPagerAdapter names its fragment
		 * tags by topic.
		 */
		@Override
		public long getItemId(int position) {

			return getTopicId(position);
		}

	}

	@Override
	public void onResponseSucceed(Response<Topic[]> result) {
	}

	public void refreshAdapter() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
		QuizUpApplication.getBus().unregister(this);
	}

	@OnClick(R.id.add_topic)
	public void onClick(View view) {

		// The intent carries the shown topic id and the request type; code 101 is matched in
		// onActivityResult.
		if (view == addTopicSort) {

			final Intent intent = new Intent(getActivityOfQuizup(), TopicSortActivity.class);
			intent.putExtra("topic_id", getCurrentTid());
			intent.putExtra("type", requestType);
			startActivityForResult(intent, 101);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {

			final int resultTid = data.getIntExtra("topic_id", 0);

			// Only a positive id different from tid moves the selection; other results, 0 and the
			// same id are ignored.
			if (resultTid > 0 && resultTid != tid) {
				tid = resultTid;
				initSelectedItem();
			}
		}
	}
	

}
