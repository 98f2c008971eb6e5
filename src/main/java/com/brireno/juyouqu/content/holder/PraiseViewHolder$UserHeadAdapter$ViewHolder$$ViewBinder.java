/*
 * Binds one grid cell's avatar image and selection marker, casting them to RoundedImageView and
 * ImageView; unbind nulls both. UserHeadAdapter binds a holder once for each newly inflated cell
 * and keeps it as the cell's tag.
 */
package com.brireno.juyouqu.content.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

// Generated code from Butter Knife. Do not modify!
public class PraiseViewHolder$UserHeadAdapter$ViewHolder$$ViewBinder<T extends com.brireno.juyouqu.content.holder.PraiseViewHolder.UserHeadAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.select_iv, "field 'selectedView'");
    target.selectedView = finder.castView(view, R.id.select_iv, "field 'selectedView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.selectedView = null;
  }
}
