package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob chat SDK 2.x (not served): replaces its
 * {@code com.easemob.chat.EMConversation}. The messages with one user, oldest first, all in
 * memory (there is no database behind it).
 */
public class EMConversation {

    public enum EMConversationType {
        Chat
    }

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    public EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.unread = false;
        }
    }

    /**
     * Returns up to pageSize messages just older than startMsgId (the newest ones when it is
     * null). All messages are in memory already, so getAllMessages() holds them too.
     */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = startMsgId == null ? messages.size() : messages.indexOf(getMessage(startMsgId));
        if (end < 0) {
            end = 0;
        }
        return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - pageSize), end));
    }

    public void removeMessage(String msgId) {
        messages.remove(getMessage(msgId));
    }

    EMMessage getMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    /** Appends a message (sent, or delivered by the chat cloud) to the conversation. */
    public void addMessage(EMMessage message) {
        messages.add(message);
    }

    void replaceMessage(EMMessage message) {
        EMMessage old = getMessage(message.getMsgId());
        if (old != null) {
            messages.set(messages.indexOf(old), message);
        }
    }
}
