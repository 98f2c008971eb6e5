/*
 * Drives the profile header: a ViewPager of two fragments with the user's info and introduction, a
 * radio group marking the current page, and a wallpaper image behind them. The constructor binds
 * the views. onResume builds the pager adapter the first time and calls fillData, and on later
 * calls only hands the current user to the existing fragments. fillData sizes the wallpaper and
 * pager to one height and loads both fragments, and scroll2ShowHeadView passes scrolls to the
 * first fragment.
 */
package com.brireno.juyouqu.viewholder.profile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.fragment.ProfileCenterFragment;
import com.brireno.juyouqu.fragment.profile.ProfileUserInfoFragment;
import com.brireno.juyouqu.fragment.profile.ProfileUserIntroduceFragment;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.ui.views.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ProfileHeadViewHolder {

	@Bind(R.id.guide_rg_point)RadioGroup mRadioGroup;
	@Bind(R.id.guide_rb_page2)RadioButton mRB2;
	@Bind(R.id.guide_rb_page3)RadioButton mRB3;
	@Bind(R.id.profile_wallpaperview) RoundedImageView mProfileWallpaperView;

	GuidePageAdapter adapter;
	QuizUpBaseActivity mActivity;
	Fragment oneFragment;
	ProfileUserInfoFragment twoFragment;
	ProfileUserIntroduceFragment threeFragment;
	UserInfo data;
	RelativeLayout mView;
	private boolean refreshData = false;
	/**
	 * Bundle key under which fillData passes the user to both fragments.
	 */
	public static final String DATA = "DATA";
	public static final String HEIGHT = "HEIGHT";
	ViewPager headPager;
	int height;
	int currPosition;
	FragmentManager fm;
	public ProfileHeadViewHolder(Activity activity, RelativeLayout view,UserInfo d,ViewPager pager,FragmentManager fragmentManager) {

		mActivity = (QuizUpBaseActivity)activity;
		data = d;
		mView = view;
		headPager = pager;
		fm = fragmentManager;
		setupView();
	}

	public void onResume(){

		// A pager without an adapter marks the first resume; the adapter must exist before
		// fillData runs, because fillData fills it.
		if(headPager.getAdapter()==null){
			adapter = new GuidePageAdapter(fm,new ArrayList<Fragment>());
			headPager.setAdapter(adapter);
			headPager.setOnPageChangeListener(onPageChangeListener);
			fillData(data);
		}else{
			refreshData = true;
			if(twoFragment!=null)twoFragment.setUserInfo(data);
			if(threeFragment!=null)threeFragment.setUserInfo(data);
		}
	}

	protected void setupView() {
		ButterKnife.bind(this,mView);

	}
	
	public void fillData(UserInfo data) {
		// A null user leaves the header untouched. Both fragments are built from the same bundle,
		// the adapter's list is replaced, and page 0 is selected with its radio button checked.
		if (data != null) {
			height = ProfileCenterFragment.getFragmentHight(mActivity,data.uid);
			initScrollView();
			Bundle bundle = new Bundle();
			bundle.putSerializable(DATA, data);
			twoFragment = ProfileUserInfoFragment.newInstance(bundle);
			threeFragment = ProfileUserIntroduceFragment.newInstance(bundle);
			List<Fragment> fragmentList = new ArrayList<Fragment>(2);
			fragmentList.add(twoFragment);
			fragmentList.add(threeFragment);
			adapter.setData(fragmentList);
			adapter.notifyDataSetChanged();
			headPager.setCurrentItem(0);
			mRB2.setChecked(true);

			// The wallpaper loads at width 680 only when the user has one with a non-empty name;
			// otherwise any earlier image stays.
			if(data.wallpaper!=null&&!TextUtils.isEmpty(data.wallpaper.name))
				mActivity.displayImageWithFullUrl(mProfileWallpaperView, ImageUtils.getFullUrl(data.wallpaper.name,"width",680));
		}
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			currPosition = position;
			// Checks the radio child at the selected index when the group has that many children,
			// so page 1 checks the second button.
			if (mRadioGroup != null && mRadioGroup.getChildCount() > position) {
				((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
			}
		}

		@Override
		public void onPageScrolled(int i, float v, int i2) {

		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	};
	
	private void initScrollView() {
		// The wallpaper and the pager both get full width and the height computed in fillData, so
		// the two stay the same size.
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,height);
		mProfileWallpaperView.setLayoutParams(frameParams);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,height);
		headPager.setLayoutParams(params);
	}

	public UserInfo getData() {
		return data;
	}

	public void setData(UserInfo data) {
		this.data = data;
	}

	/**
	 * Forwards dy to the info fragment only while page 0 shows, and reports whether it did. It
	 * needs fillData to have created that fragment.
	 */
	public boolean scroll2ShowHeadView(int dy){

		if(headPager.getCurrentItem()==0){
			twoFragment.scroll2ShowHeadView(dy);
		}
		return headPager.getCurrentItem()==0;
	}

	class GuidePageAdapter extends FragmentStatePagerAdapter {

		private List<Fragment> fragments;
		/**
		 * This constructor leaves the fragment list unset, so setData must supply one before the
		 * pager asks for items.
		 */
		public GuidePageAdapter(FragmentManager fm) {
			super(fm);
		}

		public GuidePageAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
		}


		@Override
		public int getCount() {
			return fragments.size();
		}
		/**
		 * fillData follows this with notifyDataSetChanged so that the pager sees the new count.
		 */
		public void setData(List<Fragment> fragments) {
			this.fragments = fragments;
		}
	}
	class ViewPagerAdapter extends PagerAdapter {

		private List<View> pageViews;

		public ViewPagerAdapter(List<View> pageViews) {
			this.pageViews = pageViews;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own keys: instantiateItem returns the view it added, so an identity
			// comparison matches a page to its view.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);

		}

		public void setData(List<View> pageViews) {
			this.pageViews = pageViews;
		}
	}
	
}
