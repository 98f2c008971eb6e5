/*
 * Rebuilds all its children from the adapter on setAdapter and whenever the adapter's data
 * changes.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of views built by a TabViewAdapter, one per item (e.g. the banner's page dots).
 */
public class TabView extends LinearLayout {

    private TabViewAdapter<?> mAdapter;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TabViewAdapter<?> adapter) {
        mAdapter = adapter;
        // This back link lets TabViewAdapter.updateData call fill.
        adapter.mTabView = this;
        fill();
    }

    void fill() {
        // Each fill discards the old children and passes null as convertView, so no view is
        // reused; null items give an empty row.
        removeAllViews();
        int count = mAdapter.getItems() == null ? 0 : mAdapter.getItems().size();
        for (int i = 0; i < count; i++) {
            addView(mAdapter.getView(i, null, this));
        }
    }
}
