/*
 * Builds its own two children, the text and a toggle below it, and decides in onMeasure whether
 * the toggle is needed. setText and setMaxCollapsedLines mark a relayout, and the next measure
 * counts the full lines; only text longer than the limit gets capped and shows the toggle. Clicks
 * flip the collapsed flag, cap or uncap the lines, and record the state per position when a status
 * array was given.
 */
package com.brireno.ui;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireno.R;

/**
 * 可展开的文本：超过 maxCollapsedLines 行时折叠，并在下方显示“全文/收起”开关。
 * 列表中可传入 SparseBooleanArray 记住每一行的展开状态。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private final TextView mTv;
    private final TextView mToggle;
    private int mMaxCollapsedLines = 6;
    private boolean mCollapsed = true;
    /** 文本或行数变化后，下一次测量重新判断是否需要折叠 */
    private boolean mRelayout;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;
    private OnExpandStateChangeListener mListener;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTv = new TextView(context);
        // 内容里有可点击的杂志名、用户名
        mTv.setMovementMethod(LinkMovementMethod.getInstance());
        addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggle = new TextView(context);
        mToggle.setText(R.string.expandable_text_expand);
        mToggle.setTextColor(0xff619acf);
        // Stays hidden until a measure finds more lines than the limit.
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(this);
        addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mRelayout = true;
        mTv.setText(text);
        requestLayout();
    }

    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        // Positions never toggled default to collapsed.
        mCollapsed = collapsedStatus.get(position, true);
        // The label must follow the stored state here, since onMeasure only changes the toggle's
        // visibility, never its text.
        mToggle.setText(mCollapsed ? R.string.expandable_text_expand : R.string.expandable_text_collapse);
        setText(text);
    }

    public void setMaxCollapsedLines(int maxCollapsedLines) {
        mMaxCollapsedLines = maxCollapsedLines;
        mRelayout = true;
        requestLayout();
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    public View getExpandView() {
        return mToggle;
    }

    public TextView getTextView() {
        return mTv;
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        mToggle.setText(mCollapsed ? R.string.expandable_text_expand : R.string.expandable_text_collapse);
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        // setMaxLines triggers its own layout while mRelayout stays false, so the next measure is
        // a plain one and the toggle stays visible.
        mTv.setMaxLines(mCollapsed ? mMaxCollapsedLines : Integer.MAX_VALUE);
        if (mListener != null) {
            mListener.onExpandStateChanged(mTv, !mCollapsed);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While the view is GONE the check is skipped but mRelayout stays set, so it runs once the
        // view is shown.
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // 先按全部行测量，行数不超过上限就不需要开关
        mToggle.setVisibility(GONE);
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // E.g. with the default limit of 6, a 4-line text gets no cap and no toggle, while an
        // 8-line collapsed text is cut to 6 lines and shows the toggle.
        if (mTv.getLineCount() <= mMaxCollapsedLines) {
            return;
        }
        if (mCollapsed) {
            mTv.setMaxLines(mMaxCollapsedLines);
        }
        mToggle.setVisibility(VISIBLE);
        // Measured again because the cap and the now-visible toggle change the height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
