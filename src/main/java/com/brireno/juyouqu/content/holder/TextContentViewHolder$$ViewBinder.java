/*
 * Connects the three TextView fields of TextContentViewHolder to views found by id in the bound
 * view tree. Clicks on the "all content" view reach the holder's onClick through a debouncing
 * listener, and unbind clears the fields again.
 */
package com.brireno.juyouqu.content.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;

public class TextContentViewHolder$$ViewBinder<T extends com.brireno.juyouqu.content.holder.TextContentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_vote_tag_tv, "field 'mVoteTagTV'");
    target.mVoteTagTV = finder.castView(view, R.id.content_vote_tag_tv, "field 'mVoteTagTV'");
    view = finder.findRequiredView(source, R.id.message_content_tv, "field 'mContentTV'");
    target.mContentTV = finder.castView(view, R.id.message_content_tv, "field 'mContentTV'");
    // The description string names both the field and the click method, so a missing view reports
    // both in the failure message.
    view = finder.findRequiredView(source, R.id.all_content_tv, "field 'mAllContentTV' and method 'onClick'");
    target.mAllContentTV = finder.castView(view, R.id.all_content_tv, "field 'mAllContentTV'");
    // The listener goes on the raw found view, so it works whatever type the cast above produced.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Nulling the fields drops the holder's references to the old view tree.
   */
  @Override public void unbind(T target) {
    target.mVoteTagTV = null;
    target.mContentTV = null;
    target.mAllContentTV = null;
  }
}
