/*
 * A ViewPager that turns one page every mDuration milliseconds by reposting a runnable on itself,
 * with a nested adapter that repeats its pages so swiping seems endless. setAdapter starts a
 * looping adapter near its middle on a copy of the first page. startScroll and stopScroll add and
 * remove the pending step. setStillOneItem pins one page and keeps startScroll from scheduling
 * again until the next setAdapter.
 */
package com.brireno.ui.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.brireno.ui.adapter.MPagerAdapter;

import java.util.ArrayList;

/**
 * 自动轮播、首尾循环的广告条。
 */
public class BannerViewPager extends ViewPager {

    private int mDuration = 4000;
    private boolean mStill;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // With a looping adapter of 3 pages the count is 3000, so from item 2999 the
                // modulo wraps to item 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            // Reposted on every run, even when there is nothing to turn, so the loop ends only
            // through removeCallbacks.
            postDelayed(this, mDuration);
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 循环的适配器：页数多于两页时把真实页面重复 LOOPS 遍，真实页面取 position % 页数。
     * （页码不能取 Integer.MAX_VALUE：ViewPager 用 宽度×页码 算滚动位置，会溢出 int。）
     * 只有两页时不循环：当前页两边都要放第二页，而一个 View 只能在一个位置上。
     */
    public static class CirclePagerAdapter extends MPagerAdapter {

        private static final int LOOPS = 1000;

        public CirclePagerAdapter(ArrayList<View> views) {
            super(views);
        }

        @Override
        public int getCount() {
            // For example 3 pages give 3000 items, while 1 or 2 pages give 1 or 2.
            return getPagers().size() > 2 ? getPagers().size() * LOOPS : getPagers().size();
        }

        @Override
        public void destroyItem(android.view.ViewGroup container, int position, Object object) {
            // 循环时同一个 View 会被别的位置重新使用，所以这里不移除；instantiateItem 会把它挪过去
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mStill = false;
        super.setAdapter(adapter);
        if (adapter instanceof CirclePagerAdapter && adapter.getCount() > 1) {
            // 从中间开始，向两边都能滑；起点是页数的整数倍，所以第一页是 0 号
            int size = ((CirclePagerAdapter) adapter).getPagers().size();
            int middle = adapter.getCount() / 2;
            // With 3 pages: count 3000, middle 1500, and 1500 % 3 is 0, so the pager starts on
            // item 1500, a copy of page 0.
            setCurrentItem(middle - middle % size, false);
        }
    }

    /**
     * 固定停在 index 页，不再自动轮播。
     */
    public void setStillOneItem(int index) {
        mStill = true;
        stopScroll();
        setCurrentItem(index, false);
    }

    /**
     * 自动翻页的间隔（毫秒）。
     */
    public void setSrollDuration(int duration) {
        mDuration = duration;
    }

    public void startScroll() {
        // Removing first keeps repeated calls from queuing two steps at once.
        removeCallbacks(mNext);
        if (!mStill) {
            postDelayed(mNext, mDuration);
        }
    }

    public void stopScroll() {
        removeCallbacks(mNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}
