/*
 * Looks up the single-image view and the photo grid by id in the source, casts them to
 * RoundedImageView and TopicFullGridView and stores them on the ImageViewHolder; unbind nulls
 * both. A missing id makes findRequiredView fail with the quoted field description.
 */
package com.brireno.juyouqu.content.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.ui.TopicFullGridView;
import com.brireno.ui.views.RoundedImageView;

public class ImageViewHolder$$ViewBinder<T extends ImageViewHolder> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;

		view = finder.findRequiredView(source, R.id.sing_image_iv, "field 'mBigSingImageIV'");
		target.mBigSingImageIV = (RoundedImageView) finder.castView(view, R.id.sing_image_iv, "field 'mBigSingImageIV'");
		view = finder.findRequiredView(source, R.id.photo_gridview, "field 'mImageGridView'");
		target.mImageGridView = (TopicFullGridView) finder.castView(view, R.id.photo_gridview, "field 'mImageGridView'");
	}

	@Override
	public void unbind(T target) {
		target.mBigSingImageIV = null;
		target.mImageGridView = null;
	}
}
