package com.brireno.ui.pull2refresh.internal;

import android.view.View;

/**
 * Lets implementations expose both the internal and the public empty-view setters.
 */
public interface EmptyViewMethodAccessor {
	
	/**
	 * 在用户没调用setAdapter前调用本方法
	 * 
	 * @param emptyView
	 */
	void setEmptyViewInternal(View emptyView);
	
	/**
	 * 在用户调用完setAdapter后调用本方法
	 * 
	 * @param emptyView
	 */
	void setEmptyView(View emptyView);
	
}
