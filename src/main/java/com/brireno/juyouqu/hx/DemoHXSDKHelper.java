/*
 * Holds the process-wide chat state in one instance: the last constructed helper is the one
 * getInstance returns. onInit starts the SDK and registers a receiver for new-message broadcasts.
 * That receiver turns each message into an UpdateUserInfoEvent and posts it to whichever Handler
 * was set last. The account id and password are kept here until logout clears them.
 */
package com.brireno.juyouqu.hx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.brireno.juyouqu.hx.event.UpdateUserInfoEvent;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * The chat (Easemob) side of the app: the signed-in chat account, and for each new chat message an
 * UpdateUserInfoEvent to the handler set by the main screen, which looks up unknown senders and
 * groups through the server. Chat user names are "u_" followed by the uid.
 */
public class DemoHXSDKHelper {

    /**
     * Null until the constructor has run once; a later construction replaces it.
     */
    private static DemoHXSDKHelper instance;

    private Context appContext;
    private Handler handler;
    private String hxId;
    private String password;

    public DemoHXSDKHelper() {
        instance = this;
    }

    public static DemoHXSDKHelper getInstance() {
        return instance;
    }

    /** Starts the chat SDK and listens for new messages (once per application); returns whether the chat side is ready. */
    public synchronized boolean onInit(Context context) {
        // Compares application contexts, so repeated calls from any activity of the same app skip
        // re-initialising and do not register a second receiver.
        if (appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            EMChat.getInstance().init(appContext);
            IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
            // above the chat list's 3: it may stop the broadcast
            filter.setPriority(4);
            appContext.registerReceiver(new NewMessageReceiver(), filter);
        }
        // Always returns true, whether or not this call did the set-up.
        return true;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
    }

    public String getHXId() {
        return hxId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Signs out of chat and forgets the account. */
    public void logout(EMCallBack callback) {
        // The fields are cleared before the SDK logout, so they are gone even if the logout later
        // fails.
        hxId = null;
        password = null;
        EMChatManager.getInstance().logout(callback);
    }

    private class NewMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
            // Messages that arrive before a handler is set, or that are not found by id, are
            // dropped.
            if (message == null || handler == null) {
                return;
            }
            UpdateUserInfoEvent event = new UpdateUserInfoEvent();
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                event.hxGroupId = message.getTo();
            } else {
                String from = intent.getStringExtra("from");
                // At most nine digits keeps the number inside int range. For example, "u_42"
                // yields uid 42, while "u_abc" or a missing sender is ignored.
                if (from == null || !from.matches("u_\\d{1,9}")) {
                    return;
                }
                event.uid = Integer.parseInt(from.substring(2));
            }
            // The message's what is 0, and the event travels as obj.
            handler.sendMessage(handler.obtainMessage(0, event));
        }
    }
}
