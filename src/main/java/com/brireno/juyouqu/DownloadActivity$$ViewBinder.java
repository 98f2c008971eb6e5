/*
 * Binds DownloadActivity's list, select-all, delete and operaLayout views from the layout by id,
 * and unbind clears the same four fields.
 */
package com.brireno.juyouqu;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.ui.xlistview.XListView;

public class DownloadActivity$$ViewBinder<T extends com.brireno.juyouqu.DownloadActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is not found, so all four
    // views must exist in the layout.
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.<XListView>castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.select_all, "field 'selectAll'");
    target.selectAll = finder.<TextView>castView(view, R.id.select_all, "field 'selectAll'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = finder.<TextView>castView(view, R.id.delete, "field 'delete'");
    view = finder.findRequiredView(source, R.id.opera_layout, "field 'operaLayout'");
    // operaLayout is declared as a plain View, so no cast step is needed.
    target.operaLayout = view;
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.selectAll = null;
    target.delete = null;
    target.operaLayout = null;
  }
}
