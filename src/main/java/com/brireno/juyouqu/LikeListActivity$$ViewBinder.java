/*
 * Butter Knife binder for LikeListActivity: bind looks up the required like_list view in the
 * source and casts it into the target's listView field, and unbind sets that field back to null.
 */
package com.brireno.juyouqu;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.ui.xlistview.XListView;

// Generated code from Butter Knife. Do not modify!
public class LikeListActivity$$ViewBinder<T extends LikeListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.like_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.like_list, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
