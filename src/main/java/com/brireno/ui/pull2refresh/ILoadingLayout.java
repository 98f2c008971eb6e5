package com.brireno.ui.pull2refresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 下拉加载的布局
 *
 */
public interface ILoadingLayout {

    /**
     * 设置下拉刷新文案
     * 
     * @param pullLabel
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 设置刷新文案
     * 
     * @param refreshingLabel
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 设置释放刷新的文案
     * 
     * @param releaseLabel
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 设置加载中的图片
     */
    public void setLoadingDrawable(Drawable drawable);

    /**
     * 设置上次更新的时间文案
     *
     * @param lastUpdatedLabel
     */
    public void setLastUpdatedLabel(CharSequence lastUpdatedLabel);

    /**
     * 设置字体
     *
     * @param tf
     */
    public void setTextTypeface(Typeface tf);

}
