/*
 * Binds the content text view of a ContentViewHolder by id in bind, and clears that single field
 * again in unbind.
 */
package com.brireno.juyouqu.content.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class ContentViewHolder$$ViewBinder<T extends ContentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'contentTV'");
    target.contentTV = finder.castView(view, R.id.content, "field 'contentTV'");
  }

  @Override public void unbind(T target) {
    target.contentTV = null;
  }
}
