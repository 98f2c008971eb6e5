/*
 * Intercepts a touch-down only when it lands inside the shown drag handle of a non-header row.
 * From then on it owns the gesture and moves that row view by translation, leaving the adapter
 * untouched. The actual reordering is left to the callback. All other touches go to XListView
 * unchanged.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brireno.ui.xlistview.XListView;

/**
 * XListView whose rows can be dragged by their handle (the child with the id given to
 * setDragViewId). The row follows the finger; on release the callback gets the list position of
 * the dragged row and the list position of the row under the finger (both count header views).
 */
public class DragXListView extends XListView {

    public interface DragCallback {
        void drag(int srcPosition, int newPosition);
    }

    private int mDragViewId;
    private DragCallback mCallback;
    private View mDragRow;
    /**
     * List position of the row being dragged, or INVALID_POSITION when no drag is running.
     */
    private int mDragPosition = INVALID_POSITION;
    private float mDownY;

    public DragXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragViewId(int dragViewId) {
        mDragViewId = dragViewId;
    }

    public void setCallback(DragCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startDrag(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (mDragViewId == 0 || position == INVALID_POSITION || position < getHeaderViewsCount()) {
            return false;
        }
        // Child views are indexed from the first visible position, so the list position is turned
        // into a child index here.
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(mDragViewId);
        if (handle == null || !handle.isShown()) {
            return false;
        }
        int[] loc = new int[2];
        handle.getLocationOnScreen(loc);
        float x = ev.getRawX();
        float y = ev.getRawY();
        // Raw screen coordinates are compared with the handle's screen location. For example, a
        // handle at x 600 with width 80 accepts raw x from 600 to 679.
        if (x < loc[0] || x >= loc[0] + handle.getWidth() || y < loc[1] || y >= loc[1] + handle.getHeight()) {
            return false;
        }
        mDragRow = row;
        mDragPosition = position;
        // Stores the list-relative y, which matches the ev.getY() used while moving.
        mDownY = ev.getY();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragRow == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // Only the view moves; the list's layout and data stay as they are during the drag.
            mDragRow.setTranslationY(ev.getY() - mDownY);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mDragRow.setTranslationY(0);
            mDragRow = null;
            // The target is the row under the finger at release. A point off the rows gives
            // INVALID_POSITION, and then no callback is made.
            int target = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && target != INVALID_POSITION && mCallback != null) {
                // A drop onto a header row is moved to the first row after the headers. A
                // cancelled gesture never reports a drop.
                mCallback.drag(mDragPosition, Math.max(target, getHeaderViewsCount()));
            }
            mDragPosition = INVALID_POSITION;
            break;
        }
        return true;
    }
}
