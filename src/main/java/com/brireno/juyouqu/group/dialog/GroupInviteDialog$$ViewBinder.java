/*
 * Connects the invite dialog's layout to a GroupInviteDialog instance. bind looks up each required
 * view in the source view, casts it and stores it in the target's fields. It routes clicks from
 * the cancel, confirm and close views to the target's single onClick handler. unbind clears the
 * stored view fields.
 */
package com.brireno.juyouqu.group.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.ui.views.SelectableRoundedImageView;

public class GroupInviteDialog$$ViewBinder<T extends GroupInviteDialog> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error that quotes the description string when the id is
        // absent, so each of these ids must exist in the layout passed as source.
        view = finder.findRequiredView(source, R.id.group_name, "field 'groupName'");
        target.groupName = finder.castView(view, R.id.group_name, "field 'groupName'");
        view = finder.findRequiredView(source, R.id.group_img, "field 'groupCover'");
        target.groupCover = finder.castView(view, R.id.group_img, "field 'groupCover'");
        view = finder.findRequiredView(source, R.id.user_avatar, "field 'userAvatar'");
        target.userAvatar = finder.castView(view, R.id.user_avatar, "field 'userAvatar'");
        view = finder.findRequiredView(source, R.id.user_nickname, "field 'userNickname'");
        target.userNickname = finder.castView(view, R.id.user_nickname, "field 'userNickname'");
        view = finder.findRequiredView(source, R.id.group_invite_welcome, "field 'welcomeTV'");
        target.welcomeTV = finder.castView(view, R.id.group_invite_welcome, "field 'welcomeTV'");
        view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
        target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
        // Cancel, confirm and close all forward to the same target.onClick, which tells them apart
        // by view id; the debouncing wrapper drops rapid repeated taps so one action is not fired
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
        target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The close view only gets a listener and is never stored in a field, so unbind has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.close_btn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears only the fields assigned in bind; the click listeners stay attached to the views
     * themselves.
     */
    @Override public void unbind(T target) {
        target.groupName = null;
        target.groupCover = null;
        target.userAvatar = null;
        target.userNickname = null;
        target.welcomeTV = null;
        target.btnCancel = null;
        target.btnConfirm = null;
    }
}
