/*
 * Draws one answer option as three stacked children: a horizontal progress bar at the back, the
 * answer text centred over it, and a percentage label on top. setText styles the text and picks
 * the correct-answer or wrong-answer bar drawable and colours, then hides the bar and the
 * percentage. setScaleText only stores a percentage; showProgressScale or showProgressScaleAnim
 * later puts it into the bar. Callers bring the bar and label back with setScaleVisibility.
 * onMeasure sizes the bar and the text to the whole view, and sizes the label to the width minus
 * padding on both sides.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brireno.juyouqu.R;

public class ProgressTextView extends ViewGroup {
	private final ProgressBar mProgressBar;
	private final TextView mTextView;
	private final TextView mScaleTextView;
	/**
	 * Horizontal inset of the percentage label, in pixels, taken off each side in onMeasure and
	 * used again when onLayout centres the label.
	 */
	private final int padding;

	/**
	 * Last percentage given to setScaleText; it stays off the bar until one of the show methods
	 * runs.
	 */
	private int mProgressScale = 0;

	public ProgressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setIndeterminate(false);
		mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.vote_progress_horizontal));
		mProgressBar.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
		// With a maximum of 100, a percentage from setScaleText serves directly as the progress
		// value, so 45 fills 45% of the bar.
		mProgressBar.setMax(100);
		
		mTextView = new TextView(context);
		mTextView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		mTextView.setTextColor(getResources().getColor(R.color.question_card_answer_normal_color));
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.question_card_title_size));
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		
		mScaleTextView = new TextView(context);
		mScaleTextView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		mScaleTextView.setTextColor(getResources().getColor(R.color.question_card_toolbar_text_color));
		mScaleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.question_card_time_size));
		mScaleTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		padding = getResources().getDimensionPixelSize(R.dimen.question_card_padding);
		
		setBackgroundResource(R.drawable.bg_btn_answer);
		
		// Children are drawn in the order they are added, so the bar sits behind the answer text
		// and the percentage label is drawn on top.
		addView(mProgressBar);
		addView(mTextView);
		addView(mScaleTextView);
	}
	
	/**
	 * 设置文字
	 * @param s
	 * @param isCorrectAnswer
	 * @param isClicked
	 */
	public void setText(String s, boolean isCorrectAnswer, boolean isClicked) {
		mTextView.setText(s);
		
		//标题颜色
		if(isClicked) {
			mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			if(isCorrectAnswer) {
				mTextView.setTextColor(getResources().getColor(R.color.question_card_select_correct_answer_scale_color));
			} else {
				mTextView.setTextColor(getResources().getColor(R.color.question_card_select_answer_color));
			}
		} else {
			mTextView.setTextColor(getResources().getColor(R.color.question_card_title_color));
			mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}
		
		if(isCorrectAnswer) {	//正确答案progressbar 背景
			Drawable drawable = getResources().getDrawable(R.drawable.correct_answer_progressbar);
			// Copying the current drawable's bounds makes the replacement draw in the same area
			// right away.
			drawable.setBounds(mProgressBar.getProgressDrawable().getBounds());
			mProgressBar.setProgressDrawable(drawable);
			/***********比例字体颜色*******************/
			if(isClicked) {
				mScaleTextView.setTextColor(getResources().getColor(R.color.question_card_select_correct_answer_scale_color));
				mScaleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			} else {	//未选中
				mScaleTextView.setTextColor(getResources().getColor(R.color.question_card_correct_answer_scale_text_color));
				mScaleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
			
		} else {		//错误答案 progressbar背景
			Drawable drawable = getResources().getDrawable(R.drawable.wrong_answer_progressbar);
			drawable.setBounds(mProgressBar.getProgressDrawable().getBounds());
			mProgressBar.setProgressDrawable(drawable);
			
			/*********比例字体颜色******************/
			if(isClicked) {		//选中
				mScaleTextView.setTextColor(getResources().getColor(R.color.question_card_select_wrong_answer_scale_color));
				mScaleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			} else {
				mScaleTextView.setTextColor(getResources().getColor(R.color.question_card_toolbar_text_color));
				mScaleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
		}
		
		//隐藏比例textview 和progressbar
		setScaleVisibility(View.GONE);
	}
	
	/**
	 * Records the value and the label text only; the bar changes later, in showProgressScale or
	 * showProgressScaleAnim.
	 */
	public void setScaleText(int progressScale) {
		mScaleTextView.setText(progressScale + "%");
		mProgressScale = progressScale;
	}
	
	/**
	 * 显示比例
	 */
	public void showProgressScale() {
		mProgressBar.setProgress(mProgressScale);
	}
	
	/**
	 * 设置progressbar 和比例的可见性
	 */
	public void setScaleVisibility(int visibility) {
		mProgressBar.setVisibility(visibility);
		mScaleTextView.setVisibility(visibility);
	}
	
	/**
	 * 动态显示progressbar 和比例
	 */
	public void showProgressScaleAnim() {
		mProgressBar.setProgress(mProgressScale);
		// X scale goes from 0 to full with the default pivot at the left edge, so the bar grows
		// rightward over 300 ms while its height is unchanged.
		ScaleAnimation scaleAnim = new ScaleAnimation(0f, 1.0f, 1.0f, 1.0f);
		scaleAnim.setDuration(300);
		mProgressBar.setAnimation(scaleAnim);
	}
	
	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int newWidth = r - l;
		int newHeight = b - t;
		
		//layout
		mProgressBar.layout(0, 0, newWidth, newHeight);
		mTextView.layout(0, 0, newWidth, newHeight);
		/***********layout 比例*******************/
		int scaleTextWidth = mScaleTextView.getMeasuredWidth();
		int scaleTextHeight = mScaleTextView.getMeasuredHeight();
		// onMeasure gives the label the width minus twice the padding, so centring it leaves the
		// padding on each side. With width 300 and padding 20 the label spans 20 to 280, and its
		// right gravity puts the percentage 20 px from the right edge.
		int scaleLeft = (newWidth - scaleTextWidth)/2;
		mScaleTextView.layout(scaleLeft, 0, scaleLeft + scaleTextWidth, scaleTextHeight);
		
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default measure sets this view's own size from the specs; the children are then
		// measured exactly to that size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		mProgressBar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		mTextView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		
		
		int scaleWidth = width - 2*padding;
		mScaleTextView.measure(MeasureSpec.makeMeasureSpec(scaleWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
