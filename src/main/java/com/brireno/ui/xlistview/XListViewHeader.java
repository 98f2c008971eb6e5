/*
 * The pull-to-refresh header of XListView. An inflated container is added with a height of 0, and
 * XListView changes that layout height to open and close the header. setState swaps the hint text
 * and the spinner. getContentHeight provides the refresh threshold, while setContentVisible hides
 * the content but keeps its space.
 */
package com.brireno.ui.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brireno.R;

/**
 * 下拉刷新的头部。第一个子 View 是容器，它的高度就是露出的高度（XListView 里开始为 0）。
 */
public class XListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private final LinearLayout mContainer;
    private final View mContent;
    private final ProgressBar mProgressBar;
    private final TextView mHintTextView;
    /**
     * Remembered so that repeated calls with the same state during a drag skip the view updates.
     */
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        // A height of 0 keeps the header closed until it is pulled.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mContent = mContainer.findViewById(R.id.xlistview_header_content);
        mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
    }

    public void setState(int state) {
        // A call with the current state does nothing.
        if (state == mState) {
            return;
        }
        mProgressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        if (state == STATE_READY) {
            mHintTextView.setText(R.string.xlistview_header_hint_ready);
        } else if (state == STATE_REFRESHING) {
            mHintTextView.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHintTextView.setText(R.string.xlistview_header_hint_normal);
        }
        mState = state;
    }

    void setVisiableHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Negative heights are clamped to 0, so the header cannot invert.
        lp.height = Math.max(0, height);
        mContainer.setLayoutParams(lp);
    }

    int getVisiableHeight() {
        // Returns the layout-param height rather than the measured height, so it reflects a set
        // value before layout has run.
        return mContainer.getLayoutParams().height;
    }

    /** 头部内容的高度，超过它松手就刷新 */
    int getContentHeight() {
        // The measured height, which is 0 until the first layout.
        return mContent.getHeight();
    }

    /** 禁用下拉刷新时只隐藏内容，拉开的空白仍可回弹 */
    void setContentVisible(boolean visible) {
        // INVISIBLE keeps the content's measured height, so the threshold in XListView stays
        // valid.
        mContent.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
