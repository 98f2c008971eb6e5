/*
 * Butter Knife binder for FindTopicFragment: bind finds the required list_view view, casts it into
 * the listView field, and unbind sets that field back to null.
 */
package com.brireno.juyouqu.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.xlistview.XListView;

public class FindTopicFragment$$ViewBinder<T extends FindTopicFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
