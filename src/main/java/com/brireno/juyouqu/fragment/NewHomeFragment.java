/*
 * Home screen whose ViewPager holds two pages: a FocusContentFragment at index 0 and a
 * TopicTabContentFragment at index 1. The personal and theme tab views move the pager, and the
 * page-change listener keeps their selected state and text color in step with the current page.
 * The header shows the user's own avatar, and its search and add-friends views open their
 * activities. refresh and onActivityResult choose a page fragment by the pager's current index, so
 * both rely on the fragment fields and the cast types set in initFragment.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.FriendsActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.ProfileCenterFragmentAdapter;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.search.SearchMainActivity;
import com.brireno.net.Response;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.ViewInjector;

import java.util.ArrayList;

public class NewHomeFragment extends QuizUpBaseFragment<Void> implements View.OnClickListener {

    @ViewById(id= R.id.head_pic)
    RoundedImageView headPic;

    @ViewById(id= R.id.home_focus_personal)
    View personalTabView;

    @ViewById(id= R.id.home_focus_theme)
    View themeTabView;

    @ViewById(id= R.id.add_friends_view)
    View addFriends;

    @ViewById(id = R.id.search)
    View search;

    private ViewPager mViewPager;
    /**
     * Created in initFragment; the casts in MyOnClickListener and refresh need
     * homeMagazineFragment to be a FocusContentFragment and homeFriendsFragment a
     * TopicTabContentFragment.
     */
    private Fragment homeMagazineFragment, homeFriendsFragment, homeNewsFragment;
    private ArrayList<Fragment> fragmentsList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.home_fragment, null);
        // initView must run first because initFragment uses mViewPager and the tab views it binds.
        initView(mView);
        initFragment();
        return mView;
    }

    private void initView(View v) {
        ViewInjector.initInjectedView(this, v);
        themeTabView.setOnClickListener(new MyOnClickListener(1));
        personalTabView.setOnClickListener(new MyOnClickListener(0));
        search.setOnClickListener(this);
        addFriends.setOnClickListener(this);

        focusIndex(themeTabView, false);
        focusIndex(personalTabView, true);

        mViewPager = (ViewPager)v.findViewById(R.id.pager);
        // Loads the user's own avatar from BasicDataManager into the round header image through
        // the host activity's image loader.
        getActivityOfQuizup().displayImage(headPic, BasicDataManager.getMineUserInfo(getActivity()).getHeadPic160());
    }

    private void initFragment() {
        fragmentsList = new ArrayList<Fragment>();
        homeMagazineFragment = new FocusContentFragment();
        homeFriendsFragment = new TopicTabContentFragment();

        // Per-page arguments: the page-0 fragment is given loading true and type 2, the page-1
        // fragment loading false and type 1.
        Bundle b1 = new Bundle();
        b1.putBoolean("loading", true);
        b1.putInt("type", 2);
        Bundle b2 = new Bundle();
        b2.putBoolean("loading", false);
        b2.putInt("type", 1);

        homeMagazineFragment.setArguments(b1);
        homeFriendsFragment.setArguments(b2);

        fragmentsList.add(homeMagazineFragment);
        fragmentsList.add(homeFriendsFragment);

        // Pages are managed by the activity's FragmentManager, not by getChildFragmentManager.
        mViewPager.setAdapter(new ProfileCenterFragmentAdapter(getActivity().getSupportFragmentManager(), fragmentsList));
        // The tab highlight is set by hand because the page-change listener is only attached
        // below, so this jump to page 1 fires no onPageSelected.
        mViewPager.setCurrentItem(1);
        focusIndex(personalTabView, false);
        focusIndex(themeTabView, true);
        // A limit of 3 pages on each side is more than the 2 pages that exist, so both page
        // fragments stay created while the user swipes.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchMainActivity.class));
                break;
            case R.id.add_friends_view:
                startActivity(new Intent(getActivity(), FriendsActivity.class));
            default:
                break;
        }
    }

    /**
     * One instance per tab: index 0 is given to the personal tab and index 1 to the theme tab.
     */
    public class MyOnClickListener implements View.OnClickListener{
        private int index = 0;

        public MyOnClickListener(int i){
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Moving the pager fires onPageSelected, which updates the tab highlight.
            mViewPager.setCurrentItem(index);
            // Index 0 refreshes the TopicTabContentFragment and index 1 the FocusContentFragment.
            if (index == 0){
                ((TopicTabContentFragment) homeFriendsFragment).refreshAdapter();
            } else if (index == 1){
                ((FocusContentFragment) homeMagazineFragment).refreshAdapter();
            }
        }
    }

    /**
     * Requires a TextView with id text inside view; a focused tab gets the fixed red text color,
     * any other tab gets the white color resource.
     */
    public void focusIndex(View view, boolean focus){
        view.setSelected(focus);
        TextView fText = (TextView)view.findViewById(R.id.text);
        fText.setTextColor(focus ? Color.parseColor("#ec584e") : getResources().getColor(R.color.white));
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Page 0 highlights the personal tab, page 1 the theme tab; no other position exists with
         * two pages.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    focusIndex(themeTabView, false);
                    focusIndex(personalTabView, true);
                    break;
                case 1:
                    focusIndex(personalTabView, false);
                    focusIndex(themeTabView, true);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onResponseSucceed(Response<Void> result) {

    }

    /**
     * Uses the same index-to-fragment mapping as MyOnClickListener: current page 0 refreshes the
     * TopicTabContentFragment, page 1 the FocusContentFragment.
     */
    public void refresh(){
        if(mViewPager.getCurrentItem() == 0){
            ((TopicTabContentFragment) homeFriendsFragment).refreshAdapter();
        } else if (mViewPager.getCurrentItem() == 1){
            ((FocusContentFragment) homeMagazineFragment).refreshAdapter();
        }
    }

    @Override
    public String getTitle(Context ctx) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mViewPager is null until onCreateView has run, so results that arrive earlier are not
        // forwarded.
        if(mViewPager != null){
            // The result goes only to the fragment shown on the current page: page 1 holds
            // homeFriendsFragment and page 0 homeMagazineFragment.
            if(mViewPager.getCurrentItem() == 1 && homeFriendsFragment != null){
                homeFriendsFragment.onActivityResult(requestCode, resultCode, data);
            } else if (mViewPager.getCurrentItem() == 0 && homeMagazineFragment != null){
                homeMagazineFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
