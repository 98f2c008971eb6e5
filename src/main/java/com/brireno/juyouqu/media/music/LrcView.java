/*
 * Draws the rows centred horizontally, one row height apart, shifted so that the row at
 * mCurrentRow lands on the vertical centre. seekLrcToTime moves the current row to follow the play
 * time. A drag moves it to follow the finger and blocks play-time updates until release, when the
 * listener is told the chosen row. Text sizes and row height scale with the display density.
 */
package com.brireno.juyouqu.media.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Lyrics view: the row for the current play time sits highlighted in the middle, with the other
 * rows above and below it. Dragging moves the highlight; on release the listener gets the row to
 * seek to. Without rows it shows the loading tip text.
 */
public class LrcView extends View implements ILrcView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRowHeight;
    private List<LrcRow> mRows;
    /**
     * Index into mRows of the highlighted row. It is reset to 0 whenever new rows are set.
     */
    private int mCurrentRow;
    private String mLoadingTip = "";
    private LrcViewListener mListener;
    private float mDownY;
    private int mDownRow;
    private boolean mDragging;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(15 * density);
        mPaint.setColor(0x99FFFFFF);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mHighlightPaint.setTextSize(17 * density);
        mHighlightPaint.setColor(Color.WHITE);
        mHighlightPaint.setTextAlign(Paint.Align.CENTER);
        mRowHeight = 30 * density;
    }

    @Override
    public void setLrc(List<LrcRow> lrcRows) {
        mRows = lrcRows;
        mCurrentRow = 0;
        invalidate();
    }

    @Override
    public void seekLrcToTime(long timePassed) {
        // While dragging, play-time updates are ignored, so the highlight stays under the finger.
        if (mRows == null || mRows.isEmpty() || mDragging) {
            return;
        }
        // The last row whose time has been reached.
        int row = 0;
        // The loop scans every row without stopping early, so the rows must be sorted by time.
        // Before the first row's time it stays on row 0. For example, with rows at 0, 5000 and
        // 9000 ms and 6000 ms passed, row 1 is chosen.
        for (int i = 0; i < mRows.size(); i++) {
            if (mRows.get(i).time <= timePassed) {
                row = i;
            }
        }
        if (row != mCurrentRow) {
            mCurrentRow = row;
            invalidate();
        }
    }

    @Override
    public void setListener(LrcViewListener l) {
        mListener = l;
    }

    public void setLoadingTipText(String text) {
        mLoadingTip = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (mRows == null || mRows.isEmpty()) {
            canvas.drawText(mLoadingTip, x, centerY, mPaint);
            return;
        }
        for (int i = 0; i < mRows.size(); i++) {
            // For example, with a 30 px row height and current row 4, row 2 is drawn 60 px above
            // the centre.
            float y = centerY + (i - mCurrentRow) * mRowHeight;
            // Rows lying more than one row height outside the view are skipped.
            if (y < -mRowHeight || y > getHeight() + mRowHeight) {
                continue;
            }
            String text = mRows.get(i).content == null ? "" : mRows.get(i).content;
            canvas.drawText(text, x, y, i == mCurrentRow ? mHighlightPaint : mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRows == null || mRows.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = event.getY();
            mDownRow = mCurrentRow;
            break;
        case MotionEvent.ACTION_MOVE:
            // Dragging down moves toward earlier rows. For example, 45 px down with a 30 px row
            // height rounds to 2 rows back from the row at touch-down. The result is then clamped
            // to the valid index range.
            int row = mDownRow - Math.round((event.getY() - mDownY) / mRowHeight);
            row = Math.max(0, Math.min(mRows.size() - 1, row));
            // Once a drag has begun, every move keeps it marked even when the row does not change.
            // A touch that never changes row never counts as a drag.
            if (row != mCurrentRow || mDragging) {
                mDragging = true;
                mCurrentRow = row;
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Only a real drag reports a seek, and a cancelled drag reports too. A plain tap
            // triggers nothing.
            if (mDragging && mListener != null) {
                mListener.onLrcSeeked(mCurrentRow, mRows.get(mCurrentRow));
            }
            mDragging = false;
            break;
        }
        return true;
    }
}
