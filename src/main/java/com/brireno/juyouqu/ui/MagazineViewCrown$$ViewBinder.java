/*
 * Connects the fields of a MagazineViewCrown to views in a source layout: bind looks each one up
 * by id and casts it to the field's type, and unbind clears the same eight fields.
 * ButterKnife.bind in MagazineViewCrown.init reaches this class.
 */
package com.brireno.juyouqu.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class MagazineViewCrown$$ViewBinder<T extends MagazineViewCrown> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing, so every id
    // listed here must exist in the inflated layout.
    view = (View) finder.findRequiredView(source, R.id.magazine_cover, "field 'magazineCover'");
    target.magazineCover = finder.castView(view, R.id.magazine_cover, "field 'magazineCover'");
    view = (View) finder.findRequiredView(source, R.id.magazine_title, "field 'magazineTitle'");
    target.magazineTitle = finder.castView(view, R.id.magazine_title, "field 'magazineTitle'");
    view = (View) finder.findRequiredView(source, R.id.follow_count, "field 'followCount'");
    target.followCount = finder.castView(view, R.id.follow_count, "field 'followCount'");
    view = (View) finder.findRequiredView(source, R.id.content_count, "field 'contentCount'");
    target.contentCount = finder.castView(view, R.id.content_count, "field 'contentCount'");
    view = (View) finder.findRequiredView(source, R.id.magazine_item_view_layout, "field 'magazineItemViewLayout'");
    target.magazineItemViewLayout = finder.castView(view, R.id.magazine_item_view_layout, "field 'magazineItemViewLayout'");
    view = (View) finder.findRequiredView(source, R.id.crown_image_1, "field 'crownImage1'");
    target.crownImage1 = finder.castView(view, R.id.crown_image_1, "field 'crownImage1'");
    view = (View) finder.findRequiredView(source, R.id.crown_image_2, "field 'crownImage2'");
    target.crownImage2 = finder.castView(view, R.id.crown_image_2, "field 'crownImage2'");
    // magazineItemView is declared as a plain View, so it is assigned without castView.
    view = (View) finder.findRequiredView(source, R.id.magazine_item_view, "field 'magazineItemView'");
    target.magazineItemView = view;
  }

  @Override
  public void unbind(T target) {
    // Nulls each field so that the target no longer holds the views after unbinding.
    target.magazineCover = null;
    target.magazineTitle = null;
    target.followCount = null;
    target.contentCount = null;
    target.magazineItemViewLayout = null;
    target.crownImage1 = null;
    target.crownImage2 = null;
    target.magazineItemView = null;
  }
}
