/*
 * Binds the conversation list of the messages tab. The first three positions are backed by
 * EMConversation items but are not chats: they take their texts and counts from mUnreadInfo, which
 * setUnreadInfo replaces. Every row clears its message and time, fills its parts, shows the unread
 * badge only for a positive count and sets a click listener that starts the row's Intent. Chat
 * rows go through fillChatRow, which reads stored groups and friends from BasicDataManager and may
 * return no Intent, leaving the row inert.
 */
package com.brireno.juyouqu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brireno.juyouqu.ChatHXActivity;
import com.brireno.juyouqu.ChatNoticeActivity;
import com.brireno.juyouqu.FriendsActivity;
import com.brireno.juyouqu.MessageNewFriendsActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.UnReadMsgCountInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.hx.utils.CommonUtils;
import com.brireno.juyouqu.utils.FaceConversionUtil;
import com.brireno.juyouqu.utils.FrescoUtils;
import com.brireno.juyouqu.utils.ImageUtils;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;
import java.util.List;

/**
 * Rows of the messages tab. Rows 0-2 are the fixed entries (add friend, new friends with the
 * new-follower count, message notice with the post-message count and text); the other rows are
 * chats: peer name and avatar from the stored friends or groups, last message, its time and the
 * unread count. A peer not stored yet is asked for with a get_user_info bus event. A tap opens the
 * row's screen.
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {

    private final Context mContext;
    /**
     * Starts as a fresh UnReadMsgCountInfo rather than null, and setUnreadInfo ignores null, so
     * this field is never null.
     */
    private UnReadMsgCountInfo mUnreadInfo = new UnReadMsgCountInfo();

    public ChatAllHistoryAdapter(Context context, int resource, List<EMConversation> objects) {
        super(context, resource, objects);
        mContext = context;
    }

    public UnReadMsgCountInfo getUnreadInfo() {
        return mUnreadInfo;
    }

    public void setUnreadInfo(UnReadMsgCountInfo unreadInfo) {
        // Does not refresh the list; the caller has to call notifyDataSetChanged for rows 1 and 2
        // to show the new counts.
        if (unreadInfo != null) {
            mUnreadInfo = unreadInfo;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_history_item, parent, false);
        }
        SimpleDraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.chat_item_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.chat_item_name);
        TextView message = (TextView) convertView.findViewById(R.id.chat_item_message);
        TextView time = (TextView) convertView.findViewById(R.id.chat_item_time);
        TextView unread = (TextView) convertView.findViewById(R.id.chat_item_unread);
        EMConversation conversation = getItem(position);
        // The name defaults to the conversation's user name. Chat rows overwrite it once the
        // friend or group is known, and the fixed rows keep it.
        name.setText(conversation.getUserName());
        // Message and time are cleared because the view may be recycled from another row; only the
        // rows that have text set them again.
        message.setText("");
        time.setText("");
        int unreadCount = 0;
        Intent intent = null;
        // Position alone picks the fixed rows, so the list must hold three placeholder
        // conversations ahead of the real chats.
        if (position == 0) {
            FrescoUtils.displayResourceImage(R.drawable.btn_add_friend, avatar);
            intent = new Intent(mContext, FriendsActivity.class);
        } else if (position == 1) {
            FrescoUtils.displayResourceImage(R.drawable.ic_friend_default_avatar, avatar);
            unreadCount = mUnreadInfo.getNewFriendCount();
            setText(message, mUnreadInfo.getNewFriendLastMessage().content);
            intent = new Intent(mContext, MessageNewFriendsActivity.class);
        } else if (position == 2) {
            FrescoUtils.displayResourceImage(R.drawable.icon_discovery_chat, avatar);
            unreadCount = mUnreadInfo.getPostMessageCount();
            setText(message, mUnreadInfo.getPostLastMessage().content);
            // A createdAt of 0 or less means there is no post message, so the time stays blank.
            if (mUnreadInfo.getPostLastMessage().createdAt > 0) {
                time.setText(DateUtils.getTimestampString(new Date(mUnreadInfo.getPostLastMessage().createdAt)));
            }
            intent = new Intent(mContext, ChatNoticeActivity.class);
        } else {
            intent = fillChatRow(conversation, avatar, name, message, time);
            unreadCount = conversation.getUnreadMsgCount();
        }
        // The count text is written even when the badge is hidden, so a recycled badge that
        // becomes visible later never shows a stale number.
        unread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        unread.setText(String.valueOf(unreadCount));
        // Copied into a final local so the anonymous listener can capture it. A listener is set on
        // every bind, replacing the one left on a recycled row.
        final Intent target = intent;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null target, as for a chat peer that is not loaded yet, makes the tap do
                // nothing.
                if (target != null) {
                    mContext.startActivity(target);
                }
            }
        });
        return convertView;
    }

    /**
     * Fills a chat row and returns the intent of its chat screen, or null while the peer is not
     * known yet.
     */
    private Intent fillChatRow(EMConversation conversation, SimpleDraweeView avatar, TextView name,
                               TextView message, TextView time) {
        String userName = conversation.getUserName();
        EMMessage last = conversation.getLastMessage();
        // Without a last message the row keeps the cleared message and time.
        if (last != null) {
            message.setText(FaceConversionUtil.getInstace(mContext).getExpressionString(mContext,
                    CommonUtils.getMessageDigest(last, mContext)));
            time.setText(DateUtils.getTimestampString(new Date(last.getMsgTime())));
        }
        // The default avatar is set first so a recycled row never keeps another peer's picture; a
        // known cover or avatar replaces it below.
        FrescoUtils.displayResourceImage(R.drawable.ic_friend_default_avatar, avatar);
        // A conversation counts as a group only when its last message is a group message, so a
        // conversation with no messages is handled as a one-to-one chat.
        if (last != null && last.getChatType() == EMMessage.ChatType.GroupChat) {
            // For a group, the conversation's user name is used as the group id.
            GroupInfo group = BasicDataManager.getGroupInfo(mContext, userName, 0);
            if (group != null) {
                setText(name, group.name);
                if (group.cover != null && !TextUtils.isEmpty(group.cover.name)) {
                    display(avatar, group.cover.name);
                }
            }
            // A group row opens its chat even when the group is not stored, since only the id goes
            // into the Intent.
            Intent intent = new Intent(mContext, ChatHXActivity.class);
            intent.putExtra("chat_type", ChatHXActivity.CHATTYPE_GROUP);
            intent.putExtra("chat_group_id", userName);
            return intent;
        }
        // Chat user names are "u_" followed by the uid.
        int uid = 0;
        // For example, "u_42" gives uid 42. "u_x", or any name without the prefix, gives 0, which
        // means no friend lookup, no request and no Intent.
        if (userName.startsWith("u_")) {
            try {
                uid = Integer.parseInt(userName.substring(2));
            } catch (NumberFormatException e) {
                uid = 0;
            }
        }
        // Only stored friends are looked up. While getFriend returns null, every bind of the row
        // posts another request.
        UserInfo user = uid > 0 ? BasicDataManager.getFriend(mContext, uid) : null;
        if (user == null) {
            if (uid > 0) {
                QuizUpApplication.getBus().post(new BusEvent(Event.get_user_info, uid));
            }
            return null;
        }
        setText(name, user.nickName);
        if (!TextUtils.isEmpty(user.avatarName)) {
            display(avatar, user.avatarName);
        }
        Intent intent = new Intent(mContext, ChatHXActivity.class);
        intent.putExtra("chat_user", user);
        return intent;
    }

    private void display(SimpleDraweeView view, String name) {
        // Avatars and covers are loaded at width 120 from the full URL that ImageUtils builds.
        QuizUpApplication.getInstance().display(view, ImageUtils.getFullUrl(name, "width", 120));
    }

    private static void setText(TextView view, String text) {
        // Null becomes an empty string so a recycled view never keeps its old text.
        view.setText(text == null ? "" : text);
    }
}
