/*
 * Supplies a vertical scroll view to the pull-to-refresh base and replaces the base's loading
 * indicators with list-style header and footer views. isReadyForPullStart and isReadyForPullEnd
 * report whether the content is at its top or at its bottom. The indicator callbacks for pull,
 * release, refreshing and reset each map to a state of the wrapped header or footer. A scroll
 * listener can be set before or after the scroll view is created, and it is passed on to the view
 * either way.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brireno.juyouqu.R;
import com.brireno.log.Logger;
import com.brireno.ui.pull2refresh.PullToRefreshBase;
import com.brireno.ui.pull2refresh.internal.LoadingLayout;
import com.brireno.ui.xlistview.XListViewFooter;
import com.brireno.ui.xlistview.XListViewHeader;

/**
 * 带反弹效果的scrollview
 *
 */
public class Pull2RefreshScrollView extends PullToRefreshBase<ScrollView> {
	
	private Logger LOG = Logger.getLogger(Pull2RefreshScrollView.class);

	public Pull2RefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}
	/**
	 * Created by createRefreshableView and null before that, which is why the public methods below
	 * check it.
	 */
	private PullScrollView mScrollView;
	/**
	 * Kept so that a listener set before the scroll view exists is still applied when the view is
	 * created.
	 */
	private PullScrollView.ViewScrollListener mListener;
	@Override
	protected ScrollView createRefreshableView(Context context,
			AttributeSet attrs) {
		mScrollView= new PullScrollView(context, attrs);
		mScrollView.setViewScrollListener(mListener);
		return mScrollView;
	}
	
	/**
	 * Stores the listener and, if the scroll view already exists, hands it over at once. In either
	 * order of creating the view and setting the listener, the view ends up holding it.
	 */
	public void setViewScrollListener(PullScrollView.ViewScrollListener listener){
		mListener= listener;
		if(mScrollView != null){
			mScrollView.setViewScrollListener(mListener);
		}
	}
	
	/**
	 * Does nothing before the scroll view has been created.
	 */
	public void onScrollTo(int x,int y){
		if(mScrollView != null){
			mScrollView.scrollTo(x, y);
		}
		
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// True when the first child's measured height fits within the viewport height plus the
		// scroll offset, meaning the bottom has been reached. For example, content 1500, height
		// 800 and scroll 700 gives 1500 <= 1500. This assumes the scroll view has a child.
		return mScrollView.getChildAt(0).getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY();
	}

	@Override
	protected boolean isReadyForPullStart() {
		LOG.d("ScrollY: " + mScrollView.getScrollY());
		// At the top of the content, or above it, a pull from the start can begin.
		return  (mScrollView.getScrollY() <= 0);
	}

	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode,
			TypedArray attrs) {
		LoadingLayout layout;

		// Start gets the header; end and every other mode get the footer.
		switch (mode) {
		case PULL_FROM_START:
			layout = new XListHeaderLayout(context, mode, attrs);
			break;
		case PULL_FROM_END:
			layout = new XListFooterLayout(context, mode, attrs);
			break;
		default:
			layout = new XListFooterLayout(context, mode, attrs);
			break;
		}

		return layout;
	}
	
	/**
	 * Loading layout whose inner frame holds a list footer in place of the base's own content; its
	 * state callbacks turn pull events into footer states.
	 */
	private class XListFooterLayout extends LoadingLayout {
		private XListViewFooter footer;

		public XListFooterLayout(Context context, Mode mode, TypedArray attrs) {
			super(context, mode, Orientation.VERTICAL, attrs);
			FrameLayout mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
			// Clearing the frame removes whatever the base placed in it, so only the footer shows.
			mInnerLayout.removeAllViews();
			footer = new XListViewFooter(context);
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			mInnerLayout.addView(footer,layoutParams);
		}

		@Override
		protected int getDefaultDrawableResId() {
			// Zero means there is no default drawable resource. The footer has no image, so the
			// drawable hook and the pull-scale hook below are left empty.
			return 0;
		}

		@Override
		protected void onLoadingDrawableSet(Drawable imageDrawable) {
		}

		@Override
		protected void onPullImpl(float scaleOfLayout) {
		}

		@Override
		protected void pullToRefreshImpl() {
			if(footer != null){
				footer.setState(XListViewFooter.STATE_NORMAL);
			}
		}

		@Override
		protected void refreshingImpl() {
			if(footer != null){
				footer.setState(XListViewFooter.STATE_LOADING);
			}
		}
		

		@Override
		protected void releaseToRefreshImpl() {
			if(footer != null){
				footer.setState(XListViewFooter.STATE_READY);
			}
		}

		@Override
		protected void resetImpl() {
			// After a reset the footer shows its ready state, the same as after a release.
			if(footer != null){
				footer.setState(XListViewFooter.STATE_READY);
			}
		}

	}

	/**
	 * Header counterpart of the footer layout; it uses the header's refreshing state while
	 * loading.
	 */
	private class XListHeaderLayout extends LoadingLayout {
		private XListViewHeader header;

		public XListHeaderLayout(Context context, Mode mode, TypedArray attrs) {
			super(context, mode, Orientation.VERTICAL, attrs);
			FrameLayout mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
			mInnerLayout.removeAllViews();
			header = new XListViewHeader(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Makes the header's first child take the full width with a wrapped height before the
			// header is added.
			header.getChildAt(0).setLayoutParams(lp);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			mInnerLayout.addView(header,layoutParams);
		}

		@Override
		protected int getDefaultDrawableResId() {
			return 0;
		}

		@Override
		protected void onLoadingDrawableSet(Drawable imageDrawable) {
		}

		@Override
		protected void onPullImpl(float scaleOfLayout) {
		}

		@Override
		protected void pullToRefreshImpl() {
			if(header != null){
				header.setState(XListViewHeader.STATE_NORMAL);
			}
		}

		@Override
		protected void refreshingImpl() {
			if(header != null){
				header.setState(XListViewHeader.STATE_REFRESHING);
			}
		}

		@Override
		protected void releaseToRefreshImpl() {
			if(header != null){
				header.setState(XListViewHeader.STATE_READY);
			}
		}

		@Override
		protected void resetImpl() {
			if(header != null){
				header.setState(XListViewHeader.STATE_READY);
			}
		}

	}

}
