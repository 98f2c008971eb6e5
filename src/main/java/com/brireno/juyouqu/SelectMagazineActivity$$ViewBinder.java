/*
 * Binds SelectMagazineActivity's listView field to the view with id R.id.magazine_listlayout, and
 * clears the field again on unbind.
 */
package com.brireno.juyouqu;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.ui.ObservableListView;

public class SelectMagazineActivity$$ViewBinder<T extends SelectMagazineActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout has no view with this id, so the activity's layout
    // must include the list.
    view = finder.findRequiredView(source, R.id.magazine_listlayout, "field 'listView'");
    target.listView = (ObservableListView) finder.castView(view, R.id.magazine_listlayout, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
