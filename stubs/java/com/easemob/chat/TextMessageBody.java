package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK 2.x (not served): replaces its
 * {@code com.easemob.chat.TextMessageBody}, a text message body.
 */
public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
