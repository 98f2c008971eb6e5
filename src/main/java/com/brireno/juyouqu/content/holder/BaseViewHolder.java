/*
 * Base class for holders that bind one data item to an inflated view inside a QuizUpBaseActivity.
 * init stores the activity, view, item, collapse-state array and position, then calls setupView
 * and fillData in that order, so subclasses bind their views before they fill them. refreshData
 * swaps the item and reruns only fillData. The image helpers build a sized URL and pass it to the
 * activity for display.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;

import com.facebook.drawee.view.DraweeView;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.utils.ImageUtils;

public abstract class BaseViewHolder<T> {

    protected SparseBooleanArray mCollapsedStatus;
    protected QuizUpBaseActivity mActivity;
    protected T data;
    protected View mView;
    protected int position;

    /**
     * Leaves every field unset. Subclasses use this constructor to assign their own fields first
     * and call init afterwards, so fillData already sees those fields.
     */
    public BaseViewHolder() {
    }

    public BaseViewHolder(Activity activity, View view, T data) {
        this.init(activity, view, data, null, 0);
    }

    public BaseViewHolder(Activity activity, View view, T data, SparseBooleanArray mCollapsedStatus, int position) {
        this.init(activity, view, data, mCollapsedStatus, position);
    }

    public void init(Activity activity, View view, T data, SparseBooleanArray mCollapsedStatus, int position) {
        // The cast throws ClassCastException for any activity that is not a QuizUpBaseActivity.
        this.mActivity = (QuizUpBaseActivity) activity;
        this.data = data;
        this.mView = view;
        this.mCollapsedStatus = mCollapsedStatus;
        this.position = position;
        setupView();
        fillData(data);
    }

    public void init(Activity activity, View view, T data) {
        this.init(activity, view, data, null, 0);
    }

    /**
     * setupView is not run again, so the views bound by the first init are reused.
     */
    public void refreshData(T data) {
        this.data = data;
        fillData(data);
    }

    protected abstract void setupView();

    protected abstract void fillData(T data);


    public void displayImageWithFullUrl(DraweeView draweeView, String uriText) {
        mActivity.displayImageWithFullUrl(draweeView, uriText);
    }

    public void displayImageSmallest(DraweeView draweeView, String url) {
        String imgUrl = ImageUtils.getFullUrl(url, "width", 120);
        displayImageWithFullUrl(draweeView, imgUrl);
    }

    public void displayImage(DraweeView draweeView, String url, int dimension) {
        String imgUrl = ImageUtils.getFullUrl(url, "width", dimension);
        displayImageWithFullUrl(draweeView, imgUrl);
    }
}
