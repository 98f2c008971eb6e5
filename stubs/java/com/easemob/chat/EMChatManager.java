package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.Hashtable;

/**
 * Stand-in for the Easemob chat SDK 2.x, whose chat cloud can't be had: replaces its
 * {@code com.easemob.chat.EMChatManager}. A small in-process chat: conversations and their
 * messages are kept in memory (keyed by the other user's chat name), sending appends the message
 * to the receiver's conversation, login and logout answer through the callback. Nothing is
 * delivered to other devices, so nothing arrives and no new-message broadcast is sent.
 */
public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String userName, String password, EMCallBack callback) {
        currentUser = userName;
        callback.onSuccess();
    }

    /**
     * Forgets the user and the conversations (they live only in memory).
     */
    public void logout() {
        currentUser = null;
        conversations.clear();
    }

    public void logout(EMCallBack callback) {
        logout();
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
     * Appends the message to the conversation with its receiver; sending always succeeds.
     */
    public void sendMessage(EMMessage message) {
        getConversation(message.getTo()).addMessage(message);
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
