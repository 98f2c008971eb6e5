/*
 * Butter Knife binder for MagazineRepostActivity: it finds the required list_view view, casts it
 * into the target's listView field, and sets that field to null on unbind.
 */
package com.brireno.juyouqu;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.ui.xlistview.XListView;

// Generated code from Butter Knife. Do not modify!
public class MagazineRepostActivity$$ViewBinder<T extends MagazineRepostActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
