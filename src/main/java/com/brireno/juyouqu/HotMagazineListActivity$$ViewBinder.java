/*
 * ButterKnife binder for HotMagazineListActivity. bind finds the required R.id.list_view view,
 * casts it and stores it in listView. unbind sets listView back to null.
 */
package com.brireno.juyouqu;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.ui.xlistview.XListView;

public class HotMagazineListActivity$$ViewBinder<T extends HotMagazineListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
