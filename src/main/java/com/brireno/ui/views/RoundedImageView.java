/*
 * A Fresco SimpleDraweeView whose corner rounding and border are set from XML or through setters.
 * Every change follows one pattern: fetch the hierarchy's RoundingParams, or a new one if none
 * exists, change one property, then set it back on the hierarchy. The constructors that take an
 * AttributeSet read the corner_radius attribute through initAttr; the others leave rounding as it
 * is.
 */
package com.brireno.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.R;

/**
 * Android圆角图片
 * 
 * 提供以下方法来支持圆角和边界 setCornerRadius(float)
 * setBorderWidth(float) setBorderColor(int) setCircle(boolean)
 * 
 */
public class RoundedImageView extends SimpleDraweeView {

	public RoundedImageView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
	}

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		initAttr(attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttr(attrs);
	}

	private void initAttr(AttributeSet attrs){
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		// Falls back to -1 when the attribute is absent, and that value is passed to the params
		// unchanged.
		float cornerRadius = typedArray.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, -1); // 圆角半径
		// Recycled straight after the single read, since the array is not used again.
		typedArray.recycle();

		RoundingParams roundingParams = getRoundingParams();
		roundingParams.setCornersRadius(cornerRadius);
		// Setting the params back is what hands a newly created RoundingParams object to the
		// hierarchy.
		getHierarchy().setRoundingParams(roundingParams);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initAttr(attrs);
	}

	/**
	 * 是否显示圆角
	 *
	 * @param cornerRadius if cornerRadius equals 0 不显示圆角。
	 */
	public void setCornerRadius(float cornerRadius) {
		RoundingParams roundingParams = getRoundingParams();
		roundingParams.setCornersRadius(cornerRadius);
		getHierarchy().setRoundingParams(roundingParams);
	}

	public void setBorderColor(int color) {
		RoundingParams roundingParams = getRoundingParams();
		// Keeps the current border width so that only the colour changes.
		roundingParams.setBorder(color, roundingParams.getBorderWidth());
		getHierarchy().setRoundingParams(roundingParams);
	}

	public void setBorderWidth(float width){
		RoundingParams roundingParams = getRoundingParams();
		// Keeps the current border colour so that only the width changes.
		roundingParams.setBorder(roundingParams.getBorderColor(), width);
		getHierarchy().setRoundingParams(roundingParams);
	}

	private RoundingParams getRoundingParams(){
		RoundingParams roundingParams = getHierarchy().getRoundingParams();
		if(roundingParams == null){
			// No rounding has been set yet, so this starts from a default params object, which
			// each caller then sets on the hierarchy.
			roundingParams = new RoundingParams();
		}
		return roundingParams;
	}

	public void setCircle(boolean isCircle){
		RoundingParams roundingParams = getRoundingParams();
		// Switches between circular rounding and corner-radius rounding.
		roundingParams.setRoundAsCircle(isCircle);
		getHierarchy().setRoundingParams(roundingParams);
	}
}
