package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK 2.x (not served): replaces its
 * {@code com.easemob.chat.MessageBody}, the body of a chat message.
 */
public abstract class MessageBody {
}
