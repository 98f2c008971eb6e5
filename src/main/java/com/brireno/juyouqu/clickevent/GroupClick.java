/*
 * Opens GroupDetailActivity with both a "group_info" and a "group_id" extra. Each constructor
 * fills only one of them.
 */
package com.brireno.juyouqu.clickevent;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brireno.juyouqu.clickevent.base.BaseClick;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.group.GroupDetailActivity;

public class GroupClick  extends BaseClick{
    private GroupInfo groupInfo;
    private int gid;
    public GroupClick(Context context, int gid) {
        super(context);
        this.gid = gid;
    }
    
    public GroupClick(Context context, GroupInfo groupInfo) {
        super(context);
        this.groupInfo = groupInfo;
    }

    @Override
    public void onClick(View v) {
        Intent intent2 = new Intent(context, GroupDetailActivity.class);
        // A GroupClick built from an id sends a null group_info, and one built from a GroupInfo
        // sends group_id 0, so the receiving screen must handle either form.
        intent2.putExtra("group_info", groupInfo);
        intent2.putExtra("group_id", gid);
        context.startActivity(intent2);
    }

}
