/*
 * A GravitableRadioButton that draws a numeric badge at its top edge, centred horizontally on the
 * icon's right edge. setBadgeNumber stores the count and requests a redraw. onDraw first lets the
 * parent draw and record the icon bounds, then paints the badge background and the count on top.
 * Counts of zero or less draw no badge, and counts above 99 show as 99.
 */
package com.brireno.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.brireno.R;
import com.brireno.log.Logger;

/**
 * 支持数字提醒的RadioButton
 */
public class NumberBadgeRadioButton extends GravitableRadioButton {

    private Drawable mBadgeDrawable;
    /**
     * These sizes are static, so all instances share them; each two-argument construction
     * overwrites them from dimension resources.
     */
    private static int mNumberTextSize = 30;
    private static int mNumberTextSizeSmall = 20;
    private int mNumberValue = 0;
    private static Logger LOG = Logger.getLogger(NumberBadgeRadioButton.class);

    public NumberBadgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBadgeDrawable = context.getResources().getDrawable(R.drawable.bg_number_badge);
        mNumberTextSize = context.getResources().getDimensionPixelSize(R.dimen.number_badge_text_size);
        mNumberTextSizeSmall = context.getResources().getDimensionPixelSize(R.dimen.number_badge_text_size_small);
    }

    public NumberBadgeRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs first so the icon fields are filled in and the badge is painted over the button.
        super.onDraw(canvas);
        if (mNumberValue > 0 && mBadgeDrawable != null) {
            mBadgeDrawable.setState(getDrawableState());
            int width = mBadgeDrawable.getIntrinsicWidth();
            int height = mBadgeDrawable.getIntrinsicHeight();
            // For example, icon left 40, icon width 40 and badge width 20 give left 70, so the
            // badge centre sits at 80.
            int left = mIconLeft + mIconWidth - width / 2; //徽标水平中心对齐图标右边缘
            int top = 0;
            mBadgeDrawable.setBounds(left, top, left + width, top + height);
            mBadgeDrawable.draw(canvas);
            int number = Math.min(mNumberValue, 99);
            // A copy of the view's text paint, so the colour, size and alignment set here
            // do not affect the label.
            TextPaint paint = new TextPaint(getPaint());
            paint.setColor(Color.WHITE);
            // One digit uses the larger text size, two digits the smaller one.
            if (number < 10) {
                paint.setTextSize(mNumberTextSize);
            } else {
                paint.setTextSize(mNumberTextSizeSmall);
            }
            paint.setTextAlign(Paint.Align.CENTER);
            String text = String.valueOf(number);
            // The x value is the badge centre because the paint uses CENTER alignment. The
            // baseline sits a quarter of the large text size below the badge middle; for example,
            // height 20 and size 30 give 10 + 7 = 17.
            canvas.drawText(text, left + width / 2, top + height / 2 + mNumberTextSize / 4, paint); //字符垂直居中效果
        }
    }

    /**
     * 设置右上角数字，当值为<=0的时候不显示
     */
    public void setBadgeNumber(int number) {
        mNumberValue = number;
        // invalidate() schedules onDraw so the new count is shown.
        invalidate();
    }
}
