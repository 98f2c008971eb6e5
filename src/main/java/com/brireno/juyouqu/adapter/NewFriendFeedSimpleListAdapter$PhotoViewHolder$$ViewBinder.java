/*
 * Binds the photo-card holder of the first simple friend-feed adapter: bind finds and casts the
 * text, picture count, three thumbnails, topic image, topic title and time under the source view,
 * and unbind clears the same eight fields.
 */
package com.brireno.juyouqu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class NewFriendFeedSimpleListAdapter$PhotoViewHolder$$ViewBinder<T extends NewFriendFeedSimpleListAdapter.PhotoViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups are scoped to the source passed in, which getView gives as the photo sub-layout, so
   * these ids resolve within that card even where the link card reuses them.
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
    view = finder.findRequiredView(source, R.id.topic_image, "field 'topicImage'");
    target.topicImage = finder.castView(view, R.id.topic_image, "field 'topicImage'");
    view = finder.findRequiredView(source, R.id.topic_title, "field 'topicTitle'");
    target.topicTitle = finder.castView(view, R.id.topic_title, "field 'topicTitle'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
  }

  /**
   * Nulling the fields releases the views so the holder no longer refers to them.
   */
  @Override public void unbind(T target) {
    target.content = null;
    target.picCount = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.topicImage = null;
    target.topicTitle = null;
    target.time = null;
  }
}
