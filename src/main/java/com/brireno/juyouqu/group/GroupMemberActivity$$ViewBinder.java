/*
 * Looks up the search box and the member list by id in the given source and assigns them to the
 * activity's fields, failing if either view is missing; unbind clears both fields.
 */
package com.brireno.juyouqu.group;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.IconCenterEditText;
import com.brireno.ui.xlistview.XListView;

public class GroupMemberActivity$$ViewBinder<T extends com.brireno.juyouqu.group.GroupMemberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.search_edit, "field 'searchEdit'");
    // castView turns the found view into the field's type, and the description string names this
    // field in the error raised if that does not succeed.
    target.searchEdit = (IconCenterEditText) finder.castView(view, R.id.search_edit, "field 'searchEdit'");
    view = (View) finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (XListView) finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.searchEdit = null;
    target.listView = null;
  }
}
