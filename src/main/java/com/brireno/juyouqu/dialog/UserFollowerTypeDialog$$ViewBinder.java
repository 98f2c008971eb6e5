/*
 * Wires the follow-type dialog's six view fields from its inflated layout and clears them again.
 * bind finds each required view by id and casts the two labels to TextView and the notify switch
 * to ToggleButton. unbind nulls the same fields afterwards.
 */
package com.brireno.juyouqu.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.ToggleButton;

public class UserFollowerTypeDialog$$ViewBinder<T extends UserFollowerTypeDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_btn, "field 'dialogBtn'");
    target.dialogBtn = view;
    view = finder.findRequiredView(source, R.id.text_1, "field 'text1'");
    target.text1 = (TextView) finder.castView(view, R.id.text_1, "field 'text1'");
    view = finder.findRequiredView(source, R.id.text_2, "field 'text2'");
    target.text2 = (TextView) finder.castView(view, R.id.text_2, "field 'text2'");
    view = finder.findRequiredView(source, R.id.select_layout_1, "field 'selectView1'");
    target.selectView1 = view;
    view = finder.findRequiredView(source, R.id.select_layout_2, "field 'selectView2'");
    target.selectView2 = view;
    view = finder.findRequiredView(source, R.id.user_friend_update_nofity_switchbutton, "field 'noticeBT'");
    target.noticeBT = (ToggleButton) finder.castView(view, R.id.user_friend_update_nofity_switchbutton, "field 'noticeBT'");
  }

  @Override
  public void unbind(T target) {
    target.dialogBtn = null;
    target.text1 = null;
    target.text2 = null;
    target.selectView1 = null;
    target.selectView2 = null;
    target.noticeBT = null;
  }
}
