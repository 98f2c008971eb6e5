/*
 * Binds the six views of a magazine list row to the holder's fields and clears them in unbind.
 * bind finds each id with findRequiredView, so a layout missing any of them fails with the field
 * named in the message. Five of the views are cast to their declared types, while avg_cover_layout
 * is kept as a plain View.
 */
package com.brireno.juyouqu.viewholder.magazine;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class HotMagazineViewHolder$$ViewBinder<T extends HotMagazineViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.magazine_cover, "field 'magazineCover'");
    target.magazineCover = finder.castView(view, R.id.magazine_cover, "field 'magazineCover'");
    view = finder.findRequiredView(source, R.id.avg_cover_layout, "field 'avgCoverLayout'");
    // No cast is needed because the field is declared as View, and only its background colour is
    // set later.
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

  /**
   * Nulls all six fields so the holder stops holding the row's views after unbinding.
   */
  @Override public void unbind(T target) {
    target.magazineCover = null;
    target.avgCoverLayout = null;
    target.magazineFollowCountTv = null;
    target.magazineContentCountTv = null;
    target.magazineTitle = null;
    target.creator = null;
  }
}
