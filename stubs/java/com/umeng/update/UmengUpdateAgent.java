package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng update SDK (not served; see README): replaces
 * {@code com.umeng.update.UmengUpdateAgent}. There is no update service, so every check answers
 * "no update" (status 1) to the listener, later on the main thread as the SDK does after its
 * request; the SDK's own dialog is never needed.
 */
public class UmengUpdateAgent {
    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    /**
     * Whether the SDK pops up its own dialog for a found update; none is ever found here.
     */
    public static void setUpdateAutoPopup(boolean popup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /**
     * Back to the defaults: no listener.
     */
    public static void setDefault() {
        listener = null;
    }

    public static void update(Context context) {
        check();
    }

    public static void forceUpdate(Context context) {
        check();
    }

    public static void silentUpdate(Context context) {
        check();
    }

    /**
     * Shows the dialog for a found update; none is ever found here, so there is nothing to show.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }

    private static void check() {
        final UmengUpdateListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }
}
