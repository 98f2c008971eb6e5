/*
 * Draws a switch as a rounded track and a white knob, with spotPosition as the one value from
 * which both the track colour and the knob position are computed. A click flips toggleOn and
 * animates spotPosition toward the new end, while the setters jump straight to it. Every change
 * ends in invalidate, so onDraw always paints the latest spotPosition.
 */
package com.brireno.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：圆角底板上一个白色圆点，点击切换并动画移动圆点。
 * 只有用户点击会回调 {@link OnToggleChanged}；setToggleOn/setToggleOff/setChecked 不回调。
 */
public class ToggleButton extends View {

    private static final int ON_COLOR = Color.parseColor("#4ebb7f");
    private static final int OFF_COLOR = Color.parseColor("#dadbda");
    private static final int SPOT_COLOR = Color.WHITE;

    private boolean toggleOn = false;
    /** 圆点位置：0 为关（左），1 为开（右） */
    private float spotPosition = 0;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnToggleChanged listener;

    public interface OnToggleChanged {
        void onToggle(View view, boolean on);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // Flipped before the listener and super.performClick run, so both already see the new
        // state.
        toggleOn = !toggleOn;
        takeEffect(true);
        if (listener != null) {
            listener.onToggle(this, toggleOn);
        }
        return super.performClick();
    }

    public void setToggleOn() {
        setChecked(true);
    }

    public void setToggleOff() {
        setChecked(false);
    }

    public void setChecked(boolean on) {
        toggleOn = on;
        takeEffect(false);
    }

    public boolean isChecked() {
        return toggleOn;
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    private void takeEffect(boolean animate) {
        float target = toggleOn ? 1 : 0;
        // Cancelling first stops an old animation from writing spotPosition after the new target
        // is chosen.
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            spotPosition = target;
            invalidate();
            return;
        }
        // Starting from the current spotPosition lets a quick second click reverse the knob
        // mid-way without a jump.
        animator = ValueAnimator.ofFloat(spotPosition, target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                spotPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50x30 dp, e.g. 100x60 px at density 2; resolveSize gives way to an exact or
        // smaller limit from the parent.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = h / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        // 底板颜色随圆点位置从关色过渡到开色
        paint.setColor(blend(OFF_COLOR, ON_COLOR, spotPosition));
        canvas.drawRoundRect(rect, radius, radius, paint);
        float border = radius / 10;
        // The knob centre sits one radius in from either end and travels w - h; e.g. w = 100 and h
        // = 60 put it at left + 30 when off and left + 70 when on.
        float cx = rect.left + radius + (w - h) * spotPosition;
        paint.setColor(SPOT_COLOR);
        // Shrinking by border leaves a ring one tenth of the radius wide where the track colour
        // shows around the knob.
        canvas.drawCircle(cx, rect.centerY(), radius - border, paint);
    }

    private static int blend(int from, int to, float f) {
        // Each RGB channel is mixed linearly and truncated, so f = 0 gives from and f = 1 gives
        // to; the result is always opaque.
        return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }
}
