/*
 * Wires five views of SearchTopicFragment's layout into its fields in bind: the list, the
 * no-result panel, the loading panel, the create-topic TextView and the no-result text. castView
 * gives the typed fields their XListView or TextView types. unbind sets all five back to null.
 */
package com.brireno.juyouqu.search.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.xlistview.XListView;

public class SearchTopicFragment$$ViewBinder<T extends SearchTopicFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.search_no_result_layout, "field 'mNoResultView'");
    target.mNoResultView = view;
    view = finder.findRequiredView(source, R.id.search_loading_layout, "field 'mProgressView'");
    target.mProgressView = view;
    view = finder.findRequiredView(source, R.id.create_topic, "field 'createTopic'");
    target.createTopic = finder.castView(view, R.id.create_topic, "field 'createTopic'");
    // findRequiredView rejects a view it cannot find, so the inflated layout must contain this
    // generic text id along with the other four.
    view = finder.findRequiredView(source, R.id.text, "field 'noResultText'");
    target.noResultText = finder.castView(view, R.id.text, "field 'noResultText'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mNoResultView = null;
    target.mProgressView = null;
    target.createTopic = null;
    target.noResultText = null;
  }
}
