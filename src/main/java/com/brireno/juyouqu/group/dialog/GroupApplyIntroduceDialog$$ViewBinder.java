/*
 * Connects the join-introduction dialog's layout views to its fields and sends taps on the confirm
 * and close buttons to its onClick; unbind clears the fields again.
 */
package com.brireno.juyouqu.group.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.SelectableRoundedImageView;

public class GroupApplyIntroduceDialog$$ViewBinder<T extends GroupApplyIntroduceDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_name, "field 'groupName'");
    target.groupName = (TextView) finder.castView(view, R.id.group_name, "field 'groupName'");
    view = finder.findRequiredView(source, R.id.group_img, "field 'groupCover'");
    target.groupCover = (SelectableRoundedImageView) finder.castView(view, R.id.group_img, "field 'groupCover'");
    view = finder.findRequiredView(source, R.id.group_invite_welcome, "field 'welcomeTV'");
    target.welcomeTV = (TextView) finder.castView(view, R.id.group_invite_welcome, "field 'welcomeTV'");
    // The confirm button is both a field and a click target, while close_btn further down has no
    // field and is bound only for its click.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = (Button) finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    // A debounced listener ignores a tap that arrives before the previous tap has been handled,
    // which keeps one join flow per press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.group_introduce, "field 'groupIntroduce'");
    target.groupIntroduce = (TextView) finder.castView(view, R.id.group_introduce, "field 'groupIntroduce'");
    // Like every lookup here, this throws when the id is missing or the view has the wrong type;
    // the dialog later adds member avatars into this container.
    view = finder.findRequiredView(source, R.id.group_member_image_layout, "field 'memeberImageLayout'");
    target.memeberImageLayout = (LinearLayout) finder.castView(view, R.id.group_member_image_layout, "field 'memeberImageLayout'");
    view = finder.findRequiredView(source, R.id.close_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only field references are cleared; close_btn never had a field to clear.
    target.groupName = null;
    target.groupCover = null;
    target.welcomeTV = null;
    target.btnConfirm = null;
    target.groupIntroduce = null;
    target.memeberImageLayout = null;
  }
}
