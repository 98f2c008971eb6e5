package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Easemob chat SDK 2.x, whose chat cloud can't be had: replaces its
 * {@code com.easemob.chat.EMChatManager}. A small in-process chat: each chat user's conversations
 * (keyed by the other user's chat name, or the group's) are kept in memory for the life of the
 * process; the signed-in user's are the ones shown. Sending appends the message to the sender's
 * conversation and an unread copy to each receiver's: the user it names, or in a group the users
 * who have sent to that group in this process (group membership is the app server's, unknown here).
 * Nothing reaches other devices: a copy arrives when its receiver signs in on this one, announced
 * then, in the order sent, each by an ordered new-message broadcast (extras msgid, from, type).
 */
public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    /** chat user name -> that user's conversations */
    private final Map<String, Hashtable<String, EMConversation>> mailboxes = new HashMap<String, Hashtable<String, EMConversation>>();
    /** group id -> the chat users who have sent to it */
    private final Map<String, Set<String>> groupSenders = new HashMap<String, Set<String>>();
    private Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Signs the user in, then announces the messages that arrived for it since its last sign-in.
     */
    public void login(String userName, String password, EMCallBack callback) {
        final List<EMMessage> arrived = new ArrayList<EMMessage>();
        synchronized (this) {
            currentUser = userName;
            conversations = mailbox(userName);
            for (EMConversation conversation : conversations.values()) {
                for (EMMessage message : conversation.getAllMessages()) {
                    if (message.pending) {
                        message.pending = false;
                        arrived.add(message);
                    }
                }
            }
        }
        // Always reports success, on the caller's thread before login returns, whatever the
        // password; Easemob's login checks it with the server, answers from its own thread and can
        // call onError.
        callback.onSuccess();
        Collections.sort(arrived, new Comparator<EMMessage>() {
            @Override
            public int compare(EMMessage a, EMMessage b) {
                return a.getMsgTime() < b.getMsgTime() ? -1 : a.getMsgTime() > b.getMsgTime() ? 1 : 0;
            }
        });
        final Context context = EMChat.getInstance().appContext;
        if (context == null || arrived.isEmpty()) {
            return;
        }
        // one broadcast after another, each sent from the main thread once the one before is on its way
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            private int next;

            @Override
            public void run() {
                EMMessage message = arrived.get(next++);
                Intent intent = new Intent(getNewMessageBroadcastAction());
                intent.putExtra("msgid", message.getMsgId());
                intent.putExtra("from", message.from);
                intent.putExtra("type", message.getType().ordinal());
                context.sendOrderedBroadcast(intent, null);
                if (next < arrived.size()) {
                    main.post(this);
                }
            }
        });
    }

    /**
     * Signs the user out; its conversations stay for its next sign-in.
     */
    public synchronized void logout() {
        currentUser = null;
        conversations = new Hashtable<String, EMConversation>();
    }

    public void logout(EMCallBack callback) {
        logout();
        // Always succeeds here, at once; Easemob's logout answers later, from its own thread.
        callback.onSuccess();
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg";
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /**
     * Returns the conversation with the user, making an empty one when there is none yet.
     */
    public EMConversation getConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName);
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    public EMConversation getConversationByType(String userName, EMConversation.EMConversationType type) {
        return getConversation(userName);
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void markAllConversationsAsRead() {
        for (EMConversation conversation : conversations.values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    /**
     * Appends the message to the conversation with its receiver, and an unread copy to each
     * receiver's conversation with the sender (or the group); sending always succeeds.
     */
    public synchronized void sendMessage(EMMessage message) {
        message.from = currentUser;
        getConversation(message.getTo()).addMessage(message);
        if (currentUser == null) {
            return;
        }
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        Set<String> receivers = new LinkedHashSet<String>();
        if (group) {
            if (!groupSenders.containsKey(message.getTo())) {
                groupSenders.put(message.getTo(), new LinkedHashSet<String>());
            }
            receivers.addAll(groupSenders.get(message.getTo()));
            groupSenders.get(message.getTo()).add(currentUser);
        } else {
            receivers.add(message.getTo());
        }
        receivers.remove(currentUser);
        for (String receiver : receivers) {
            String key = group ? message.getTo() : currentUser;
            Hashtable<String, EMConversation> box = mailbox(receiver);
            if (!box.containsKey(key)) {
                box.put(key, new EMConversation(key));
            }
            box.get(key).addMessage(message.received());
        }
    }

    private Hashtable<String, EMConversation> mailbox(String userName) {
        if (!mailboxes.containsKey(userName)) {
            mailboxes.put(userName, new Hashtable<String, EMConversation>());
        }
        return mailboxes.get(userName);
    }

    /**
     * Stores the message (its body and attributes) in place of the kept one with the same id.
     */
    public void updateMessageBody(EMMessage message) {
        for (EMConversation conversation : conversations.values()) {
            conversation.replaceMessage(message);
        }
    }
}
