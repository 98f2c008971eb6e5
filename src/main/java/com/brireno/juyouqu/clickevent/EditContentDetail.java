/*
 * Opens SendContentActivity in edit mode, tagged START_TAG_EDIT_CONTENT_UPDATE, and passes the
 * post under "update_data" for the editor to prefill.
 */
package com.brireno.juyouqu.clickevent;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.linkshare.SendContentActivity;
import com.brireno.juyouqu.utils.RequestCodeUtils;

/**
 * 跳转到编辑界面
 */
public class EditContentDetail implements View.OnClickListener{
    
    private Context mContext;
    private NewFriendFeedInfo info;
    
    public EditContentDetail(Context ctx, NewFriendFeedInfo info) {
        this.info = info;
        this.mContext = ctx;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, SendContentActivity.class);
        intent.putExtra("start_activity_tag", RequestCodeUtils.START_TAG_EDIT_CONTENT_UPDATE);
        intent.putExtra("update_data", info);
        // This is a plain startActivity, so no result comes back to the caller's screen.
        mContext.startActivity(intent);
    }

}
