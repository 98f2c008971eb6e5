/*
 * Connects ShareDialog's views: the view with id share_content_list is cast into mGridView, and
 * clicks on share_cancel reach the dialog's onClick. unbind clears only the field, and the click
 * listener stays on its view.
 */
package com.brireno.juyouqu.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.ui.TopicFullGridView;

/**
 * Binds the share grid and routes share_cancel clicks to onClick.
 */
public class ShareDialog$$ViewBinder<T extends ShareDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup: a missing view raises an error naming the field instead of leaving it
        // null.
        view = (View) finder.findRequiredView(source, R.id.share_content_list, "field 'mGridView'");
        target.mGridView = (TopicFullGridView) finder.castView(view, R.id.share_content_list, "field 'mGridView'");
        view = (View) finder.findRequiredView(source, R.id.share_cancel, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mGridView = null;
    }
}
