/*
 * Looks up the six views ChatNoticeViewHolder keeps, by resource id in the row it is bound to. It
 * casts each view to its field's type, stores it on the holder, and nulls the same six fields on
 * unbind. ButterKnife.bind in the holder's onInit is what reaches this class.
 */
package com.brireno.juyouqu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class ChatNoticeViewHolder$$ViewBinder<T extends ChatNoticeViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, naming the quoted field, when an id is absent from source, so the row
   * layout must contain all six ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.friend_avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.friend_avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.friend_name, "field 'userNameView'");
    target.userNameView = finder.castView(view, R.id.friend_name, "field 'userNameView'");
    view = finder.findRequiredView(source, R.id.notice_time, "field 'messageTimeView'");
    target.messageTimeView = finder.castView(view, R.id.notice_time, "field 'messageTimeView'");
    view = finder.findRequiredView(source, R.id.notice_content, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.notice_content, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.notice_image, "field 'noticeImgIV'");
    target.noticeImgIV = finder.castView(view, R.id.notice_image, "field 'noticeImgIV'");
    view = finder.findRequiredView(source, R.id.notice_icon, "field 'noticeIcomIV'");
    target.noticeIcomIV = finder.castView(view, R.id.notice_icon, "field 'noticeIcomIV'");
  }

  /**
   * Clearing every field stops the holder from referring to the old row's views, so bind must run
   * again before the fields are used.
   */
  @Override public void unbind(T target) {
    target.avatarView = null;
    target.userNameView = null;
    target.messageTimeView = null;
    target.contentView = null;
    target.noticeImgIV = null;
    target.noticeIcomIV = null;
  }
}
