/*
 * Binds the three views of one favorite topic cell (image, name and level) onto a
 * ViewFavoriteHolder and clears them again. bind looks up each id in the source view and casts it
 * to the field's type, which fails if the view is missing or of another type. unbind nulls the
 * same three fields so the holder stops holding the views.
 */
package com.brireno.juyouqu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class ProfileFavoriteListAdapter$ViewFavoriteHolder$$ViewBinder<T extends ProfileFavoriteListAdapter.ViewFavoriteHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topic_img_iv, "field 'topicImgIV'");
    // The image must be a RoundedImageView, not just any ImageView, because the field is declared
    // with that type.
    target.topicImgIV = (RoundedImageView) finder.castView(view, R.id.topic_img_iv, "field 'topicImgIV'");
    view = finder.findRequiredView(source, R.id.topic_name_tv, "field 'topicNameTV'");
    target.topicNameTV = (TextView) finder.castView(view, R.id.topic_name_tv, "field 'topicNameTV'");
    view = finder.findRequiredView(source, R.id.topic_level_tv, "field 'topicLevelTV'");
    target.topicLevelTV = (TextView) finder.castView(view, R.id.topic_level_tv, "field 'topicLevelTV'");
  }

  @Override public void unbind(T target) {
    // Nulls the fields in the same order they were bound; the holder can be bound again
    // afterwards.
    target.topicImgIV = null;
    target.topicNameTV = null;
    target.topicLevelTV = null;
  }
}
