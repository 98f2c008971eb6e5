/*
 * Shows a paged, pull-to-refresh feed of posts in an XListView, in one of three modes picked by
 * the "type" argument: 1 for the home or topic feed, 2 for a feed that also takes newly collected
 * items, and 3 for a group feed with a pager header of joined groups. On creation it shows the
 * cached JSON for the mode at once, then asks the server for fresh data when the page is visible.
 * getFriendFeedList and getMagezineGroup build requests for the base class's doRequest, whose
 * success callback either replaces or appends rows and saves the last item's ids as the cursor for
 * the next page. The isRefresh and isLoading fields link each request to its callback, and Otto
 * bus events edit the loaded rows in place.
 */
package com.brireno.juyouqu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.NetworkBaseListAdapter;
import com.brireno.juyouqu.adapter.NewFriendFeedListAdapter;
import com.brireno.juyouqu.adapter.NewFriendFeedSimpleListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.MyTopicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.clickevent.ChangeListStyleClick;
import com.brireno.juyouqu.clickevent.ToContentDetail;
import com.brireno.juyouqu.content.ContentDetailActivity;
import com.brireno.juyouqu.content.event.CollectSuccessEvent;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.PlayedTopic;
import com.brireno.juyouqu.dialog.ContactTipsDialog;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.search.SearchMainActivity;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.xlistview.XListView;
import com.brireno.util.DeviceUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The generic type makes the base class hand NewFriendFeedInfo[] responses to the overridden
 * onResponseSucceed and onResponseFailure below.
 */
