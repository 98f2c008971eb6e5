/*
 * Builds a two-button prompt on FollowerTopicDialog and shows it straight away. The left button
 * does nothing of its own. The right one starts FriendsActivity from the given activity.
 */
package com.brireno.juyouqu.dialog;

import android.app.Activity;
import android.content.Intent;

import com.brireno.juyouqu.FriendsActivity;
import com.brireno.juyouqu.linkshare.dialog.FollowerTopicDialog;

/**
 * One-time tip after sign-up inviting the user to find friends among the phone contacts; "去看看"
 * opens the contacts friends screen.
 */
public class ContactTipsDialog {

    public void showDialog(final Activity activity) {
        new FollowerTopicDialog(activity).setContentText("看看通讯录里哪些朋友也在玩聚友趣")
                .setLeftText("以后再说")
                .setRightText("去看看")
                .setDialogButtonClickListener(new FollowerTopicDialog.DialogButtonClickListener() {
                    @Override
                    public void onLeftBtnClick() {
                    }

                    @Override
                    public void onRightBtnClick() {
                        Intent intent = new Intent(activity, FriendsActivity.class);
                        // FRIEND_AT_CONTACT travels in the friend_type extra to select the
                        // contacts variant of FriendsActivity.
                        intent.putExtra("friend_type", FriendsActivity.FRIEND_AT_CONTACT);
                        activity.startActivity(intent);
                    }
                }).show();
    }
}
