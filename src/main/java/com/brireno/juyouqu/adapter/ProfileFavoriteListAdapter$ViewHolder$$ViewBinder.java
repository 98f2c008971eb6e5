/*
 * Fills a row-level ViewHolder with the container of one favorites row and its four topic cells,
 * and nulls them on unbind. Every field is a plain View, so each lookup is stored directly with no
 * cast. findRequiredView makes binding fail when any of the five ids is absent from the inflated
 * row.
 */
package com.brireno.juyouqu.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class ProfileFavoriteListAdapter$ViewHolder$$ViewBinder<T extends ProfileFavoriteListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.favorite_list_layout, "field 'favoriteLayout'");
    // The container's layout params are later cast to LinearLayout.LayoutParams by the adapter, so
    // its parent must be a LinearLayout.
    target.favoriteLayout = view;
    view = finder.findRequiredView(source, R.id.favorite_item_1, "field 'itemOne'");
    // The four cells are kept as bare Views; the adapter binds each one's inner views separately
    // through a ViewFavoriteHolder.
    target.itemOne = view;
    view = finder.findRequiredView(source, R.id.favorite_item_2, "field 'itemTwo'");
    target.itemTwo = view;
    view = finder.findRequiredView(source, R.id.favorite_item_3, "field 'itemThree'");
    target.itemThree = view;
    view = finder.findRequiredView(source, R.id.favorite_item_4, "field 'itemFour'");
    target.itemFour = view;
  }

  @Override public void unbind(T target) {
    target.favoriteLayout = null;
    target.itemOne = null;
    target.itemTwo = null;
    target.itemThree = null;
    target.itemFour = null;
  }
}
