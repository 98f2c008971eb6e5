/*
 * Binds the search and type-selector views of a TypeLayoutViewHolder and sends clicks from three
 * of them to the holder's onClick. The cancel button, the search icon and the clear-content icon
 * each get a DebouncingOnClickListener. That listener ignores further clicks until a re-enable
 * posted to the main thread has run, so a double tap calls onClick once. unbind nulls the fields
 * but leaves the listeners set on the views.
 */
package com.brireno.juyouqu.viewholder.feed;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.ui.CustomHorizontalListView;

public class TypeLayoutViewHolder$$ViewBinder<T extends TypeLayoutViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_edit, "field 'editText'");
    target.editText = finder.castView(view, R.id.search_edit, "field 'editText'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.topic_detail_search_layout, "field 'searchLayout'");
    target.searchLayout = view;
    view = finder.findRequiredView(source, R.id.search_icon, "field 'searchIcon' and method 'onClick'");
    target.searchIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_topic_detail_radiogroup, "field 'typesLayout'");
    target.typesLayout = view;
    view = finder.findRequiredView(source, R.id.type_scrolllayout, "field 'typeLayout'");
    // typeLayout is cast to CustomHorizontalListView because the holder sets an adapter and an
    // item listener on it. The other layouts stay plain View, since only their visibility or
    // clicks are used.
    target.typeLayout = finder.castView(view, R.id.type_scrolllayout, "field 'typeLayout'");
    view = finder.findRequiredView(source, R.id.content_clean_iv, "field 'clearContentView' and method 'onClick'");
    target.clearContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.editText = null;
    target.cancel = null;
    target.searchLayout = null;
    target.searchIcon = null;
    target.typesLayout = null;
    target.typeLayout = null;
    target.clearContentView = null;
  }
}
