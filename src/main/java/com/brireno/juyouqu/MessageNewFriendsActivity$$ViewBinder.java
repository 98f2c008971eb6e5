/*
 * Butter Knife binder for MessageNewFriendsActivity. bind looks up two required views, the friends
 * list and the add-friends layout, and casts each into its matching field on the target. unbind
 * sets both fields back to null.
 */
package com.brireno.juyouqu;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.brireno.ui.xlistview.XListView;

// Generated code from Butter Knife. Do not modify!
public class MessageNewFriendsActivity$$ViewBinder<T extends MessageNewFriendsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_friends_list_view, "field 'mMyFriendsListView'");
    target.mMyFriendsListView = finder.castView(view, R.id.my_friends_list_view, "field 'mMyFriendsListView'");
    view = finder.findRequiredView(source, R.id.add_friends_view, "field 'mAddFriendsLayout'");
    target.mAddFriendsLayout = finder.castView(view, R.id.add_friends_view, "field 'mAddFriendsLayout'");
  }

  /**
   * Both fields are cleared, matching the two that bind assigns.
   */
  @Override public void unbind(T target) {
    target.mMyFriendsListView = null;
    target.mAddFriendsLayout = null;
  }
}
