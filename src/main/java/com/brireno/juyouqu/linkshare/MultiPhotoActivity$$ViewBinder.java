/*
 * Connects MultiPhotoActivity's layout to its view fields and click handler in ButterKnife's
 * binder form. bind looks up each required view by id, casts it to the field's type where needed
 * and stores it on the target. Four views also get a DebouncingOnClickListener that forwards to
 * target.onClick, and two of those are only looked up for that listener. unbind clears the eight
 * view fields so the activity no longer references them.
 */
package com.brireno.juyouqu.linkshare;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;

public class MultiPhotoActivity$$ViewBinder<T extends MultiPhotoActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView fails when the id is missing from the layout, and the description string
   * names the field or method in that error.
   */
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title view is both stored in a field and given a click listener, so one lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.head_center_title_tv, "field 'mTitleTV' and method 'onClick'");
    target.mTitleTV = finder.castView(view, R.id.head_center_title_tv, "field 'mTitleTV'");
    // The debouncing listener ignores clicks that arrive in quick succession, so a fast double tap
    // calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.picture_gridview, "field 'mPhotoGridView'");
    target.mPhotoGridView = finder.castView(view, R.id.picture_gridview, "field 'mPhotoGridView'");
    view = finder.findRequiredView(source, R.id.floder_layout, "field 'mFloderLayout' and method 'onClick'");
    target.mFloderLayout = finder.castView(view, R.id.floder_layout, "field 'mFloderLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.floder_listview, "field 'mFloderListView'");
    target.mFloderListView = finder.castView(view, R.id.floder_listview, "field 'mFloderListView'");
    // loadingView and previewView are declared as plain View, so they are stored without a cast.
    view = finder.findRequiredView(source, R.id.search_loading_layout, "field 'loadingView'");
    target.loadingView = view;
    view = finder.findRequiredView(source, R.id.preview_view, "field 'previewView'");
    target.previewView = view;
    view = finder.findRequiredView(source, R.id.complete, "field 'completeView'");
    target.completeView = finder.castView(view, R.id.complete, "field 'completeView'");
    view = finder.findRequiredView(source, R.id.pic_count, "field 'picCountView'");
    target.picCountView = finder.castView(view, R.id.pic_count, "field 'picCountView'");
    // The cancel and next buttons have no field and are found only to attach the click forwarding.
    view = finder.findRequiredView(source, R.id.head_left_cancel_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.head_right_next_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only fields are nulled here; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mTitleTV = null;
    target.mPhotoGridView = null;
    target.mFloderLayout = null;
    target.mFloderListView = null;
    target.loadingView = null;
    target.previewView = null;
    target.completeView = null;
    target.picCountView = null;
  }
}
