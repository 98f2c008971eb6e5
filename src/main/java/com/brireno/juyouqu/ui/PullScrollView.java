/*
 * Forwards every scroll offset change to one optional listener after the ScrollView has handled
 * it; l and t are the new horizontal and vertical offsets, and oldl and oldt the previous ones.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to a ViewScrollListener (may be null).
 */
public class PullScrollView extends ScrollView {

    public interface ViewScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private ViewScrollListener mListener;

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewScrollListener(ViewScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first, so the view's own state is updated before the listener sees the
        // change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
