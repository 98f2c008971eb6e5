/*
 * Measures as a square whose side comes from the width the parent allows.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco image view whose height always equals its width.
 */
public class SquareImageView extends SimpleDraweeView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is used for the height too, and the measured width then overrides any
        // height the drawee view chose.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
