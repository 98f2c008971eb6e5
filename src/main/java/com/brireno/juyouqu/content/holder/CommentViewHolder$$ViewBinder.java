/*
 * Connects CommentViewHolder's count label, comment list and more link to views in the source by
 * resource ID. Only the more link gets a debounced listener, and it calls the holder's
 * package-private onClick, which works because both classes share a package. unbind clears the
 * three references.
 */
package com.brireno.juyouqu.content.holder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;

public class CommentViewHolder$$ViewBinder<T extends CommentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.comment_count_tv, "field 'mTextView'");
    target.mTextView = (TextView) finder.castView(view, R.id.comment_count_tv, "field 'mTextView'");
    // castView requires comment_listview to be a ListView, since fillData sets an adapter on it.
    view = (View) finder.findRequiredView(source, R.id.comment_listview, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.comment_listview, "field 'mListView'");
    view = (View) finder.findRequiredView(source, R.id.comment_more, "field 'viewMore' and method 'onClick'");
    target.viewMore = (TextView) finder.castView(view, R.id.comment_more, "field 'viewMore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mTextView = null;
    target.mListView = null;
    target.viewMore = null;
  }
}
