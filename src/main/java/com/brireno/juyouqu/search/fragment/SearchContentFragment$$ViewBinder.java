/*
 * Copies the five views a SearchContentFragment needs out of the given source by id into its
 * fields, and sets them back to null in unbind. Each lookup is a required one; the list and the
 * two text views are cast to their field types, while the empty and loading containers stay plain
 * Views.
 */
package com.brireno.juyouqu.search.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class SearchContentFragment$$ViewBinder<T extends SearchContentFragment> implements
        ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is what the lookup reports if the id is absent.
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.search_no_result_layout, "field 'mNoResultView'");
    target.mNoResultView = view;
    view = finder.findRequiredView(source, R.id.search_loading_layout, "field 'mProgressView'");
    target.mProgressView = view;
    view = finder.findRequiredView(source, R.id.text, "field 'noResultText'");
    target.noResultText = finder.castView(view, R.id.text, "field 'noResultText'");
    view = finder.findRequiredView(source, R.id.create_topic, "field 'createTopic'");
    target.createTopic = finder.castView(view, R.id.create_topic, "field 'createTopic'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mNoResultView = null;
    target.mProgressView = null;
    target.noResultText = null;
    target.createTopic = null;
  }
}
