/*
 * Connects SearchMainActivity to its layout. bind looks up each annotated view by id in the given
 * source and stores eleven fields on the target. It also hangs click listeners on six views, and
 * all of them forward to the target's single onClick. unbind clears the fields again. bind must
 * run after the layout is inflated, since every lookup needs its view to exist, and before the
 * activity touches any of these fields.
 */
package com.brireno.juyouqu.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;

public class SearchMainActivity$$ViewBinder<T extends SearchMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how ids are resolved against source; when called as ButterKnife.bind(this,
   * this), target and source are the same activity. target is final so the anonymous listeners
   * below can reach it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, using the quoted text to name the field in
    // the message, so a layout missing one of these views fails here instead of leaving a null
    // field; castView converts to the field's declared type.
    view = finder.findRequiredView(source, R.id.search_content_et, "field 'mSearchEdt'");
    target.mSearchEdt = finder.castView(view, R.id.search_content_et, "field 'mSearchEdt'");
    view = finder.findRequiredView(source, R.id.top_radiogroup, "field 'mTopRadioLayout'");
    target.mTopRadioLayout = finder.castView(view, R.id.top_radiogroup, "field 'mTopRadioLayout'");
    view = finder.findRequiredView(source, R.id.top_tag_radiogroup, "field 'mTagRadioLayout'");
    target.mTagRadioLayout = finder.castView(view, R.id.top_tag_radiogroup, "field 'mTagRadioLayout'");
    view = finder.findRequiredView(source, R.id.fragment_viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.fragment_viewpager, "field 'mViewPager'");
    // content_clean_iv is both a stored field and a click source, so one lookup serves both and
    // the listener goes onto the same view kept in cleanSearchText.
    view = finder.findRequiredView(source, R.id.content_clean_iv, "field 'cleanSearchText' and method 'onClick'");
    target.cleanSearchText = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // reaches onClick once; onClick then dispatches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search_empty_layout, "field 'searchEmptyLayout'");
    target.searchEmptyLayout = finder.castView(view, R.id.search_empty_layout, "field 'searchEmptyLayout'");
    view = finder.findRequiredView(source, R.id.search_content_layout, "field 'searchContentLayout'");
    target.searchContentLayout = finder.castView(view, R.id.search_content_layout, "field 'searchContentLayout'");
    view = finder.findRequiredView(source, R.id.top_content_count_tv, "field 'contentCountTv'");
    target.contentCountTv = finder.castView(view, R.id.top_content_count_tv, "field 'contentCountTv'");
    view = finder.findRequiredView(source, R.id.top_topic_count_tv, "field 'topicCountTv'");
    target.topicCountTv = finder.castView(view, R.id.top_topic_count_tv, "field 'topicCountTv'");
    view = finder.findRequiredView(source, R.id.top_magazine_count_tv, "field 'magazineCountTv'");
    target.magazineCountTv = finder.castView(view, R.id.top_magazine_count_tv, "field 'magazineCountTv'");
    view = finder.findRequiredView(source, R.id.top_pople_count_tv, "field 'peopleCountTv'");
    target.peopleCountTv = finder.castView(view, R.id.top_pople_count_tv, "field 'peopleCountTv'");
    // These five tab and search views are bound only for clicks and kept in no field, so unbind
    // has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.top_content_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_topic_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_magazine_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_pople_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.head_right_search_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the eleven fields set in bind; the click listeners stay on the views, so a click
   * after unbind still calls the target's onClick.
   */
  @Override public void unbind(T target) {
    target.mSearchEdt = null;
    target.mTopRadioLayout = null;
    target.mTagRadioLayout = null;
    target.mViewPager = null;
    target.cleanSearchText = null;
    target.searchEmptyLayout = null;
    target.searchContentLayout = null;
    target.contentCountTv = null;
    target.topicCountTv = null;
    target.magazineCountTv = null;
    target.peopleCountTv = null;
  }
}
