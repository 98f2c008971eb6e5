/*
 * Connects MagazineMenuDialog's four view fields to views looked up in the inflated layout through
 * ButterKnife's ViewBinder contract. bind resolves each id with findRequiredView, so a layout
 * missing any of these ids fails while binding rather than later, and castView converts each view
 * to its field type. unbind sets the same four fields back to null.
 */
package com.brireno.juyouqu.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.ToggleButton;

public class MagazineMenuDialog$$ViewBinder<T extends MagazineMenuDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.report, "field 'report'");
        target.report = (TextView) finder.castView(view, R.id.report, "field 'report'");
        view = (View) finder.findRequiredView(source, R.id.toggle_btn, "field 'toggleBtn'");
        target.toggleBtn = (ToggleButton) finder.castView(view, R.id.toggle_btn, "field 'toggleBtn'");
        view = (View) finder.findRequiredView(source, R.id.push_layout, "field 'pushLayout'");
        target.pushLayout = (RelativeLayout) finder.castView(view, R.id.push_layout, "field 'pushLayout'");
        view = (View) finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
        target.cancel = (TextView) finder.castView(view, R.id.cancel, "field 'cancel'");
    }

    /**
     * Only the field references are cleared here; listeners the dialog attached stay registered on
     * the views.
     */
    @Override
    public void unbind(T target) {
        target.report = null;
        target.toggleBtn = null;
        target.pushLayout = null;
        target.cancel = null;
    }
}
