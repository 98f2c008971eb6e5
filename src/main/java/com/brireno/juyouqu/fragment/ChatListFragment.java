package com.brireno.juyouqu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.brireno.juyouqu.ChatHXActivity;
import com.brireno.juyouqu.ChatNoticeActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.ChatAllHistoryAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.UnReadMsgCountInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.ui.MNavigationBar;
import com.brireno.juyouqu.utils.SortUtils;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.xlistview.XListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Conversation list for the messages tab. Rows 0-2 are always three fixed placeholder
 * conversations (add friend, new friends, message notice), and real chats follow them sorted by
 * last chat time.
 */
public class ChatListFragment extends QuizUpBaseFragment<UnReadMsgCountInfo> {
    private XListView mList;

    private ChatAllHistoryAdapter adapter;
    private List<EMConversation> conversationList;
    private NewMessageBroadcastReceiver msgReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chat_list_activity, null);
        initNavigationBar(root);
        mList = (XListView) root.findViewById(R.id.chat_list);
        mList.setPullLoadEnable(false);
        mList.setPullRefreshEnable(false);
        QuizUpApplication.getBus().register(this);
        // The adapter keeps this same list instance, so refresh() has to change it in place with
        // clear/addAll and must not swap in a new list.
        conversationList = loadConversationsWithRecentChat();
        adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList);
        // 设置adapter
        mList.setAdapter(adapter);
        requestUnreadCount();
        return root;
    }

    @Override
    protected void userFirstVisitView() {
        super.userFirstVisitView();
        msgReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Priority 3 lets this receiver run before lower-priority receivers of the ordered
        // broadcast, so abortBroadcast in onReceive can stop them.
        intentFilter.setPriority(3);
        getActivity().registerReceiver(msgReceiver, intentFilter);
        registerForContextMenu(mList);
    }

    @Subscribe
    public void getUser(BusEvent event) {
        if (event.event == Event.get_user_info) {
            int uid = (Integer) event.object;
            getOtherUserAsync(uid);
        }
    }

    private class OtherUserInfoCallBack extends SimpleRequestCallback<UserInfo> {
        public OtherUserInfoCallBack(Context ctx) {
            super(ctx);
        }

        @Override
        public void onResponseSucceed(Response<UserInfo> result) {
            if (result != null && result.data != null) {
                UserInfo user = result.data;
                BasicDataManager.saveFriend(getActivity(), user);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onResponseFailure(Response<UserInfo> result) {
        }
    }

    private void getOtherUserAsync(int uid) {
        Request req = new AuthorizedRequest(getActivity(), "/juyouqu/user/get");
        req.addBizParam("uid", uid);
        doRequest(req, UserInfo.class, new OtherUserInfoCallBack(getActivity()));
    }

    private void initNavigationBar(View rootView) {
        MNavigationBar navigationBar = (MNavigationBar) rootView.findViewById(R.id.message_navibar);
        navigationBar.setMiddleText(getString(R.string.message));
        navigationBar.getMiddleTextView().setTextColor(getResources().getColor(R.color.white));
        navigationBar.getRightNaviButton().setText("忽略未读");
        navigationBar.getRightNaviButton().setTextColor(getResources().getColor(R.color.white));
        navigationBar.getRightNaviButton().setVisibility(View.VISIBLE);
        navigationBar.getRightNaviButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //去掉未读数
                AuthorizedRequest req = new AuthorizedRequest(getActivity(),"/juyouqu/message/unread/ignore");
                // The server-side ignore is fire-and-forget with a null callback. The local counts
                // are zeroed at once, without waiting for a reply.
                doRequest(req, Void.class, null);

                UnReadMsgCountInfo info = adapter.getUnreadInfo();
                if (info != null) {
                    info.setNewFriendCount(0);
                    info.setPostMessageCount(0);
                }
                adapter.setUnreadInfo(info);
                //去掉im未读数
                EMChatManager.getInstance().markAllConversationsAsRead();
                refresh();
            }
        });
    }


    // 获取所有会话
    private List<EMConversation> loadConversationsWithRecentChat() {
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages seize为0的conversation
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : conversations.values()) {
            // Empty conversations are skipped, and so is the one whose user name matches
            // ChatNoticeActivity.toChatUsername, which is shown through the notice row.
            if (conversation.getAllMessages().size() != 0 && !ChatNoticeActivity.toChatUsername.equals(conversation.getUserName()))
                list.add(conversation);
        }
        // 排序
        SortUtils.sortConversationByLastChatTime(list);
        // The placeholders are inserted after sorting so they stay at indexes 0, 1 and 2 whatever
        // the chat times are.
        list.add(0, new EMConversation(getResources().getText(R.string.add_friend).toString()));
        list.add(1, new EMConversation(getResources().getText(R.string.new_friends).toString()));
        list.add(2, new EMConversation(getResources().getText(R.string.message_notice).toString()));
        return list;
    }


    @Override
    public void onResume() {
        super.onResume();
        requestUnreadCount();
        refresh();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        QuizUpApplication.getBus().unregister(this);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered after super.onDestroy() and wrapped in try/catch, because
        // it only exists if userFirstVisitView ran.
        super.onDestroy();
        try {
            if (msgReceiver != null) {
                getActivity().unregisterReceiver(msgReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*********
     * 刷新会话列表
     */
    public void refresh() {
        // This is a no-op until onCreateView has built the list and the adapter.
        if (conversationList == null || adapter == null) return;
        conversationList.clear();
        conversationList.addAll(loadConversationsWithRecentChat());
        UnReadMsgCountInfo info = adapter.getUnreadInfo();
        // Unread counts from the "u_100000000" conversation are reported as post messages,
        // separate from ordinary chat unread counts.
        EMConversation conversation = EMChatManager.getInstance().getConversationByType("u_100000000", EMConversation.EMConversationType.Chat);
        if (conversation != null) {
            info.setPostMessageCount(conversation.getUnreadMsgCount());
            try {
                if (conversation.getLastMessage() != null) {
                    // The preview text is the message's "nickName" attribute followed by its "msg"
                    // attribute. getStringAttribute can throw, hence the catch.
                    info.getPostLastMessage().content = conversation.getLastMessage().getStringAttribute("nickName") + conversation.getLastMessage().getStringAttribute("msg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            info.getPostLastMessage().content = "";
        }
        // The chat unread count excludes post-message unreads. For example, 7 total unread with 2
        // in the post conversation gives a count of 5.
        info.setmCount(EMChatManager.getInstance().getUnreadMsgsCount()-info.getPostMessageCount());
        adapter.setUnreadInfo(info);
        adapter.notifyDataSetChanged();
        // The updated unread info is broadcast on the bus so other screens can update their
        // badges.
        QuizUpApplication.getBus().post(adapter.getUnreadInfo());
    }

    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 消息id
            String msgId = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            Log.d("hxchat", "chatListFragment new message id:" + msgId + " from:" + from + " type:" + intent.getIntExtra("type", 0));
            // Handled here only when no chat screen is open, or when the open chat is for a
            // different peer. Group messages are matched on getTo() and single chats on the
            // sender. Otherwise the broadcast continues on to the open chat.
            if (ChatHXActivity.activityInstance == null || (message.getChatType() == EMMessage.ChatType.GroupChat ?
                    !message.getTo().equals(ChatHXActivity.activityInstance.getToChatUsername())
                    : !from.equals(ChatHXActivity.activityInstance.getToChatUsername()))) {
                abortBroadcast();
                ((QuizUpBaseActivity) getActivity()).notifyNewMessage(message);
                refresh();
            }
        }
    }


    private void requestUnreadCount() {
        Request req = new AuthorizedRequest(getActivity(), "/juyouqu/message/unread/count");
        doRequest(req, UnReadMsgCountInfo.class);
    }

    @Override
    public void onResponseSucceed(Response<UnReadMsgCountInfo> result) {
        // The server unread info replaces the adapter's copy, and refresh() then overlays the
        // local IM counts onto it.
        UnReadMsgCountInfo info = result.data;
        adapter.setUnreadInfo(info);
        refresh();
    }

    @Override
    public String getTitle(Context ctx) {
        return null;
    }

}
