/*
 * Tracks a pull gesture in onTouchEvent and moves a hidden header in and out through its top
 * padding. The state is PULL or RELEASE while the finger moves and becomes REFRESHING after a far
 * enough release. It returns to DONE only through onRefreshComplete, which the caller must invoke
 * when loading ends. Nothing happens until setRefreshable(true) is called.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh: while refreshable and scrolled to the top, pulling the list down
 * opens a header; releasing it far enough calls OnRefreshListener.onRefresh, and the header stays
 * until onRefreshComplete.
 */
public class RefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int DONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private final LinearLayout mHeader;
    private final TextView mHeaderText;
    private final int mHeaderHeight;
    private OnRefreshListener mListener;
    private boolean mRefreshable;
    private int mState = DONE;
    /**
     * -1 means no pull start is recorded; real touch Y values are never negative.
     */
    private float mStartY = -1;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50dp, e.g. 100px at density 2; a pull this long opens the header fully and arms RELEASE.
        mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
        // The text has a fixed height; a negative top padding on its box hides it.
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeader = new LinearLayout(context);
        mHeader.addView(mHeaderText, LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight);
        // Added as not selectable, so the header is not treated as a selectable list item.
        addHeaderView(mHeader, null, false);
        showState(DONE, 0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshable(boolean refreshable) {
        mRefreshable = refreshable;
    }

    public void onRefreshComplete() {
        showState(DONE, 0);
    }

    private void showState(int state, int pulled) {
        mState = state;
        if (state == DONE) {
            mHeader.setPadding(0, -mHeaderHeight, 0, 0);
            return;
        }
        // While pulling, the header grows with the pull: a pull of 40 against a header of 100
        // gives padding -60. REFRESHING shows the header at full height.
        mHeader.setPadding(0, state == REFRESHING ? 0 : pulled - mHeaderHeight, 0, 0);
        mHeaderText.setText(state == PULL ? "下拉刷新" : state == RELEASE ? "松开刷新" : "正在加载...");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a refresh, touches go straight to the list, so a second pull cannot start.
        if (mRefreshable && mState != REFRESHING) {
            switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A pull may only start while the first row, which is the header, is in view.
                mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that began lower in the list can still start a pull once the list has
                // scrolled to the top.
                if (mStartY < 0 && getFirstVisiblePosition() == 0) {
                    mStartY = ev.getY();
                }
                // The header moves half as far as the finger: a 250px drag gives 125, which is
                // past a 100px header and so means RELEASE.
                int pulled = mStartY < 0 ? 0 : (int) (ev.getY() - mStartY) / 2;
                if (pulled > 0) {
                    showState(pulled >= mHeaderHeight ? RELEASE : PULL, pulled);
                    // Consuming the move and pinning position 0 keep the list from scrolling while
                    // the header is being pulled.
                    setSelection(0);
                    return true;
                } else if (mState != DONE) {
                    showState(DONE, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                // Releasing past the threshold starts the refresh; releasing short of it closes
                // the header.
                if (mState == RELEASE) {
                    showState(REFRESHING, 0);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (mState == PULL) {
                    showState(DONE, 0);
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
