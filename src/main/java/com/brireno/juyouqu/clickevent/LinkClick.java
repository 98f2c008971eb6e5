/*
 * Handles a click on a post's link. In send-content mode it reopens the link picker for a result,
 * seeded with the current link; otherwise it opens the link in LinkWebViewActivity along with the
 * post.
 */
package com.brireno.juyouqu.clickevent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.brireno.juyouqu.clickevent.base.BaseClick;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.linkshare.LinkWebViewActivity;
import com.brireno.juyouqu.linkshare.SelectSearchLinkActivity;
import com.brireno.juyouqu.utils.RequestCodeUtils;

/**
 * <pre>
 * 链接点击操作
 *</pre>
 */
public class LinkClick extends BaseClick {
    private NewFriendFeedInfo info;
    private int x, y;
    private Handler mHandler;
    private boolean isSendContentView = false;

    public LinkClick(NewFriendFeedInfo info, Context context) {
        super(context);
        this.info = info;
    }
    
    public LinkClick(NewFriendFeedInfo info, Context context, int x, int y,Handler handler) {
        super(context);
        this.info = info;
        this.x = x;
        this.y = y;
        mHandler = handler;
    }
    public LinkClick(NewFriendFeedInfo info, Context context, boolean isSendContentView){
        super(context);
        this.info = info;
        this.isSendContentView = isSendContentView;
    }

    @Override
    public void onClick(View v) {
        // Only the three-argument boolean constructor can set send-content mode. That branch casts
        // the context to Activity, so it must be one there, and both branches need info.linkInfo
        // to be non-null.
        if(isSendContentView){
            Intent activityIntent = new Intent(context, SelectSearchLinkActivity.class);
            activityIntent.putExtra("start_activity_tag", RequestCodeUtils.REQUEST_REVIEW_LINK);
            activityIntent.putExtra(Intent.EXTRA_TEXT, info.linkInfo.link);
            ((Activity)context).startActivityForResult(activityIntent, RequestCodeUtils.REQUEST_REVIEW_LINK);
        }else{
            Intent intent = new Intent(context, LinkWebViewActivity.class);
            intent.putExtra("url", info.linkInfo.link);
            intent.putExtra("title", info.linkInfo.linkTitle);
            // This branch runs only when isSendContentView is false, so from_list is always true
            // here.
            intent.putExtra("from_list", !isSendContentView);
            intent.putExtra("new_feed_info",info);
            context.startActivity(intent);
        }
    }

}
