/*
 * Base for row view holders used by QuizUpBaseListAdapter. The adapter constructs a holder with
 * itself, calls init once with the inflated row, then fillData on every bind; these record the
 * view, item and position and hand off to the subclass hooks onInit and onFillData. Subclasses
 * read mItemData and mCurrentPosition later, for example in click handling, so they always reflect
 * the most recent bind. Image helpers build a full URL and load it through the hosting activity,
 * and the getTag overloads read the adapter's tag as a given type.
 */
package com.brireno.juyouqu.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.DraweeView;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.utils.ImageUtils;

public abstract class QuizUpBaseViewHolder<T> implements View.OnClickListener {

	protected QuizUpApplication mApplication;
	protected QuizUpBaseListAdapter<T, ? extends QuizUpBaseViewHolder> mAdapter;
	protected int mCurrentPosition;
	protected T mItemData;
	protected View mItemView;

	public QuizUpBaseViewHolder(QuizUpBaseListAdapter<T, ? extends QuizUpBaseViewHolder> adapter) {
		mAdapter = adapter;
		// The adapter's activity must run under QuizUpApplication, or this cast throws.
		mApplication = (QuizUpApplication) mAdapter.getActivity().getApplication();
	}

	public void init(View itemView) {
		mItemView = itemView;
		onInit(itemView);
	}

	/**
	 * mItemData and mCurrentPosition are set before onFillData so the hook and later clicks see
	 * the current row.
	 */
	public void fillData(int position, T bean) {
		mItemData = bean;
		mCurrentPosition = position;

		onFillData(position, bean);
	}

	protected abstract void onInit(View itemView);

	protected abstract void onFillData(int position, T bean);

	public Activity getActivity() {
		return mAdapter.getActivity();
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	public T getItemData() {
		return mItemData;
	}

	public void displayImage(DraweeView view, String imageUrl) {
		// An empty or null URL loads nothing, so the view keeps whatever it showed before.
		if (!TextUtils.isEmpty(imageUrl)) {
			((QuizUpBaseActivity) getActivity()).displayImageWithFullUrl(view, ImageUtils.getFullUrl(imageUrl));
		}

	}

	public void displayImage(DraweeView view, String imageUrl, int width) {
		if (!TextUtils.isEmpty(imageUrl)) {
			((QuizUpBaseActivity) getActivity()).displayImageWithFullUrl(view, ImageUtils.getFullUrl(imageUrl, "width", width));
		}
	}

	public void displayImageSmallest(DraweeView view, String imageUrl) {
		// Same as displayImage with a width, fixed at 120.
		if (!TextUtils.isEmpty(imageUrl)) {
			((QuizUpBaseActivity) getActivity()).displayImageWithFullUrl(view, ImageUtils.getFullUrl(imageUrl, "width", 120));
		}
	}

	/**
	 * Returns the adapter's tag only when it is a String; for example, a tag of Integer 5 makes
	 * getTag("a") return "a" while getTag(0) returns 5.
	 */
	public String getTag(String defaultValue) {
		String ret = defaultValue;

		Object obj = mAdapter.getTag();
		if (obj != null && obj instanceof String) {
			ret = (String) obj;
		}

		return ret;
	}

	public int getTag(int defaultValue) {
		int ret = defaultValue;

		Object obj = mAdapter.getTag();
		if (obj != null && obj instanceof Integer) {
			ret = ((Integer) obj).intValue();
		}

		return ret;
	}

	public Double getTag(Double defaultValue) {
		Double ret = defaultValue;

		Object obj = mAdapter.getTag();
		if (obj != null && obj instanceof Double) {
			ret = (Double) obj;
		}

		return ret;
	}

	public Boolean getTag(Boolean defaultValue) {
		Boolean ret = defaultValue;

		Object obj = mAdapter.getTag();
		if (obj != null && obj instanceof Boolean) {
			ret = (Boolean) obj;
		}

		return ret;
	}
}
