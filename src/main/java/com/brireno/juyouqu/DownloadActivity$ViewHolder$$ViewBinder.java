/*
 * Binds the icon and allStart views of DownloadActivity.ViewHolder from the view passed as source,
 * and unbind clears both fields; findRequiredView fails if either id is missing from that view.
 */
package com.brireno.juyouqu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DownloadActivity$ViewHolder$$ViewBinder<T extends com.brireno.juyouqu.DownloadActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.<ImageView>castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.all_start, "field 'allStart'");
    target.allStart = finder.<TextView>castView(view, R.id.all_start, "field 'allStart'");
  }

  @Override
  public void unbind(T target) {
    target.icon = null;
    target.allStart = null;
  }
}
