/*
 * Hosts two child fragments in a ViewPager with a tab strip above it, themed by wrapping the
 * inflater's context. Pager setup, page selection and this fragment's own visibility changes all
 * funnel into updateChildHints. That method keeps the user-visible hint true on at most one child.
 * The adapter's own primary-item handling is switched off, so only that method sets the hints, and
 * only after the pager has added its children.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brireno.juyouqu.R;
import com.brireno.net.Response;
import com.viewpagerindicator.PagerSlidingTabStrip;

/**
 * 主页第二页“广场”：杂志（FindMagazineFragment）和话题（FindTopicFragment）两个子页。
 * 子页在首次可见时加载数据，所以只有本页可见时当前子页才标为可见。
 */
public class FindTabFragment extends QuizUpBaseFragment<Void> {

    /**
     * Created once with this fragment; the adapter hands out these same instances, and titles
     * pairs with them by index.
     */
    private final Fragment[] pages = {new FindMagazineFragment(), new FindTopicFragment()};
    private final String[] titles = {"杂志", "话题"};
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The StyledIndicators theme applies only to views inflated through this wrapped context.
        Context context = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
        View view = inflater.cloneInContext(context).inflate(R.layout.find_tab_fragment, null);
        pager = (ViewPager) view.findViewById(R.id.find_tab_pager);
        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) view.findViewById(R.id.find_tab_indicator);

        // The child fragment manager is used, so the pages live and are restored inside this
        // fragment rather than the activity.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // 可见性在子页加入之后由 updateChildHints 设置
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                // The super call completes the pending fragment transaction, so pages just added
                // report isAdded when their hints are set next.
                super.finishUpdate(container);
                updateChildHints();
            }
        });
        indicator.setViewPager(pager);
        indicator.setHighLightTextColor(getResources().getColor(R.color.navi_bg_color));
        indicator.setIndicatorColor(getResources().getColor(R.color.navi_bg_color));
        indicator.setIndicatorHeight(3);
        // Divider colour 0 is fully transparent, which hides the dividers between tabs.
        indicator.setDividerColor(0);
        indicator.setTextColor(Color.parseColor("#353535"));
        indicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_28pt));
        indicator.setShouldExpand(true);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateChildHints();
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateChildHints();
    }

    /** 当前子页的可见性跟随本页，其余子页不可见；只处理已加入的子页 */
    private void updateChildHints() {
        if (pager == null) {
            return;
        }
        for (int i = 0; i < pages.length; i++) {
            // Example: with this page visible and current item 1, page 0 gets false and page 1
            // gets true; with this page hidden, both get false.
            boolean visible = getUserVisibleHint() && i == pager.getCurrentItem();
            // Skips pages not yet added and hints that are already correct, so each change is sent
            // once.
            if (pages[i].isAdded() && pages[i].getUserVisibleHint() != visible) {
                pages[i].setUserVisibleHint(visible);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pager != null) {
            // Only the current child gets the result; the other child never sees it.
            pages[pager.getCurrentItem()].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getTitle(Context ctx) {
        return null;
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
    }
}
