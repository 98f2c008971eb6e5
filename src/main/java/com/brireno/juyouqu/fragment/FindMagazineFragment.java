/*
 * Shows the magazine discovery page as a pull-to-refresh list whose header hosts two child
 * fragments, a banner and a category view. Data is requested on the first visit and on each pull
 * refresh. Each response fills the list with hot magazines and hands the theme magazines to the
 * category child fragment. Load-more is disabled, so only refresh triggers requests. Views are
 * bound with Butter Knife in onCreateView and unbound in onDestroyView.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.DiscoverMagazineInfo;
import com.brireno.juyouqu.viewholder.recommend.FindMagazineViewHolder;
import com.brireno.net.Response;
import com.brireno.ui.xlistview.XListView;

import net.tsz.afinal.core.Arrays;

public class FindMagazineFragment extends QuizUpBaseFragment<DiscoverMagazineInfo> implements XListView.IXListViewListener {

	@Bind(R.id.list_view)
	XListView listView;
	private QuizUpBaseListAdapter adapter = null;
	private View headView, headBannerView;
	private BannerFragment bannerFragment;
	private CategoryMagazineFragment categoryMagazineFragment;

	public FindMagazineFragment() {
		super();
	}

	@Override
	public String getTitle(Context ctx) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.find_magazine_fragment, null);
		ButterKnife.bind(this, view);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		// 先做一个头部由banner和map构成的HeadView
		headView = inflater.inflate(R.layout.find_magazine_head_view, null);
		// The header is added before setAdapter, which older ListView versions require. Its layout
		// holds the banner_layout_viewpager and banner_layout containers that the child fragments
		// below are placed into.
		listView.addHeaderView(headView);
		// 处理列表
		adapter =
				new QuizUpBaseListAdapter<>(getActivity(), R.layout.find_magazine_category_layout,
						FindMagazineViewHolder.class);
		listView.setAdapter(adapter);
		// 处理genre map
		if (bannerFragment == null) {
			bannerFragment = new BannerFragment();
			Fragment oldFragment = getChildFragmentManager().findFragmentById(R.id.banner_layout_viewpager);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			if (bannerFragment == oldFragment) {
				ft.show(bannerFragment);
			} else {
				ft.replace(R.id.banner_layout_viewpager, bannerFragment);
			}
			// commitAllowingStateLoss avoids the exception a plain commit throws when the state
			// has already been saved.
			ft.commitAllowingStateLoss();
		}
		if (categoryMagazineFragment == null) {
			categoryMagazineFragment = new CategoryMagazineFragment();
			Fragment oldFragment = getChildFragmentManager().findFragmentById(R.id.banner_layout);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			if (categoryMagazineFragment == oldFragment) {
				ft.show(categoryMagazineFragment);
			} else {
				ft.replace(R.id.banner_layout, categoryMagazineFragment);
			}
			ft.commitAllowingStateLoss();
		}
		return view;
	}

	@Override
	protected void userFirstVisitView() {
		super.userFirstVisitView();
		initData();
	}

	public void initData() {
		AuthorizedRequest req = new AuthorizedRequest(getActivity(), "/juyouqu/magazine/discover");
		doRequest(req, DiscoverMagazineInfo.class, true);
	}

	@Override
	public void onResponseSucceed(Response<DiscoverMagazineInfo> result) {
		// A null result or payload leaves the list and the category view unchanged, but the
		// refresh indicator below still stops.
		if (result != null && result.data != null) {
			DiscoverMagazineInfo info = result.data;
			adapter.refreshData(Arrays.asList(info.getHotMagazineList()));
			// Theme magazines go to the child fragment that onCreateView created.
			categoryMagazineFragment.setData(info.getThemeMagazine());
		}
		// Both stop calls run on every successful response, so the pull indicator is always
		// cleared.
		listView.stopLoadMore();
		listView.stopRefresh();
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
