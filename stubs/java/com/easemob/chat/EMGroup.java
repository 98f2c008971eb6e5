package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK 2.x (not served): replaces its
 * {@code com.easemob.chat.EMGroup}. The app only names the type (a field of ChatNoticeActivity).
 */
public class EMGroup {
}
