/*
 * Lets the user reorder cells by dragging. A long-press handler calls defaultLongItemClick, which
 * snapshots the cell into a bitmap, hides the cell through the adapter and calls setHeld(true) on
 * the scroll view. ACTION_MOVE then draws the snapshot under the finger, swaps the item into
 * whichever cell is under it and scrolls the outer view near its edges, and ACTION_UP or
 * ACTION_CANCEL end the drag. The grip offset comes from mDownX and mDownY, which ACTION_DOWN must
 * already have recorded when the long press fires.
 */
package com.brireno.ui.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brireno.ui.CustomScrollview;

/**
 * 长按拖动排序的网格。适配器须实现 {@link DragGridBaseAdapter}。
 * 网格放在 ScrollView 里，所以测量时展开全部行；拖动时让 ScrollView 停住，手指到了上下边缘时由这里滚动它。
 */
public class DragGridView extends GridView {

    private DragItemEvent mDragItemEvent;
    private CustomScrollview mScrollView;
    /** 网格最初在屏幕上的顶边；拖到它上方时往回滚动页面 */
    private int mHeightPaddingTop;
    private boolean mDragging;
    private int mDragPosition = INVALID_POSITION;
    private Bitmap mDragBitmap;
    private final Paint mDragPaint = new Paint();
    private float mDownX, mDownY;
    private float mTouchX, mTouchY;
    /**
     * Distance from the cell's top-left corner to the finger, so the snapshot keeps its grip point
     * instead of snapping its corner to the finger.
     */
    private float mOffsetX, mOffsetY;

    public interface DragItemEvent {
        /** 拖动结束（松手） */
        void dragOff();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 200 out of 255 makes the dragged snapshot partly see-through.
        mDragPaint.setAlpha(200);
    }

    public void setDragItemEvent(DragItemEvent dragItemEvent) {
        mDragItemEvent = dragItemEvent;
    }

    public void setScrollView(CustomScrollview scrollView) {
        mScrollView = scrollView;
    }

    public void setHeidhtPaddingTop(int heightPaddingTop) {
        mHeightPaddingTop = heightPaddingTop;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height this large makes GridView measure all of its rows, leaving scrolling
        // to the outer scroll view; the shift by two keeps the size inside the bits a MeasureSpec
        // has room for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * 开始拖动 position 处的条目；由使用者的长按监听调用。
     */
    public boolean defaultLongItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!(getAdapter() instanceof DragGridBaseAdapter) || view == null) {
            return false;
        }
        mDragPosition = position;
        mTouchX = mDownX;
        mTouchY = mDownY;
        mOffsetX = mDownX - view.getLeft();
        mOffsetY = mDownY - view.getTop();
        // A cell that has not been laid out gets no bitmap; the drag still starts, but nothing is
        // drawn under the finger.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(mDragBitmap));
        }
        ((DragGridBaseAdapter) getAdapter()).hideView(position);
        mDragging = true;
        if (mScrollView != null) {
            mScrollView.setHeld(true);
        }
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    mTouchX = ev.getX();
                    mTouchY = ev.getY();
                    int pos = pointToPosition((int) mTouchX, (int) mTouchY);
                    // Each move onto a different cell asks the adapter to move the item, then
                    // tracks it at its new position so the next swap starts from there.
                    if (pos != INVALID_POSITION && pos != mDragPosition) {
                        ((DragGridBaseAdapter) getAdapter()).swapView(mDragPosition, pos);
                        mDragPosition = pos;
                    }
                    autoScroll(ev.getRawY());
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    stopDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void autoScroll(float rawY) {
        if (mScrollView == null) {
            return;
        }
        float edge = 40 * getResources().getDisplayMetrics().density;
        int step = (int) (10 * getResources().getDisplayMetrics().density);
        int[] location = new int[2];
        mScrollView.getLocationOnScreen(location);
        // The top band starts at mHeightPaddingTop and the bottom band ends at the scroll view's
        // on-screen bottom; at density 2 each band is 80px deep and every move event inside it
        // scrolls by 20px.
        if (rawY < mHeightPaddingTop + edge) {
            mScrollView.scrollBy(0, -step);
        } else if (rawY > location[1] + mScrollView.getHeight() - edge) {
            mScrollView.scrollBy(0, step);
        }
    }

    private void stopDrag() {
        mDragging = false;
        mDragPosition = INVALID_POSITION;
        mDragBitmap = null;
        ((DragGridBaseAdapter) getAdapter()).showHideView();
        if (mScrollView != null) {
            mScrollView.setHeld(false);
        }
        if (mDragItemEvent != null) {
            mDragItemEvent.dragOff();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 被拖的条目画在手指下方，盖在其它格子上
        if (mDragging && mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mTouchX - mOffsetX, mTouchY - mOffsetY, mDragPaint);
        }
    }
}
