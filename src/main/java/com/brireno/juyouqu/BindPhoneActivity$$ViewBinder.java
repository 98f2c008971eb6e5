/*
 * ButterKnife binder for BindPhoneActivity. bind looks up four required views by id in the source
 * and casts each one into the activity field of the same name. unbind sets those same fields back
 * to null.
 */
package com.brireno.juyouqu;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

public class BindPhoneActivity$$ViewBinder<T extends BindPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout. The description string names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.register_et_mobile, "field 'mobileEdit'");
    target.mobileEdit = finder.castView(view, R.id.register_et_mobile, "field 'mobileEdit'");
    view = finder.findRequiredView(source, R.id.register_et_code, "field 'codeEdit'");
    target.codeEdit = finder.castView(view, R.id.register_et_code, "field 'codeEdit'");
    view = finder.findRequiredView(source, R.id.register_btn_getcode, "field 'getCodeBtn'");
    target.getCodeBtn = finder.castView(view, R.id.register_btn_getcode, "field 'getCodeBtn'");
    view = finder.findRequiredView(source, R.id.register_et_password, "field 'pwdEdit'");
    target.pwdEdit = finder.castView(view, R.id.register_et_password, "field 'pwdEdit'");
  }

  /**
   * Clears the fields so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mobileEdit = null;
    target.codeEdit = null;
    target.getCodeBtn = null;
    target.pwdEdit = null;
  }
}
