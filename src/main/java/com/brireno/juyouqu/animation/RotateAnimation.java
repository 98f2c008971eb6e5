/*
 * Extends Animation to turn a view about the Y axis with a Camera, building a fresh matrix from
 * the interpolated time on each frame. The listener is called before the matrix is built, which
 * gives callers the moment to swap the view's content. The matrix is shifted so the turn pivots on
 * the given center.
 */
package com.brireno.juyouqu.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3D flip of a view around the vertical axis through (centerX, centerY): it turns edge-on at the
 * half-way point and comes back facing front, so the caller swaps the content at half time. The
 * listener hears every interpolated time. reverse flips the other way.
 */
public class RotateAnimation extends Animation {

    public interface InterpolatedTimeListener {
        void interpolatedTime(float interpolatedTime);
    }

    private final float mCenterX;
    private final float mCenterY;
    private final boolean mReverse;
    private final Camera mCamera = new Camera();
    private InterpolatedTimeListener mListener;

    public RotateAnimation(float centerX, float centerY, boolean reverse) {
        mCenterX = centerX;
        mCenterY = centerY;
        mReverse = reverse;
        // Runs for 600 ms unless the caller sets another duration.
        setDuration(600);
    }

    public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
        mListener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (mListener != null) {
            mListener.interpolatedTime(interpolatedTime);
        }
        // 0..90 degrees in the first half, then -90..0 so the new face ends up front.
        float degrees = interpolatedTime <= 0.5f ? 180f * interpolatedTime : 180f * interpolatedTime - 180f;
        if (mReverse) {
            degrees = -degrees;
        }
        Matrix matrix = t.getMatrix();
        // save and restore keep the shared Camera clean between frames, so each frame's rotation
        // starts from zero.
        mCamera.save();
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // preTranslate moves the center to the origin before the turn and postTranslate moves it
        // back, so the view turns about its center rather than its top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
