/*
 * Binds MedalDialog's six display fields to their views by id and wires the confirm button to the
 * dialog's onClick. Every lookup uses findRequiredView, so a layout missing any id fails during
 * bind. The confirm button gets a DebouncingOnClickListener, which suppresses rapid repeated
 * clicks, and then passes the view to target.onClick. unbind clears the six fields but leaves the
 * button's listener in place, and that listener still refers to the target.
 */
package com.brireno.juyouqu.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;

public class MedalDialog$$ViewBinder<T extends MedalDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.medal_img, "field 'medalIV'");
        target.medalIV = (ImageView) finder.castView(view, R.id.medal_img, "field 'medalIV'");
        view = (View) finder.findRequiredView(source, R.id.category_name, "field 'categoryNameTV'");
        target.categoryNameTV = (TextView) finder.castView(view, R.id.category_name, "field 'categoryNameTV'");
        view = (View) finder.findRequiredView(source, R.id.medal_date, "field 'medalDateTV'");
        target.medalDateTV = (TextView) finder.castView(view, R.id.medal_date, "field 'medalDateTV'");
        view = (View) finder.findRequiredView(source, R.id.up_count, "field 'upCountTV'");
        target.upCountTV = (TextView) finder.castView(view, R.id.up_count, "field 'upCountTV'");
        view = (View) finder.findRequiredView(source, R.id.collect_count, "field 'collectCountTV'");
        target.collectCountTV = (TextView) finder.castView(view, R.id.collect_count, "field 'collectCountTV'");
        view = (View) finder.findRequiredView(source, R.id.medal_end_date, "field 'medalEndDateTV'");
        target.medalEndDateTV = (TextView) finder.castView(view, R.id.medal_end_date, "field 'medalEndDateTV'");
        // The id is looked up only to attach the listener; no field holds the confirm button.
        view = (View) finder.findRequiredView(source, R.id.confirm_btn, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.medalIV = null;
        target.categoryNameTV = null;
        target.medalDateTV = null;
        target.upCountTV = null;
        target.collectCountTV = null;
        target.medalEndDateTV = null;
    }
}
