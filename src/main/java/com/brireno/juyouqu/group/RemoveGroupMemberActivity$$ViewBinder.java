/*
 * Binds the member search box and the paged member list of the member-removal screen by id, and
 * unbind nulls both fields so the activity drops its view references.
 */
package com.brireno.juyouqu.group;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.IconCenterEditText;
import com.brireno.ui.xlistview.XListView;

public class RemoveGroupMemberActivity$$ViewBinder<T extends RemoveGroupMemberActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Both ids are required, so the layout must contain a search_edit and a list_view view.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEdit'");
    target.searchEdit = finder.castView(view, R.id.search_edit, "field 'searchEdit'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.searchEdit = null;
    target.listView = null;
  }
}
