/*
 * Connects the seven annotated view fields of a GroupTypeDialog to the views with matching ids
 * under a root view, and releases them. Each lookup goes through ButterKnife's finder, which fails
 * with the field description if the id is missing. The view is then cast to the declared field
 * type, such as SelectableRoundedImageView for groupImage or RelativeLayout for imageLayout and
 * layout. unbind nulls all seven fields, so the dialog no longer refers to its views.
 */
package com.brireno.juyouqu.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.SelectableRoundedImageView;

public class GroupTypeDialog$$ViewBinder<T extends com.brireno.juyouqu.dialog.GroupTypeDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated root that GroupTypeDialog passes to ButterKnife.bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_image, "field 'groupImage'");
    target.groupImage = finder.castView(view, R.id.group_image, "field 'groupImage'");
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    view = finder.findRequiredView(source, R.id.group_name, "field 'groupName'");
    target.groupName = finder.castView(view, R.id.group_name, "field 'groupName'");
    view = finder.findRequiredView(source, R.id.image_layout, "field 'imageLayout'");
    target.imageLayout = finder.castView(view, R.id.image_layout, "field 'imageLayout'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm'");
    target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.group_type_tips, "field 'groupTypeTips'");
    target.groupTypeTips = finder.castView(view, R.id.group_type_tips, "field 'groupTypeTips'");
  }

  @Override public void unbind(T target) {
    target.groupImage = null;
    target.close = null;
    target.groupName = null;
    target.imageLayout = null;
    target.confirm = null;
    target.layout = null;
    target.groupTypeTips = null;
  }
}
