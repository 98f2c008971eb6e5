/*
 * Binds PraiseViewHolder's grid view and praise count TextView, and routes clicks on the count
 * view to the holder's onClick. Because the click goes through DebouncingOnClickListener, rapid
 * repeated taps reach onClick only once. unbind nulls both fields but leaves the click listener on
 * the view.
 */
package com.brireno.juyouqu.content.holder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;

// Generated code from Butter Knife. Do not modify!
public class PraiseViewHolder$$ViewBinder<T extends com.brireno.juyouqu.content.holder.PraiseViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.grid_view, "field 'mGridView'");
    // This one view feeds both a field and a click method, so its description names both.
    view = finder.findRequiredView(source, R.id.praise_count_tv, "field 'mCountTV' and method 'onClick'");
    target.mCountTV = finder.castView(view, R.id.praise_count_tv, "field 'mCountTV'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // Calls the holder's package-private onClick, passing along the view that was clicked.
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mGridView = null;
    target.mCountTV = null;
  }
}
