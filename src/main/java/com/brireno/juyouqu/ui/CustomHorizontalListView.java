/*
 * Unlike a recycling list, every adapter item becomes a child view at once, and the children are
 * rebuilt in onMeasure whenever the data-changed flag is set. Scrolling is kept as a pixel offset
 * that shifts the children. onLayout places them left to right, starting at the left padding minus
 * that offset. Touches go to the children first and always to a GestureDetector as well, which
 * drags the row and turns taps into item clicks by hit-testing child bounds.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Horizontal list: lays out one view per adapter item side by side and scrolls them by dragging.
 * A tap on an item goes to the OnItemClickListener. Callers that change item state without
 * notifying the adapter call getmDataObserver().onChanged() to rebuild the row.
 */
public class CustomHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels scrolled from the left edge. The value stays between 0 and the overflow computed in
     * scrollByOffset.
     */
    private int mOffset;
    /**
     * Sum of the children's measured widths from the last onMeasure, without padding.
     */
    private int mContentWidth;
    /**
     * Starts true so that the first measure builds the children.
     */
    private boolean mDataChanged = true;
    private final GestureDetector mGesture;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data is treated the same as changed data and triggers a full rebuild.
            onChanged();
        }
    };

    public CustomHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector receive the later scroll and
                // tap events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keeps a surrounding pager from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left. That raises the offset and
                // reveals items further to the right.
                scrollByOffset((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // The child index serves as the adapter position. This holds because there
                        // is exactly one child per item, in adapter order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The same observer is registered on the adapter, so calling onChanged on it directly has the
     * same effect as the adapter notifying a change.
     */
    public DataSetObserver getmDataObserver() {
        return mDataObserver;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its later notifications from rebuilding this
        // view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A new adapter always starts scrolled fully to the left.
        mOffset = 0;
        mDataObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            // Old children are handed back as convert views, position by position.
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            // Reuse is by index only: each old child is offered back to getView for the same
            // position it had before.
            View[] old = new View[getChildCount()];
            for (int i = 0; i < old.length; i++) {
                old[i] = getChildAt(i);
            }
            removeAllViewsInLayout();
            for (int i = 0; i < count; i++) {
                View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Children without layout params wrap their width and fill the height.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // addViewInLayout adds the child without requesting another layout while one is
                // already running.
                addViewInLayout(child, -1, lp, true);
            }
            mDataChanged = false;
        }
        int maxHeight = 0;
        mContentWidth = 0;
        int vertical = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed width is measured exactly. A wrap or match width is measured unconstrained,
            // so each child takes its natural width and the row may run wider than the view.
            int childWidth = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidth, getChildMeasureSpec(heightMeasureSpec, vertical, lp.height));
            mContentWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // An exact height is kept as given. Otherwise the height is the tallest child plus
        // vertical padding, limited by the spec. For example, children 80 and 100 px tall with 10
        // px padding on each side ask for 120 px.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : resolveSize(maxHeight + vertical, heightMeasureSpec);
        // The width is always whatever the parent offers, independent of the content.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Clamps the offset again against the new sizes, for example after items are removed or
        // the view gets wider. The children are placed afresh just below, so any shift made here
        // is overwritten.
        scrollByOffset(0);
        int x = getPaddingLeft() - mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private void scrollByOffset(int dx) {
        // The maximum offset is how far the padded content overflows the view. For example, 900 px
        // of content, 20 px of total padding and a 600 px view give 320. Content that fits gives
        // 0.
        int max = Math.max(0, mContentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
        int offset = Math.max(0, Math.min(max, mOffset + dx));
        // Children move opposite to the change in offset: raising the offset by 50 moves them 50
        // px to the left.
        int moved = mOffset - offset;
        mOffset = offset;
        if (moved != 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(moved);
            }
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture detector sees every event, so a drag that starts on a clickable item still
        // scrolls the row.
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector's result is combined with the children's handling rather than replacing it.
        return mGesture.onTouchEvent(ev) || handled;
    }
}
