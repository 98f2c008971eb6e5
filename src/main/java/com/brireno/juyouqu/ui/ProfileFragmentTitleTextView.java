/*
 * Shows a tab-style title: a centred label, an optional "/ count" suffix beside it, and an
 * underline shown when the tab is selected. Callers set the label with setText, the suffix with
 * setCount and the state with setNormal. onMeasure sizes the children and fixes the underline's
 * width and inset, and onLayout reads those to place everything. The underline starts GONE and
 * stays hidden until setNormal(false) is called.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brireno.juyouqu.R;

public class ProfileFragmentTitleTextView extends ViewGroup{

	private final TextView mTitle;
	private final TextView mCount;
	private final View mBottomLine;
	
	/**
	 * The title is measured to the full height minus this thickness, so the underline fills the
	 * strip below the title.
	 */
	private final int bottomLineHeight;
	/**
	 * The resource value loaded in the constructors is overwritten in every onMeasure with a third
	 * of the width.
	 */
	private int bottomLineMargin;
	
	/**
	 * Unlike the XML constructor, this one gives the underline a solid colour and takes its
	 * thickness from a generic margin dimension. The XML constructor uses a drawable background
	 * and a dedicated height dimension.
	 */
	public ProfileFragmentTitleTextView(Context context) {
		super(context);
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.profile_fragment_title_size));
		mCount = new TextView(context);
		mCount.setGravity(Gravity.CENTER);
		mCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.profile_fragment_title_count_size));
		mCount.setPadding(getResources().getDimensionPixelSize(R.dimen.profile_fragment_title_count_paddingleft),0,0,0);
		mBottomLine = new View(context);
		mBottomLine.setBackgroundColor(getResources().getColor(R.color.profile_fragment_title_bottom_line_selected));
		bottomLineHeight = getResources().getDimensionPixelSize(R.dimen.margin_val_6px);
		bottomLineMargin = getResources().getDimensionPixelSize(R.dimen.profile_fragment_title_bottom_line_margin);
		mTitle.setTextColor(getResources().getColor(R.color.profile_fragment_title_text_normal));
		mCount.setTextColor(getResources().getColor(R.color.profile_fragment_title_count_color));
		mBottomLine.setVisibility(View.GONE);
		mCount.setVisibility(View.GONE);
		addView(mTitle);
		addView(mCount);
		addView(mBottomLine);
	}

	public ProfileFragmentTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.profile_fragment_title_size));
		mCount = new TextView(context);
		mCount.setGravity(Gravity.CENTER);
		mCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.profile_fragment_title_count_size));
		mCount.setPadding(getResources().getDimensionPixelSize(R.dimen.profile_fragment_title_count_paddingleft),0,0,0);
		mBottomLine = new View(context);
		mBottomLine.setBackgroundResource(R.drawable.while_line_radius);
		bottomLineHeight = getResources().getDimensionPixelSize(R.dimen.profile_fragment_title_bottom_line_height);
		bottomLineMargin = getResources().getDimensionPixelSize(R.dimen.profile_fragment_title_bottom_line_margin);
		mTitle.setTextColor(getResources().getColor(R.color.profile_fragment_title_text_normal));
		mCount.setTextColor(getResources().getColor(R.color.profile_fragment_title_count_color));
		mBottomLine.setVisibility(View.GONE);
		mCount.setVisibility(View.GONE);
		addView(mTitle);
		addView(mCount);
		addView(mBottomLine);
	}
	
	public void setText(String text){
		mTitle.setText(text);
	}
	
	/**
	 * A null or empty count hides the suffix, and onLayout then treats it as zero width. Otherwise
	 * "5" is shown as "/ 5".
	 */
	public void setCount(String count){
		if(count!=null&&!count.isEmpty()){
			mCount.setVisibility(View.VISIBLE);
			mCount.setText("/ "+count);
		}else{
			mCount.setVisibility(View.GONE);
		}
	}
	
	/**
	 * true applies the normal colour and makes the underline INVISIBLE. false applies the selected
	 * colour and shows the underline.
	 */
	public void setNormal(boolean isNormal){
		if(isNormal){
			mTitle.setTextColor(getResources().getColor(R.color.profile_fragment_title_text_normal));
			mBottomLine.setVisibility(View.INVISIBLE);
		}else{
			mTitle.setTextColor(getResources().getColor(R.color.profile_fragment_title_text_selected));
			mBottomLine.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r-l;
		final int titleHeight = mTitle.getMeasuredHeight();
		final int titleWidth = mTitle.getMeasuredWidth();
		// The title and suffix are centred as one group. Example: width 300, title 100 and count
		// 40 give leftOffset 80, so the title spans 80-180 and the count 180-220. With the count
		// hidden, the title alone spans 100-200.
		final int countWidth = mCount.getVisibility()==View.GONE ? 0 : mCount.getMeasuredWidth();
		final int leftOffset = (width-(titleWidth+countWidth))/2;
		mTitle.layout(leftOffset, 0, leftOffset+titleWidth, titleHeight);
		mCount.layout(leftOffset+titleWidth, 0, leftOffset+titleWidth+countWidth, titleHeight);
		
		final int bottomLineWidth = mBottomLine.getMeasuredWidth();
		// The underline sits directly below the title and takes its inset and width from
		// onMeasure.
		mBottomLine.layout(bottomLineMargin, titleHeight, bottomLineMargin+bottomLineWidth, titleHeight+bottomLineHeight);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Title and suffix get exactly the height left above the underline and may wrap their
		// content up to the full width.
		mTitle.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightSize-bottomLineHeight, MeasureSpec.EXACTLY));
		mCount.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightSize-bottomLineHeight, MeasureSpec.EXACTLY));
		// Puts the underline in the middle third. With width 300 the inset is 100, and a plain
		// View given an AT_MOST spec of 100 takes all of it, so the line spans 100-200.
		bottomLineMargin = widthSize/3;
		mBottomLine.measure(MeasureSpec.makeMeasureSpec(widthSize-bottomLineMargin*2, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(bottomLineHeight, MeasureSpec.EXACTLY));
	}

}
