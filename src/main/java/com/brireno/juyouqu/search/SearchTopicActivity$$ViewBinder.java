/*
 * Binds SearchTopicActivity's three fields, the search box, the topic grid and the back button, by
 * id from the given source, with no click handlers. Each lookup throws when the layout lacks the
 * id, so a missing view fails at bind time; unbind clears the three fields.
 */
package com.brireno.juyouqu.search;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class SearchTopicActivity$$ViewBinder<T extends SearchTopicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_content_et, "field 'mSearchEdt'");
    target.mSearchEdt = finder.castView(view, R.id.search_content_et, "field 'mSearchEdt'");
    view = finder.findRequiredView(source, R.id.search_topic_list, "field 'searchTopicListView'");
    target.searchTopicListView = finder.castView(view, R.id.search_topic_list, "field 'searchTopicListView'");
    view = finder.findRequiredView(source, R.id.back_btn, "field 'mleftBtnView'");
    target.mleftBtnView = finder.castView(view, R.id.back_btn, "field 'mleftBtnView'");
  }

  /**
   * Only the fields are cleared; listeners the activity set on these views stay.
   */
  @Override public void unbind(T target) {
    target.mSearchEdt = null;
    target.searchTopicListView = null;
    target.mleftBtnView = null;
  }
}
