package com.brireno.ui.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * 下拉放大的接口，使用范型解决放大视图的类型参数
 *
 * @param <T> 实现{@link IPullToZoom} 的类型， <T> 需要extends 自 {@link View}
 */
public interface IPullToZoom<T extends View> {

    /**
     * @return 想要获取放大的视图（原视图的父视图）
     */
    public T getPullRootView();

    /**
     * @return 头部视图
     */
    public View getHeaderView();

    /**
     * @return 放大的视图（原视图）
     */
    public View getZoomView();

    /**
     * 处理节点配置信息
     */
    public void handleStyledAttributes(TypedArray a);

    /**
     * @return 头部是否在滑动过程中隐藏
     */
    public boolean isHideHeader();

    /**
     * @return 放大时是否视差滑动
     */
    public boolean isParallax();

    /**
     * @return 是否可下拉放大
     */
    public boolean isPullToZoomEnabled();

    /**
     * @return 是否在放大中
     */
    public boolean isZooming();
}
