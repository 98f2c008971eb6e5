/*
 * The "load more" footer of XListView: an inflated content view with a hint text and a progress
 * bar. The content's bottom margin stands for how far the user has pulled up, and XListView reads
 * and writes it through the package-private accessors. setState switches the text and the spinner;
 * hide and show only toggle the content.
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
 * 加载更多的底部：提示文字和进度条；底边距随上拉变化。
 */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NO_MORE = 3;

    /**
     * The inflated content view; its bottom margin is the stretch distance.
     */
    private final View mContent;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;

    public XListViewFooter(Context context) {
        super(context);
        mContent = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        addView(mContent);
        mProgressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        // The spinner is visible only while loading.
        mProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        if (state == STATE_READY) {
            mHintView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            mHintView.setText(R.string.xlistview_header_hint_loading);
        } else if (state == STATE_NO_MORE) {
            mHintView.setText(R.string.xlistview_footer_hint_no_more);
        } else {
            mHintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    void setBottomMargin(int height) {
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        // Negative values are clamped to 0, so the content never shrinks below its rest size.
        lp.bottomMargin = Math.max(0, height);
        mContent.setLayoutParams(lp);
    }

    int getBottomMargin() {
        // The content was added to this LinearLayout, so its params are LinearLayout.LayoutParams.
        return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
    }

    /** 收起：高度为 0，不占位置 */
    void hide() {
        // The footer row itself stays in the list; only its content disappears.
        mContent.setVisibility(GONE);
    }

    void show() {
        mContent.setVisibility(VISIBLE);
    }
}
