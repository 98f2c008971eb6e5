/*
 * Binds one grid cell's photo view and its selection mark onto a PhotoAdapter.ViewHolder. getView
 * calls it once for each newly inflated cell and then keeps the holder in the cell's tag. unbind
 * nulls both fields, and a missing id fails with the quoted description.
 */
package com.brireno.juyouqu.content.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class ImageViewHolder$PhotoAdapter$ViewHolder$$ViewBinder<T extends ImageViewHolder.PhotoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
        target.imageView = (RoundedImageView) finder.castView(view, R.id.image_view, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.select_iv, "field 'selectedView'");
        target.selectedView = (ImageView) finder.castView(view, R.id.select_iv, "field 'selectedView'");
    }

    @Override
    public void unbind(T target) {
        target.imageView = null;
        target.selectedView = null;
    }
}
