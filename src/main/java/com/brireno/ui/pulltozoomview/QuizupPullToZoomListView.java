/*
 * Wraps an XListView so that pulling down at the top of the list stretches a header container
 * instead of scrolling. The container is a FrameLayout added as a list header, with the zoom view
 * at index 0 underneath and the header view drawn above it. onInterceptTouchEvent claims a
 * downward drag once it passes the touch slop with the container at the top. onTouchEvent then
 * grows the container's layout height from mHeaderHeight, and on release smoothToHeaderHeight
 * animates it back. While no zoom is in progress, a view-tree scroll callback shifts the zoom view
 * for the parallax effect; mIsZooming is the flag that separates the two modes.
 */
package com.brireno.ui.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.brireno.ui.xlistview.XListView;

/**
 * 下拉放大的列表：XListView 的第一个头部是一个容器，里面是放大视图（在下）和头部视图（在上）。
 * 列表在顶部时往下拉，容器变高、放大视图随之放大；松手后弹回。上滑时放大视图做视差移动。
 * 放大开启时，顶部的下拉交给放大，不再触发列表的下拉刷新。
 */
public class QuizupPullToZoomListView extends FrameLayout {

    /**
     * Divides finger travel past the start point, so a 100 px drag makes the container 50 px
     * taller.
     */
    private static final float FRICTION = 2.0f;

    private final XListView mRootView;
    private final FrameLayout mHeaderContainer;
    private View mZoomView;
    private View mHeaderView;
    private int mHeaderHeight;
    private boolean mIsParallax = true;
    private boolean mIsZoomEnabled = true;
    /**
     * Set once a drag is claimed; while true this view consumes the moves and the parallax
     * callback leaves the zoom view alone.
     */
    private boolean mIsZooming;
    /**
     * Start Y of the gesture; it is reset at the moment zooming begins, so the first pull value is
     * 0 and the container does not jump by the slop distance.
     */
    private float mInitialY;
    private final int mTouchSlop;
    /**
     * Kept so that a new pull can cancel a return animation that is still running before it takes
     * over the height.
     */
    private ValueAnimator mReturnAnimator;

    public QuizupPullToZoomListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRootView = new XListView(context);
        mHeaderContainer = new FrameLayout(context);
        // The XListView constructor has already added its refresh header at position 0, so this
        // container sits at list position 1.
        mRootView.addHeaderView(mHeaderContainer);
        // 列表的滚动监听留给使用者，这里用视图树的滚动通知（ListView 每次滚动都会发出）
        mRootView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // 放大视图以一半的速度跟着头部上移
                if (mZoomView != null && mIsParallax && !mIsZooming) {
                    // getTop turns negative as the container scrolls off, e.g. a top of -80 gives
                    // a translation of 40; while the container is pulled down the value is clamped
                    // to 0.
                    mZoomView.setTranslationY(Math.max(0, -mHeaderContainer.getTop()) / 2f);
                }
            }
        });
        addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public XListView getPullRootView() {
        return mRootView;
    }

    public View getHeadContainer() {
        return mHeaderContainer;
    }

    private boolean isPullToZoomEnabled() {
        return mIsZoomEnabled && mZoomView != null;
    }

    public void setParallax(boolean isParallax) {
        mIsParallax = isParallax;
    }

    public void setZoomEnabled(boolean isZoomEnabled) {
        mIsZoomEnabled = isZoomEnabled;
    }

    public void setZoomView(View zoomView) {
        // The previous zoom view is detached first, so only one zoom view is ever in the
        // container.
        removeZoomView();
        mZoomView = zoomView;
        if (zoomView != null) {
            // Index 0 places it below any header view, and MATCH_PARENT on both axes lets it fill
            // the container as the container grows.
            mHeaderContainer.addView(zoomView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void removeZoomView() {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
            mZoomView = null;
        }
    }

    /**
     * 换掉容器里的头部视图（放在放大视图之上）。
     */
    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        if (headerView != null) {
            // A view with a parent cannot be added again (addView throws), so it is taken from its
            // old parent first.
            if (headerView.getParent() != null) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            mHeaderContainer.addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void removeHeaderView(View headerView) {
        // Views other than the current header are ignored.
        if (headerView != null && headerView == mHeaderView) {
            mHeaderContainer.removeView(headerView);
            mHeaderView = null;
        }
    }

    /**
     * 头部容器平时的大小；下拉放大从这个高度开始，松手后回到这个高度。
     */
    public void setHeaderViewSize(int width, int height) {
        // The rest height used by the pull and the return animation; if it is never set, the first
        // pull takes the container's measured height instead.
        mHeaderHeight = height;
        setContainerHeight(width, height);
    }

    private void setContainerHeight(int width, int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Before its first layout the container has no params, so it gets
        // AbsListView.LayoutParams, the type a ListView child carries.
        if (lp == null) {
            lp = new AbsListView.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        mHeaderContainer.setLayoutParams(lp);
    }

    public void setAdapter(ListAdapter adapter) {
        mRootView.setAdapter(adapter);
    }

    private boolean isReadyForPullStart() {
        // Position 0 or 1 means the refresh header or this container is first; a non-null parent
        // means the container is attached; a top of at least 0 means it has not scrolled up at
        // all.
        return mRootView.getFirstVisiblePosition() <= 1 && mHeaderContainer.getParent() != null
                && mHeaderContainer.getTop() >= 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With zoom disabled or no zoom view, every touch goes to the list, so XListView's own
        // pull-to-refresh works again.
        if (!isPullToZoomEnabled()) {
            return false;
        }
        // Each new gesture records its start point and drops any earlier zoom state.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mInitialY = ev.getY();
            mIsZooming = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mIsZooming
                && ev.getY() - mInitialY > mTouchSlop && isReadyForPullStart()) {
            // Falls back to the current measured height when setHeaderViewSize was never called.
            if (mHeaderHeight <= 0) {
                mHeaderHeight = mHeaderContainer.getHeight();
            }
            if (mReturnAnimator != null) {
                mReturnAnimator.cancel();
            }
            mInitialY = ev.getY();
            mIsZooming = true;
        }
        // Returning true takes over the rest of the gesture, and the list receives ACTION_CANCEL.
        return mIsZooming;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsZooming) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // For example, a finger 150 px below the start with a rest height of 300 gives
                // pull 75 and height 375; upward motion is clamped to 0, so the container never
                // goes below its rest height.
                int pull = Math.round(Math.max(0, ev.getY() - mInitialY) / FRICTION);
                setContainerHeight(LayoutParams.MATCH_PARENT, mHeaderHeight + pull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared before the animation so that parallax resumes and the next DOWN starts
                // from a clean state.
                mIsZooming = false;
                smoothToHeaderHeight();
                return true;
            default:
                return true;
        }
    }

    private void smoothToHeaderHeight() {
        // Animates from the current height down to the rest height over 200 ms, applying each
        // frame's value through setContainerHeight.
        mReturnAnimator = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight).setDuration(200);
        mReturnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContainerHeight(LayoutParams.MATCH_PARENT, (Integer) animation.getAnimatedValue());
            }
        });
        mReturnAnimator.start();
    }
}
