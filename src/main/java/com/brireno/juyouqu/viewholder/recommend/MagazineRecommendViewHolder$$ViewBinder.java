/*
 * Binds six views of a selectable magazine card to MagazineRecommendViewHolder: cover, colour
 * layer, title, creator, the tick image and the layout that takes taps to toggle selection. bind
 * resolves each id in the source view and casts it, and every lookup is required. unbind clears
 * all six fields.
 */
package com.brireno.juyouqu.viewholder.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class MagazineRecommendViewHolder$$ViewBinder<T extends MagazineRecommendViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.magazine_cover, "field 'magazineCover'");
        target.magazineCover = finder.castView(view, R.id.magazine_cover, "field 'magazineCover'");
        view = finder.findRequiredView(source, R.id.avg_cover_layout, "field 'avgCoverLayout'");
        // avgCoverLayout is typed as a plain View, so no cast is needed.
        target.avgCoverLayout = view;
        view = finder.findRequiredView(source, R.id.magazine_title, "field 'magazineTitle'");
        target.magazineTitle = finder.castView(view, R.id.magazine_title, "field 'magazineTitle'");
        view = finder.findRequiredView(source, R.id.magazine_creator, "field 'magazineCreator'");
        target.magazineCreator = finder.castView(view, R.id.magazine_creator, "field 'magazineCreator'");
        view = finder.findRequiredView(source, R.id.image_select, "field 'imageSelect'");
        target.imageSelect = finder.castView(view, R.id.image_select, "field 'imageSelect'");
        // castView converts the found view to the field's RelativeLayout type, so select_layout
        // must be a RelativeLayout in the card layout.
        view = finder.findRequiredView(source, R.id.select_layout, "field 'selectLayout'");
        target.selectLayout = finder.castView(view, R.id.select_layout, "field 'selectLayout'");
    }

    @Override public void unbind(T target) {
        target.magazineCover = null;
        target.avgCoverLayout = null;
        target.magazineTitle = null;
        target.magazineCreator = null;
        target.imageSelect = null;
        target.selectLayout = null;
    }
}
