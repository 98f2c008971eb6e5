/*
 * Inflates its layout into itself and passes color, text and progress on to the ProgressWheel
 * inside it.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brireno.juyouqu.R;

public class LevelCircleProgressBar extends FrameLayout {

    private Context mContext;
    ProgressWheel mPwOther;
    FrameLayout mThisLayout;


    public LevelCircleProgressBar(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(
                R.layout.level_cirlce_progressbar, this);
        initLayout();

    }

    private void initLayout() {
        mThisLayout =
                (FrameLayout) this.findViewById(R.id.count_down_rel);
        mPwOther = (ProgressWheel) this.findViewById(R.id.pw_second);
    }

    public void setCircleBarColor(int colorRes) {
        mPwOther.setBarColor(getResources().getColor(colorRes));
    }

    public void setText(String text) {
        mPwOther.setText(text);
    }

    public void setCircleProgress(int progress) {
        mPwOther.setProgress(progress);
    }

    /**
     * Applies the params to the inner wheel, not to this view, after forcing centre gravity and a
     * -5 right margin onto the caller's own params object.
     */
    public void setLayoutParams(LayoutParams params){

        params.gravity = Gravity.CENTER;
        params.rightMargin = -5;

        mPwOther.setLayoutParams(params);

    }

}
