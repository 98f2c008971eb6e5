/*
 * Handles the praise button on a post. If the post is already praised, it opens the comment list
 * page (page_type 1) instead of sending a request. Otherwise it sends operate type 1, and on
 * success updates the shared info object: isUp, the upUsers list with the current user first,
 * upCount, and any down vote. Finally it passes the updated info to the optional callback.
 */
package com.brireno.juyouqu.clickevent;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.clickevent.base.BaseClick;
import com.brireno.juyouqu.content.ContentCommentListActivity;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;

import java.util.ArrayList;
import java.util.List;

public class PraiseClick extends BaseClick {
    private NewFriendFeedInfo info;
    private UserInfo me;
    private PraiscCallback callback;

    public PraiseClick(NewFriendFeedInfo info, boolean isUp, Context context, PraiscCallback callback) {
        super(context);
        this.info = info;
        this.callback = callback;
        // The current user is read once, at construction, and findMe and the praised-users list
        // rely on it.
        me = BasicDataManager.getMineUserInfo(context);
    }

    @Override
    public void onClick(View v) {
        Request request = new AuthorizedRequest(context, "/juyouqu/post/operate");
        // When the post is already praised, the click only navigates, starting the activity
        // through mActivity; no request is sent.
        if (info.isUp == 1) {
            Intent intent = new Intent(mActivity, ContentCommentListActivity.class);
            intent.putExtra("new_feed_info", info);
            intent.putExtra("page_type", 1);
            mActivity.startActivity(intent);
        } else {
            request.addBizParam("type", "1");
            request.addBizParam("postId", info.postId);
            doRequest(request, Void.class, new SimpleRequestCallback<Void>(context) {
                
                @Override
                public void onResponseSucceed(Response<Void> entity) {
                    // The request is sent only when isUp was not 1, so on success praise is
                    // normally true and isUp becomes 1.
                    final boolean praise;
                    if (info.isUp == 1) {
                        praise = false;
                        info.isUp = 0;
                    } else {
                        praise = true;
                        info.isUp = 1;
                    }
                    UserInfo[] info2 = info.upUsers;
                    // A null or empty array becomes a one-slot array holding null, which the loop
                    // skips, so the list starts empty.
                    if (info2 == null || info2.length <= 0) {
                        info2 = new UserInfo[1];
                    }
                    List<UserInfo> list = new ArrayList<UserInfo>();
                    for (int i = 0, j = info2.length; i < j; i++) {
                        UserInfo userInfo = info2[i];
                        if (userInfo != null) {
                            list.add(userInfo);
                        }
                    }
                    // The user is matched by uid so that praising twice never adds a duplicate
                    // entry.
                    UserInfo myUp = findMe(list);
                    if (praise) {
                        if (myUp == null) {
                            list.add(0, me);
                            info.upCount++;
                            // Praising cancels a down vote. For example, with upCount 3, downCount
                            // 2 and isDown 1, the result is upCount 4, downCount 1 and isDown 0.
                            if (info.isDown == 1) {
                                info.isDown = 0;
                                info.downCount--;
                            }
                        }
                    } else {
                        if (myUp != null) {
                            list.remove(myUp);
                        }
                        // upCount is decremented even when the user was not in the list.
                        info.upCount--;
                    }
                    // An empty list is stored as null, the same form the input check above
                    // accepts.
                    if (list.size() > 0) {
                        info.upUsers = list.toArray(new UserInfo[list.size()]);
                    } else {
                        info.upUsers = null;
                    }
                    if (callback != null) {
                        callback.onPraiseCallback(info);
                    }
                }
            }, true);
        }
    }

    /**
     * Returns the first entry whose uid equals the current user's, or null when there is no
     * current user or no match.
     */
    private UserInfo findMe(List<UserInfo> list) {
        if (list != null && list.size() > 0) {
            for (UserInfo info : list) {
                if (me != null && info != null) {
                    if (me.uid == info.uid) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    public interface PraiscCallback {
        public void onPraiseCallback(NewFriendFeedInfo info);
    }



}
