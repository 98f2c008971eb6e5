package com.brireno.juyouqu.adapter;

import android.app.Activity;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.SinaUserInfo;

/**
 * Binds SinaUserInfo rows to the Weibo friends item layout, with the base adapter creating a
 * SinaUserItemViewHolder for each inflated row.
 */
public class SinaUserListAdapter extends QuizUpBaseListAdapter<SinaUserInfo, SinaUserItemViewHolder> {

	public SinaUserListAdapter(Activity activity) {
		super(activity, R.layout.friends_weibo_list_item, SinaUserItemViewHolder.class);
	}
}
