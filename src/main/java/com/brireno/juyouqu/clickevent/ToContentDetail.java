/*
 * Opens ContentDetailActivity for a result under TO_FEED_DETAIL, passing a post object and a post
 * id. Each constructor sets only one of the two: the other stays null or 0. The context must be an
 * Activity because of the cast made when the detail screen is started.
 */
package com.brireno.juyouqu.clickevent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.content.ContentDetailActivity;
import com.brireno.juyouqu.data.NewFriendFeedInfo;

/**
 * 内容详情页面
 */
public class ToContentDetail implements View.OnClickListener {

    private Context mContext;
    private NewFriendFeedInfo info;
    private int postId;

    public ToContentDetail(Context ctx, NewFriendFeedInfo info) {
        this.info = info;
        this.mContext = ctx;
    }

    public ToContentDetail(Context ctx, int postId) {
        this.postId = postId;
        this.mContext = ctx;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext,ContentDetailActivity.class);
        intent.putExtra("content_data", info);
        // When built from a post object, key_post_id is sent as 0; when built from an id,
        // content_data is null.
        intent.putExtra("key_post_id", postId);
        ((Activity) mContext).startActivityForResult(intent, QuizUpBaseActivity.TO_FEED_DETAIL);
    }

}
