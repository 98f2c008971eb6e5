/*
 * Holds the item list and a package-level link to the TabView it feeds, which TabView.setAdapter
 * sets. Subclasses build each child in getView, which TabView always calls with a null
 * convertView.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Item list for a TabView; subclasses build one view per item. updateData refills the TabView the
 * adapter is set on.
 */
public abstract class TabViewAdapter<T> {

    private final Context mContext;
    private ArrayList<T> mItems;
    TabView mTabView;

    public TabViewAdapter(Context context, ArrayList<T> items) {
        mContext = context;
        mItems = items;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getItems() {
        // Returns the held list itself, not a copy; changes made to it show only after the next
        // fill.
        return mItems;
    }

    public void updateData(ArrayList<T> items) {
        mItems = items;
        // Before the adapter is set on a TabView, only the list changes.
        if (mTabView != null) {
            mTabView.fill();
        }
    }

    public abstract View getView(int position, View convertView, ViewGroup container);
}
