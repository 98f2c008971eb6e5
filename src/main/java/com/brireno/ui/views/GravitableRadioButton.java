/*
 * A radio button that draws its button drawable itself when it has no text, placing it by gravity
 * instead of using the default drawing. onDraw works out the drawable's position, records it in
 * the protected icon fields and draws it. When text is present, the normal RadioButton drawing
 * runs instead. Subclasses read those fields after calling super.onDraw to put extra decoration
 * over the icon.
 */
package com.brireno.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.brireno.R;

public class GravitableRadioButton extends RadioButton {

    private Drawable mButtonDrawable;
    /**
     * Set to true by toggle() before the checked state changes.
     */
    public boolean isUserPerformClick = true;

    /**
     * Bounds of the drawable as last drawn by onDraw in the empty-text case. They are not updated
     * while text is present, so they keep their previous values, which start at zero.
     */
    protected int mIconLeft;
    protected int mIconTop;
    protected int mIconWidth;
    protected int mIconHeight;

    public GravitableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.CompoundButton, 0, 0);
        mButtonDrawable = a.getDrawable(1);
    }

    public GravitableRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(getText())) {
            if (mButtonDrawable != null) {
                // Syncs the drawable with the view's state, such as checked or pressed, so a
                // state-list drawable shows the matching image.
                mButtonDrawable.setState(getDrawableState());
                int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                final int drawableHeight = mButtonDrawable.getIntrinsicHeight();
                final int drawableWidth = mButtonDrawable.getIntrinsicWidth();
                // The default position is the top edge, centred horizontally; for example, a width
                // of 120 with a 40-px drawable gives left 40.
                int top = 0, left = (getWidth() - drawableWidth) / 2;
                switch (verticalGravity) {
                    case Gravity.LEFT:
                        left = 0;
                        break;
                    case Gravity.RIGHT:
                        left = getWidth() - drawableWidth;
                        break;
                    // Bottom-aligned: a height of 100 with a 40-px drawable gives top 60.
                    case Gravity.BOTTOM:
                        top = getHeight() - drawableHeight;
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        break;
                    case Gravity.CENTER_VERTICAL:
                        // Centred vertically: a height of 100 with a 40-px drawable gives top 30.
                        top = (getHeight() - drawableHeight) / 2;
                        break;
                }
                mIconLeft = left;
                mIconTop = top;
                mIconWidth = drawableWidth;
                mIconHeight = drawableHeight;
                mButtonDrawable.setBounds(left, top, left + drawableWidth, top + drawableHeight);
                mButtonDrawable.draw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void toggle() {
        isUserPerformClick = true;
        super.toggle();
    }
}
