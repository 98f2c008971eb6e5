/*
 * A Fresco SimpleDraweeView that reads four per-corner radius attributes from XML and applies them
 * as rounding on the drawee hierarchy. It does nothing when all four radii are 0, and rounding set
 * in other ways then stays as it is.
 */
package com.brireno.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.brireno.R;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 可以分别设置四个角圆角半径的 Fresco 图片（XML 属性 sriv_*_corner_radius）。
 * 四个角都一样时用 {@link RoundedImageView} 即可。
 */
public class SelectableRoundedImageView extends SimpleDraweeView {

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView);
        float leftTop = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius, 0);
        float rightTop = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius, 0);
        float rightBottom = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius, 0);
        float leftBottom = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius, 0);
        // The TypedArray is released as soon as the four values have been read.
        a.recycle();
        // When every radius is 0 or absent, the hierarchy is left untouched.
        if (leftTop > 0 || rightTop > 0 || rightBottom > 0 || leftBottom > 0) {
            RoundingParams params = getHierarchy().getRoundingParams();
            // Reusing existing params keeps any other rounding settings already on the hierarchy.
            if (params == null) {
                params = new RoundingParams();
            }
            // Fresco's order: top-left, top-right, bottom-right, bottom-left.
            params.setCornersRadii(leftTop, rightTop, rightBottom, leftBottom);
            getHierarchy().setRoundingParams(params);
        }
    }
}
