/*
 * Wires the magazine feed row's views into a FeedMagazineViewHolder and releases them again. bind
 * looks each id up in the source view, casts it to the field's type and stores it on the target.
 * unbind sets the same four fields back to null, so the holder keeps no views afterwards.
 */
package com.brireno.juyouqu.content.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

/**
 * A type-specific {@link ButterKnife.ViewBinder} for a Feed of the Magazine message.
 *
 */
public class FeedMagazineViewHolder$$ViewBinder<T extends FeedMagazineViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the id is absent from the
        // source. magazineLayout needs no castView because its field is a plain View.
        view = (View) finder.findRequiredView(source, R.id.magazine_info, "field 'magazineLayout'");
        target.magazineLayout = view;
        view = (View) finder.findRequiredView(source, R.id.magazine_title, "field 'magazineTitle'");
        target.magazineTitle = (TextView) finder.castView(view, R.id.magazine_title, "field 'magazineTitle'");
        view = (View) finder.findRequiredView(source, R.id.topic_name, "field 'mTopicNameTV'");
        target.mTopicNameTV = (TextView) finder.castView(view, R.id.topic_name, "field 'mTopicNameTV'");
        view = (View) finder.findRequiredView(source, R.id.topic_image, "field 'topicImage'");
        target.topicImage = (RoundedImageView) finder.castView(view, R.id.topic_image, "field 'topicImage'");
    }

    @Override
    public void unbind(T target) {
        target.magazineLayout = null;
        target.magazineTitle = null;
        target.mTopicNameTV = null;
        target.topicImage = null;
    }
}
