/*
 * Binds the wordwarp_layout container to viewGroup, failing with the field named if the id is
 * missing, and nulls it again in unbind.
 */
package com.brireno.juyouqu.viewholder.magazine;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class HorizontalTypeViewHolder$$ViewBinder<T extends HorizontalTypeViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wordwarp_layout, "field 'viewGroup'");
    target.viewGroup = finder.castView(view, R.id.wordwarp_layout, "field 'viewGroup'");
  }

  @Override public void unbind(T target) {
    target.viewGroup = null;
  }
}
