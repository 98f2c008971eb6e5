/*
 * Shared constants: a downloads folder under external storage, placeholder usernames for the
 * new-friends and group entries, action names, a message code and a message attribute key.
 */
package com.brireno.juyouqu.hx.utils;

import android.os.Environment;

public class Constant {

    /**
     * Built once when the class loads, from the external storage root at that moment.
     */
    public static final String DOWNLAOD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/juyouqu/downloads/";
    /**
     * 新的朋友
     */
    public final static String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * 群聊
     */
    public final static String GROUP_USERNAME = "item_groups";

    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String ACTION_FINISH = "ACTION_FINISH";
    public static final String ACTION_UPDATE = "ACTION_UPDATE";

    public final static int MSG_INIT = 0;

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
}
