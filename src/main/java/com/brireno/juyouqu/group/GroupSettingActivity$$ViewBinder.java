/*
 * Connects the settings screen's view fields to the views of its inflated layout and clears them
 * again. bind looks up each required view by id in the source and casts it to the field's declared
 * type. unbind sets the same eleven fields back to null, so the activity no longer holds the
 * views.
 */
package com.brireno.juyouqu.group;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.ToggleButton;
import com.brireno.ui.views.RoundedImageView;

public class GroupSettingActivity$$ViewBinder<T extends GroupSettingActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView throws an error carrying the quoted field description when an id is absent
   * from the layout, so every id listed here must exist in the activity's layout. The description
   * string only feeds that error message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_name, "field 'groupName'");
    target.groupName = finder.castView(view, R.id.group_name, "field 'groupName'");
    view = finder.findRequiredView(source, R.id.group_name_row, "field 'groupNameRow'");
    target.groupNameRow = finder.castView(view, R.id.group_name_row, "field 'groupNameRow'");
    view = finder.findRequiredView(source, R.id.topic_name, "field 'topicName'");
    target.topicName = finder.castView(view, R.id.topic_name, "field 'topicName'");
    view = finder.findRequiredView(source, R.id.topic_image, "field 'topicImage'");
    target.topicImage = finder.castView(view, R.id.topic_image, "field 'topicImage'");
    view = finder.findRequiredView(source, R.id.group_topic_row, "field 'groupTopicRow'");
    target.groupTopicRow = finder.castView(view, R.id.group_topic_row, "field 'groupTopicRow'");
    view = finder.findRequiredView(source, R.id.group_desc, "field 'groupDesc'");
    target.groupDesc = finder.castView(view, R.id.group_desc, "field 'groupDesc'");
    view = finder.findRequiredView(source, R.id.group_notice, "field 'groupNotice'");
    target.groupNotice = finder.castView(view, R.id.group_notice, "field 'groupNotice'");
    view = finder.findRequiredView(source, R.id.group_agreen_switchbutton, "field 'groupAgreenSwitchbutton'");
    target.groupAgreenSwitchbutton = finder.castView(view, R.id.group_agreen_switchbutton, "field 'groupAgreenSwitchbutton'");
    view = finder.findRequiredView(source, R.id.exit_member_row, "field 'exitMemberRow'");
    target.exitMemberRow = finder.castView(view, R.id.exit_member_row, "field 'exitMemberRow'");
    view = finder.findRequiredView(source, R.id.tran_master_row, "field 'tranMasterRow'");
    target.tranMasterRow = finder.castView(view, R.id.tran_master_row, "field 'tranMasterRow'");
    // The root layout field is declared as a plain View, so the found view is assigned without a
    // cast.
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = view;
  }

  /**
   * Must mirror bind field for field; a field bound above but not cleared here would keep its view
   * reachable after unbinding.
   */
  @Override public void unbind(T target) {
    target.groupName = null;
    target.groupNameRow = null;
    target.topicName = null;
    target.topicImage = null;
    target.groupTopicRow = null;
    target.groupDesc = null;
    target.groupNotice = null;
    target.groupAgreenSwitchbutton = null;
    target.exitMemberRow = null;
    target.tranMasterRow = null;
    target.layout = null;
  }
}
