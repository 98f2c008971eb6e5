/*
 * Binds PraiseImageViewHolder's praise count TextView and the LinearLayout that holds the avatars
 * by resource id, casting each view to its field's type. A missing id fails with the field
 * description. unbind nulls both fields.
 */
package com.brireno.juyouqu.content.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

// Generated code from Butter Knife. Do not modify!
public class PraiseImageViewHolder$$ViewBinder<T extends com.brireno.juyouqu.content.holder.PraiseImageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.praize_count, "field 'praizeCount'");
    target.praizeCount = finder.castView(view, R.id.praize_count, "field 'praizeCount'");
    view = finder.findRequiredView(source, R.id.praise_user_layout, "field 'praiseUserLayout'");
    target.praiseUserLayout = finder.castView(view, R.id.praise_user_layout, "field 'praiseUserLayout'");
  }

  @Override public void unbind(T target) {
    target.praizeCount = null;
    target.praiseUserLayout = null;
  }
}
