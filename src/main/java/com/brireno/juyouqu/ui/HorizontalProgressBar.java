/*
 * Draws the progress as a white percentage label on top of the standard bar, placed just past the
 * filled part. The label is rebuilt from the current progress on every draw; x is the width times
 * progress/max plus a 10px margin, and y is half the height minus the text size.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.brireno.juyouqu.R;

public class HorizontalProgressBar extends ProgressBar {

    private String text;

    public HorizontalProgressBar(Context context) {
        super(context);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setText(this.getProgress());
        Rect rect = new Rect();
        Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.getTextBounds(this.text, 0, this.text.length(), rect);
        mPaint.setTextSize(getResources().getDimension(R.dimen.text_size_14pt));

        int x =
                (int) (getWidth()
                        * ((float) getProgress() / (float) getMax()) + getResources()
                        .getDimension(R.dimen.margin_val_10px));
        int y =
                (int) (getHeight() / 2 - getResources().getDimension(
                        R.dimen.text_size_14pt));

        canvas.drawText(this.text, x, y, mPaint);
    }

    private void setText(int progress) {

        // Example: progress 30 of max 200 gives 0.15, truncated to "15%".
        float i = (float) (progress * 1) / (float) getMax();
        int progressi = (int) (i * 100);
        this.text = String.valueOf(progressi) + "%";
    }
}
