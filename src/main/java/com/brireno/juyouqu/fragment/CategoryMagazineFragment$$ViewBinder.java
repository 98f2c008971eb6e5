/*
 * Binds the title TextView and the GridView of a CategoryMagazineFragment by view id, and clears
 * both fields again on unbind.
 */
package com.brireno.juyouqu.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class CategoryMagazineFragment$$ViewBinder<T extends com.brireno.juyouqu.fragment.CategoryMagazineFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the source; the string names the field in
    // that failure's message.
    view = finder.findRequiredView(source, R.id.recommend_title, "field 'recommendTitle'");
    target.recommendTitle = finder.castView(view, R.id.recommend_title, "field 'recommendTitle'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.recommendTitle = null;
    target.listView = null;
  }
}
