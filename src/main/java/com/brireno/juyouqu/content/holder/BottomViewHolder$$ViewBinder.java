/*
 * Connects BottomViewHolder's toolbar fields to the views inside a source view, looking each one
 * up by resource ID through the ButterKnife finder. Each of the five button layouts gets a
 * debounced click listener that forwards to the holder's onClick, which then switches on the view
 * ID. The four count labels are only assigned. unbind clears the field references but leaves the
 * listeners on the views.
 */
package com.brireno.juyouqu.content.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;

public class BottomViewHolder$$ViewBinder<T extends BottomViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the ID is absent from the source, and the quoted description
    // goes into its error message. castView fails when the view is not a LinearLayout.
    view = (View) finder.findRequiredView(source, R.id.toolbar_good, "field 'praise' and method 'onClick'");
    target.praise = (LinearLayout) finder.castView(view, R.id.toolbar_good, "field 'praise'");
    // DebouncingOnClickListener drops further clicks until it re-enables itself, so a quick double
    // tap triggers onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.toolbar_comment, "field 'comment' and method 'onClick'");
    target.comment = (LinearLayout) finder.castView(view, R.id.toolbar_comment, "field 'comment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.toolbar_share, "field 'share' and method 'onClick'");
    target.share = (LinearLayout) finder.castView(view, R.id.toolbar_share, "field 'share'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.toolbar_collect, "field 'collect' and method 'onClick'");
    target.collect = (LinearLayout) finder.castView(view, R.id.toolbar_collect, "field 'collect'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The edit button is bound and wired even when fillData later hides it with GONE.
    view = (View) finder.findRequiredView(source, R.id.toolbar_edit, "field 'edit' and method 'onClick'");
    target.edit = (LinearLayout) finder.castView(view, R.id.toolbar_edit, "field 'edit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The labels are bound without listeners. BottomViewHolder.fillData writes into them, so every
    // layout used with this holder must contain them.
    view = (View) finder.findRequiredView(source, R.id.toolbar_good_text, "field 'goodText'");
    target.goodText = (TextView) finder.castView(view, R.id.toolbar_good_text, "field 'goodText'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_comment_text, "field 'commentText'");
    target.commentText = (TextView) finder.castView(view, R.id.toolbar_comment_text, "field 'commentText'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_collect_text, "field 'collectText'");
    target.collectText = (TextView) finder.castView(view, R.id.toolbar_collect_text, "field 'collectText'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_share_text, "field 'shareText'");
    target.shareText = (TextView) finder.castView(view, R.id.toolbar_share_text, "field 'shareText'");
  }

  /**
   * Only the nine field references are cleared. The listeners set in bind stay attached to the
   * views and still reference the target.
   */
  @Override public void unbind(T target) {
    target.praise = null;
    target.comment = null;
    target.share = null;
    target.collect = null;
    target.edit = null;
    target.goodText = null;
    target.commentText = null;
    target.collectText = null;
    target.shareText = null;
  }
}
