/*
 * Finds the title, sort and delete views of a MagazineContentSortViewHolder row through a
 * ButterKnife finder, casts each to its field's type and stores it on the holder; unbind clears
 * the same three fields.
 */
package com.brireno.juyouqu.viewholder.magazine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class MagazineContentSortViewHolder$$ViewBinder<T extends MagazineContentSortViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup passes the field name as its description, which ButterKnife puts in the error it
     * raises when that id is missing from source.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.sort, "field 'sortIcon'");
        target.sortIcon = finder.castView(view, R.id.sort, "field 'sortIcon'");
        view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
        target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    }

    /**
     * Nulling the fields drops the holder's references to the row's views.
     */
    @Override public void unbind(T target) {
        target.title = null;
        target.sortIcon = null;
        target.delete = null;
    }
}
