/*
 * Draws the EditText's left drawable and hint as one block shifted to the middle while the field
 * is unfocused and empty, by translating the canvas before the normal draw and restoring it
 * afterwards.
 */
package com.brireno.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索框：没有焦点且没有输入时，左侧图标和提示文字一起居中显示；获得焦点或有输入后恢复靠左。
 */
public class IconCenterEditText extends EditText {

    public IconCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasFocus() && length() == 0) {
            Drawable left = getCompoundDrawables()[0];
            CharSequence hint = getHint();
            float contentWidth = hint == null ? 0 : getPaint().measureText(hint.toString());
            if (left != null) {
                contentWidth += left.getIntrinsicWidth() + getCompoundDrawablePadding();
            }
            float space = getWidth() - getPaddingLeft() - getPaddingRight();
            canvas.save();
            // With a 600px inner width and 200px of hint plus icon, the shift is (600 - 200) / 2 =
            // 200px; content wider than the space is clamped to no shift.
            canvas.translate(Math.max(0, (space - contentWidth) / 2), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
