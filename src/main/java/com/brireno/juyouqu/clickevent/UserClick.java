/*
 * Click listener that shows a new UserAvatarDialog for the UserInfo given at construction, built
 * from the context kept by BaseClick on every click.
 */
package com.brireno.juyouqu.clickevent;

import android.content.Context;
import android.view.View;

import com.brireno.juyouqu.clickevent.base.BaseClick;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.dialog.UserAvatarDialog;

public class UserClick extends BaseClick {
    
    private UserInfo user;

    public UserClick(Context context, UserInfo user) {
        super(context);
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        new UserAvatarDialog(context).show(user);
    }

}
