/*
 * Shows the users who praised a post by plugging a user-info row layout and UserInfoViewHolder
 * into the shared list adapter base, which owns the rows and binds them. Its only logic of its own
 * empties that list and redraws.
 */
package com.brireno.juyouqu.content.adapter;

import android.app.Activity;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.UserInfoViewHolder;
import com.brireno.juyouqu.data.UserInfo;

/**
 * List of the users who praised a post: avatar and name per row, a tap opens the profile.
 */
public class PraiseAdapter extends QuizUpBaseListAdapter<UserInfo, UserInfoViewHolder> {

    public PraiseAdapter(Activity activity) {
        super(activity, R.layout.user_info_item_layout, UserInfoViewHolder.class);
    }

    /**
     * The rows live in QuizUpBaseListAdapter's own list, so that is the one to empty.
     */
    @Override
    public void clearData() {
        clear();
        // Without this call the list would keep drawing the removed rows.
        notifyDataSetChanged();
    }
}
