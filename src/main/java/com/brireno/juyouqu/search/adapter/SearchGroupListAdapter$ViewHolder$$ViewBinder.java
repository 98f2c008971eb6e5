/*
 * Binds the five views of a group search result row into a SearchGroupListAdapter.ViewHolder and
 * later clears them. bind looks up each id in the source, casts it to the holder field's type and
 * assigns it, and unbind nulls the same five fields. A missing id makes the required lookup fail
 * with a message naming the field.
 */
package com.brireno.juyouqu.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class SearchGroupListAdapter$ViewHolder$$ViewBinder<T extends SearchGroupListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_img, "field 'groupImg'");
    target.groupImg = finder.castView(view, R.id.group_img, "field 'groupImg'");
    view = finder.findRequiredView(source, R.id.group_name, "field 'groupName'");
    target.groupName = finder.castView(view, R.id.group_name, "field 'groupName'");
    view = finder.findRequiredView(source, R.id.group_member, "field 'groupMember'");
    target.groupMember = finder.castView(view, R.id.group_member, "field 'groupMember'");
    view = finder.findRequiredView(source, R.id.group_introduce, "field 'groupIntroduce'");
    target.groupIntroduce = finder.castView(view, R.id.group_introduce, "field 'groupIntroduce'");
    // itemLayout is a plain View field, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.item_layout, "field 'itemLayout'");
    target.itemLayout = view;
  }

  @Override
  public void unbind(T target) {
    // Nulling every field drops the holder's references to the row's views.
    target.groupImg = null;
    target.groupName = null;
    target.groupMember = null;
    target.groupIntroduce = null;
    target.itemLayout = null;
  }
}
