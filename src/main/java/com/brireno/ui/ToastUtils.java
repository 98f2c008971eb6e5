/*
 * Shows toasts through static methods that share one remembered Toast, cancelling it before each
 * new one so at most one toast from here is on screen; the public static fields pick an optional
 * custom layout and the default duration.
 */
package com.brireno.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 显示提示；设置了 CUSTOM_LAYOUT_RES_ID 和 CUSTOM_LAYOUT_TEXT_VIEW_ID 时用该布局。新的提示替换上一个。
 */
public class ToastUtils {
    /**
     * Zero keeps the platform toast look; when set, the message is written into the view found by
     * CUSTOM_LAYOUT_TEXT_VIEW_ID inside this layout.
     */
    public static int CUSTOM_LAYOUT_RES_ID;
    public static int CUSTOM_LAYOUT_TEXT_VIEW_ID;
    public static int DURATION = Toast.LENGTH_SHORT;

    private static Toast sLastToast;

    public static void showToast(Context ctx, int resId) {
        if (ctx != null) {
            showToast(ctx, ctx.getString(resId));
        }
    }

    public static void showToast(Context ctx, String msg) {
        showToast(ctx, msg, DURATION);
    }

    /** context 为 null 或内容为空时不显示 */
    public static void showToast(Context ctx, String msg, int duration) {
        if (ctx == null || TextUtils.isEmpty(msg)) {
            return;
        }
        cancelLastToast();
        Toast toast = Toast.makeText(ctx, msg, duration);
        if (CUSTOM_LAYOUT_RES_ID != 0) {
            View view = LayoutInflater.from(ctx).inflate(CUSTOM_LAYOUT_RES_ID, null);
            ((TextView) view.findViewById(CUSTOM_LAYOUT_TEXT_VIEW_ID)).setText(msg);
            toast.setView(view);
        }
        toast.show();
        // Remembered so the next showToast or cancelLastToast can cancel it.
        sLastToast = toast;
    }

    public static void cancelLastToast() {
        if (sLastToast != null) {
            sLastToast.cancel();
            sLastToast = null;
        }
    }
}
