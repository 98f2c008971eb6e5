/*
 * Binds the five views of a MessageNewFriendsViewHolder row (avatar, name, follow action, tip text
 * and divider) by id through a ButterKnife finder, and clears them again in unbind.
 */
package com.brireno.juyouqu.viewholder.message;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.R;

public class MessageNewFriendsViewHolder$$ViewBinder<T extends MessageNewFriendsViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The field name passed with each lookup is the label ButterKnife uses in its error when a
        // required view is absent from source.
        view = finder.findRequiredView(source, R.id.friend_avatar, "field 'mRoundedImageView'");
        target.mRoundedImageView = finder.castView(view, R.id.friend_avatar, "field 'mRoundedImageView'");
        view = finder.findRequiredView(source, R.id.friend_name, "field 'mNickNameTV'");
        target.mNickNameTV = finder.castView(view, R.id.friend_name, "field 'mNickNameTV'");
        view = finder.findRequiredView(source, R.id.friend_operate, "field 'operatView'");
        target.operatView = finder.castView(view, R.id.friend_operate, "field 'operatView'");
        view = finder.findRequiredView(source, R.id.friend_level, "field 'friendTips'");
        target.friendTips = finder.castView(view, R.id.friend_level, "field 'friendTips'");
        // The divider is stored as a plain View, so it is assigned without a cast.
        view = finder.findRequiredView(source, R.id.friend_divide_line, "field 'mFriDivideLine'");
        target.mFriDivideLine = view;
    }

    /**
     * Clearing all five fields releases the holder's references to the row's views.
     */
    @Override public void unbind(T target) {
        target.mRoundedImageView = null;
        target.mNickNameTV = null;
        target.operatView = null;
        target.friendTips = null;
        target.mFriDivideLine = null;
    }
}
