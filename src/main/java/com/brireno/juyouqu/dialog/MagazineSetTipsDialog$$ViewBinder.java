/*
 * Binds MagazineSetTipsDialog's single image field to the menu_more_tips view, requiring that id
 * to be present, and nulls the field again in unbind.
 */
package com.brireno.juyouqu.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class MagazineSetTipsDialog$$ViewBinder<T extends MagazineSetTipsDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.menu_more_tips, "field 'mImageView'");
        target.mImageView = (ImageView) finder.castView(view, R.id.menu_more_tips, "field 'mImageView'");
    }

    @Override
    public void unbind(T target) {
        target.mImageView = null;
    }
}
