/*
 * Binds SettingActivity's two tab buttons and two frame layouts by id, and routes clicks on both
 * tabs and on the cancel view to target.onViewClick through debouncing listeners. Every view is
 * looked up as required, so a layout missing any of these ids fails at bind time. unbind only
 * nulls the four fields; the click listeners stay attached to their views.
 */
package com.brireno.juyouqu;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each tab is both stored in a field and given a click listener, so the same view lookup
    // serves both purposes.
    view = finder.findRequiredView(source, R.id.setting_left_tab_btn, "field 'mLeftTab' and method 'onViewClick'");
    target.mLeftTab = (Button) finder.castView(view, R.id.setting_left_tab_btn, "field 'mLeftTab'");
    // DebouncingOnClickListener suppresses further clicks that arrive in quick succession, so a
    // double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_right_tab_btn, "field 'mRightTab' and method 'onViewClick'");
    target.mRightTab = (Button) finder.castView(view, R.id.setting_right_tab_btn, "field 'mRightTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting, "field 'mSettingLayout'");
    target.mSettingLayout = (FrameLayout) finder.castView(view, R.id.setting, "field 'mSettingLayout'");
    view = finder.findRequiredView(source, R.id.profile, "field 'mProfileLayout'");
    target.mProfileLayout = (FrameLayout) finder.castView(view, R.id.profile, "field 'mProfileLayout'");
    // The cancel view is wired only for clicks and has no field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.head_left_cancel_tv, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mLeftTab = null;
    target.mRightTab = null;
    target.mSettingLayout = null;
    target.mProfileLayout = null;
  }
}
