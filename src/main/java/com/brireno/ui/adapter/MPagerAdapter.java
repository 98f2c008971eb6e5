/*
 * Serves a fixed list of views as pager pages, where each page object is the view itself, so
 * isViewFromObject compares by identity.
 */
package com.brireno.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组现成的 View 作为页面的 PagerAdapter。
 */
public class MPagerAdapter extends PagerAdapter {

    private final List<View> pagers;

    public MPagerAdapter(List<View> pagers) {
        this.pagers = pagers;
    }

    public List<View> getPagers() {
        return pagers;
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The modulo maps any position onto the list, e.g. position 7 with 3 views uses index 1.
        View view = pagers.get(position % pagers.size());
        // 循环时同一个 View 可能还挂在别的位置上
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view, so a later instantiateItem can add the same view again.
        container.removeView((View) object);
    }
}
