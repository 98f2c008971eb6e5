/*
 * startFromLocation animates a radius from zero to the distance of the farthest corner and redraws
 * on every frame. onDraw draws the circle while filling, then paints the whole view once finished.
 * Orientation, width, height, fill time and listener must be set before startFromLocation, since
 * it reads them once to build the animator. State changes go through changeState, which reports
 * each new state once.
 */
package com.brireno.juyouqu.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * Full-screen overlay that fills with black as a circle growing from a start point, until it
 * covers an area of setWidth x setHeight (swapped when the orientation is not 1, portrait). The
 * listener hears STATE_FILL_STARTED (1) when the circle starts and STATE_FINISHED (2) when the
 * area is covered.
 */
public class RevealBackgroundView extends View {

    private static final int STATE_NOT_STARTED = 0;
    private static final int STATE_FILL_STARTED = 1;
    private static final int STATE_FINISHED = 2;

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStateChangeListener mListener;
    private int mState = STATE_NOT_STARTED;
    private int mOrientation = 1;
    private int mWidth;
    private int mHeight;
    /**
     * Animation length in milliseconds; setFILL_TIME changes it.
     */
    private int mFillTime = 400;
    private int mStartX;
    private int mStartY;
    private float mRadius;

    public RevealBackgroundView(Activity activity) {
        super(activity);
        mFillPaint.setColor(Color.BLACK);
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setFILL_TIME(int fillTime) {
        mFillTime = fillTime;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    public void startFromLocation(int[] location) {
        mStartX = location[0];
        mStartY = location[1];
        // For any orientation other than 1, the given width and height swap roles.
        int w = mOrientation == 1 ? mWidth : mHeight;
        int h = mOrientation == 1 ? mHeight : mWidth;
        // Distance to the farthest corner, so the circle covers the whole area at the end.
        float dx = Math.max(mStartX, w - mStartX);
        float dy = Math.max(mStartY, h - mStartY);
        // Example: a 1080x1920 area with a start of (540, 1800) gives dx 540 and dy 1800, for a
        // final radius of about 1879.
        ValueAnimator animator = ValueAnimator.ofFloat(0, (float) Math.sqrt(dx * dx + dy * dy));
        animator.setDuration(mFillTime);
        // The circle grows slowly at first and speeds up towards the end.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeState(STATE_FINISHED);
            }
        });
        // Reported before the animator starts, so the listener hears of the fill before any frame
        // is drawn.
        changeState(STATE_FILL_STARTED);
        animator.start();
    }

    private void changeState(int state) {
        // A state equal to the current one is ignored, so each change is reported only once.
        if (mState != state) {
            mState = state;
            if (mListener != null) {
                mListener.onStateChange(state);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before any start nothing is drawn, so the view stays transparent.
        if (mState == STATE_FINISHED) {
            canvas.drawPaint(mFillPaint);
        } else if (mState == STATE_FILL_STARTED) {
            canvas.drawCircle(mStartX, mStartY, mRadius, mFillPaint);
        }
    }
}
