/*
 * ButterKnife binder for GuideActivity. bind looks up the required R.id.welcome_pager view, casts
 * it and stores it in the target's viewPager field. unbind sets that field back to null.
 */
package com.brireno.juyouqu;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.welcome_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.welcome_pager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
  }
}
