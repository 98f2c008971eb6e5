/*
 * Draws a tile for adding a magazine: a rounded cover background that fills the view, with an icon
 * and a one-line tip stacked and centred over it. The constructor creates all three children.
 * onMeasure sizes them, and onLayout then places them from those measured sizes, so layout depends
 * on measure having run first.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class ProfileAddMagazineView extends ViewGroup{

	private final View mMagazineCover;
	private final ImageView mAddView;
	private final TextView mAddTips;
	
	public ProfileAddMagazineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMagazineCover = new RoundedImageView(context);
		mMagazineCover.setBackgroundResource(R.drawable.bg_add_magazine_cover);
		mAddView = new ImageView(context);
		mAddView.setImageResource(R.drawable.icon_magazine_new);
		mAddTips = new TextView(context);
		mAddTips.setTextColor(getResources().getColor(R.color.profile_magazine_add_tips_color));
		mAddTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.profile_fragment_title_size));
		mAddTips.setGravity(Gravity.CENTER);
		mAddTips.setText(getResources().getString(R.string.profile_add_magazine_tips));
		addView(mMagazineCover);
		addView(mAddView);
		addView(mAddTips);
	}

	/**
	 * Lays the cover at the top-left at its measured size. It then centres the icon and tip
	 * horizontally, and centres them vertically as one block with a fixed gap between them.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r -l;
		final int height = b - t;
		final int mCoverWidth = mMagazineCover.getMeasuredWidth();
		final int mCoverHeight = mMagazineCover.getMeasuredHeight();
		mMagazineCover.layout(0, 0, mCoverWidth, mCoverHeight);
		
		final int mAddViewWidth = mAddView.getMeasuredWidth();
		final int mAddViewHeight = mAddView.getMeasuredHeight();
		final int mAddTipsWidth = mAddTips.getMeasuredWidth();
		final int mAddTipsHeight = mAddTips.getMeasuredHeight();
		// The gap is in raw pixels and is not scaled by screen density.
		final int margin = 10;
		// Example: height 300, icon 80 and tip 30 give a top of (300-80-30-10)/2 = 90. The tip
		// then starts at 180 and ends at 210, which leaves 90 below.
		final int mAddViewTop = (height-mAddViewHeight-mAddTipsHeight-margin)/2;
		final int mAddViewLeft =(width-mAddViewWidth)/2;
		mAddView.layout(mAddViewLeft, mAddViewTop, mAddViewLeft+mAddViewWidth, mAddViewTop+mAddViewHeight);
		final int mAddTipsTop = mAddViewTop+mAddViewHeight+margin;
		final int mAddTipsLeft = (width-mAddTipsWidth)/2;
		mAddTips.layout(mAddTipsLeft, mAddTipsTop, mAddTipsLeft+mAddTipsWidth, mAddTipsTop+mAddTipsHeight);
	}

	/**
	 * The cover is measured to exactly the spec sizes so it covers the whole view. The icon and
	 * tip may wrap their content up to those sizes. This view's own size comes from the default
	 * View measurement in super.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		mMagazineCover.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
		mAddView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));
		mAddTips.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));
		
	}

}
