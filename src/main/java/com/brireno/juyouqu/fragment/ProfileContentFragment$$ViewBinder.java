/*
 * Binds the header list layout, the header spacer and the placeholder of a ProfileContentFragment
 * by resource id, and clears those three fields in unbind. Only the header is cast, to
 * LinearLayout, while the other two stay plain Views.
 */
package com.brireno.juyouqu.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class ProfileContentFragment$$ViewBinder<T extends ProfileContentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.question_listlayout, "field 'mHeaderView'");
    target.mHeaderView = finder.castView(view, R.id.question_listlayout, "field 'mHeaderView'");
    view = finder.findRequiredView(source, R.id.profile_header_empty_view, "field 'mHeaderEmptyView'");
    target.mHeaderEmptyView = view;
    view = finder.findRequiredView(source, R.id.placeholder, "field 'mPlaceholderView'");
    target.mPlaceholderView = view;
  }

  @Override public void unbind(T target) {
    target.mHeaderView = null;
    target.mHeaderEmptyView = null;
    target.mPlaceholderView = null;
  }
}
