/*
 * Looks up each view of a TopicCategoryViewHolder by resource id in the given source and stores it
 * in the holder's matching field. Where the field is narrower than View, the view is cast to that
 * type. unbind clears the same ten fields. bind must run before the holder touches any of them,
 * and the layout must contain all ten ids, because ButterKnife's findRequiredView fails when an id
 * is absent.
 */
package com.brireno.juyouqu.viewholder.topic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.ui.TopicFullGridView;
import com.brireno.ui.views.SelectableRoundedImageView;

public class TopicCategoryViewHolder$$ViewBinder<T extends TopicCategoryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is used in the error raised when the id cannot be found, so it
    // names the holder field that could not be filled.
    view = finder.findRequiredView(source, R.id.all_topic_layout, "field 'allTopicLayout'");
    target.allTopicLayout = finder.castView(view, R.id.all_topic_layout, "field 'allTopicLayout'");
    view = finder.findRequiredView(source, R.id.empty_head_view, "field 'emptyHeadView'");
    // emptyHeadView is declared as plain View, so the found view is assigned without a castView
    // step; topLayout and recommendCategoryLayout below work the same way.
    target.emptyHeadView = view;
    view = finder.findRequiredView(source, R.id.category_name, "field 'categoryName'");
    target.categoryName = finder.castView(view, R.id.category_name, "field 'categoryName'");
    view = finder.findRequiredView(source, R.id.more, "field 'more'");
    target.more = finder.castView(view, R.id.more, "field 'more'");
    view = finder.findRequiredView(source, R.id.grid_view, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.grid_view, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    target.topLayout = view;
    view = finder.findRequiredView(source, R.id.image_layout, "field 'recommendCategoryLayout'");
    target.recommendCategoryLayout = view;
    view = finder.findRequiredView(source, R.id.category_cover, "field 'recommendCategoryCover'");
    target.recommendCategoryCover = finder.castView(view, R.id.category_cover, "field 'recommendCategoryCover'");
    view = finder.findRequiredView(source, R.id.title, "field 'recommendCategoryTitle'");
    target.recommendCategoryTitle = finder.castView(view, R.id.title, "field 'recommendCategoryTitle'");
    view = finder.findRequiredView(source, R.id.topic_count_text, "field 'recommendCategoryTopicCountTv'");
    target.recommendCategoryTopicCountTv = finder.castView(view, R.id.topic_count_text, "field 'recommendCategoryTopicCountTv'");
  }

  /**
   * Nulls every field that bind assigned, so the holder no longer references the views once
   * unbound.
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
