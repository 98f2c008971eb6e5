/*
 * Copies the list, empty-state and loading views of a SearchGroupFragment out of the given source
 * by id into its fields, casting only the list to its field type, and sets all three back to null
 * in unbind.
 */
package com.brireno.juyouqu.search.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class SearchGroupFragment$$ViewBinder<T extends SearchGroupFragment> implements ButterKnife.ViewBinder
        <T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is what the lookup reports if the id is absent.
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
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
