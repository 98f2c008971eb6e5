/*
 * ButterKnife binder that fills ChangePasswordActivity's three password fields from the required
 * views with matching ids, and nulls them again on unbind.
 */
package com.brireno.juyouqu;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.old_pwd, "field 'oldPwd'");
    target.oldPwd = finder.castView(view, R.id.old_pwd, "field 'oldPwd'");
    view = finder.findRequiredView(source, R.id.new_pwd, "field 'newPwd'");
    target.newPwd = finder.castView(view, R.id.new_pwd, "field 'newPwd'");
    // The ids and field names must match R and the activity exactly, because this class assigns
    // the fields directly by name.
    view = finder.findRequiredView(source, R.id.comfirm_new_pwd, "field 'comfirmPwd'");
    target.comfirmPwd = finder.castView(view, R.id.comfirm_new_pwd, "field 'comfirmPwd'");
  }

  @Override public void unbind(T target) {
    target.oldPwd = null;
    target.newPwd = null;
    target.comfirmPwd = null;
  }
}
