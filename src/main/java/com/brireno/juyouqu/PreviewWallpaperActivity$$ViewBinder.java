/*
 * Copies the three views the preview screen needs from a source into the activity's fields.
 * findRequiredView fails with the given field description if an id is absent, and unbind nulls the
 * same three fields so the views are no longer held.
 */
package com.brireno.juyouqu;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.ui.views.RoundedImageView;

public class PreviewWallpaperActivity$$ViewBinder<T extends PreviewWallpaperActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (RoundedImageView) finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.view, "field 'mainView'");
    target.mainView = view;
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'mBottomView'");
    target.mBottomView = view;
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.mainView = null;
    target.mBottomView = null;
  }
}
