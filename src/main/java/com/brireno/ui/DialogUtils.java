/*
 * Static helper that hides the soft keyboard for the window holding a given view.
 */
package com.brireno.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DialogUtils {

    /** 收起软键盘；v 或 activity 为 null 时不做任何事 */
    public static void hideInputMethod(View v, Activity activity) {
        if (v == null || activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token ties the request to v's window; flags 0 sets no extra hide
            // conditions.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
