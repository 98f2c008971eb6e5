/*
 * Draws an image span vertically centred in its line. getSize reports the width and, when the
 * image is taller than the font, widens the line's font metrics evenly above and below. draw then
 * shifts the canvas to the middle of the line box before drawing the image.
 */
package com.brireno.juyouqu.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.brireno.util.DeviceUtils;

/**
 * An image in text, centred on the line's height instead of sitting on the baseline; with
 * padding it keeps 2dp clear on each side. The drawable's bounds must be set.
 */
public class VerticalImageSpan extends ImageSpan {

    private final int padding;

    public VerticalImageSpan(Context context, Drawable drawable, boolean padding) {
        super(drawable);
        this.padding = padding ? DeviceUtils.dip2px(context, 2) : 0;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect bounds = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt font = paint.getFontMetricsInt();
            // a taller image makes the line taller by the same amount above and below
            int extra = Math.max(0, bounds.height() - (font.descent - font.ascent)) / 2;
            fm.ascent = font.ascent - extra;
            fm.top = font.top - extra;
            fm.descent = font.descent + extra;
            fm.bottom = font.bottom + extra;
        }
        // bounds.right equals the image width when the bounds start at 0.
        return bounds.right + 2 * padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // Saving and restoring keeps the translation from affecting anything drawn after this
        // span.
        canvas.save();
        canvas.translate(x + padding, top + (bottom - top - drawable.getBounds().height()) / 2);
        drawable.draw(canvas);
        canvas.restore();
    }
}
