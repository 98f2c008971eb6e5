/*
 * Binds the link-card holder of the first simple friend-feed adapter: bind resolves image, title,
 * topic image, topic title and time under the source view with casts, plus pic_count as an uncast
 * View, and unbind nulls those six fields.
 */
package com.brireno.juyouqu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class NewFriendFeedSimpleListAdapter$LinkViewHolder$$ViewBinder<T extends NewFriendFeedSimpleListAdapter.LinkViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Any id absent from the source, or a view of the wrong type, makes bind fail naming the field,
   * so the link layout must carry all six.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.topic_image, "field 'topicImage'");
    target.topicImage = finder.castView(view, R.id.topic_image, "field 'topicImage'");
    view = finder.findRequiredView(source, R.id.topic_title, "field 'topicTitle'");
    target.topicTitle = finder.castView(view, R.id.topic_title, "field 'topicTitle'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.pic_count, "field 'picCountView'");
    target.picCountView = view;
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.title = null;
    target.topicImage = null;
    target.topicTitle = null;
    target.time = null;
    target.picCountView = null;
  }
}
