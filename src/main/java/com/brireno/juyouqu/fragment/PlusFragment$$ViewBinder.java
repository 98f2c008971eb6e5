/*
 * Binds a PlusFragment's view fields to views found by resource id in the given source, and routes
 * clicks on the picture, link, internet and close buttons to the fragment's onClick. bind looks up
 * every view as required and casts it only where the field is narrower than View. Clicks go
 * through DebouncingOnClickListener, which drops a click that comes too soon after the previous
 * one. unbind later clears the fields that bind set.
 */
package com.brireno.juyouqu.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.ui.TopicFullGridView;

public class PlusFragment$$ViewBinder<T extends PlusFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error when the id is absent from the source, and the quoted
    // text names the field in that error.
    view = finder.findRequiredView(source, R.id.recent_topic_gridview, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.recent_topic_gridview, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.select_topic_tv, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.select_topic_tv, "field 'mTextView'");
    view = finder.findRequiredView(source, R.id.picture_btn, "field 'mPictureBtn' and method 'onClick'");
    // The three button fields are plain Views, so these lookups need no castView step.
    target.mPictureBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.link_btn, "field 'mLinkBtn' and method 'onClick'");
    target.mLinkBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.internet_btn, "field 'mInternetBtn' and method 'onClick'");
    target.mInternetBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.topic_list, "field 'topicListLayout'");
    target.topicListLayout = finder.castView(view, R.id.topic_list, "field 'topicListLayout'");
    // The close button has only a listener and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.close_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only field references are cleared here; the listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mGridView = null;
    target.mTextView = null;
    target.mPictureBtn = null;
    target.mLinkBtn = null;
    target.mInternetBtn = null;
    target.topicListLayout = null;
  }
}
