/*
 * Wires the six views of one magazine card to a FindMagazineViewHolder.ViewHolder, which the
 * parent holder creates for each magazine card it inflates. bind looks up each id in the card view
 * and assigns it to the matching field. unbind sets all six fields back to null so the holder no
 * longer references the card's views.
 */
package com.brireno.juyouqu.viewholder.recommend;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class FindMagazineViewHolder$ViewHolder$$ViewBinder<T extends FindMagazineViewHolder.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required, so a card layout that lacks any of these ids stops binding at that
     * id instead of leaving a field null.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.magazine_cover, "field 'magazineCover'");
        target.magazineCover = finder.castView(view, R.id.magazine_cover, "field 'magazineCover'");
        view = finder.findRequiredView(source, R.id.avg_cover_layout, "field 'avgCoverLayout'");
        // avgCoverLayout is declared as a plain View, so the found view is assigned without
        // castView. Only its background colour is set later.
        target.avgCoverLayout = view;
        view = finder.findRequiredView(source, R.id.magazine_follow_count_tv, "field 'magazineFollowCountTv'");
        target.magazineFollowCountTv = finder.castView(view, R.id.magazine_follow_count_tv, "field 'magazineFollowCountTv'");
        view = finder.findRequiredView(source, R.id.magazine_content_count_tv, "field 'magazineContentCountTv'");
        target.magazineContentCountTv = finder.castView(view, R.id.magazine_content_count_tv, "field 'magazineContentCountTv'");
        view = finder.findRequiredView(source, R.id.magazine_title, "field 'magazineTitle'");
        target.magazineTitle = finder.castView(view, R.id.magazine_title, "field 'magazineTitle'");
        view = finder.findRequiredView(source, R.id.creator, "field 'creator'");
        target.creator = finder.castView(view, R.id.creator, "field 'creator'");
    }

    @Override public void unbind(T target) {
        target.magazineCover = null;
        target.avgCoverLayout = null;
        target.magazineFollowCountTv = null;
        target.magazineContentCountTv = null;
        target.magazineTitle = null;
        target.creator = null;
    }
}
