/*
 * Binds the ten views of a TopicTitleViewHolder from a source view. bind fills each field in turn,
 * and unbind sets every one back to null. Each lookup goes through findRequiredView, which fails
 * with the quoted field name when the id is absent, so the layout must contain all ten ids.
 */
package com.brireno.juyouqu.viewholder.feed;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.ui.CustomHorizontalListView;

public class TopicTitleViewHolder$$ViewBinder<T extends TopicTitleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.interest_title_layout, "field 'interestTitleView'");
    // Fields declared as plain View take the found view directly. Typed fields, such as the
    // SimpleDraweeView icons, go through castView, which checks that the view has the field's
    // type.
    target.interestTitleView = view;
    view = finder.findRequiredView(source, R.id.title_topic_icon, "field 'titleTopicIcon'");
    target.titleTopicIcon = finder.castView(view, R.id.title_topic_icon, "field 'titleTopicIcon'");
    view = finder.findRequiredView(source, R.id.title_topic_name, "field 'titleTopicName'");
    target.titleTopicName = finder.castView(view, R.id.title_topic_name, "field 'titleTopicName'");
    view = finder.findRequiredView(source, R.id.change_style_view, "field 'changeStyleView'");
    target.changeStyleView = view;
    view = finder.findRequiredView(source, R.id.topic_title_layout, "field 'topicTitleView'");
    target.topicTitleView = view;
    view = finder.findRequiredView(source, R.id.topic_icon, "field 'topicIcon'");
    target.topicIcon = finder.castView(view, R.id.topic_icon, "field 'topicIcon'");
    view = finder.findRequiredView(source, R.id.change_topic_style_view, "field 'changeTopicStyleView'");
    target.changeTopicStyleView = view;
    view = finder.findRequiredView(source, R.id.topic_more_title_layout, "field 'topicMoreTitleView'");
    target.topicMoreTitleView = view;
    view = finder.findRequiredView(source, R.id.date_title, "field 'dateTitle'");
    target.dateTitle = finder.castView(view, R.id.date_title, "field 'dateTitle'");
    view = finder.findRequiredView(source, R.id.type_scrolllayout, "field 'typeLayout'");
    target.typeLayout = finder.castView(view, R.id.type_scrolllayout, "field 'typeLayout'");
  }

  /**
   * Clearing the fields lets the holder outlive its views without keeping them reachable, and a
   * later bind refills every field.
   */
  @Override public void unbind(T target) {
    target.interestTitleView = null;
    target.titleTopicIcon = null;
    target.titleTopicName = null;
    target.changeStyleView = null;
    target.topicTitleView = null;
    target.topicIcon = null;
    target.changeTopicStyleView = null;
    target.topicMoreTitleView = null;
    target.dateTitle = null;
    target.typeLayout = null;
  }
}
