/*
 * Fills and clears the five view fields of one topic item holder. bind looks up each required view
 * by its id in source and casts it into the matching field. unbind sets the same five fields to
 * null, so the holder no longer refers to the item's views.
 */
package com.brireno.juyouqu.fragment.profile;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class ProfileUserTopicFragment$HeadItemTopicViewHolder$$ViewBinder<T extends ProfileUserTopicFragment.HeadItemTopicViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string names the field being bound and goes with the id to both findRequiredView
    // and castView as its description.
    view = finder.findRequiredView(source, R.id.topic_image_layout, "field 'topicImgLayout'");
    target.topicImgLayout = finder.castView(view, R.id.topic_image_layout, "field 'topicImgLayout'");
    view = finder.findRequiredView(source, R.id.topic_img_iv, "field 'topicImgIV'");
    target.topicImgIV = finder.castView(view, R.id.topic_img_iv, "field 'topicImgIV'");
    view = finder.findRequiredView(source, R.id.topic_name_tv, "field 'topicNameTV'");
    target.topicNameTV = finder.castView(view, R.id.topic_name_tv, "field 'topicNameTV'");
    view = finder.findRequiredView(source, R.id.topic_level_tv, "field 'topicLevelTV'");
    target.topicLevelTV = finder.castView(view, R.id.topic_level_tv, "field 'topicLevelTV'");
    view = finder.findRequiredView(source, R.id.topic_layout, "field 'topicLayout'");
    target.topicLayout = finder.castView(view, R.id.topic_layout, "field 'topicLayout'");
  }

  @Override
  public void unbind(T target) {
    target.topicImgLayout = null;
    target.topicImgIV = null;
    target.topicNameTV = null;
    target.topicLevelTV = null;
    target.topicLayout = null;
  }
}
