package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for the Easemob chat SDK 2.x (not served): replaces its {@code com.easemob.chat.EMChat},
 * the SDK's start. It keeps the application context, through which {@link EMChatManager} sends its
 * new-message broadcasts.
 */
public class EMChat {
    private static final EMChat instance = new EMChat();

    Context appContext;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Only keeps the context; Easemob's init also starts the SDK itself.
        appContext = context.getApplicationContext();
    }
}
