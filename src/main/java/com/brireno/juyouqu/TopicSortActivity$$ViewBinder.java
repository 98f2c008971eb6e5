/*
 * Looks up five views of a TopicSortActivity by resource id through the ButterKnife finder and
 * stores each in the matching activity field, casting it to the field's type. unbind sets the same
 * five fields to null so the activity no longer holds the views. Each lookup is required, so a
 * layout that lacks one of these ids makes bind fail instead of leaving a field null.
 */
package com.brireno.juyouqu;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.ui.CustomScrollview;
import com.brireno.ui.draggridview.DragGridView;

public class TopicSortActivity$$ViewBinder<T extends TopicSortActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.my_interest_list, "field 'myTopicView'");
    target.myTopicView = (DragGridView) finder.castView(view, R.id.my_interest_list, "field 'myTopicView'");
    view = (View) finder.findRequiredView(source, R.id.sort_btn, "field 'sortBtn'");
    target.sortBtn = (TextView) finder.castView(view, R.id.sort_btn, "field 'sortBtn'");
    view = (View) finder.findRequiredView(source, R.id.all_interest_list, "field 'categoryView'");
    target.categoryView = (DragGridView) finder.castView(view, R.id.all_interest_list, "field 'categoryView'");
    view = (View) finder.findRequiredView(source, R.id.main, "field 'mainScrollView'");
    target.mainScrollView = (CustomScrollview) finder.castView(view, R.id.main, "field 'mainScrollView'");
    // close is kept as a plain View, so this lookup needs no cast.
    view = (View) finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = view;
  }

  @Override public void unbind(T target) {
    target.myTopicView = null;
    target.sortBtn = null;
    target.categoryView = null;
    target.mainScrollView = null;
    target.close = null;
  }
}
