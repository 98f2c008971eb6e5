/*
 * Lists UserInfo entries for the new-friends messages by handing QuizUpBaseListAdapter the
 * message_new_friends_item layout and the MessageNewFriendsViewHolder class.
 */
package com.brireno.juyouqu.adapter;

import android.app.Activity;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.viewholder.message.MessageNewFriendsViewHolder;

public class MessageNewFriendsViewAdapter extends QuizUpBaseListAdapter<UserInfo, MessageNewFriendsViewHolder> {

    public MessageNewFriendsViewAdapter(Activity activity) {

        super(activity, R.layout.message_new_friends_item, MessageNewFriendsViewHolder.class);

    }

}
