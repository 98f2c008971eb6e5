/*
 * ButterKnife binder that assigns the required chat notice list to ChatNoticeActivity.listView on
 * bind and clears it on unbind.
 */
package com.brireno.juyouqu;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.ui.xlistview.XListView;

public class ChatNoticeActivity$$ViewBinder<T extends ChatNoticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_notice_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.chat_notice_list, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
