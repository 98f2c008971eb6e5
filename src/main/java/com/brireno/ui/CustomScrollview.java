/*
 * Plain ScrollView whose touch handling is switched off by one flag.
 */
package com.brireno.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可以暂时停住的 ScrollView：拖动网格中的条目时 {@link #setHeld(boolean)} 为 true，
 * 此时不拦截子 View 的触摸，也不随手指滚动（拖动中的自动滚动由代码调用 scrollBy 完成）。
 */
public class CustomScrollview extends ScrollView {

    private boolean mHeld;

    public CustomScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeld(boolean held) {
        mHeld = held;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips super entirely while held, so the scroll view neither intercepts
        // nor tracks the gesture, and the child gets every event.
        return !mHeld && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mHeld && super.onTouchEvent(ev);
    }
}
