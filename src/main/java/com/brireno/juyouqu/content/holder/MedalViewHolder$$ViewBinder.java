/*
 * Connects each of MedalViewHolder's twelve view fields to the view with the matching resource id
 * under the given source, and clears them again. bind fetches every view with findRequiredView,
 * which fails with the given field description when the layout has no view with that id. Most
 * views are then cast to the field's declared type with castView; the three fields declared as
 * plain View take the found view directly. unbind sets the same twelve fields back to null so the
 * holder drops its references to the views.
 */
package com.brireno.juyouqu.content.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

// Generated code from Butter Knife. Do not modify!
public class MedalViewHolder$$ViewBinder<T extends com.brireno.juyouqu.content.holder.MedalViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view is reused for every lookup, and each field is assigned before the next lookup
   * overwrites it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // medalView is declared as a plain View, so no cast is needed; medalHotView and
    // feedHeadUserLayout below are handled the same way.
    view = finder.findRequiredView(source, R.id.medal_layout, "field 'medalView'");
    target.medalView = view;
    view = finder.findRequiredView(source, R.id.medal_img, "field 'medalImgView'");
    // castView checks the found view against the field's type (ImageView here), so a layout with
    // the right id but the wrong widget fails during binding rather than on first use.
    target.medalImgView = finder.castView(view, R.id.medal_img, "field 'medalImgView'");
    view = finder.findRequiredView(source, R.id.medal_praise_up_count, "field 'praseUpCount'");
    target.praseUpCount = finder.castView(view, R.id.medal_praise_up_count, "field 'praseUpCount'");
    view = finder.findRequiredView(source, R.id.seq_number, "field 'seqNumber'");
    target.seqNumber = finder.castView(view, R.id.seq_number, "field 'seqNumber'");
    view = finder.findRequiredView(source, R.id.praise_layout, "field 'praiseLayout'");
    target.praiseLayout = finder.castView(view, R.id.praise_layout, "field 'praiseLayout'");
    view = finder.findRequiredView(source, R.id.feed_medal_hot_layout, "field 'medalHotView'");
    target.medalHotView = view;
    view = finder.findRequiredView(source, R.id.top_bg, "field 'topBg'");
    target.topBg = finder.castView(view, R.id.top_bg, "field 'topBg'");
    view = finder.findRequiredView(source, R.id.top_name, "field 'topName'");
    target.topName = finder.castView(view, R.id.top_name, "field 'topName'");
    view = finder.findRequiredView(source, R.id.top_praise_count, "field 'topPraiseCount'");
    target.topPraiseCount = finder.castView(view, R.id.top_praise_count, "field 'topPraiseCount'");
    view = finder.findRequiredView(source, R.id.top_medal, "field 'topMedal'");
    target.topMedal = finder.castView(view, R.id.top_medal, "field 'topMedal'");
    view = finder.findRequiredView(source, R.id.feed_head_user_layout, "field 'feedHeadUserLayout'");
    target.feedHeadUserLayout = view;
    view = finder.findRequiredView(source, R.id.top_topic_tv, "field 'topTopicTv'");
    target.topTopicTv = finder.castView(view, R.id.top_topic_tv, "field 'topTopicTv'");
  }

  /**
   * Only the bound view fields are cleared; the holder's flags and pageType keep their values.
   */
  @Override public void unbind(T target) {
    target.medalView = null;
    target.medalImgView = null;
    target.praseUpCount = null;
    target.seqNumber = null;
    target.praiseLayout = null;
    target.medalHotView = null;
    target.topBg = null;
    target.topName = null;
    target.topPraiseCount = null;
    target.topMedal = null;
    target.feedHeadUserLayout = null;
    target.topTopicTv = null;
  }
}
