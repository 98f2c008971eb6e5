/*
 * Binds the page-indicator radio group, its two page buttons and the wallpaper image of the
 * profile header to a ProfileHeadViewHolder, and clears them in unbind. Each lookup fails with the
 * quoted description if its id is missing from source, so the header layout must contain all four
 * views.
 */
package com.brireno.juyouqu.viewholder.profile;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class ProfileHeadViewHolder$$ViewBinder<T extends ProfileHeadViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.guide_rg_point, "field 'mRadioGroup'");
        target.mRadioGroup = finder.castView(view, R.id.guide_rg_point, "field 'mRadioGroup'");
        view = finder.findRequiredView(source, R.id.guide_rb_page2, "field 'mRB2'");
        target.mRB2 = finder.castView(view, R.id.guide_rb_page2, "field 'mRB2'");
        view = finder.findRequiredView(source, R.id.guide_rb_page3, "field 'mRB3'");
        target.mRB3 = finder.castView(view, R.id.guide_rb_page3, "field 'mRB3'");
        view = finder.findRequiredView(source, R.id.profile_wallpaperview, "field 'mProfileWallpaperView'");
        target.mProfileWallpaperView = finder.castView(view, R.id.profile_wallpaperview, "field 'mProfileWallpaperView'");
    }

    /**
     * After unbind the header's view fields are null, so they must not be used until bind runs
     * again.
     */
    @Override public void unbind(T target) {
        target.mRadioGroup = null;
        target.mRB2 = null;
        target.mRB3 = null;
        target.mProfileWallpaperView = null;
    }
}
