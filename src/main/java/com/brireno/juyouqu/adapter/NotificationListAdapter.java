/*
 * Lists notification items through NotificationListViewHolder rows and exposes the ids at either
 * end of the list.
 */
package com.brireno.juyouqu.adapter;

import android.app.Activity;

import com.brireno.juyouqu.data.NotificationDetailVO;

/** 消息列表 **/
public class NotificationListAdapter extends
		QuizUpBaseListAdapter<NotificationDetailVO, NotificationListViewHolder> {

	public NotificationListAdapter(Activity activity, int container,
			Class<NotificationListViewHolder> holder) {
		super(activity, container, holder);
	}

    /**
     * Gives -1 for an empty list, otherwise the last item's id; getFirstItemId does the same for
     * the first item.
     */
    public int getLastItemId() {
        return getCount() > 0 ? getItem(getCount() - 1).getId() : -1;
    }

    public int getFirstItemId() {
        return getCount() > 0 ? getItem(0).getId() : -1;
    }
}
