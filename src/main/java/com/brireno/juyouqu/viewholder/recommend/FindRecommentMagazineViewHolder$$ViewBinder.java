/*
 * Binds the cover image and title views that FindRecommentMagazineViewHolder fills for one
 * recommended magazine. bind finds each id in the source view, throws if either is missing, and
 * casts the view to the field's type. unbind clears both fields so the holder drops its view
 * references.
 */
package com.brireno.juyouqu.viewholder.recommend;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class FindRecommentMagazineViewHolder$$ViewBinder<T extends FindRecommentMagazineViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.magazine_cover, "field 'magazineCover'");
        target.magazineCover = finder.castView(view, R.id.magazine_cover, "field 'magazineCover'");
        view = finder.findRequiredView(source, R.id.magazine_title, "field 'magazineTitle'");
        target.magazineTitle = finder.castView(view, R.id.magazine_title, "field 'magazineTitle'");
    }

    @Override public void unbind(T target) {
        target.magazineCover = null;
        target.magazineTitle = null;
    }
}
