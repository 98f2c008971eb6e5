/*
 * Binds the dialog's annotated fields to views in an inflated layout by resource id, and unbind
 * clears them again. Each lookup uses findRequiredView, so ButterKnife throws if an id is missing
 * from the layout. castView then converts the found view to the field's declared type.
 */
package com.brireno.juyouqu.linkshare.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class EditPicAndTextDialog$$ViewBinder<T extends EditPicAndTextDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageIV'");
    target.imageIV = finder.castView(view, R.id.image, "field 'imageIV'");
    view = finder.findRequiredView(source, R.id.content, "field 'contentEdit'");
    target.contentEdit = finder.castView(view, R.id.content, "field 'contentEdit'");
    view = finder.findRequiredView(source, R.id.dialog_left_btn, "field 'leftBtn'");
    target.leftBtn = finder.castView(view, R.id.dialog_left_btn, "field 'leftBtn'");
    view = finder.findRequiredView(source, R.id.dialog_right_btn, "field 'rightBtn'");
    target.rightBtn = finder.castView(view, R.id.dialog_right_btn, "field 'rightBtn'");
    view = finder.findRequiredView(source, R.id.image_cut, "field 'imageCutBtn'");
    // No cast is needed here, because the target field is declared as a plain View.
    target.imageCutBtn = view;
    view = finder.findRequiredView(source, R.id.select_image_list, "field 'selectImageView'");
    target.selectImageView = finder.castView(view, R.id.select_image_list, "field 'selectImageView'");
    view = finder.findRequiredView(source, R.id.link_cut_tips, "field 'linkCutTips'");
    target.linkCutTips = finder.castView(view, R.id.link_cut_tips, "field 'linkCutTips'");
  }

  /**
   * Nulls every field set in bind(), so the target stops referencing the views; the fields must
   * not be used after this.
   */
  @Override public void unbind(T target) {
    target.imageIV = null;
    target.contentEdit = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.imageCutBtn = null;
    target.selectImageView = null;
    target.linkCutTips = null;
  }
}
