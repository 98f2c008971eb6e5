/*
 * Lets the base list adapter show UserInfo items, handing it the friends_list_item layout and
 * FriendsAtAppViewHolder as the row holder class.
 */
package com.brireno.juyouqu.adapter;

import android.app.Activity;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.viewholder.profile.FriendsAtAppViewHolder;

public class FriendsAtAppViewAdapter extends QuizUpBaseListAdapter<UserInfo, FriendsAtAppViewHolder> {

    public FriendsAtAppViewAdapter(Activity activity) {
        super(activity, R.layout.friends_list_item, FriendsAtAppViewHolder.class);
    }
}
