/*
 * Copies the views of ContentDetailActivity's inflated layout into its fields, and later clears
 * them, following ButterKnife's ViewBinder contract. bind looks up each view by resource id
 * through the Finder and casts only the fields whose declared type is narrower than View. unbind
 * sets the same fields back to null. bind must run after the layout is set on the target, and each
 * field bound here must also be cleared in unbind so the activity stops holding views it no longer
 * shows.
 */
package com.brireno.juyouqu.content;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

/**
 * Generic in T so the same binder also serves subclasses of ContentDetailActivity.
 */
public class ContentDetailActivity$$ViewBinder<T extends ContentDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so an id missing from the layout makes binding fail with
   * the quoted field description instead of leaving a null field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_srollview, "field 'mPull2RefreshScrollView'");
    // castView is used only where the field is typed more narrowly than View; a view of the wrong
    // class makes binding fail with the same description.
    target.mPull2RefreshScrollView = finder.castView(view, R.id.pull_refresh_srollview, "field 'mPull2RefreshScrollView'");
    view = finder.findRequiredView(source, R.id.content_head_user_layout, "field 'mHeadInclude'");
    // Fields declared as plain View are assigned directly, with no cast.
    target.mHeadInclude = view;
    view = finder.findRequiredView(source, R.id.link_layout, "field 'mLinkInclude'");
    target.mLinkInclude = view;
    view = finder.findRequiredView(source, R.id.question_layout, "field 'mQuestionInclude'");
    target.mQuestionInclude = view;
    view = finder.findRequiredView(source, R.id.photo_layout, "field 'mPhoteInclude'");
    target.mPhoteInclude = view;
    view = finder.findRequiredView(source, R.id.forward_layout, "field 'mForwardInclude'");
    target.mForwardInclude = view;
    view = finder.findRequiredView(source, R.id.praize_layout, "field 'mPraiseInclude'");
    target.mPraiseInclude = view;
    view = finder.findRequiredView(source, R.id.content_comment_layout, "field 'mCommentInclude'");
    target.mCommentInclude = view;
    view = finder.findRequiredView(source, R.id.content_bottom_layout, "field 'mBottomInclude'");
    target.mBottomInclude = view;
    view = finder.findRequiredView(source, R.id.content_magazine_layout, "field 'contentMagazineLayout'");
    target.contentMagazineLayout = view;
    view = finder.findRequiredView(source, R.id.content_magazine_list, "field 'contentMagazineList'");
    target.contentMagazineList = finder.castView(view, R.id.content_magazine_list, "field 'contentMagazineList'");
    view = finder.findRequiredView(source, R.id.magazine_info, "field 'magazineLayout'");
    target.magazineLayout = view;
    view = finder.findRequiredView(source, R.id.medal_layout, "field 'medalView'");
    target.medalView = view;
    view = finder.findRequiredView(source, R.id.medal_img, "field 'medalImgView'");
    target.medalImgView = finder.castView(view, R.id.medal_img, "field 'medalImgView'");
    view = finder.findRequiredView(source, R.id.medal_praise_up_count, "field 'praseUpCount'");
    target.praseUpCount = finder.castView(view, R.id.medal_praise_up_count, "field 'praseUpCount'");
    view = finder.findRequiredView(source, R.id.seq_number, "field 'seqNumber'");
    target.seqNumber = finder.castView(view, R.id.seq_number, "field 'seqNumber'");
    view = finder.findRequiredView(source, R.id.top_topic_tv, "field 'topTopicTv'");
    target.topTopicTv = finder.castView(view, R.id.top_topic_tv, "field 'topTopicTv'");
    view = finder.findRequiredView(source, R.id.praise_layout, "field 'praiseLayout'");
    target.praiseLayout = finder.castView(view, R.id.praise_layout, "field 'praiseLayout'");
    view = finder.findRequiredView(source, R.id.content_recommend_layout, "field 'recommendView'");
    target.recommendView = view;
    view = finder.findRequiredView(source, R.id.frame_layout, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.frame_layout, "field 'frameLayout'");
  }

  /**
   * Nulls every field set in bind, in the same order, so the views can be released along with the
   * activity's layout.
   */
  @Override public void unbind(T target) {
    target.mPull2RefreshScrollView = null;
    target.mHeadInclude = null;
    target.mLinkInclude = null;
    target.mQuestionInclude = null;
    target.mPhoteInclude = null;
    target.mForwardInclude = null;
    target.mPraiseInclude = null;
    target.mCommentInclude = null;
    target.mBottomInclude = null;
    target.contentMagazineLayout = null;
    target.contentMagazineList = null;
    target.magazineLayout = null;
    target.medalView = null;
    target.medalImgView = null;
    target.praseUpCount = null;
    target.seqNumber = null;
    target.topTopicTv = null;
    target.praiseLayout = null;
    target.recommendView = null;
    target.frameLayout = null;
  }
}
