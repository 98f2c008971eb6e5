/*
 * Shows an EditTextDialog with an empty text box and two buttons; only the right button reaches
 * the callback, and it passes the typed text.
 */
package com.brireno.juyouqu.group.dialog;

import android.content.Context;
import android.widget.EditText;

import com.brireno.juyouqu.dialog.EditTextDialog;

/**
 * Asks for the message sent with a request to join a group that needs approval; "发送" hands the
 * text to onRightBtnClick.applyGroup.
 */
public class GroupApplyDialog {

    public interface onRightBtnClick {
        void applyGroup(String applyText);
    }

    public void getDialog(Context context, final onRightBtnClick callback) {
        new EditTextDialog(context).setTitle("申请加入群组")
                .setContent("")
                .setLeftText("取消")
                .setRightText("发送")
                .setRightBtnClickeventListener(new EditTextDialog.ComfirmClickListener() {
                    @Override
                    public void onClick(EditText contentEdit) {
                        // The text is trimmed before hand-off, so blank input arrives as an empty
                        // string.
                        callback.applyGroup(contentEdit.getText().toString().trim());
                    }
                }).show();
    }
}
