/*
 * Copies five views from the inflated layout into a ContentImageViewHolder. bind looks each one up
 * by id as a required view and casts it where the field type is narrower than View. unbind clears
 * the same five fields so the holder stops referencing the views.
 */
package com.brireno.juyouqu.content.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class ContentImageViewHolder$$ViewBinder<T extends ContentImageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, so a failed lookup can report which binding had no
    // matching view.
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.single_image_layout, "field 'singleImageLayout'");
    target.singleImageLayout = view;
    view = finder.findRequiredView(source, R.id.gif, "field 'gifIcon'");
    target.gifIcon = view;
    view = finder.findRequiredView(source, R.id.gif_image, "field 'gifImageView'");
    target.gifImageView = finder.castView(view, R.id.gif_image, "field 'gifImageView'");
    view = finder.findRequiredView(source, R.id.grid_image, "field 'gridImage'");
    target.gridImage = finder.castView(view, R.id.grid_image, "field 'gridImage'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.singleImageLayout = null;
    target.gifIcon = null;
    target.gifImageView = null;
    target.gridImage = null;
  }
}
