/*
 * Binds the list_view view of a ProfileDownloadFragment's layout to its listView field, casting it
 * to ObservableListView, and clears that field again in unbind. Because the lookup is required,
 * bind fails through the finder if the layout has no view with that id.
 */
package com.brireno.juyouqu.fragment.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.ui.ObservableListView;

public class ProfileDownloadFragment$$ViewBinder<T extends com.brireno.juyouqu.fragment.profile.ProfileDownloadFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (ObservableListView) finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
