/*
 * A ListView whose first header is an XListViewHeader with a visible height starting at 0, and
 * whose footer is an XListViewFooter added on the first setAdapter. onTouchEvent follows raw-Y
 * deltas: at the top it grows the header, at the bottom with loading enabled it stretches the
 * footer margin, and it always slides the dismiss views. On release it fires onRefresh or
 * onLoadMore when the pull is past its threshold, then starts mScroller. computeScroll applies the
 * scroller's value every frame until the header or footer settles. The list is its own
 * OnScrollListener and forwards events to the caller's listener; callers end a refresh or load
 * with stopRefresh and stopLoadMore.
 */
package com.brireno.ui.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的 ListView。
 * 还可以让页面的顶栏、底栏随列表滑动收起和露出（setScrollDismissHeadView / setScrollDissmissFootView）。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 手指移动距离与头部/底部变化的比例 */
    private static final float OFFSET_RADIO = 1.8f;
    /** 上拉超过这个距离松手就加载更多 */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Length in ms of the header or footer return animation.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Tells computeScroll whether the scroller's value is a header height or a footer margin.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;

    /**
     * Only its Y value is used, as an animated height or margin; the list's content scroll is
     * unaffected.
     */
    private final Scroller mScroller = new Scroller(getContext(), new DecelerateInterpolator());
    private int mScrollBack;
    /**
     * -1 marks that no gesture is being tracked.
     */
    private float mLastY = -1;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    /**
     * The header content height, refreshed on every layout; pulling past it arms the refresh.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;
    /**
     * False by default; loading stays off until setPullLoadEnable(true).
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;
    /**
     * Taken from onScroll, so it counts headers and footers and is 0 until the first scroll
     * callback.
     */
    private int mTotalItemCount;

    private View mDismissHeadView;
    private View mDismissSecondView;
    private View mDismissFootView;

    /**
     * 刷新和加载更多的回调。
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 设给 setOnScrollListener 的监听器如果实现了这个接口，头部/底部回弹时也会收到 onXScrolling。
     */
    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // super is called directly because this class overrides setOnScrollListener to store the
        // caller's listener.
        super.setOnScrollListener(this);
        mHeaderView = new XListViewHeader(context);
        addHeaderView(mHeaderView);
        mFooterView = new XListViewFooter(context);
        mFooterView.hide();
        // The content height is 0 before layout, so it is read again on every layout pass.
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHeaderViewHeight = mHeaderView.getContentHeight();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部最后加，保证在使用者加的其它 footer 之前
        if (!mIsFooterReady) {
            // The flag makes sure that repeated setAdapter calls add the footer only once.
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Only the content is hidden; the header can still be pulled open and springs back.
        mHeaderView.setContentVisible(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Re-enabling clears any unfinished loading state.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 没有更多数据：底部显示“没有更多了”，不再加载。
     */
    public void setNoMoreData() {
        // With the flag cleared, pulling up no longer stretches the footer, and clicks do nothing.
        mEnablePullLoad = false;
        mPullLoading = false;
        mFooterView.setOnClickListener(null);
        mFooterView.show();
        mFooterView.setState(XListViewFooter.STATE_NO_MORE);
    }

    public void stopRefresh() {
        // Has no effect unless a refresh is running; otherwise it animates the header from its
        // current height down to 0.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored rather than handed to super; this list stays the real listener and forwards each
        // event.
        mScrollListener = l;
    }

    /**
     * 列表往上滑时把 head（以及 second）向上移出，往下滑时移回。两者都可以为 null。
     */
    public void setScrollDismissHeadView(View head) {
        setScrollDismissHeadView(head, null);
    }

    public void setScrollDismissHeadView(View head, View second) {
        mDismissHeadView = head;
        mDismissSecondView = second;
    }

    /**
     * 列表往上滑时把 foot（如底部标签栏）向下移出，往下滑时移回。
     */
    public void setScrollDissmissFootView(View foot) {
        mDismissFootView = foot;
    }

    /** 把收起的顶栏、第二栏和底栏都放回原位 */
    public void resetDissmissView() {
        moveTo(mDismissHeadView, 0);
        moveTo(mDismissSecondView, 0);
        resetFootView();
    }

    public void resetFootView() {
        moveTo(mDismissFootView, 0);
    }

    /**
     * 顶部留出 height 的内边距（顶栏盖在列表上时），内容滑动时仍可画到内边距里。
     */
    public void setListViewPaddingTopHeight(int height) {
        setClipToPadding(false);
        setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
    }

    private static void moveTo(View v, float translationY) {
        if (v != null) {
            v.setTranslationY(translationY);
        }
    }

    private void moveDismissViews(float deltaY) {
        if (mDismissHeadView != null) {
            // Clamped to [-height, 0]: with a height of 120, a translation of -100 and deltaY -40,
            // the result is -120, so dragging up hides the view completely and no further.
            float y = Math.max(-mDismissHeadView.getHeight(), Math.min(0, mDismissHeadView.getTranslationY() + deltaY));
            mDismissHeadView.setTranslationY(y);
            // The second view follows the head view's offset exactly.
            moveTo(mDismissSecondView, y);
        }
        if (mDismissFootView != null) {
            // The foot view moves the opposite way, clamped to [0, height], so dragging up pushes
            // it down out of sight.
            mDismissFootView.setTranslationY(Math.max(0,
                    Math.min(mDismissFootView.getHeight(), mDismissFootView.getTranslationY() - deltaY)));
        }
    }

    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        // The header clamps negative heights to 0.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // Pulling past the content height switches the hint to ready; while a refresh is
            // running the state is left as it is.
            mHeaderView.setState(mHeaderView.getVisiableHeight() > mHeaderViewHeight
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        // Keeps the list pinned to its first row while the header grows.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        // A closed header needs no animation.
        if (height == 0) {
            return;
        }
        // 刷新中且拉开超过头部高度时，回到正好露出头部
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        // While refreshing, the header settles at the content height, otherwise at 0; for example,
        // refreshing with content 60 pulled to 150 animates from 150 to 60.
        int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
        mScrollBack = SCROLLBACK_HEADER;
        // Only the Y value matters; computeScroll copies getCurrY into the header height.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The delta is positive when the finger moves up, because the caller negates it.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            // Above 50 px of margin, letting go will load.
            mFooterView.setState(height > PULL_LOAD_MORE_DELTA
                    ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        // A margin of 0 means nothing was pulled, so no animation starts.
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Guards against a second load when a click and a pull both trigger one.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Starts tracking from the first event seen after a reset, even without a DOWN.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Screen coordinates, so the list shifting under the finger as the header grows
                // does not distort the delta.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                moveDismissViews(deltaY);
                // At the top, the header takes the move if it is already open or the finger moves
                // down; 90 px of travel opens it by 50 px.
                if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    invokeOnScrolling();
                } else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // The footer branch runs when the last row, the footer itself, is visible and
                    // the finger moves up or the footer is already stretched.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets the marker so the next gesture starts fresh.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // Setting mPullRefreshing before resetHeaderHeight makes the header settle at
                    // the content height instead of closing.
                    if (mEnablePullRefresh && !mPullRefreshing && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                // The release check for loading uses the same bottom condition as the move.
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
            default:
                break;
        }
        // Every event also reaches ListView, so ordinary scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Returns true while the animation runs; postInvalidate then schedules the next frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Saved for the bottom-of-list test in onTouchEvent.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
