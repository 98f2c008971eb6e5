/*
 * Binds the two views of a SearchUrlViewHolder. bind looks up the text and image ids in the source
 * and casts each one to its field type. unbind nulls both fields so the holder no longer
 * references the views.
 */
package com.brireno.juyouqu.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class SearchUrlViewHolder$$ViewBinder<T extends SearchUrlViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.image = null;
  }
}
