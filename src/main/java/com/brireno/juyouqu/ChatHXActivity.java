/*
 * Chat screen built on EMChatManager. onCreate picks the peer id from the intent, a group id or
 * the user's chat name, finishes when there is none, and registers a new-message receiver.
 * refreshUI is the one redraw path: it marks the conversation read, loads all its messages into
 * the adapter and scrolls to the end. Sending, receiving, resuming and closing the share dialog
 * all end in refreshUI. Share picks come back through onActivityResult and are sent by
 * ShareContentDialog.
 */
package com.brireno.juyouqu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpRouter;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.ShareChatInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.dialog.ShareContentDialog;
import com.brireno.juyouqu.utils.FaceConversionUtil;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 环信聊天页：单聊（extra "chat_user"）或群聊（extra "chat_type" 为 2 且带 "chat_group_id"）。
 * 打开时清除会话未读，显示会话消息，发送文字；单聊可把我的内容或杂志以卡片分享给对方。
 */
public class ChatHXActivity extends QuizUpBaseActivity<Void> implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Values of the chat_type extra; anything other than CHATTYPE_GROUP is handled as a single
     * chat.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    private static final int REQUEST_SHARE_MAGAZINE = 1004;

    /** 正在显示的聊天页，没有时为 null；会话列表据此判断新消息是否属于当前聊天 */
    public static ChatHXActivity activityInstance;

    private int chatType;
    /**
     * The peer's chat id: the group id in a group chat, otherwise the user's chat name; incoming
     * messages are matched against it.
     */
    private String toChatUsername;
    /**
     * Stays null in a group chat, which keeps share results from being sent there.
     */
    private UserInfo chatUser;
    private EMConversation conversation;

    private ListView listView;
    private EditText inputEdit;
    private QuizUpBaseListAdapter<EMMessage, MessageViewHolder> adapter;
    private NewMessageBroadcastReceiver msgReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_hx_activity);
        setHeaderBarLeftButtonText(getString(R.string.back));
        setHeaderBarLeftButtonImage(R.drawable.btn_headerbar_back);

        chatType = getIntent().getIntExtra("chat_type", CHATTYPE_SINGLE);
        if (chatType == CHATTYPE_GROUP) {
            toChatUsername = getIntent().getStringExtra("chat_group_id");
            GroupInfo group = BasicDataManager.getGroupInfo(this, toChatUsername, 0);
            setTitle(group != null ? group.name : "群聊");
        } else {
            chatUser = (UserInfo) getIntent().getSerializableExtra("chat_user");
            if (chatUser != null) {
                toChatUsername = chatUser.getHxUserName();
                setTitle(chatUser.nickName);
            }
        }
        // Covers a missing user or group id. Returning early leaves activityInstance and
        // msgReceiver unset, and onDestroy checks both.
        if (TextUtils.isEmpty(toChatUsername)) {
            finish();
            return;
        }
        activityInstance = this;

        listView = (ListView) findViewById(R.id.chat_hx_list);
        inputEdit = (EditText) findViewById(R.id.chat_hx_input);
        findViewById(R.id.chat_hx_send).setOnClickListener(this);
        findViewById(R.id.chat_hx_share_content).setOnClickListener(this);
        findViewById(R.id.chat_hx_share_magazine).setOnClickListener(this);
        // 分享卡片经 ShareContentDialog 发给一位好友，只用于单聊
        findViewById(R.id.chat_hx_share_bar).setVisibility(chatType == CHATTYPE_SINGLE ? View.VISIBLE : View.GONE);

        adapter = new QuizUpBaseListAdapter<EMMessage, MessageViewHolder>(this,
                R.layout.chat_hx_message_item, MessageViewHolder.class);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        conversation = EMChatManager.getInstance().getConversation(toChatUsername);

        msgReceiver = new NewMessageBroadcastReceiver();
        IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // 低于会话列表的优先级 3：列表只放行属于当前聊天的消息
        filter.setPriority(2);
        registerReceiver(msgReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume because another chat screen opened later may have taken the static
        // field.
        activityInstance = this;
        refreshUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points here, so a newer chat screen in front keeps its place.
        if (activityInstance == this) {
            activityInstance = null;
        }
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
        }
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    /** 重新载入会话消息并清除未读 */
    public void refreshUI() {
        conversation.markAllMessagesAsRead();
        // A new list is handed over, so the adapter never holds the conversation's own list.
        adapter.setData(new ArrayList<EMMessage>(conversation.getAllMessages()));
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_hx_send) {
            String text = inputEdit.getText().toString();
            // Blank input is refused, yet non-blank text is sent untrimmed.
            if (TextUtils.isEmpty(text.trim())) {
                ToastUtils.showToast(this, "请输入内容");
                return;
            }
            sendText(text);
            inputEdit.setText("");
        } else if (id == R.id.chat_hx_share_content) {
            startActivityForResult(new Intent(this, SelectContentActivity.class),
                    RequestCodeUtils.REQUEST_CODE_SELECT_CONTENT);
        } else if (id == R.id.chat_hx_share_magazine) {
            startActivityForResult(new Intent(this, SelectMagazineActivity.class), REQUEST_SHARE_MAGAZINE);
        }
    }

    private void sendText(String text) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        // The sender's nickname travels as a message attribute because MessageViewHolder shows
        // other people's names from it.
        message.setAttribute("nickName", BasicDataManager.getMineUserInfo(this).nickName);
        message.setReceipt(toChatUsername);
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        try {
            EMChatManager.getInstance().sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "发送失败");
        }
        refreshUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers return a ShareChatInfo under the same extra, so one branch serves both.
        if (resultCode == RESULT_OK && data != null && (requestCode == REQUEST_SHARE_MAGAZINE
                || requestCode == RequestCodeUtils.REQUEST_CODE_SELECT_CONTENT)) {
            ShareChatInfo info = (ShareChatInfo) data.getSerializableExtra("share_chat_info");
            // Needs a chat user, so a group chat never reaches the dialog.
            if (info != null && chatUser != null) {
                // 确认后发送分享卡片，关闭对话框时刷新消息
                new ShareContentDialog(this).setLeftBtnClickeventListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshUI();
                    }
                }).show(info, chatUser);
            }
        }
    }

    /** 点击分享卡片：内容/杂志等经路由打开；入群邀请或申请由路由在本页上弹出对话框 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EMMessage message = adapter.getItem(position);
        // Messages without a type attribute default to "0" and do nothing on click. "100" cards
        // carry a JSON attribute "share" and "200" cards one named "group", each holding a url.
        String type = message.getStringAttribute("type", "0");
        try {
            if ("100".equals(type)) {
                String url = message.getJSONObjectAttribute("share").optString("url");
                if (!TextUtils.isEmpty(url)) {
                    QuizUpRouter.getInstance().routeTo(this, url);
                }
            } else if ("200".equals(type)) {
                String url = message.getJSONObjectAttribute("group").optString("url");
                if (!TextUtils.isEmpty(url)) {
                    // 只需路由弹出的对话框，不打开它返回的主页
                    QuizUpRouter.getInstance().getRouterIntent(this, url + "&hx_message_id="
                            + message.getMsgId() + "&hx_user_id=" + toChatUsername);
                }
            }
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
    }

    /**
     * Works on an ordered broadcast. A message for this chat is consumed with abortBroadcast, so
     * lower-priority receivers never see it. Other messages pass on untouched.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
            String from = intent.getStringExtra("from");
            // Group messages are matched by their target from getTo, single ones by the sender in
            // the from extra; e.g. a message to group g1 refreshes only the screen whose
            // toChatUsername is g1.
            if (message != null && toChatUsername.equals(message.getChatType() == EMMessage.ChatType.GroupChat
                    ? message.getTo() : from)) {
                abortBroadcast();
                refreshUI();
            }
        }
    }

    /** 一条消息：发送者、文字（分享卡片显示其标题）、时间；自己发的靠右 */
    public static class MessageViewHolder extends QuizUpBaseViewHolder<EMMessage> {
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;

        public MessageViewHolder(QuizUpBaseListAdapter<EMMessage, ? extends QuizUpBaseViewHolder> adapter) {
            super(adapter);
        }

        @Override
        protected void onInit(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.chat_hx_item_name);
            contentView = (TextView) itemView.findViewById(R.id.chat_hx_item_content);
            timeView = (TextView) itemView.findViewById(R.id.chat_hx_item_time);
        }

        @Override
        protected void onFillData(int position, EMMessage message) {
            // Direction decides the name source: own messages use the local user's nickname,
            // others the nickName attribute, or empty when it is missing.
            boolean mine = message.direct == EMMessage.Direct.SEND;
            nameView.setText(mine ? BasicDataManager.getMineUserInfo(getActivity()).nickName
                    : message.getStringAttribute("nickName", ""));
            // Non-text bodies show as an empty line with only the name and time.
            String text = message.getBody() instanceof TextMessageBody
                    ? ((TextMessageBody) message.getBody()).getMessage() : "";
            String type = message.getStringAttribute("type", "0");
            // Share cards keep their title as the text body and get a prefix, which goes through
            // face conversion together with the text.
            if ("100".equals(type) || "200".equals(type)) {
                text = "[分享] " + text;
            }
            contentView.setText(FaceConversionUtil.getInstace(getActivity()).getExpressionString(getActivity(), text));
            timeView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            ((LinearLayout) mItemView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
