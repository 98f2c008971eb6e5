/*
 * Looks up each of the activity's fourteen annotated views in the given source by resource id and
 * stores it into the matching field of the target, and unbind clears those same fields again.
 * Every lookup is required, so bind has to run once the layout holding these ids is in place. The
 * two methods mirror each other field for field and must stay in step with the @Bind fields
 * declared in GroupMenuActivity.
 */
package com.brireno.juyouqu.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.ToggleButton;
import com.brireno.ui.views.RoundedImageView;

public class GroupMenuActivity$$ViewBinder<T extends com.brireno.juyouqu.group.GroupMenuActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so an id missing from the source stops binding with
   * an exception whose message carries the quoted field description. castView then checks the
   * found view against the field's declared type; for example, a TextView field whose id points at
   * an ImageView fails at this point rather than at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.group_type_text, "field 'groupTypeText'");
    target.groupTypeText = (TextView) finder.castView(view, R.id.group_type_text, "field 'groupTypeText'");
    view = (View) finder.findRequiredView(source, R.id.member_count, "field 'memberCount'");
    target.memberCount = (TextView) finder.castView(view, R.id.member_count, "field 'memberCount'");
    view = (View) finder.findRequiredView(source, R.id.invite_member, "field 'inviteMember'");
    target.inviteMember = (ImageView) finder.castView(view, R.id.invite_member, "field 'inviteMember'");
    view = (View) finder.findRequiredView(source, R.id.member_layout, "field 'memberLayout'");
    target.memberLayout = (LinearLayout) finder.castView(view, R.id.member_layout, "field 'memberLayout'");
    view = (View) finder.findRequiredView(source, R.id.topic_image, "field 'topicImage'");
    target.topicImage = (RoundedImageView) finder.castView(view, R.id.topic_image, "field 'topicImage'");
    view = (View) finder.findRequiredView(source, R.id.topic_name, "field 'topicName'");
    target.topicName = (TextView) finder.castView(view, R.id.topic_name, "field 'topicName'");
    view = (View) finder.findRequiredView(source, R.id.group_nick_name, "field 'groupNickName'");
    target.groupNickName = (TextView) finder.castView(view, R.id.group_nick_name, "field 'groupNickName'");
    view = (View) finder.findRequiredView(source, R.id.group_message_setting, "field 'groupMessageSetting'");
    target.groupMessageSetting = (ToggleButton) finder.castView(view, R.id.group_message_setting, "field 'groupMessageSetting'");
    view = (View) finder.findRequiredView(source, R.id.exit_group, "field 'exitGroup'");
    target.exitGroup = (TextView) finder.castView(view, R.id.exit_group, "field 'exitGroup'");
    view = (View) finder.findRequiredView(source, R.id.group_desc, "field 'groupDesc'");
    target.groupDesc = (TextView) finder.castView(view, R.id.group_desc, "field 'groupDesc'");
    // The last four fields are declared as plain View, so the found view is assigned directly with
    // no cast step.
    view = (View) finder.findRequiredView(source, R.id.group_setting_layout, "field 'groupSettingLayout'");
    target.groupSettingLayout = view;
    view = (View) finder.findRequiredView(source, R.id.member_row, "field 'memberRow'");
    target.memberRow = view;
    view = (View) finder.findRequiredView(source, R.id.topic_layout, "field 'topicLayout'");
    target.topicLayout = view;
    view = (View) finder.findRequiredView(source, R.id.topic_layout_line, "field 'topicLayoutLine'");
    target.topicLayoutLine = view;
  }

  /**
   * Drops the target's references to all fourteen views so they no longer hold on to the view
   * tree; any use of these fields after this call sees null.
   */
  @Override public void unbind(T target) {
    target.groupTypeText = null;
    target.memberCount = null;
    target.inviteMember = null;
    target.memberLayout = null;
    target.topicImage = null;
    target.topicName = null;
    target.groupNickName = null;
    target.groupMessageSetting = null;
    target.exitGroup = null;
    target.groupDesc = null;
    target.groupSettingLayout = null;
    target.memberRow = null;
    target.topicLayout = null;
    target.topicLayoutLine = null;
  }
}
