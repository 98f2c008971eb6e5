/*
 * Copies the two views of a MultiPhotoAdapter cell into its ViewHolder by id and casts them to
 * their field types. unbind sets both fields back to null. findRequiredView throws an exception
 * naming the field when the layout has no view with that id.
 */
package com.brireno.juyouqu.linkshare.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.R;

public class MultiPhotoAdapter$ViewHolder$$ViewBinder<T extends MultiPhotoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = (SimpleDraweeView) finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.select_iv, "field 'selectedView'");
    target.selectedView = (ImageView) finder.castView(view, R.id.select_iv, "field 'selectedView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.selectedView = null;
  }
}
