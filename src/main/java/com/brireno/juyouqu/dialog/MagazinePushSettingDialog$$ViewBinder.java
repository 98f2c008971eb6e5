/*
 * Binds MagazinePushSettingDialog's toggle, cancel and sure fields to views inside the source
 * view, using findRequiredView so each id must exist; unbind resets those three fields to null.
 * The dialog's constructor binds before attaching any listener.
 */
package com.brireno.juyouqu.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.ToggleButton;

public class MagazinePushSettingDialog$$ViewBinder<T extends MagazinePushSettingDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.toggle_btn, "field 'toggleBtn'");
        target.toggleBtn = (ToggleButton) finder.castView(view, R.id.toggle_btn, "field 'toggleBtn'");
        view = (View) finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
        target.cancel = (TextView) finder.castView(view, R.id.cancel, "field 'cancel'");
        view = (View) finder.findRequiredView(source, R.id.sure, "field 'sure'");
        target.sure = (TextView) finder.castView(view, R.id.sure, "field 'sure'");
    }

    @Override
    public void unbind(T target) {
        target.toggleBtn = null;
        target.cancel = null;
        target.sure = null;
    }
}
