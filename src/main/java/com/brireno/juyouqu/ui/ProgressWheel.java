/*
 * Draws a full faint rim, then a bar arc over it whose sweep equals the progress value in degrees,
 * then the centred text. Each setter stores its value and invalidates, so the next onDraw shows
 * it. Progress is not clamped: 90 draws a quarter ring, and 360 or more a full one.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring with an arc of 0..360 degrees drawn clockwise from the top, and a text in its centre.
 */
public class ProgressWheel extends View {

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mProgress;
    private String mText = "";

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(4 * density);
        mRimPaint.setColor(0x33000000);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(4 * density);
        mBarPaint.setColor(0xFFFF5A5F);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(16 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half the stroke width keeps the ring
        // inside the padded area.
        float half = mBarPaint.getStrokeWidth() / 2;
        mBounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
        // -90 starts the arc at twelve o'clock, and positive sweeps go clockwise.
        canvas.drawArc(mBounds, -90, mProgress, false, mBarPaint);
        // Ascent is negative, so this centres the glyphs vertically: ascent -15 and descent 4 put
        // the baseline 5.5px below the centre.
        float y = mBounds.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mText, mBounds.centerX(), y, mTextPaint);
    }
}
