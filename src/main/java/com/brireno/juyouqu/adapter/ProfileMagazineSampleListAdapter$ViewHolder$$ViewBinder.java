/*
 * Binds the three crowned magazine cells of a sample row plus its card container and follow-count
 * header views into a ViewHolder, and nulls all seven fields on unbind. The three cells and the
 * count text are cast to their declared types; the container, header layout and divider stay plain
 * Views and are stored directly. findRequiredView makes binding fail when any id is missing from
 * the inflated row.
 */
package com.brireno.juyouqu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.ui.MagazineViewCrown;

public class ProfileMagazineSampleListAdapter$ViewHolder$$ViewBinder<T extends ProfileMagazineSampleListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.magazine_1, "field 'magazine1'");
    // Each of the three cells must be a MagazineViewCrown, since the adapter calls its setSize and
    // setMagazineInfo.
    target.magazine1 = (MagazineViewCrown) finder.castView(view, R.id.magazine_1, "field 'magazine1'");
    view = finder.findRequiredView(source, R.id.magazine_2, "field 'magazine2'");
    target.magazine2 = (MagazineViewCrown) finder.castView(view, R.id.magazine_2, "field 'magazine2'");
    view = finder.findRequiredView(source, R.id.magazine_3, "field 'magazine3'");
    target.magazine3 = (MagazineViewCrown) finder.castView(view, R.id.magazine_3, "field 'magazine3'");
    view = finder.findRequiredView(source, R.id.magazine_layout, "field 'magazineLayout'");
    target.magazineLayout = view;
    view = finder.findRequiredView(source, R.id.focus_magazine_layout, "field 'focusMagazineLayout'");
    target.focusMagazineLayout = view;
    view = finder.findRequiredView(source, R.id.focus_magazine_count, "field 'focusMagazineCount'");
    // The count field is a TextView because the adapter sets formatted text on it.
    target.focusMagazineCount = (TextView) finder.castView(view, R.id.focus_magazine_count, "field 'focusMagazineCount'");
    view = finder.findRequiredView(source, R.id.focus_line, "field 'focusLine'");
    target.focusLine = view;
  }

  @Override public void unbind(T target) {
    // After unbind, the holder holds none of the row's views until it is bound again.
    target.magazine1 = null;
    target.magazine2 = null;
    target.magazine3 = null;
    target.magazineLayout = null;
    target.focusMagazineLayout = null;
    target.focusMagazineCount = null;
    target.focusLine = null;
  }
}
