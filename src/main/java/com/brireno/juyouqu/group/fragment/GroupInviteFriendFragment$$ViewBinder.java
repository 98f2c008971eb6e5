/*
 * Connects GroupInviteFriendFragment's two annotated fields to the group name text and the share
 * grid of its layout, failing with the quoted field name if either id is missing. unbind nulls
 * both fields.
 */
package com.brireno.juyouqu.group.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class GroupInviteFriendFragment$$ViewBinder<T extends GroupInviteFriendFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_name, "field 'mGroupNameTV'");
    target.mGroupNameTV = finder.castView(view, R.id.group_name, "field 'mGroupNameTV'");
    view = finder.findRequiredView(source, R.id.share_content_list, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.share_content_list, "field 'mGridView'");
  }

  @Override public void unbind(T target) {
    target.mGroupNameTV = null;
    target.mGridView = null;
  }
}
