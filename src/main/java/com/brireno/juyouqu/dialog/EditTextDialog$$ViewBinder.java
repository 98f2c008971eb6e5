/*
 * Fills the four annotated view fields of an EditTextDialog from a root view and clears them
 * again. bind looks up each id through ButterKnife's finder and casts the view to the field's
 * type. The finder throws if a required view is missing and uses the quoted field description in
 * that message. unbind sets all four fields back to null.
 */
package com.brireno.juyouqu.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class EditTextDialog$$ViewBinder<T extends com.brireno.juyouqu.dialog.EditTextDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.content, "field 'contentEdit'");
    target.contentEdit = finder.castView(view, R.id.content, "field 'contentEdit'");
    view = finder.findRequiredView(source, R.id.dialog_left_btn, "field 'leftBtn'");
    target.leftBtn = finder.castView(view, R.id.dialog_left_btn, "field 'leftBtn'");
    view = finder.findRequiredView(source, R.id.dialog_right_btn, "field 'rightBtn'");
    target.rightBtn = finder.castView(view, R.id.dialog_right_btn, "field 'rightBtn'");
  }

  @Override public void unbind(T target) {
    target.titleTv = null;
    target.contentEdit = null;
    target.leftBtn = null;
    target.rightBtn = null;
  }
}
