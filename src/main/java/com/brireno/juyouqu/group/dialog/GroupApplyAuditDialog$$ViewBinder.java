/*
 * Connects the audit dialog's layout views to its fields and sends both buttons' clicks to its
 * onClick. bind must run against the inflated layout before any field is used, and unbind clears
 * the fields again afterwards.
 */
package com.brireno.juyouqu.group.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class GroupApplyAuditDialog$$ViewBinder<T extends GroupApplyAuditDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source, and castView throws if the view
    // is not of the field's type, so the layout must define every id here with matching widget
    // types.
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'userAvatar'");
    target.userAvatar = (RoundedImageView) finder.castView(view, R.id.user_avatar, "field 'userAvatar'");
    view = finder.findRequiredView(source, R.id.user_nickname, "field 'userNickname'");
    target.userNickname = (TextView) finder.castView(view, R.id.user_nickname, "field 'userNickname'");
    view = finder.findRequiredView(source, R.id.group_apply_date, "field 'groupApplyDate'");
    target.groupApplyDate = (TextView) finder.castView(view, R.id.group_apply_date, "field 'groupApplyDate'");
    view = finder.findRequiredView(source, R.id.group_apply_title, "field 'groupApplyTitle'");
    target.groupApplyTitle = (TextView) finder.castView(view, R.id.group_apply_title, "field 'groupApplyTitle'");
    view = finder.findRequiredView(source, R.id.group_apply_content, "field 'groupApplyContent'");
    target.groupApplyContent = (TextView) finder.castView(view, R.id.group_apply_content, "field 'groupApplyContent'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = (Button) finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    // DebouncingOnClickListener ignores a tap that arrives before the main thread has finished
    // with the previous one, so a quick double tap sends a single audit request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = (Button) finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    // Cancel and confirm share the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are released; the listeners set in bind stay attached to the views
    // themselves.
    target.userAvatar = null;
    target.userNickname = null;
    target.groupApplyDate = null;
    target.groupApplyTitle = null;
    target.groupApplyContent = null;
    target.btnCancel = null;
    target.btnConfirm = null;
  }
}
