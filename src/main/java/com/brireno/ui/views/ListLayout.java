/*
 * A FrameLayout that shows every row of a BaseAdapter at once, stacked in a new vertical
 * LinearLayout. setAdapter moves the DataSetObserver to the new adapter, and every change or
 * invalidation calls bindViews, which throws away all rows and builds them again.
 */
package com.brireno.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 不滚动的列表：适配器的每一行都生成 View，竖直排在一个内部 LinearLayout 里，
 * 适配器数据变化时全部重建。可以放在 ScrollView 或 ListView 的头部里。
 */
public class ListLayout extends FrameLayout {

    private BaseAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindViews();
        }

        @Override
        public void onInvalidated() {
            bindViews();
        }
    };

    public ListLayout(Context context) {
        super(context);
    }

    public ListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering stops the old adapter's changes from rebuilding this layout.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        bindViews();
    }

    private void bindViews() {
        // Clears first, so a null adapter leaves the layout empty.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // No convertView is passed, so every rebuild inflates each row fresh; the cost grows
            // with the row count.
            rows.addView(mAdapter.getView(i, null, rows));
        }
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