public class FocusContentFragment extends QuizUpBaseFragment<NewFriendFeedInfo[]>  implements
		XListView.IXListViewListener,AdapterView.OnItemClickListener{

	/**
	 * Page size, sent as "count" with every feed and magazine request.
	 */
	private static final int COUNT = 10;

	private XListView mListView;

	/**
	 * The adapter now bound to the list; the style callbacks swap it for listAdapter or
	 * sampleListAdapter, so code must read this field each time rather than keep its own
	 * reference.
	 */
	private NetworkBaseListAdapter mListAdapter;

	private View headRetractableView;
	private LinearLayout mRetractablell;

	private ImageView mRetractableiv;

	private ImageView mEmptyViewImg;
	private TextView mEmptyViewTips;
	private View mEmptyFooterView;

	/**
	 * Set once by the one-shot pre-draw listener in initView.
	 */
	private int headHeight;// 获取head的高度
	private NewFriendFeedListAdapter listAdapter;
	private NewFriendFeedSimpleListAdapter sampleListAdapter;

	/**
	 * True means the next successful response replaces the rows and rewrites the cache, while
	 * false means it appends them; onResponseSucceed sets it back to false.
	 */
	private boolean isRefresh = true;

	/**
	 * postId, mid and shareId are the paging cursors, taken from the last item of each non-empty
	 * response and set to "0" or 0 whenever a refresh starts.
	 */
	private String postId = "0";
	private String mid = "0";
	private String updateMid = "0";
	/**
	 * True while the retractable header shows the magazine update list; onLoadMore does nothing
	 * while it is set.
	 */
	private boolean isRetractable;
	private int shareId = 0;
	/**
	 * Set before each feed request and cleared in every success, error, cancel and failure
	 * callback, so onRefresh and onLoadMore never start a second request on top of one still
	 * running.
	 */
	private boolean isLoading = false;

	/**
	 * Used only in type 1: counts non-empty pages received, and the request asks for pageNo + 1,
	 * so after a refresh it asks for page 1.
	 */
	private int pageNo = 0;
	private Bus bus;
	private boolean showLoadingDialog = false;
	private boolean showListViewTopPadding = true;
	/**
	 * Topic id from the arguments; above 0 it turns type 1 into the topic feed and it is also part
	 * of the cache key.
	 */
	private int tid = 0;

	private ChangeListStyleClick.ChangeListStyle friendListStyle;
	private ChangeListStyleClick.ChangeListStyle interestListStyle;

	private RelativeLayout headLayout;
	private View headView;
	private EditText search;
	private View changeView;
	private boolean isFirst = true;// 每次在首页重新获取数据时使用，刷新最新数据

	/**
	 * -1 means no filter was set, and the topic request then sends type 16.
	 */
	private int filterType = -1;

	HomeFavoritePagerAdapter adapter;

	/**
	 * One dot per header pager page, rebuilt each time a header is filled.
	 */
	RadioButton[] radioButtons;
	private GroupInfo[] groupInfos;

	/**
	 * 1, 2 or 3 from the "type" argument, defaulting to 1; it picks the adapter, the endpoint and
	 * the header.
	 */
	private int requestType;
	private int pageType = 0;

	/**
	 * Stays null until onCreateView runs; setUserVisibleHint checks it before loading.
	 */
	private View mView;

	/**
	 * Makes bus registration happen once per instance, paired with the unregister in onDestroy.
	 */
	boolean isRegister = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bus = QuizUpApplication.getBus();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers on the first resume only and unregisters only in onDestroy, so bus events
		// still reach a paused fragment and repeated resumes don't register twice.
		if (!isRegister) {
			isRegister = true;
			bus.register(this);
		}
		View headView = getActivity().findViewById(R.id.head_naviga);

		// The shared navigation header is moved back to offset 0 so a header hidden by scrolling
		// on another page shows again; older platforms get the offset as a top margin, newer ones
		// as a translation.
		int newHeadTranslationY = 0;
		// note: hard code fixing the initial offset of header view here.
		if (Build.VERSION.SDK_INT <= 11) {
			LinearLayout.LayoutParams headLp = (LinearLayout.LayoutParams) headView
					.getLayoutParams();
			if (null != headLp) {
				headLp.setMargins(0, newHeadTranslationY, 0, 0);
				headView.setLayoutParams(headLp);
			}
		} else {
			if (null != headView)
				headView.setTranslationY(newHeadTranslationY);

		}
		mListView.resetDissmissView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isRegister) {
			isRegister = false;
			bus.unregister(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments are read again every time the view is made, but the adapter below is built
		// only once, so loaded rows survive when the view is recreated.
		mView = inflater.inflate(R.layout.new_friends_activity_fragment, null);
		requestType = getBundle().getInt("type", 1);
		showLoadingDialog = getBoolean("loading", false);
		showListViewTopPadding = getBoolean("show_list_view_top_padding", true);
		tid = getBundle().getInt("topic_id", 0);
		if (mListAdapter == null) {
			// Type 1 gets the interest style callback, so interestListStyle must be built before
			// the adapter; type 3 uses the constructor without page type or style.
			if (requestType == 1) {
				pageType = NewFriendFeedListAdapter.PAGE_FROM_HOME_FOCUS;
				if (tid > 0) {
					pageType = NewFriendFeedListAdapter.PAGE_FROM_HOME_TOPIC;
				}
				initInterestListStyle();
				mListAdapter = new NewFriendFeedListAdapter(getActivity(),
						null, false, pageType, interestListStyle);
				((NewFriendFeedListAdapter) mListAdapter)
						.setFocusContentFragment(this);
			} else if (requestType == 2) {
				pageType = NewFriendFeedListAdapter.PAGE_FROM_HOME_FOCUS;
				mListAdapter = new NewFriendFeedListAdapter(getActivity(),
						null, false, pageType, null);
			} else if (requestType == 3) {
				mListAdapter = new NewFriendFeedListAdapter(getActivity(),
						null, false);
			}
		}
		// The new list view has no header yet, so headView is cleared; the header loaders inflate
		// and attach a fresh one when they find it null.
		headView = null;
		initView(mView);
		firstLoadData();
		return mView;
	}

	/**
	 * 首次加载数据
	 */
	private void firstLoadData() {
		// 先取缓存数据首次展示
		String cacheData = BasicDataManager.getHomeData(getActivity(),
				requestType + "" + tid);
		// Cached JSON goes through the same success path as a refresh, so it is shown exactly as
		// server data would be; the cache key is type followed by topic id, for example "10" for
		// type 1 with no topic.
		if (!TextUtils.isEmpty(cacheData)) {
			Gson gson = new Gson();
			Response<NewFriendFeedInfo[]> req = new Response<NewFriendFeedInfo[]>(
					0, "", cacheData);
			req.data = gson.fromJson(cacheData, NewFriendFeedInfo[].class);
			isRefresh = true;
			onResponseSucceed(req);
			// onResponseSucceed has already raised pageNo for the cached page, so it is put back
			// to 0 and the fresh request again asks for page 1.
			pageNo = 0;

			// 请求最新数据作缓存
			if (getUserVisibleHint()) {
				getFriendFeedList(true);
				isFirst = false;
			}
		} else {
			// Hidden pages skip the request here; setUserVisibleHint calls this method again when
			// the page is shown.
			if (getUserVisibleHint()) {
				// isFirst is true only on the first call, so the first load with no cache is a
				// refresh and later calls page on from the current cursor.
				getFriendFeedList(isFirst);
				isFirst = false;
			}
		}
	}

	private void initView(View v) {
		mListView = (XListView) v.findViewById(R.id.list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		if (requestType == 1) {
		} else if (requestType == 3) {
			// Type 3 starts loading its group header at once, in parallel with the feed.
			getGroupHeadData();
		} else if (requestType == 2) {
		}
		mListView.setAdapter(mListAdapter);

		// The empty-state footer is built once here and is added only when a refresh returns no
		// items.
		mEmptyFooterView = LayoutInflater.from(getActivity()).inflate(
				R.layout.profile_magazine_empty_view, null);
		mEmptyViewImg = (ImageView) mEmptyFooterView
				.findViewById(R.id.empty_view_img);
		mEmptyViewTips = (TextView) mEmptyFooterView
				.findViewById(R.id.empty_view_tips);
		mEmptyViewImg.setImageResource(R.drawable.img_magazine_search_non);
		mEmptyViewTips.setText("暂无内容");

		// Scrolling the list hides the shared top header and topic bar and the bottom tab bar.
		mListView.setScrollDismissHeadView(
				getActivity().findViewById(R.id.head_naviga),
				getActivity().findViewById(R.id.topic_scroll_layout));
		mListView
				.setScrollDissmissFootView(getActivity().findViewById(
						R.id.main_tab_layout));
		// The listener removes itself on the first pre-draw, when the header is measured, so the
		// height is read once.
		getActivity().findViewById(R.id.head_naviga).getViewTreeObserver()
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						getActivity().findViewById(R.id.head_naviga)
								.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						headHeight = getActivity()
								.findViewById(R.id.head_naviga)
								.getMeasuredHeight();
						return true;
					}
				});

		// With the flag false the list loses its top margin and starts right at the top of the
		// layout.
		if (!showListViewTopPadding) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mListView
					.getLayoutParams();
			lp.topMargin = 0;
			mListView.setLayoutParams(lp);
		}

	}

	private void initFriendHeadView() {
		// Inflates and attaches the header only while headView is null; friendListStyle is read at
		// this moment, so initFriendListStyle must run first for the style button to get its
		// callback.
		if (headView == null) {
			headView = getActivity().getLayoutInflater().inflate(
					R.layout.home_friend_feed_head_layout, null);
			mListView.addHeaderView(headView);
			search = (EditText) headView.findViewById(R.id.search_content_et);
			changeView = headView.findViewById(R.id.change_style_view);
			headLayout = (RelativeLayout) headView.findViewById(R.id.head_layout);
			search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), SearchMainActivity.class));
				}
			});
			changeView.setOnClickListener(new ChangeListStyleClick(getActivity(),
					ChangeListStyleClick.STYLE_BIG, changeView, friendListStyle));
		}
	}

	private void initFirstHeadView() {
		// Added at most once; the click handler casts mListAdapter to NewFriendFeedListAdapter, so
		// it is for the full list style only.
		if (headRetractableView == null) {
			headRetractableView = getActivity().getLayoutInflater().inflate(
					R.layout.home_foucs_content_head_layout, null);
			mListView.addHeaderView(headRetractableView);
			mRetractableiv = (ImageView) headRetractableView
					.findViewById(R.id.retractable_iv);
			mRetractablell = (LinearLayout) headRetractableView
					.findViewById(R.id.retractable_ll);

			mRetractablell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opening the header shows the magazine update list as a fresh first page;
					// closing it reloads the normal feed. Both show the loading dialog for that
					// one request.
					if (!isRetractable) {
						mRetractableiv
								.setImageResource(R.drawable.icon_switch_single);
						isRetractable = true;
						showLoadingDialog = true;
						((NewFriendFeedListAdapter) mListAdapter)
								.showUpdate(true);
						((NewFriendFeedListAdapter) mListAdapter)
								.notifyDataSetInvalidated();
						getMagezineGroup(true);
					} else {
						mRetractableiv
								.setImageResource(R.drawable.icon_switch_fold);
						isRetractable = false;
						showLoadingDialog = true;
						((NewFriendFeedListAdapter) mListAdapter)
								.showUpdate(false);
						((NewFriendFeedListAdapter) mListAdapter)
								.notifyDataSetInvalidated();

						getFriendFeedList(true);
					}
				}
			});
		}

	}

	private void getGroupHeadData() {
		AuthorizedRequest req = new AuthorizedRequest(getActivity(),
				"/juyouqu/group/joined/list");
		doRequest(req, GroupInfo[].class,
				new SimpleRequestCallback<GroupInfo[]>(getActivity()) {

					@Override
					public void onResponseSucceed(Response<GroupInfo[]> result) {

						// A placeholder entry with isCreateGroup set is always added at the end,
						// so even with no joined groups the pager has one item and one page; five
						// joined groups give six items and two pages.
						List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
						if (null != result && null != result.data
								&& result.data.length > 0) {
							groupInfos.addAll(Arrays.asList(result.data));
						}
						// The header made on the first load is kept, so group events that reload
						// this data only refill the pager.
						if (headView == null) {
							headView = getActivity().getLayoutInflater()
									.inflate(
											R.layout.home_favorite_group_head_view,
											null);
							mListView.addHeaderView(headView);
						}
						GroupInfo groupInfo = new GroupInfo();
						groupInfo.isCreateGroup = true;
						groupInfos.add(groupInfo);
						fillGroupHeadViewData(groupInfos
								.toArray(new GroupInfo[groupInfos.size()]));
					}
				});
	}

	private void getHeadViewData() {
		AuthorizedRequest req = new AuthorizedRequest(getActivity(),
				"/juyouqu/user/favorite/list");
		req.addBizParam("type", 2);
		doRequest(req, PlayedTopic[].class,
				new SimpleRequestCallback<PlayedTopic[]>(getActivity()) {

					@Override
					public void onResponseSucceed(Response<PlayedTopic[]> result) {
						// An empty or missing result leaves the header as it was; only a non-empty
						// list is saved locally and shown.
						if (null != result && null != result.data
								&& result.data.length > 0) {
							// 保存话题到本地
							MyTopicDataManager.saveMyTopicByTime(
									getActivityOfQuizup(), result.data);
							if (headView == null) {
								headView = getActivity().getLayoutInflater()
										.inflate(
												R.layout.home_favorite_head_view,
												null);
								mListView.addHeaderView(headView);
							}
							fillHeadViewData(result.data);
						}
					}
				});
	}

	private void fillGroupHeadViewData(GroupInfo[] data) {
		groupInfos = data;
		ViewPager viewPager = (ViewPager) headView
				.findViewById(R.id.view_pager);
		// Ceiling of items over four, the number of groups per page: 6 items give 1 + 1 = 2 pages,
		// and 4 items give exactly 1.
		int pageCount = (data.length / 4 + (data.length % 4 > 0 ? 1 : 0));
		radioButtons = new RadioButton[pageCount];
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		for (int i = 0; i < pageCount; i++) {
			Fragment fragment = new HomeFavoriteGroupFragment(data, i, pageCount);
			fragmentList.add(fragment);

			RadioButton rb = new RadioButton(getActivityOfQuizup());
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(getResources()
					.getDimensionPixelSize(R.dimen.margin_val_10px),
					getResources().getDimensionPixelSize(R.dimen.margin_val_10px));
			lp.setMargins(
					getResources().getDimensionPixelSize(R.dimen.margin_val_10px),
					0, 0, 0);
			rb.setLayoutParams(lp);
			rb.setBackgroundResource(R.drawable.home_favorite_point_selector);
			rb.setButtonDrawable(null);
			radioButtons[i] = rb;
		}
		RadioGroup rg = (RadioGroup) headView.findViewById(R.id.guide_rg_point);
		// Old dots are cleared first, since a reload builds a new array of buttons.
		rg.removeAllViews();
		for (RadioButton rb : radioButtons)
			rg.addView(rb);
		adapter = new HomeFavoritePagerAdapter(getChildFragmentManager());
		adapter.setData(fragmentList);
		viewPager.setAdapter(adapter);

		// Rows on the tallest page: two whenever there is more than one page, else half the items
		// rounded up, so 3 items give 2 rows and 1 item gives 1.
		int horCount = pageCount > 1 ? 2 : (data.length / 2 + (data.length % 2 > 0 ? 1
				: 0));
		// Cell width is the screen width minus twice the 24px and 22px margins and one 32px gap,
		// halved for two columns; the cell height keeps a 276 by 286 ratio, so a width of 276
		// gives cells 286 high and two rows 572 plus the 50px margin.
		int width = (DeviceUtils.getScreenWidth(getActivity()) - getActivity()
				.getResources().getDimensionPixelSize(R.dimen.margin_val_24px)
				* 2
				- getActivity().getResources().getDimensionPixelSize(
						R.dimen.margin_val_22px)
				* 2 - getActivity().getResources().getDimensionPixelSize(
				R.dimen.margin_val_32px)) / 2;
		int eachHeight = (int) (width * 286f / 276f);
		int height = eachHeight
				* horCount
				+ getResources().getDimensionPixelSize(R.dimen.margin_val_50px);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager
				.getLayoutParams();
		lp.height = height;
		viewPager.setLayoutParams(lp);

		viewPager.setCurrentItem(0);
		initRadioButton(0);
		// The dots follow onPageScrolled, whose position is the page at the left edge, so the dot
		// changes as soon as the next page fully arrives, not only when paging stops.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				initRadioButton(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	private void fillHeadViewData(PlayedTopic[] topicList) {
		ViewPager viewPager = (ViewPager) headView
				.findViewById(R.id.view_pager);
		// Ceiling of topics over twelve per page, for example 13 topics give 2 pages.
		int pageCount = (topicList.length / 12 + (topicList.length % 12 > 0 ? 1
				: 0));
		radioButtons = new RadioButton[pageCount];
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		for (int i = 0; i < pageCount; i++) {
			Fragment fragment = new HomeFavoriteTopicFragment(topicList, i, pageCount);
			fragmentList.add(fragment);

			RadioButton rb = new RadioButton(getActivityOfQuizup());
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(getResources()
					.getDimensionPixelSize(R.dimen.margin_val_10px),
					getResources().getDimensionPixelSize(R.dimen.margin_val_10px));
			lp.setMargins(
					getResources().getDimensionPixelSize(R.dimen.margin_val_10px),
					0, 0, 0);
			rb.setLayoutParams(lp);
			rb.setBackgroundResource(R.drawable.home_favorite_point_selector);
			rb.setButtonDrawable(null);
			radioButtons[i] = rb;
		}
		RadioGroup rg = (RadioGroup) headView.findViewById(R.id.guide_rg_point);
		rg.removeAllViews();
		for (RadioButton rb : radioButtons)
			rg.addView(rb);
		adapter = new HomeFavoritePagerAdapter(getChildFragmentManager());
		adapter.setData(fragmentList);
		viewPager.setAdapter(adapter);

		// Twelve topics per page sit four to a row, so several pages always need 3 rows and a
		// single page needs topics over four rounded up: 5 topics give 2 rows, so 2 × 160px +
		// 40px.
		int horCount = pageCount > 1 ? 3 : (topicList.length / 4 + (topicList.length % 4 > 0 ? 1
				: 0));
		int height = getResources().getDimensionPixelSize(
				R.dimen.margin_val_160px)
				* horCount
				+ getResources().getDimensionPixelSize(R.dimen.margin_val_40px);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager
				.getLayoutParams();
		lp.height = height;
		viewPager.setLayoutParams(lp);

		viewPager.setCurrentItem(0);
		initRadioButton(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				initRadioButton(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	private void initRadioButton(int position) {
		// radioButtons must be filled first; a position outside the array leaves every dot
		// unchecked.
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setChecked(position == i);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A pager can call this before onCreateView, which the mView check covers; a list count of
		// two or fewer means no feed rows are loaded, since ListView counts header and footer
		// rows.
		if (isVisibleToUser) {
			// 兼容未初始化 view 的异常抛出
			if (mView != null) {
				if (mListAdapter == null || mListView.getCount() <= 2) {
					firstLoadData();
				}
			}

			// Makes the header pager refresh its pages when the fragment is shown again.
			if (adapter != null)
				adapter.notifyDataSetChanged();

		}
	}

	/**
	 * 设置过滤类型
	 */
	public void setFilterType(int id) {
		this.filterType = id;
	}

	@Subscribe
	public void scheduleEvent(BusEvent event) {
		Object obj = event.object;
		switch (event.event) {
		// A new post reloads the feed from the first page.
		case add_content:
			onRefresh();
			break;
		// update_data swaps the matching rows for the new object, and delete_content removes them;
		// both use updateData.
		case update_data:
			if (null != obj) {
				NewFriendFeedInfo info = (NewFriendFeedInfo) obj;
				updateData(info, false);
			}
			break;
		case delete_content:
			if (null != obj) {
				NewFriendFeedInfo info = (NewFriendFeedInfo) obj;
				updateData(info, true);
			}
			break;
		case delete_magazine:
			MagazineInfo info = (MagazineInfo) obj;
			// Removes every row whose own magazine or collected magazine has the deleted
			// magazine's mid, gathering the rows first so removal does not shift the loop.
			if (null != info && null != mListAdapter
					&& null != mListAdapter.getData()
					&& mListAdapter.getData().size() > 0) {
				List<NewFriendFeedInfo> removeList = new ArrayList<NewFriendFeedInfo>();
				for (int position = 0; position < mListAdapter.getData().size(); position++) {
					NewFriendFeedInfo feedInfo = ((NewFriendFeedInfo) mListAdapter
							.getData().get(position));
					if (feedInfo != null) {
						if ((feedInfo.magazine != null
								&& !TextUtils.isEmpty(feedInfo.magazine.mid) && feedInfo.magazine.mid
									.equals(info.mid))
								|| (feedInfo.collectMagazine != null
										&& !TextUtils
												.isEmpty(feedInfo.collectMagazine.mid) && feedInfo.collectMagazine.mid
											.equals(info.mid))) {
							removeList.add(feedInfo);
						}
					}
				}
				if (removeList.size() > 0) {
					mListAdapter.getData().removeAll(removeList);
					mListAdapter.notifyDataSetChanged();
				}
			}
			break;
			// Any change to group membership reloads the group header, but only in group mode.
			case join_group:
			case exit_group:
			case delete_group:
			case transfer_group_master:
				if (requestType == 3) {
					getGroupHeadData();
				}
				break;
			case change_list_item_play_icon:
				// The event object is the id of the post now playing; every other post and
				// forwarded post has hasPlay cleared, so only one row shows a play state.
				for (int position = 0; position < mListAdapter.getData().size(); position++) {
					NewFriendFeedInfo feedInfo = ((NewFriendFeedInfo) mListAdapter
							.getData().get(position));
					int postId = (int) obj;
					if (feedInfo.postId != postId) {
						feedInfo.hasPlay = false;
						mListAdapter.notifyDataSetChanged();
					}
					if (feedInfo.forwardPost != null && feedInfo.forwardPost.postId != postId) {
						feedInfo.forwardPost.hasPlay = false;
					}
				}
				break;
		default:
			break;
		}
	}

	@Subscribe
	public void collectionSuccess(CollectSuccessEvent event) {
		// In type 2 a newly collected item goes to the top at once, without a reload.
		if (requestType == 2) {
			mListAdapter.getData().add(0, event.getData());
			mListAdapter.notifyDataSetChanged();
		}
	}

	private void updateData(NewFriendFeedInfo info, boolean isDelete) {
		if (info != null
				&& null != mListAdapter.getData()
				&& mListAdapter.getData().size() > 0) {
			int index = -1;
			List<NewFriendFeedInfo> removeList = new ArrayList<NewFriendFeedInfo>();
			for (int position = 0; position < mListAdapter.getData().size(); position++) {
				NewFriendFeedInfo tempInfo = ((NewFriendFeedInfo) mListAdapter
						.getData().get(position));
				// A post without a collected magazine matches by postId alone; a collected one
				// must also match the magazine mid, so the same post collected into two magazines
				// stays as two rows.
				if (info.collectMagazine == null) {
					if (info.postId == tempInfo.postId) {
						removeList.add(tempInfo);
						if (index < 0) index = position;
					}
				} else {
					if (tempInfo.collectMagazine != null) {
						if (info.postId == tempInfo.postId
								&& info.collectMagazine.mid
										.equals(tempInfo.collectMagazine.mid)) {
							removeList.add(tempInfo);
							if (index < 0) index = position;
						}
					}
				}
			}
			// index is the first match; all matches are removed and, for an update, the new info
			// goes back in at that position.
			if (index > -1) {
				// Example: rows [post 7, post 9, post 7] with an update for post 7 become [new
				// post 7, post 9]; a delete leaves [post 9]. Ranks are worked out again after the
				// list changes.
				mListAdapter.getData().removeAll(removeList);
				if (!isDelete) {
					mListAdapter.getData().add(index, info);
				}
				if (mListAdapter instanceof NewFriendFeedListAdapter) {
					((NewFriendFeedListAdapter) mListAdapter)
							.calcDataRank(mListAdapter.getData());
				}
				mListAdapter.notifyDataSetChanged();
			}
		}
	}

	private void getMagezineGroup(boolean isRefresh) {
		// Pages by magazine mid only, and the response goes through the same onResponseSucceed as
		// the normal feed.
		isLoading = true;
		this.isRefresh = isRefresh;
		if (this.isRefresh) {
			postId = "0";
			mid = "0";
			shareId = 0;
		}

		AuthorizedRequest req = new AuthorizedRequest(getActivity(),
				"/juyouqu/magazine/update/list");
		req.addBizParam("mid", mid);
		req.addBizParam("count", COUNT);
		doRequest(req, NewFriendFeedInfo[].class, showLoadingDialog);
	}

	private void getFriendFeedList(boolean isRefresh) {
		isLoading = true;
		this.isRefresh = isRefresh;
		if (this.isRefresh) {
			postId = "0";
			mid = "0";
			shareId = 0;
		}
		// Group mode pages by shareId on its own endpoint; other modes page by postId and mid.
		if (requestType == 3) {
			AuthorizedRequest req = new AuthorizedRequest(getActivity(),
					"/juyouqu/user/group/post/list");
			req.addBizParam("shareId", shareId);
			// A refresh turns load-more back on, since an earlier empty response turned it off.
			if (this.isRefresh) mListView.setPullLoadEnable(true);
			req.addBizParam("count", COUNT);
			doRequest(req, NewFriendFeedInfo[].class, showLoadingDialog);
		} else {
			AuthorizedRequest req = new AuthorizedRequest(getActivity(),
					"/juyouqu/post/list");
			req.addBizParam("postId", postId);
			if (requestType == 1) {
				if (tid > 0) {
					// Topic feeds send the filter type, or 16 without one; the home feed sends 17;
					// type 2 sends its own number.
					req.addBizParam("type", getFilterType() != -1 ? getFilterType() : 16);
					req.addBizParam("tid", tid);
				} else {
					req.addBizParam("type", 17);
				}
				req.addBizParam("pageNo", pageNo + 1);
			} else {
				req.addBizParam("type", requestType);
			}
			if (this.isRefresh){
				// forward is 1 for a refresh and 0 for loading older items after the cursor.
				req.addBizParam("forward", 1);
				mListView.setPullLoadEnable(true);
			}
			else
				req.addBizParam("forward", 0);
			req.addBizParam("count", COUNT);
			req.addBizParam("mid", mid);

			doRequest(req, NewFriendFeedInfo[].class, showLoadingDialog);
		}
	}

	@Override
	public void onResponseSucceed(Response<NewFriendFeedInfo[]> result) {

		if (result.data != null && result.data.length > 0) {
			if (requestType == 1) {
				// Only non-empty pages count, so an empty response leaves pageNo on the last page
				// that had data.
				pageNo++;
			}
			if (isRefresh) {
				// Only a refresh rewrites the cache, so the cache always holds the first page and
				// never an appended one.
				mListAdapter.refreshData(Arrays.asList(result.data));
				mListView.removeFooterView(mEmptyFooterView);
				// 刷新缓存数据
				BasicDataManager.saveHomeData(getActivity(), result.dataJson,
						requestType + "" + tid);
			} else {
				mListAdapter.addData(Arrays.asList(result.data));
				mListView.removeFooterView(mEmptyFooterView);
			}

			// The cursor comes from the last item; mid prefers the collected magazine, then the
			// item's magazine, then "0".
			postId = result.data[result.data.length - 1].postId + "";
			mid = result.data[result.data.length - 1].collectMagazine != null ? result.data[result.data.length - 1].collectMagazine.mid
					: (result.data[result.data.length - 1].magazine != null ? result.data[result.data.length - 1].magazine.mid
							: "0");
			shareId = result.data[result.data.length - 1].shareId;
		} else {
			// An empty refresh clears the rows and shows the empty footer, removing it first so it
			// is never added twice; in both cases load-more is turned off because there are no
			// more pages.
			if (isRefresh) {
				mListAdapter.refreshData(new ArrayList());
				mListView.removeFooterView(mEmptyFooterView);
				mListView.addFooterView(mEmptyFooterView);
			} else {
				mListAdapter.addData(new ArrayList());
			}
			mListView.setPullLoadEnable(false);
		}

		isLoading = false;
		mListView.stopLoadMore();
		mListView.stopRefresh();
		// The loading dialog was asked for one request only, so the flag is cleared here.
		isRefresh = false;
		if (showLoadingDialog) {
			showLoadingDialog = false;
		}
	}

	@Override
	public void onRequestError(int errorCode, String errorMessage) {
		super.onRequestError(errorCode, errorMessage);
		// Error, cancel and failure clear the busy flag and stop the indicators but keep the
		// cursors, so the next load-more asks for the same page.
		isLoading = false;
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	@Override
	public void onRequestCancelled() {
		super.onRequestCancelled();
		isLoading = false;
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	@Override
	public void onResponseFailure(Response<NewFriendFeedInfo[]> result) {
		super.onResponseFailure(result);
		isLoading = false;
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	@Override
	public String getTitle(Context ctx) {
		return null;
	}

	@Override
	public void onRefresh() {
		// Ignored while a request is running; type 1 restarts at page 1, and type 3 also reloads
		// its group header.
		if (!isLoading) {
			if (requestType == 1) {
				pageNo = 0;
			} else if (requestType == 3) {
				getGroupHeadData();

			}
			getFriendFeedList(true);
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more is blocked while the magazine update list is open.
		if (!isLoading && !isRetractable) {
			getFriendFeedList(false);
		}
		// The contact tips dialog shows on the first load-more only, whether or not a request
		// started, because the flag is cleared right after.
		if (BasicDataManager.isShowContactTips()) {
			new ContactTipsDialog().showDialog(getActivity());
			BasicDataManager.setShowContactTips(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Comment results go to the adapter's own update method, and only for the full-style
		// adapter.
		if (requestCode == RequestCodeUtils.QUESTION_COMMENT) {
			if (resultCode == Activity.RESULT_OK) {
				NewFriendFeedInfo mFriendFeedInfo = (NewFriendFeedInfo) data
						.getSerializableExtra("new_feed_info");
				if (mFriendFeedInfo != null
						&& mListAdapter instanceof NewFriendFeedListAdapter) {
					((NewFriendFeedListAdapter) mListAdapter)
							.updateFriendFeedInfo(mFriendFeedInfo);
				}
			}
		} else if (requestCode == QuizUpBaseActivity.TO_FEED_DETAIL) {
			if (data != null) {
				NewFriendFeedInfo info = (NewFriendFeedInfo) data
						.getSerializableExtra("result_data");
				int index = -1;
				// Finds the first row with the same postId; with no result object the index stays
				// -1 and nothing changes.
				for (int i = 0; info != null && i < mListAdapter.getData().size(); i++) {
					if (((NewFriendFeedInfo) mListAdapter.getData().get(i)).postId == info.postId) {
						index = i;
						break;
					}
				}
				if (resultCode == ContentDetailActivity.RESULT_CODE_DELETE_MASK) {
					if (index > -1) {
						mListAdapter.getData().remove(index);
						mListAdapter.notifyDataSetChanged();
					}
				} else if (resultCode == ContentDetailActivity.RESULT_CODE_UPDATE) {
					if (index > -1) {
						mListAdapter.getData().remove(index);
						mListAdapter.getData().add(index, info);
						mListAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	public void refreshAdapter(){
		onRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewFriendFeedInfo data = (NewFriendFeedInfo) parent.getAdapter().getItem(position);
		if (data != null) {
			new ToContentDetail(getActivity(), data).onClick(view);
		}
	}

	private void initFriendListStyle() {
		// Swaps between the full and simple adapters while keeping the rows: it takes the list,
		// empties the old adapter, binds the other one, created once and then reused, and refills
		// it. The header margins change with the style.
		friendListStyle = new ChangeListStyleClick.ChangeListStyle() {
			@Override
			public void changeStyle(int styleValue) {
				List<NewFriendFeedInfo> data = mListAdapter.getData();
				mListAdapter.updateData(new ArrayList<NewFriendFeedInfo>());
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
				if (mListAdapter instanceof NewFriendFeedListAdapter) {
					if (sampleListAdapter == null) {
						sampleListAdapter = new NewFriendFeedSimpleListAdapter(getActivity(), pageType, interestListStyle);
					}
					mListAdapter = sampleListAdapter;
					layoutParams.setMargins(0, getActivity().getResources().getDimensionPixelSize(R.dimen.margin_val_14px), 0, getActivity().getResources().getDimensionPixelSize(R.dimen.margin_val_20px));
				} else if (mListAdapter instanceof NewFriendFeedSimpleListAdapter) {
					if (listAdapter == null) {
						listAdapter = new NewFriendFeedListAdapter(getActivity(), null, false, pageType, null);
					}
					mListAdapter = listAdapter;
					layoutParams.setMargins(0, getActivity().getResources().getDimensionPixelSize(R.dimen.margin_val_14px), 0, 0);
				}
				headLayout.setLayoutParams(layoutParams);
				mListView.setAdapter(mListAdapter);
				mListAdapter.refreshData(data);
			}
		};
	}

	private void initInterestListStyle() {
		// Same swap as the friend style but without header margins; each adapter is given
		// interestListStyle, so later toggles keep working.
		interestListStyle = new ChangeListStyleClick.ChangeListStyle() {
			@Override
			public void changeStyle(int styleValue) {
				List<NewFriendFeedInfo> data = mListAdapter.getData();
				mListAdapter.updateData(new ArrayList<NewFriendFeedInfo>());
				if (mListAdapter instanceof NewFriendFeedListAdapter) {
					if (sampleListAdapter == null) {
						sampleListAdapter = new NewFriendFeedSimpleListAdapter(getActivity(), pageType, interestListStyle);
					}
					mListAdapter = sampleListAdapter;
				} else if (mListAdapter instanceof NewFriendFeedSimpleListAdapter) {
					if (listAdapter == null) {
						listAdapter = new NewFriendFeedListAdapter(getActivity(), null, false, pageType, interestListStyle);
					}
					mListAdapter = listAdapter;
				}
				mListView.setAdapter(mListAdapter);
				mListAdapter.refreshData(data);
			}
		};
	}

	public void setShowLoadingDialog(boolean showLoadingDialog) {
		this.showLoadingDialog = showLoadingDialog;
	}

	public int getFilterType() {
		return filterType;
	}

	/**
	 * Holds fragments built in advance; setData must be called before the adapter goes on a pager,
	 * because getCount reads the list.
	 */
	class HomeFavoritePagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments;

		public HomeFavoritePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		public void setData(List<Fragment> fragments) {
			this.fragments = fragments;
		}

	}
}
