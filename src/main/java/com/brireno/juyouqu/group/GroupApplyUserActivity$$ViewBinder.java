/*
 * Binds the activity's list view: bind looks up the required view with id list_view and casts it
 * into listView, and unbind sets that field back to null.
 */
package com.brireno.juyouqu.group;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.xlistview.XListView;

public class GroupApplyUserActivity$$ViewBinder<T extends GroupApplyUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
  }
}
