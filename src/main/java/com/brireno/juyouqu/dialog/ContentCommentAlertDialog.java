/*
 * Builds a full-width sheet at the bottom of the window from plain TextViews, one per action, then
 * shows it. Which actions appear depends only on whether the comment author's uid equals the
 * signed-in user's uid. A tap on any row dismisses the sheet first and then, when a listener
 * exists, passes on that row's select id.
 */
package com.brireno.juyouqu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.ContentCommentInfo;
import com.brireno.juyouqu.data.UserInfo;

/**
 * Bottom sheet of actions on a comment: someone else's comment offers reply (1) and report (3),
 * the user's own comment offers delete (2). The choice goes to OnAlertSelectId; cancel sends
 * nothing.
 */
public class ContentCommentAlertDialog {

    public static void showAlert(Activity activity, final OnAlertSelectId listener, ContentCommentInfo comment) {
        final Dialog dialog = new Dialog(activity, R.style.MMTheme_DataSheet);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // A very large minimum width makes the sheet span the whole window width.
        layout.setMinimumWidth(10000);

        UserInfo mine = BasicDataManager.getMineUserInfo(activity);
        // The comment counts as own only when both users are known and their uids match; with no
        // signed-in user or no comment author the sheet offers reply and report.
        boolean own = mine != null && comment.getUser() != null && comment.getUser().uid == mine.uid;
        if (own) {
            addItem(activity, layout, dialog, "删除", 2, listener);
        } else {
            addItem(activity, layout, dialog, "回复", 1, listener);
            addItem(activity, layout, dialog, "举报", 3, listener);
        }
        // Cancel always comes last and gets no listener, so it only closes the sheet.
        addItem(activity, layout, dialog, "取消", 0, null);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // Bottom gravity with x 0 pins the sheet to the bottom edge; these attributes are applied
        // through onWindowAttributesChanged before the content is set.
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
    }

    private static void addItem(Activity activity, LinearLayout layout, final Dialog dialog, String text,
                                final int selectId, final OnAlertSelectId listener) {
        TextView item = new TextView(activity);
        // 14 dp converted to pixels; at density 2.0 that is 28 px on every side.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Only the delete row (id 2) is red; every other row uses a dark grey.
        item.setTextColor(selectId == 2 ? Color.RED : 0xFF444444);
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before notifying, so the listener runs with the sheet already closed.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(selectId);
                }
            }
        });
        layout.addView(item, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
