/*
 * Binds the avatar, name and level views of a FriendsAtAppViewHolder row to its fields and clears
 * them on unbind. findRequiredView fails with the quoted description if any of the three ids is
 * missing from source.
 */
package com.brireno.juyouqu.viewholder.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.R;

public class FriendsAtAppViewHolder$$ViewBinder<T extends FriendsAtAppViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.friend_avatar, "field 'mFriAvatar'");
        target.mFriAvatar = finder.castView(view, R.id.friend_avatar, "field 'mFriAvatar'");
        view = finder.findRequiredView(source, R.id.friend_name, "field 'mFriName'");
        target.mFriName = finder.castView(view, R.id.friend_name, "field 'mFriName'");
        view = finder.findRequiredView(source, R.id.friend_level, "field 'mFriLevel'");
        target.mFriLevel = finder.castView(view, R.id.friend_level, "field 'mFriLevel'");
    }

    /**
     * Clearing the three references stops the holder from keeping the row's views.
     */
    @Override public void unbind(T target) {
        target.mFriAvatar = null;
        target.mFriName = null;
        target.mFriLevel = null;
    }
}
