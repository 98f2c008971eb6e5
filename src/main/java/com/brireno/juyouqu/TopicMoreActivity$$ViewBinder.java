/*
 * Binds the four views of TopicMoreActivity by id: bind looks each id up in source, fails with the
 * named field if it is absent, and casts the view into the target field, and unbind sets the same
 * four fields to null.
 */
package com.brireno.juyouqu;

import android.view.View;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class TopicMoreActivity$$ViewBinder<T extends com.brireno.juyouqu.TopicMoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name appears in the error when the id is not found; castView converts to
    // the field's declared type.
    view = finder.findRequiredView(source, R.id.my_interest_list, "field 'myTopicView'");
    target.myTopicView = finder.castView(view, R.id.my_interest_list, "field 'myTopicView'");
    view = finder.findRequiredView(source, R.id.all_interest_list, "field 'categoryView'");
    target.categoryView = finder.castView(view, R.id.all_interest_list, "field 'categoryView'");
    view = finder.findRequiredView(source, R.id.topic_search_edittext, "field 'mSearchEditText'");
    target.mSearchEditText = finder.castView(view, R.id.topic_search_edittext, "field 'mSearchEditText'");
    view = finder.findRequiredView(source, R.id.main, "field 'main'");
    target.main = finder.castView(view, R.id.main, "field 'main'");
  }

  @Override public void unbind(T target) {
    // Drops the view references so the activity no longer holds them after unbinding.
    target.myTopicView = null;
    target.categoryView = null;
    target.mSearchEditText = null;
    target.main = null;
  }
}
