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
        /**
         * Only text messages exist here; Easemob's Type also has IMAGE, VOICE, VIDEO, LOCATION,
         * FILE and CMD.
         */
        TXT
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public Direct direct;

    private final Type type;
    private final String msgId;
    private final long msgTime;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private MessageBody body;
    /** the sender's chat name, set when sent */
    String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    boolean unread;
    /** a received message not yet announced with the new-message broadcast */
    boolean pending;

    private EMMessage(Type type, String msgId, long msgTime) {
        this.type = type;
        this.msgId = msgId;
        this.msgTime = msgTime;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, UUID.randomUUID().toString(), System.currentTimeMillis());
        message.direct = Direct.SEND;
        return message;
    }

    /** The receiver's copy of a sent message: same id, body and attributes, unread, not yet announced. */
    EMMessage received() {
        EMMessage message = new EMMessage(type, msgId, msgTime);
        message.direct = Direct.RECEIVE;
        message.body = body;
        message.from = from;
        message.to = to;
        message.chatType = chatType;
        message.attributes.putAll(attributes);
        message.unread = true;
        message.pending = true;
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
