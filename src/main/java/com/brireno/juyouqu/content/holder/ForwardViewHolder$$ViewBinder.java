/*
 * Binds the five section layouts of a forwarded-post list item onto a ForwardViewHolder. Every
 * view is kept as a plain View, so nothing is cast. findRequiredView fails with the quoted field
 * description when an id is missing from the source. unbind nulls the same five fields.
 */
package com.brireno.juyouqu.content.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

/**
 * A type-specific {@link ButterKnife.ViewBinder} for a Item of listView with a forward postData.
 *
 */
public class ForwardViewHolder$$ViewBinder<T extends ForwardViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.content_layout, "field 'contentItemView'");
        target.contentItemView = view;
        view = (View) finder.findRequiredView(source, R.id.photo_item_layout, "field 'photoItemView'");
        target.photoItemView = view;
        view = (View) finder.findRequiredView(source, R.id.question_layout, "field 'questionItemView'");
        target.questionItemView = view;
        view = (View) finder.findRequiredView(source, R.id.link_layout, "field 'linkItemView'");
        target.linkItemView = view;
        view = (View) finder.findRequiredView(source, R.id.forward_layout, "field 'forwardItemView'");
        target.forwardItemView = view;
    }

    /**
     * Drops the view references so the holder no longer points at the item's views after
     * unbinding.
     */
    @Override
    public void unbind(T target) {
        target.contentItemView = null;
        target.photoItemView = null;
        target.questionItemView = null;
        target.linkItemView = null;
        target.forwardItemView = null;
    }
}
