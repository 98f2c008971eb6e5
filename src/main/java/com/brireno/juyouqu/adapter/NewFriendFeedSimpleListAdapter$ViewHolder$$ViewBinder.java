/*
 * Binds the outer row holder of the first simple friend-feed adapter to the top divider and the
 * link and photo sub-layouts, all as plain views; unbind clears the three.
 */
package com.brireno.juyouqu.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class NewFriendFeedSimpleListAdapter$ViewHolder$$ViewBinder<T extends NewFriendFeedSimpleListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.link_layout, "field 'linkView'");
    target.linkView = view;
    view = finder.findRequiredView(source, R.id.photo_layout, "field 'photoView'");
    target.photoView = view;
    // The divider is required too, so a row layout without it makes bind fail.
    view = finder.findRequiredView(source, R.id.friend_feed_top_divide, "field 'topDividView'");
    target.topDividView = view;
  }

  @Override public void unbind(T target) {
    target.linkView = null;
    target.photoView = null;
    target.topDividView = null;
  }
}
