/*
 * Connects a TopicTabContentFragment to the views of its layout. bind looks up each required view
 * by id, casts it where the field has a narrower type and stores it on the target. It also routes
 * clicks on the add-topic view to the fragment's onClick through a debouncing listener. unbind
 * clears the same four fields, so the fragment keeps no view references once its view is gone.
 */
package com.brireno.juyouqu.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;
import com.viewpagerindicator.PagerSlidingTabStrip;

public class TopicTabContentFragment$$ViewBinder<T extends com.brireno.juyouqu.fragment.TopicTabContentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (PagerSlidingTabStrip) finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.add_topic, "field 'addTopicSort' and method 'onClick'");
    // Stored uncast, so onClick can match its argument against this same field.
    target.addTopicSort = view;
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.topic_scroll_layout, "field 'topicScrollLayout'");
    target.topicScrollLayout = view;
  }

  @Override public void unbind(T target) {
    target.indicator = null;
    target.pager = null;
    target.addTopicSort = null;
    target.topicScrollLayout = null;
  }
}
