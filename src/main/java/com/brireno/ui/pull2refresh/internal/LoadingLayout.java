package com.brireno.ui.pull2refresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brireno.R;
import com.brireno.ui.pull2refresh.ILoadingLayout;
import com.brireno.ui.pull2refresh.PullToRefreshBase;

/**
 * PullToRefreshBase 头部/底部的基类。内容在 @id/fl_inner 里（图片、进度条、提示文字、更新时间），
 * 头部的内容贴底、底部的内容贴顶，拉开时先露出来。子类在各个 *Impl 方法里做自己的表现。
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final FrameLayout mInnerLayout;
    private final ImageView mHeaderImage;
    private final ProgressBar mHeaderProgress;
    private final TextView mHeaderText;
    private final TextView mSubHeaderText;

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                         TypedArray attrs) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
        mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
        mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

        LayoutParams lp = (LayoutParams) mInnerLayout.getLayoutParams();
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            lp.gravity = Gravity.TOP;
            mPullLabel = context.getString(R.string.xlistview_footer_hint_normal);
            mReleaseLabel = context.getString(R.string.xlistview_footer_hint_ready);
        } else {
            lp.gravity = Gravity.BOTTOM;
            mPullLabel = context.getString(R.string.xlistview_header_hint_normal);
            mReleaseLabel = context.getString(R.string.xlistview_header_hint_ready);
        }
        mRefreshingLabel = context.getString(R.string.xlistview_header_hint_loading);

        int drawableResId = getDefaultDrawableResId();
        if (drawableResId != 0) {
            setLoadingDrawable(context.getResources().getDrawable(drawableResId));
        }
        reset();
    }

    /** 拉开多少就算够：内容区的高度 */
    public final int getContentSize() {
        return mInnerLayout.getHeight();
    }

    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.VISIBLE);
        refreshingImpl();
    }

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
        resetImpl();
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mHeaderImage.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence lastUpdatedLabel) {
        mSubHeaderText.setText(lastUpdatedLabel);
        mSubHeaderText.setVisibility(TextUtils.isEmpty(lastUpdatedLabel) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mHeaderText.setTypeface(tf);
        mSubHeaderText.setTypeface(tf);
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
