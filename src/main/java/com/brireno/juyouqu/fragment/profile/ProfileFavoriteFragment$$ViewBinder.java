/*
 * Looks up the required view with id favorite_listlayout in the source, casts it to the target's
 * list type and stores it in mListView; unbind sets that field back to null.
 */
package com.brireno.juyouqu.fragment.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class ProfileFavoriteFragment$$ViewBinder<T extends ProfileFavoriteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.favorite_listlayout, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.favorite_listlayout, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
