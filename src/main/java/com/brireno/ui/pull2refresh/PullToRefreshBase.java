/*
 * Stacks header, content and footer vertically and hides the header and footer behind negative top
 * and bottom padding equal to the largest pull. onInterceptTouchEvent decides on the first move
 * past the touch slop whether a pull starts and from which end. onTouchEvent then scrolls the
 * whole layout by the finger travel divided by FRICTION, and pullEvent switches the active
 * LoadingLayout between its pull and release labels. Letting go always animates back to scroll 0
 * and resets both layouts.
 */
package com.brireno.ui.pull2refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.brireno.R;
import com.brireno.ui.pull2refresh.internal.LoadingLayout;

/**
 * 下拉刷新/上拉加载的容器：上面是头部 LoadingLayout，中间是子类创建的可刷新 View，下面是底部 LoadingLayout。
 * 头部和底部用负的内边距藏在可见区域外，拉动时整体 scrollTo 露出它们。
 * 模式由 XML 属性 ptrMode 或 {@link #setMode(Mode)} 决定，默认只能下拉。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Finger travel is divided by this, so a 300px pull moves the layout 150px; it also limits the
     * largest pull to half the view height.
     */
    private static final float FRICTION = 2.0f;
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** 拉动方向；这里只实现了竖直方向 */
    public enum Orientation {
        VERTICAL
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH
    }

    private Mode mMode;
    /** 正在拉的那一端：PULL_FROM_START 或 PULL_FROM_END */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;
    private float mInitialY;
    private float mLastY;
    private boolean mIsBeingDragged;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // ptrMode is read as an index into Mode's declaration order, so 0 means DISABLED and 3
        // means BOTH; without the attribute the mode is PULL_FROM_START.
        mMode = Mode.values()[a.getInteger(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
        mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        a.recycle();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 gives the content all the space the header and footer leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateUIForMode();
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullEnd();

    protected abstract boolean isReadyForPullStart();

    protected abstract LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs);

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    /** 没有人注册刷新监听，松手后总是弹回，从不进入刷新状态，所以这里无事可做 */
    public final void onRefreshComplete() {
    }

    private void updateUIForMode() {
        mHeaderLayout.setVisibility(mMode.canPullStart() ? VISIBLE : GONE);
        mFooterLayout.setVisibility(mMode.canPullEnd() ? VISIBLE : GONE);
        // getHeight is 0 before the first layout, so both layouts stay 0 tall until onSizeChanged
        // supplies the real height.
        refreshLoadingViewsSize(getHeight());
    }

    /**
     * 头部和底部高度都设为最大拉动距离，再用同样大小的负内边距把它们藏起来。
     */
    private void refreshLoadingViewsSize(int height) {
        // A 900px-tall view gives max = 450, so the header is 450px tall and the top padding of
        // -450 places it just above the visible area.
        int max = Math.round(height / FRICTION);
        mHeaderLayout.getLayoutParams().height = max;
        mFooterLayout.getLayoutParams().height = max;
        setPadding(getPaddingLeft(), mMode.canPullStart() ? -max : 0, getPaddingRight(), mMode.canPullEnd() ? -max : 0);
        scrollTo(0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize(h);
        // 布局过程中改了内边距，要再布局一次
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    private boolean isReadyForPull() {
        // True when an enabled end has its content scrolled to that end; the actual end is chosen
        // later from the direction of movement.
        return (mMode.canPullStart() && isReadyForPullStart()) || (mMode.canPullEnd() && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialY = mLastY = ev.getY();
            mIsBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged && isReadyForPull()) {
            float y = ev.getY();
            // The difference is measured from mLastY, which moves only once the slop is passed, so
            // small moves add up until they cross it; moving down picks the start end and moving
            // up picks the end end, each only when that end is ready.
            float diff = y - mLastY;
            if (Math.abs(diff) > mTouchSlop) {
                if (diff > 0 && mMode.canPullStart() && isReadyForPullStart()) {
                    mCurrentMode = Mode.PULL_FROM_START;
                    mIsBeingDragged = true;
                } else if (diff < 0 && mMode.canPullEnd() && isReadyForPullEnd()) {
                    mCurrentMode = Mode.PULL_FROM_END;
                    mIsBeingDragged = true;
                }
                mLastY = y;
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the down event only when a pull is possible, so the rest of the gesture
                // is delivered here.
                if (isReadyForPull()) {
                    mInitialY = mLastY = ev.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastY = ev.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    setState(State.RESET);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private LoadingLayout currentLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private void pullEvent() {
        int newScroll;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // A pull from the end counts only upward travel and gives a positive scroll, a pull
            // from the start counts only downward travel and gives a negative one; e.g. 200px down
            // from the start scrolls to -100.
            newScroll = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
        } else {
            newScroll = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
        }
        int max = currentLayout().getLayoutParams().height;
        // Clamped to the layout's height so the scroll never goes past the hidden layout.
        newScroll = Math.max(-max, Math.min(max, newScroll));
        scrollTo(0, newScroll);
        if (newScroll == 0) {
            return;
        }
        int itemDimension = currentLayout().getContentSize();
        // Passes the pull as a fraction of the content height, with the divisor kept at least 1;
        // e.g. 60px over 120px of content gives 0.5.
        currentLayout().onPull(Math.abs(newScroll) / (float) Math.max(1, itemDimension));
        // RELEASE_TO_REFRESH is reached only from PULL_TO_REFRESH, so a first move already past
        // the content height leaves the state unchanged until the pull falls back within it.
        if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll)) {
            setState(State.PULL_TO_REFRESH);
        } else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScroll)) {
            setState(State.RELEASE_TO_REFRESH);
        }
    }

    private void setState(State state) {
        mState = state;
        switch (state) {
            case PULL_TO_REFRESH:
                currentLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                currentLayout().releaseToRefresh();
                break;
            default:
                // The RESET case resets both layouts, not just the current one, and animates the
                // scroll back to 0.
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0);
                break;
        }
    }

    private void smoothScrollTo(int y) {
        // A running return animation is cancelled so two animators never compete over the scroll
        // position.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }
}
