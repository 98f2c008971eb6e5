/*
 * Binds the three views that FindMagazineViewHolder reads when it fills a category row: the
 * category name label, the see-all text and the container that gets one inflated card per
 * magazine. bind looks up each id in the source view and casts it to the field's type, and unbind
 * clears the same fields.
 */
package com.brireno.juyouqu.viewholder.recommend;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class FindMagazineViewHolder$$ViewBinder<T extends FindMagazineViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws when an id is absent, so all three ids must exist in the row layout
     * before onInit calls ButterKnife.bind.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.category_name, "field 'categoryName'");
        target.categoryName = finder.castView(view, R.id.category_name, "field 'categoryName'");
        view = finder.findRequiredView(source, R.id.more, "field 'more'");
        target.more = finder.castView(view, R.id.more, "field 'more'");
        view = finder.findRequiredView(source, R.id.magazine_layout, "field 'magazineLayout'");
        target.magazineLayout = finder.castView(view, R.id.magazine_layout, "field 'magazineLayout'");
    }

    @Override public void unbind(T target) {
        target.categoryName = null;
        target.more = null;
        target.magazineLayout = null;
    }
}
