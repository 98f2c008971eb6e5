/*
 * Binds the outer row holder of the second simple friend-feed adapter to the link and photo
 * sub-layouts as plain views, which the adapter only shows or hides; unbind clears both.
 */
package com.brireno.juyouqu.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class NewFriendFeedSimpleList2Adapter$ViewHolder$$ViewBinder<T extends NewFriendFeedSimpleList2Adapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.link_layout, "field 'linkView'");
    target.linkView = view;
    view = finder.findRequiredView(source, R.id.photo_layout, "field 'photoView'");
    target.photoView = view;
  }

  @Override public void unbind(T target) {
    target.linkView = null;
    target.photoView = null;
  }
}
