/*
 * Holds an image and a text label inflated from one shared layout and serves as either the header
 * or the footer of PullToRefreshBase. The mode passed in decides which edge the inner content
 * sticks to and which pair of label strings is used. Each public final method first sets the label
 * and then calls the matching abstract hook, so subclasses add only their own visual response.
 */
package com.brireno.ui.pull2refresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireno.R;
import com.brireno.ui.pull2refresh.PullToRefreshBase;

/**
 * PullToRefreshBase 头部/底部的基类。内容在 @id/fl_inner 里（图片、提示文字），
 * 头部的内容贴底、底部的内容贴顶，拉开时先露出来。子类在各个 *Impl 方法里做自己的表现。
 */
public abstract class LoadingLayout extends FrameLayout {

    private final FrameLayout mInnerLayout;
    private final ImageView mHeaderImage;
    private final TextView mHeaderText;

    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                         TypedArray attrs) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
        mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);

        LayoutParams lp = (LayoutParams) mInnerLayout.getLayoutParams();
        // Any mode other than PULL_FROM_END, including BOTH, gets the header setup.
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            lp.gravity = Gravity.TOP;
            mPullLabel = context.getString(R.string.xlistview_footer_hint_normal);
            mReleaseLabel = context.getString(R.string.xlistview_footer_hint_ready);
        } else {
            lp.gravity = Gravity.BOTTOM;
            mPullLabel = context.getString(R.string.xlistview_header_hint_normal);
            mReleaseLabel = context.getString(R.string.xlistview_header_hint_ready);
        }

        // A subclass returning 0 gets no drawable, and onLoadingDrawableSet is not called.
        int drawableResId = getDefaultDrawableResId();
        if (drawableResId != 0) {
            setLoadingDrawable(context.getResources().getDrawable(drawableResId));
        }
        // getDefaultDrawableResId, onLoadingDrawableSet and resetImpl all run from this
        // constructor, before the subclass's own fields are initialised.
        reset();
    }

    /** 拉开多少就算够：内容区的高度 */
    public final int getContentSize() {
        // This is the laid-out height, so it reads 0 until the first layout.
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

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        resetImpl();
    }

    private void setLoadingDrawable(Drawable drawable) {
        mHeaderImage.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    /** 从不调用（不会进入刷新状态），留给子类已有的实现 */
    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
