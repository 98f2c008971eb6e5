/*
 * Wires the share dialog's seven view fields from its inflated layout and clears them again. bind
 * looks up each required view by resource id and casts the list and the magazine container to
 * their widget types. unbind nulls the same fields so the dialog keeps no view references.
 */
package com.brireno.juyouqu.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class ShareContentOrMagazineDialog$$ViewBinder<T extends ShareContentOrMagazineDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main, "field 'mainLayout'");
    target.mainLayout = view;
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = view;
    view = finder.findRequiredView(source, R.id.share, "field 'share'");
    target.share = view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.magazine_layout, "field 'magazineLayout'");
    target.magazineLayout = (LinearLayout) finder.castView(view, R.id.magazine_layout, "field 'magazineLayout'");
    view = finder.findRequiredView(source, R.id.empty_head_view, "field 'emptyHeadView'");
    target.emptyHeadView = view;
    view = finder.findRequiredView(source, R.id.empty_foot_view, "field 'emptyFootView'");
    target.emptyFootView = view;
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields set in bind, so a field added there must also be nulled here.
    target.mainLayout = null;
    target.cancel = null;
    target.share = null;
    target.listView = null;
    target.magazineLayout = null;
    target.emptyHeadView = null;
    target.emptyFootView = null;
  }
}
