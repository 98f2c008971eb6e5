/*
 * Connects a UserHeadViewHolder to its layout. bind looks up twelve views by id in source through
 * the finder, casts each to its field's type, stores it on the target and hooks five of them to
 * the holder's onClick. unbind clears the same twelve fields, so bind must run before the holder's
 * views are used and unbind only once they are no longer needed.
 */
package com.brireno.juyouqu.content.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.R;

public class UserHeadViewHolder$$ViewBinder<T extends com.brireno.juyouqu.content.holder.UserHeadViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the layout, and this text names the field and
    // method that needed it for that failure's message.
    view = finder.findRequiredView(source, R.id.main_head_iv, "field 'mRoundedImageView' and method 'onClick'");
    target.mRoundedImageView = finder.castView(view, R.id.main_head_iv, "field 'mRoundedImageView'");
    // ButterKnife's debouncing listener drops further clicks until the current one has been
    // dispatched, so a quick double tap on one of these views reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nickname_tv, "field 'mNickNameTV' and method 'onClick'");
    target.mNickNameTV = finder.castView(view, R.id.nickname_tv, "field 'mNickNameTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Level, second nickname, time and count views get no listener, so taps on them reach nothing
    // here.
    view = finder.findRequiredView(source, R.id.level, "field 'mLevelTV'");
    target.mLevelTV = finder.castView(view, R.id.level, "field 'mLevelTV'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickName'");
    target.nickName = finder.castView(view, R.id.nickname, "field 'nickName'");
    view = finder.findRequiredView(source, R.id.question_create_time, "field 'mTimeTV'");
    target.mTimeTV = finder.castView(view, R.id.question_create_time, "field 'mTimeTV'");
    view = finder.findRequiredView(source, R.id.praise_count, "field 'rightPraizeCountTv'");
    target.rightPraizeCountTv = finder.castView(view, R.id.praise_count, "field 'rightPraizeCountTv'");
    view = finder.findRequiredView(source, R.id.praise_up, "field 'praiseUp' and method 'onClick'");
    target.praiseUp = finder.castView(view, R.id.praise_up, "field 'praiseUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.praise_down, "field 'praiseDown' and method 'onClick'");
    target.praiseDown = finder.castView(view, R.id.praise_down, "field 'praiseDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layout fields are typed as plain View, so no cast is needed and any view type under
    // these ids is accepted.
    view = finder.findRequiredView(source, R.id.content_layout, "field 'contentItemView'");
    target.contentItemView = view;
    view = finder.findRequiredView(source, R.id.magazine_cover_iv, "field 'magazineCoverView' and method 'onClick'");
    target.magazineCoverView = finder.castView(view, R.id.magazine_cover_iv, "field 'magazineCoverView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.magazine_cover_layout, "field 'magazineCoverLayout'");
    target.magazineCoverLayout = view;
    view = finder.findRequiredView(source, R.id.avg_cover_layout, "field 'avgCoverLayout'");
    target.avgCoverLayout = view;
  }

  /**
   * Only the field references are dropped; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mRoundedImageView = null;
    target.mNickNameTV = null;
    target.mLevelTV = null;
    target.nickName = null;
    target.mTimeTV = null;
    target.rightPraizeCountTv = null;
    target.praiseUp = null;
    target.praiseDown = null;
    target.contentItemView = null;
    target.magazineCoverView = null;
    target.magazineCoverLayout = null;
    target.avgCoverLayout = null;
  }
}
