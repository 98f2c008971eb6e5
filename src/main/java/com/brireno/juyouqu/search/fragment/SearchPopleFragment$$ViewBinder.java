/*
 * Wires the three views of SearchPopleFragment's search layout into its fields in bind, looking
 * each one up by id with findRequiredView, and sets the same three fields back to null in unbind.
 */
package com.brireno.juyouqu.search.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.xlistview.XListView;

public class SearchPopleFragment$$ViewBinder<T extends SearchPopleFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    // Only the list needs castView, to type it as XListView; the no-result and loading panels stay
    // plain View.
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.search_no_result_layout, "field 'mNoResultView'");
    target.mNoResultView = view;
    view = finder.findRequiredView(source, R.id.search_loading_layout, "field 'mProgressView'");
    target.mProgressView = view;
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mNoResultView = null;
    target.mProgressView = null;
  }
}
