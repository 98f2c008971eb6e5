/*
 * Binds the link-card holder of the second simple friend-feed adapter: bind looks up each id under
 * the given source view and stores it in the matching holder field, and unbind clears those same
 * five fields. Bind must run before the adapter reads the holder.
 */
package com.brireno.juyouqu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class NewFriendFeedSimpleList2Adapter$LinkViewHolder$$ViewBinder<T extends NewFriendFeedSimpleList2Adapter.LinkViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking any of these ids makes bind fail with the quoted
   * field name rather than leave a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.magazine_title, "field 'magazneTitle'");
    target.magazneTitle = finder.castView(view, R.id.magazine_title, "field 'magazneTitle'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    // pic_count is kept as a plain View with no cast, and the adapter only changes its visibility.
    view = finder.findRequiredView(source, R.id.pic_count, "field 'picCountView'");
    target.picCountView = view;
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.title = null;
    target.magazneTitle = null;
    target.time = null;
    target.picCountView = null;
  }
}
