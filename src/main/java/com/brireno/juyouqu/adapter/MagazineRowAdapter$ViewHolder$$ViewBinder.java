/*
 * ButterKnife binder for MagazineRowAdapter.ViewHolder. bind looks up five views by ID in the
 * inflated row and stores them in the holder's fields, and unbind clears those same fields.
 */
package com.brireno.juyouqu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.ui.MagazineViewCrown;

public class MagazineRowAdapter$ViewHolder$$ViewBinder<T extends com.brireno.juyouqu.adapter.MagazineRowAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the ID is absent and names the field in its message; castView
    // then checks the view type before the assignment.
    view = finder.findRequiredView(source, R.id.magazine_1, "field 'magazine1'");
    target.magazine1 = (MagazineViewCrown) finder.castView(view, R.id.magazine_1, "field 'magazine1'");
    view = finder.findRequiredView(source, R.id.magazine_2, "field 'magazine2'");
    target.magazine2 = (MagazineViewCrown) finder.castView(view, R.id.magazine_2, "field 'magazine2'");
    view = finder.findRequiredView(source, R.id.magazine_3, "field 'magazine3'");
    target.magazine3 = (MagazineViewCrown) finder.castView(view, R.id.magazine_3, "field 'magazine3'");
    view = finder.findRequiredView(source, R.id.type_text, "field 'typeText'");
    target.typeText = (TextView) finder.castView(view, R.id.type_text, "field 'typeText'");
    view = finder.findRequiredView(source, R.id.type_title_layout, "field 'typeTextLayout'");
    // The field is a plain View, so no cast is needed.
    target.typeTextLayout = view;
  }

  @Override public void unbind(T target) {
    // Clears all five fields so the holder no longer keeps the row's views.
    target.magazine1 = null;
    target.magazine2 = null;
    target.magazine3 = null;
    target.typeText = null;
    target.typeTextLayout = null;
  }
}
