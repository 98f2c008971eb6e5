/*
 * Extends XListView so that, while a header view is set and shown, each scroll reports how far the
 * first child has moved through Callbacks.onScrollChanged, and it calls onScrollTop once the
 * header is no longer shown. Callers supply the header with setHeaderView and the listener with
 * setCallbacks; without both, and with no children, nothing is reported.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.brireno.ui.xlistview.XListView;

public class ObservableListView extends XListView {
	
	private Callbacks mCallbacks;
	private View mHeaderView;
	
	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only onScroll does any work; the other two callbacks are left empty.
		OnScrollListener onScrollListener = new OnXScrollListener() {
			
			@Override
			public void onXScrolling(View view) {
				
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				if (mCallbacks != null && getChildCount() > 0) {
					if (mHeaderView != null && mHeaderView.isShown()) {
						// A negative top reports the distance scrolled past; for example, a top of
						// -40 sends -40. Otherwise a bottom above the header's measured height is
						// sent: top 0, bottom 150 and a header of 200 sends 150.
						if (ObservableListView.this.getChildAt(0).getTop() < 0) {
							mCallbacks.onScrollChanged(ObservableListView.this.getChildAt(0).getTop());							
						} else if (ObservableListView.this.getChildAt(0).getBottom() < mHeaderView.getMeasuredHeight()) {
							mCallbacks.onScrollChanged(ObservableListView.this.getChildAt(0).getBottom());								
						}
						
					} else if (mHeaderView != null && !mHeaderView.isShown()) {
						mCallbacks.onScrollTop();
					}
				}
			}
		};
		setOnScrollListener(onScrollListener);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
	}
	
	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
	}
	
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	public void setCallbacks(Callbacks listener) {
		mCallbacks = listener;
	}
	
	public static interface Callbacks {
		/**
		 * Called when the view is scrolled.
		 * 
		 * @param yOffset
		 *            scrolled amount
		 */
		void onScrollChanged(int yOffset);
		
		void onScrollTop();

		/**
		 * Called when motion event ACTION_DOWN
		 */
		void onDownMotionEvent();

		/**
		 * Called when motion event ACTION_UP or ACTION_CANCEL
		 */
		void onUpOrCancelMotionEvent();
	}
}
