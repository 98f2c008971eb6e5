/*
 * When DemoHXSDKHelper fills it, only one field is set and the other stays 0 or null.
 */
package com.brireno.juyouqu.hx.event;

/**
 * A chat message came from user uid (then > 0) or in group hxGroupId: the app looks up who or
 * what that is, unless it knows already, and refreshes the chat list.
 */
public class UpdateUserInfoEvent {

    public int uid;
    public String hxGroupId;
}
