/*
 * Small helpers over the chat SDK: one finds a single message in a conversation, the other picks
 * the text to show for a message.
 */
package com.brireno.juyouqu.hx.utils;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class CommonUtils {

    /** The message msgId of the conversation with chat user userName, or null (also with no user name). */
    public static EMMessage getEMMessage(String msgId, String userName) {
        if (userName == null) {
            return null;
        }
        // A linear scan over every message getAllMessages returns; the cost grows with their
        // number.
        for (EMMessage message : EMChatManager.getInstance().getConversation(userName).getAllMessages()) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    /** The text a notice of the message shows: a text message's text ("" for other kinds). */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message.getBody() instanceof TextMessageBody) {
            return ((TextMessageBody) message.getBody()).getMessage();
        }
        // Non-text bodies give an empty string rather than null.
        return "";
    }
}
