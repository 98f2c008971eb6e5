/*
 * Binds the dialog's content text and two buttons by resource id, and sends clicks on both buttons
 * to the target's onViewClick(). Lookups use findRequiredView, so a missing id throws.
 */
package com.brireno.juyouqu.linkshare.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;

public class FollowerTopicDialog$$ViewBinder<T extends FollowerTopicDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_tv, "field 'mContentTV'");
    target.mContentTV = finder.castView(view, R.id.content_tv, "field 'mContentTV'");
    view = finder.findRequiredView(source, R.id.dialog_left_btn, "field 'mLeftBtn' and method 'onViewClick'");
    target.mLeftBtn = finder.castView(view, R.id.dialog_left_btn, "field 'mLeftBtn'");
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so one tap
    // triggers onViewClick() only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.dialog_right_btn, "field 'mRightBtn' and method 'onViewClick'");
    target.mRightBtn = finder.castView(view, R.id.dialog_right_btn, "field 'mRightBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared here; the click listeners set in bind() stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.mContentTV = null;
    target.mLeftBtn = null;
    target.mRightBtn = null;
  }
}
