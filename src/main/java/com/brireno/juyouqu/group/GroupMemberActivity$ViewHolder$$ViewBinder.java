/*
 * Fills the four header fields of GroupMemberActivity.ViewHolder from views found by id under the
 * header view passed as source: the invite and apply rows, a badge and the member-count label.
 * Each lookup is required, so a header layout missing any of these ids fails at bind time instead
 * of leaving a null field.
 */
package com.brireno.juyouqu.group;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class GroupMemberActivity$ViewHolder$$ViewBinder<T extends com.brireno.juyouqu.group.GroupMemberActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string argument names the target field in the error raised when the id is absent, so the
    // message tells which header entry is missing.
    view = (View) finder.findRequiredView(source, R.id.group_member_invite, "field 'groupMemberInvite'");
    target.groupMemberInvite = (RelativeLayout) finder.castView(view, R.id.group_member_invite, "field 'groupMemberInvite'");
    view = (View) finder.findRequiredView(source, R.id.badge, "field 'badge'");
    target.badge = (TextView) finder.castView(view, R.id.badge, "field 'badge'");
    view = (View) finder.findRequiredView(source, R.id.group_member_apply, "field 'groupMemberApply'");
    target.groupMemberApply = (RelativeLayout) finder.castView(view, R.id.group_member_apply, "field 'groupMemberApply'");
    view = (View) finder.findRequiredView(source, R.id.member_count, "field 'memberCount'");
    target.memberCount = (TextView) finder.castView(view, R.id.member_count, "field 'memberCount'");
  }

  /**
   * Clearing the fields drops the holder's references to the header views.
   */
  @Override public void unbind(T target) {
    target.groupMemberInvite = null;
    target.badge = null;
    target.groupMemberApply = null;
    target.memberCount = null;
  }
}
