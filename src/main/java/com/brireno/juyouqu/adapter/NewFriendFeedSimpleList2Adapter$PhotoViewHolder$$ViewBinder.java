/*
 * Binds the photo-card holder of the second simple friend-feed adapter: bind finds the text,
 * picture-count, three thumbnail, magazine-title and time views under the source view and casts
 * each into its holder field, and unbind nulls the same seven fields.
 */
package com.brireno.juyouqu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class NewFriendFeedSimpleList2Adapter$PhotoViewHolder$$ViewBinder<T extends NewFriendFeedSimpleList2Adapter.PhotoViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must exist under the source view and match the field's type; a missing or mismatched
   * view stops bind with the quoted field name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.pic_count, "field 'picCount'");
    target.picCount = finder.castView(view, R.id.pic_count, "field 'picCount'");
    view = finder.findRequiredView(source, R.id.image_1, "field 'image1'");
    target.image1 = finder.castView(view, R.id.image_1, "field 'image1'");
    view = finder.findRequiredView(source, R.id.image_2, "field 'image2'");
    target.image2 = finder.castView(view, R.id.image_2, "field 'image2'");
    view = finder.findRequiredView(source, R.id.image_3, "field 'image3'");
    target.image3 = finder.castView(view, R.id.image_3, "field 'image3'");
    view = finder.findRequiredView(source, R.id.magazine_title, "field 'magazneTitle'");
    target.magazneTitle = finder.castView(view, R.id.magazine_title, "field 'magazneTitle'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
  }

  /**
   * Unbind drops every reference bind set, so the holder no longer points at the row's views.
   */
  @Override public void unbind(T target) {
    target.content = null;
    target.picCount = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.magazneTitle = null;
    target.time = null;
  }
}
