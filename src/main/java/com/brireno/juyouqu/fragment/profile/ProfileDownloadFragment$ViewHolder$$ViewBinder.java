/*
 * Fills the header ViewHolder of the download fragment. bind looks up nine required views by id in
 * the inflated header. It casts the title, size, count, edit and progress views to their widget
 * types and keeps the downloading layout, empty-head and placeholder views as plain Views. unbind
 * sets every one of those fields back to null. Because each lookup is required, a header layout
 * missing any of these ids makes bind fail at the first absent one instead of leaving a field
 * null.
 */
package com.brireno.juyouqu.fragment.profile;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class ProfileDownloadFragment$ViewHolder$$ViewBinder<T extends com.brireno.juyouqu.fragment.profile.ProfileDownloadFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.download_size, "field 'downloadSize'");
    target.downloadSize = (TextView) finder.castView(view, R.id.download_size, "field 'downloadSize'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = (ProgressBar) finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.downloaded_count, "field 'downloadedCount'");
    target.downloadedCount = (TextView) finder.castView(view, R.id.downloaded_count, "field 'downloadedCount'");
    view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.edit = (TextView) finder.castView(view, R.id.edit, "field 'edit'");
    // Kept as a plain View because the fragment only toggles its visibility and listens for clicks
    // on it.
    view = finder.findRequiredView(source, R.id.downloading_layout, "field 'downloadingLayout'");
    target.downloadingLayout = view;
    view = finder.findRequiredView(source, R.id.downloading_count, "field 'downloadingCount'");
    target.downloadingCount = (TextView) finder.castView(view, R.id.downloading_count, "field 'downloadingCount'");
    view = finder.findRequiredView(source, R.id.profile_header_empty_view, "field 'emptyHeadView'");
    target.emptyHeadView = view;
    // The fragment reads this view's top to clamp the sticky header position.
    view = finder.findRequiredView(source, R.id.placeholder, "field 'placeHolder'");
    target.placeHolder = view;
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.downloadSize = null;
    target.progressbar = null;
    target.downloadedCount = null;
    target.edit = null;
    target.downloadingLayout = null;
    target.downloadingCount = null;
    target.emptyHeadView = null;
    target.placeHolder = null;
  }
}
