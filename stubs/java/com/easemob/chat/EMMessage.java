package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Easemob chat SDK 2.x (not served): replaces its
 * {@code com.easemob.chat.EMMessage}. A message with a body, a receiver and typed attributes,
 * kept in memory by {@link EMChatManager}.
 */
public class EMMessage {

    public enum Type {
        TXT
    }

    public enum ChatType {
        Chat, GroupChat
    }

    /** SEND: written on this device; RECEIVE: delivered to it (see createReceiveMessage) */
    public enum Direct {
        SEND, RECEIVE
    }

    public Direct direct;

    private final Type type;
    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private MessageBody body;
    private String to;
    private ChatType chatType = ChatType.Chat;
    boolean unread;

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.direct = Direct.SEND;
        return message;
    }

    /**
     * A message as the chat cloud hands it to this device. Nothing is delivered here, so only
     * tests make one, to put a message another user sent into a conversation (with
     * EMConversation.addMessage).
     */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.direct = Direct.RECEIVE;
        message.unread = true;
        return message;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (value instanceof String) {
            return (String) value;
        }
        throw new EaseMobException("attribute " + key + " not found");
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public JSONObject getJSONObjectAttribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                throw new EaseMobException(e.getMessage());
            }
        }
        throw new EaseMobException("attribute " + key + " not found");
    }
}
