/*
 * Connects each of the detail screen's twenty view fields to the view with the matching resource
 * id, and later clears them. bind looks up every id in the source through the finder. Plain View
 * fields are assigned directly, and the rest pass through castView to reach their declared types.
 * unbind sets the same twenty fields back to null. This field list must stay in step with the
 * @Bind annotations on the activity, which reads these fields right after binding.
 */
package com.brireno.juyouqu.group;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.R;
import com.brireno.ui.IconCenterEditText;

public class GroupDetailActivity$$ViewBinder<T extends GroupDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout that lacks one of these ids makes binding fail
   * at once. The error quotes the field description string instead of leaving the field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'actionBar'");
    target.actionBar = view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = view;
    view = finder.findRequiredView(source, R.id.group_name, "field 'groupName'");
    // Six fields are declared as TextView, SimpleDraweeView or IconCenterEditText, and they go
    // through castView. castView reports the same description string if the found view has the
    // wrong type.
    target.groupName = finder.castView(view, R.id.group_name, "field 'groupName'");
    view = finder.findRequiredView(source, R.id.menu_more, "field 'menuMore'");
    target.menuMore = view;
    view = finder.findRequiredView(source, R.id.head_layout, "field 'headLayout'");
    target.headLayout = view;
    view = finder.findRequiredView(source, R.id.head_img_layout, "field 'headImageLayout'");
    target.headImageLayout = view;
    view = finder.findRequiredView(source, R.id.group_info_img_iv, "field 'groupImage'");
    target.groupImage = finder.castView(view, R.id.group_info_img_iv, "field 'groupImage'");
    view = finder.findRequiredView(source, R.id.focused_layout, "field 'focusedLayout'");
    target.focusedLayout = view;
    view = finder.findRequiredView(source, R.id.unfocus_layout, "field 'unfocusLayout'");
    target.unfocusLayout = view;
    view = finder.findRequiredView(source, R.id.chat_btn, "field 'chatBtn'");
    target.chatBtn = view;
    view = finder.findRequiredView(source, R.id.send_content, "field 'sendContent'");
    target.sendContent = view;
    view = finder.findRequiredView(source, R.id.follow_btn, "field 'followBtn'");
    target.followBtn = view;
    view = finder.findRequiredView(source, R.id.member_count, "field 'memberCount'");
    target.memberCount = finder.castView(view, R.id.member_count, "field 'memberCount'");
    view = finder.findRequiredView(source, R.id.content_count, "field 'contentCount'");
    target.contentCount = finder.castView(view, R.id.content_count, "field 'contentCount'");
    view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEdit'");
    target.searchEdit = finder.castView(view, R.id.search_edit, "field 'searchEdit'");
    view = finder.findRequiredView(source, R.id.invite_layout, "field 'inviteLayout'");
    target.inviteLayout = view;
    view = finder.findRequiredView(source, R.id.notice_layout, "field 'noticeLayout'");
    target.noticeLayout = view;
    view = finder.findRequiredView(source, R.id.invite_close, "field 'inviteClose'");
    target.inviteClose = view;
    view = finder.findRequiredView(source, R.id.invite_btn, "field 'inviteBtn'");
    target.inviteBtn = view;
    view = finder.findRequiredView(source, R.id.notice_content, "field 'noticeContent'");
    target.noticeContent = finder.castView(view, R.id.notice_content, "field 'noticeContent'");
  }

  /**
   * Clears the same twenty fields that bind filled, so the target no longer holds references to
   * these views after unbinding.
   */
  @Override public void unbind(T target) {
    target.actionBar = null;
    target.back = null;
    target.groupName = null;
    target.menuMore = null;
    target.headLayout = null;
    target.headImageLayout = null;
    target.groupImage = null;
    target.focusedLayout = null;
    target.unfocusLayout = null;
    target.chatBtn = null;
    target.sendContent = null;
    target.followBtn = null;
    target.memberCount = null;
    target.contentCount = null;
    target.searchEdit = null;
    target.inviteLayout = null;
    target.noticeLayout = null;
    target.inviteClose = null;
    target.inviteBtn = null;
    target.noticeContent = null;
  }
}
