/*
 * Binds and clears the fragment's topic row container: bind looks up the required view with id
 * head_topic_layout and casts it into topicLayout, and unbind sets that field back to null.
 */
package com.brireno.juyouqu.fragment.profile;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class ProfileUserTopicFragment$$ViewBinder<T extends ProfileUserTopicFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_topic_layout, "field 'topicLayout'");
    target.topicLayout = finder.castView(view, R.id.head_topic_layout, "field 'topicLayout'");
  }

  @Override
  public void unbind(T target) {
    target.topicLayout = null;
  }
}
