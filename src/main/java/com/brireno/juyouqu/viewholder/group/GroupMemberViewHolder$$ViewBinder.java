/*
 * Binds the six views of a group member row to the holder's fields. Five are looked up with
 * findRequiredView and cast to their declared types. master_select is stored as a plain View with
 * no cast. A layout missing any of these ids fails binding with the field named in the message,
 * and unbind nulls all six.
 */
package com.brireno.juyouqu.viewholder.group;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class GroupMemberViewHolder$$ViewBinder<T extends GroupMemberViewHolder> implements ButterKnife.ViewBinder<T> {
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
    view = finder.findRequiredView(source, R.id.master_select, "field 'masterSelect'");
    // The masterSelect field is declared as View, so the found view is assigned without castView.
    target.masterSelect = view;
  }

  @Override public void unbind(T target) {
    target.headImage = null;
    target.userName = null;
    target.roleText = null;
    target.applyTime = null;
    target.operaBtn = null;
    target.masterSelect = null;
  }
}
