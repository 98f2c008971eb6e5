/*
 * Binds the two views of a recommend-category row into RecommendTopicViewHolder. bind finds
 * category_name and grid_view under the source view, treats each as required, and casts each to
 * its field's type. unbind sets both fields back to null so the holder no longer holds those
 * views.
 */
package com.brireno.juyouqu.viewholder.recommend;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.ui.TopicFullGridView;

public class RecommendTopicViewHolder$$ViewBinder<T extends RecommendTopicViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.category_name, "field 'categoryName'");
    target.categoryName = (TextView) finder.castView(view, R.id.category_name, "field 'categoryName'");
    view = (View) finder.findRequiredView(source, R.id.grid_view, "field 'gridView'");
    target.gridView = (TopicFullGridView) finder.castView(view, R.id.grid_view, "field 'gridView'");
  }

  @Override public void unbind(T target) {
    target.categoryName = null;
    target.gridView = null;
  }
}
