/*
 * Decides at each touch-down whether the pager may intercept the gesture. It walks its visible
 * descendants using screen coordinates. When the point falls inside a shown view carrying the
 * chosen id, the whole gesture is left to the children. An id of 0 turns this check off.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The main screen's pager. Pages swipe as usual, except that a gesture starting on a shown view
 * with the id given to setChildId (the banner) stays with that view.
 */
public class CustomViewPager extends ViewPager {

    private int mChildId;
    private boolean mChildTouch;
    private final Rect mRect = new Rect();

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildId(int childId) {
        mChildId = childId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The decision made on the down event holds for every later event of the same gesture.
            mChildTouch = mChildId != 0 && hitsChild(this, (int) ev.getRawX(), (int) ev.getRawY());
        }
        return !mChildTouch && super.onInterceptTouchEvent(ev);
    }

    private boolean hitsChild(ViewGroup group, int x, int y) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Raw coordinates are compared with global visible rects, so both are in screen space.
            // A view that does not contain the point is skipped together with its whole subtree.
            if (!child.isShown() || !child.getGlobalVisibleRect(mRect) || !mRect.contains(x, y)) {
                continue;
            }
            if (child.getId() == mChildId
                    || (child instanceof ViewGroup && hitsChild((ViewGroup) child, x, y))) {
                return true;
            }
        }
        return false;
    }
}
