/*
 * Animates an angle and hands each frame's value to a listener, instead of transforming a view.
 * setAngleVal sets the range before the animation runs, and applyTransformation reports the
 * interpolated angle through onResult.
 */
package com.brireno.juyouqu.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CreateQuestionRecorderAnimation extends Animation {

    public interface RecorderAnimationListener {
        public void onResult(float currAngle);
    }

    private RecorderAnimationListener mListener;
    private int startAngle;
    private int sweepAngle;

    public CreateQuestionRecorderAnimation(RecorderAnimationListener animationList) {
        super();
        mListener = animationList;
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Goes linearly from startAngle to sweepAngle, which acts as the end angle here: with 0
        // and 360, a time of 0.25 gives 90.
        float currAngle = startAngle + (sweepAngle - startAngle) * interpolatedTime;
        onResult(currAngle);
    }

    /**
     * Should be called before the animation starts; without it both angles stay 0 and every frame
     * reports 0.
     */
    public void setAngleVal(int startAngle, int sweepAngle) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    void onResult(float currAngle) {
        if (mListener != null) {
            mListener.onResult(currAngle);
        }
    }
}
