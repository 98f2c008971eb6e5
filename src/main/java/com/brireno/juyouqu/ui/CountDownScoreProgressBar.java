/*
 * Measures, sizes and draws a standard horizontal ProgressBar as if width and height were swapped.
 * It then rotates the canvas a quarter turn counterclockwise, so the bar's start sits at the
 * bottom.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar turned upright: it fills from the bottom to the top, with the secondary
 * progress (the opponent's score) drawn behind the primary one.
 */
public class CountDownScoreProgressBar extends ProgressBar {

    public CountDownScoreProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are passed in swapped and the result is swapped back, so the bar's
        // length follows the height the layout gives.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The drawable is laid out for the rotated canvas, so width and height swap.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the -90° rotation the drawing would fall above the view. Shifting by the height
        // brings it back into bounds, and progress 0 ends up at the bottom edge.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }
}
