/*
 * Builds its two child TextViews in code in the constructor and exposes them, so callers style the
 * title and wire up the right button. The right button starts GONE; callers get it with
 * getRightNaviButton, set its text and listener, and make it visible.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar with a centred title and a text button on the right (hidden until shown).
 */
public class MNavigationBar extends RelativeLayout {

    private final TextView mMiddleText;
    private final TextView mRightButton;

    public MNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp, e.g. 24px at density 2; used on all sides of the title and on the right button's
        // sides.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        // A background given through XML attributes is kept; the fixed colour applies only when
        // there is none.
        if (getBackground() == null) {
            setBackgroundColor(0xFF333333);
        }
        mMiddleText = new TextView(context);
        mMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mMiddleText.setPadding(pad, pad, pad, pad);
        LayoutParams middle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        middle.addRule(CENTER_IN_PARENT);
        addView(mMiddleText, middle);

        mRightButton = new TextView(context);
        mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightButton.setGravity(Gravity.CENTER);
        mRightButton.setPadding(pad, 0, pad, 0);
        mRightButton.setVisibility(View.GONE);
        // Full height, so the whole height of the bar on the right is the tap target.
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        right.addRule(CENTER_VERTICAL);
        addView(mRightButton, right);
    }

    public void setMiddleText(String text) {
        mMiddleText.setText(text);
    }

    public TextView getMiddleTextView() {
        return mMiddleText;
    }

    public TextView getRightNaviButton() {
        return mRightButton;
    }
}
