/*
 * Binds nine views of a suggested-user row to RecommendPersonViewHolder: name, avatar,
 * introduction, the select tick and its tap area, and two option icons with their tap areas for
 * the focus choice. bind resolves every id in the source view and fails if any is missing. Views
 * used only as tap targets are assigned as plain View without a cast. unbind nulls all nine
 * fields.
 */
package com.brireno.juyouqu.viewholder.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.ui.SquareImageView;

public class RecommendPersonViewHolder$$ViewBinder<T extends RecommendPersonViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = finder.castView(view, R.id.image, "field 'image'");
        view = finder.findRequiredView(source, R.id.introduce, "field 'introduce'");
        target.introduce = finder.castView(view, R.id.introduce, "field 'introduce'");
        view = finder.findRequiredView(source, R.id.image_select, "field 'imageSelect'");
        target.imageSelect = finder.castView(view, R.id.image_select, "field 'imageSelect'");
        view = finder.findRequiredView(source, R.id.select_layout, "field 'selectLayout'");
        target.selectLayout = view;
        // focus_all and focus_commen are the two option icons. Their surrounding layouts, bound
        // next, receive the taps.
        view = finder.findRequiredView(source, R.id.focus_all, "field 'focusAllIV'");
        target.focusAllIV = finder.castView(view, R.id.focus_all, "field 'focusAllIV'");
        view = finder.findRequiredView(source, R.id.focus_commen, "field 'focusCommonIV'");
        target.focusCommonIV = finder.castView(view, R.id.focus_commen, "field 'focusCommonIV'");
        view = finder.findRequiredView(source, R.id.focus_all_layout, "field 'focusAllLayout'");
        target.focusAllLayout = view;
        view = finder.findRequiredView(source, R.id.focus_commen_layout, "field 'focusCommonLayout'");
        target.focusCommonLayout = view;
    }

    /**
     * Clears every field set in bind so the holder no longer references the row's views.
     */
    @Override public void unbind(T target) {
        target.name = null;
        target.image = null;
        target.introduce = null;
        target.imageSelect = null;
        target.selectLayout = null;
        target.focusAllIV = null;
        target.focusCommonIV = null;
        target.focusAllLayout = null;
        target.focusCommonLayout = null;
    }
}
