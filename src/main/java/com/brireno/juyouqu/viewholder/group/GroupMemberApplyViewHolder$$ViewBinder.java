/*
 * Binds the five views of a group join-request row to the holder's fields and clears them again.
 * bind looks up each id with findRequiredView, which fails binding and names the field in its
 * message when the id is missing, then casts the view to the field's declared type.
 */
package com.brireno.juyouqu.viewholder.group;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class GroupMemberApplyViewHolder$$ViewBinder<T extends com.brireno.juyouqu.viewholder.group.GroupMemberApplyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImage'");
    target.headImage = finder.castView(view, R.id.head_image, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.role_text, "field 'roleText'");
    target.roleText = finder.castView(view, R.id.role_text, "field 'roleText'");
    view = finder.findRequiredView(source, R.id.apply_time, "field 'applyTime'");
    target.applyTime = finder.castView(view, R.id.apply_time, "field 'applyTime'");
    view = finder.findRequiredView(source, R.id.opera_btn, "field 'operaBtn'");
    target.operaBtn = finder.castView(view, R.id.opera_btn, "field 'operaBtn'");
  }

  /**
   * Nulls the same five fields that bind filled, so the holder no longer refers to the row's views
   * once it is unbound.
   */
  @Override public void unbind(T target) {
    target.headImage = null;
    target.userName = null;
    target.roleText = null;
    target.applyTime = null;
    target.operaBtn = null;
  }
}
