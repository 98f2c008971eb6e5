/*
 * Looks up the four views GroupGridAdapter.ViewHolder keeps by resource id, stores them on the
 * holder, and nulls them again on unbind.
 */
package com.brireno.juyouqu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.SelectableRoundedImageView;

public class GroupGridAdapter$ViewHolder$$ViewBinder<T extends GroupGridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must exist in the inflated grid item, or findRequiredView fails naming the quoted
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_view, "field 'cardView'");
    // cardView is declared as a plain View, so it needs no cast.
    target.cardView = view;
    view = finder.findRequiredView(source, R.id.group_image, "field 'groupImage'");
    target.groupImage = finder.castView(view, R.id.group_image, "field 'groupImage'");
    view = finder.findRequiredView(source, R.id.create_group_image, "field 'createImage'");
    target.createImage = finder.castView(view, R.id.create_group_image, "field 'createImage'");
    view = finder.findRequiredView(source, R.id.group_name, "field 'groupTitle'");
    target.groupTitle = finder.castView(view, R.id.group_name, "field 'groupTitle'");
  }

  @Override public void unbind(T target) {
    target.cardView = null;
    target.groupImage = null;
    target.createImage = null;
    target.groupTitle = null;
  }
}
