/*
 * Binds this fragment's list and button fields to the views with ids list_view and next_btn in the
 * inflated layout, and clears both fields again on unbind. findRequiredView fails at bind time if
 * either view is absent.
 */
package com.brireno.juyouqu.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.xlistview.XListView;

public class RecommendPersonFragment$$ViewBinder<T extends RecommendPersonFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.next_btn, "field 'btn'");
    target.btn = finder.castView(view, R.id.next_btn, "field 'btn'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.btn = null;
  }
}
