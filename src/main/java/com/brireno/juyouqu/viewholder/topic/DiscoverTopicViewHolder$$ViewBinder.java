/*
 * Binds the ten views of a discover-list row into DiscoverTopicViewHolder. bind looks up each id
 * under the source view as a required view, and unbind later sets every one of those fields back
 * to null.
 */
package com.brireno.juyouqu.viewholder.topic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.ui.TopicFullGridView;
import com.brireno.ui.views.SelectableRoundedImageView;

public class DiscoverTopicViewHolder$$ViewBinder<T extends DiscoverTopicViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string names the holder field it fills and is used in the error if that view
   * is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.all_topic_layout, "field 'allTopicLayout'");
    target.allTopicLayout = (LinearLayout) finder.castView(view, R.id.all_topic_layout, "field 'allTopicLayout'");
    // emptyHeadView, topLayout and recommendCategoryLayout are kept as plain View, so they get no
    // castView step.
    view = (View) finder.findRequiredView(source, R.id.empty_head_view, "field 'emptyHeadView'");
    target.emptyHeadView = view;
    view = (View) finder.findRequiredView(source, R.id.category_name, "field 'categoryName'");
    target.categoryName = (TextView) finder.castView(view, R.id.category_name, "field 'categoryName'");
    view = (View) finder.findRequiredView(source, R.id.more, "field 'more'");
    target.more = (TextView) finder.castView(view, R.id.more, "field 'more'");
    view = (View) finder.findRequiredView(source, R.id.grid_view, "field 'gridView'");
    target.gridView = (TopicFullGridView) finder.castView(view, R.id.grid_view, "field 'gridView'");
    view = (View) finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    target.topLayout = view;
    // The ids image_layout, category_cover, title and topic_count_text fill the recommendCategory*
    // fields that the holder uses for theme rows.
    view = (View) finder.findRequiredView(source, R.id.image_layout, "field 'recommendCategoryLayout'");
    target.recommendCategoryLayout = view;
    view = (View) finder.findRequiredView(source, R.id.category_cover, "field 'recommendCategoryCover'");
    target.recommendCategoryCover = (SelectableRoundedImageView) finder.castView(view, R.id.category_cover, "field 'recommendCategoryCover'");
    view = (View) finder.findRequiredView(source, R.id.title, "field 'recommendCategoryTitle'");
    target.recommendCategoryTitle = (TextView) finder.castView(view, R.id.title, "field 'recommendCategoryTitle'");
    view = (View) finder.findRequiredView(source, R.id.topic_count_text, "field 'recommendCategoryTopicCountTv'");
    target.recommendCategoryTopicCountTv = (TextView) finder.castView(view, R.id.topic_count_text, "field 'recommendCategoryTopicCountTv'");
  }

  /**
   * Clears the same ten fields that bind set, so after unbinding the holder keeps no reference to
   * the row's views.
   */
  @Override public void unbind(T target) {
    target.allTopicLayout = null;
    target.emptyHeadView = null;
    target.categoryName = null;
    target.more = null;
    target.gridView = null;
    target.topLayout = null;
    target.recommendCategoryLayout = null;
    target.recommendCategoryCover = null;
    target.recommendCategoryTitle = null;
    target.recommendCategoryTopicCountTv = null;
  }
}
