/*
 * Request callback for feed actions, declared with Void as its result type. The Operation enum
 * lists the action kinds and has one value, praise. Both constructors hand only the context to
 * SimpleRequestCallback.
 */
package com.brireno.juyouqu.viewholder.callback;

import android.content.Context;

import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.viewholder.feed.ViewHolder;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;

public class OperationCallback extends SimpleRequestCallback<Void> {

	private Operation operation;
	private ViewHolder viewHolder;
	private NewFriendFeedInfo info;

	public static enum Operation{
		praise,
		}
	
	public OperationCallback(Context ctx,Operation operation, ViewHolder holder, NewFriendFeedInfo info) {
		super(ctx);
	}
	
	public OperationCallback(Context ctx) {
		super(ctx);
	}
	@Override
	public void onResponseSucceed(Response<Void> result) {
		
	}

}
