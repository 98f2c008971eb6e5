/*
 * Binds the seven view fields of the news row holder. bind looks up each required view by resource
 * id in the source and casts it into the matching holder field. unbind sets the same seven fields
 * back to null. A call to ButterKnife.bind with a holder and its row view reaches bind.
 */
package com.brireno.juyouqu.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class NewsListAdapter$ViewHolder$$ViewBinder<T extends NewsListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the field in the error raised when the id is absent from the
    // layout. castView's generic return takes its type from the field being assigned.
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.topic_title, "field 'topicTitle'");
    target.topicTitle = finder.castView(view, R.id.topic_title, "field 'topicTitle'");
    view = finder.findRequiredView(source, R.id.news_from, "field 'newsFrom'");
    target.newsFrom = finder.castView(view, R.id.news_from, "field 'newsFrom'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.news_item_layout, "field 'itemLayout'");
    target.itemLayout = finder.castView(view, R.id.news_item_layout, "field 'itemLayout'");
    view = finder.findRequiredView(source, R.id.delete_by_admin, "field 'deleteByAdmin'");
    target.deleteByAdmin = finder.castView(view, R.id.delete_by_admin, "field 'deleteByAdmin'");
  }

  /**
   * Drops every view reference that bind set, so the holder no longer keeps the row's views alive.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.title = null;
    target.topicTitle = null;
    target.newsFrom = null;
    target.time = null;
    target.itemLayout = null;
    target.deleteByAdmin = null;
  }
}
