/*
 * Screen listing a post's comments with a send box at the bottom. It reads the feed item from the
 * intent, injects the SendCommentView, gives it the item with this activity as callback, and adds
 * a ContentCommentFragment for that item unless one is already attached. A comment sent through
 * the box, or a return with the comment request code, refreshes the fragment. replyUser points the
 * box at a user and opens the keyboard.
 */
package com.brireno.juyouqu.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.fragment.ContentCommentFragment;
import com.brireno.juyouqu.ui.SendCommentView;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.net.Response;
import com.brireno.util.ViewInjector;

public class ContentCommentListActivity extends QuizUpBaseActivity<Void> implements SendCommentView.SendCommentCallBack{
    private ContentCommentFragment fragment;
    private NewFriendFeedInfo data;
    @ViewById(id = R.id.send_comment_view)
    SendCommentView sendCommentView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_comment_list_layout);
        data = (NewFriendFeedInfo) getIntent().getSerializableExtra("new_feed_info");
        // Injection must run after setContentView and before sendCommentView is used, or the field
        // stays null.
        ViewInjector.initInjectedView(ContentCommentListActivity.this, getWindow().getDecorView());
        setTitle("评论");
        sendCommentView.setDataInfo(data, this);
        FragmentManager fm = getSupportFragmentManager();
        fragment = (ContentCommentFragment) fm.findFragmentById(R.id.frame_layout);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation and never twice.
        if (fragment == null) {
            fragment = new ContentCommentFragment();
            Bundle b = new Bundle();
            b.putSerializable("new_feed_info", data);
            b.putInt("page_type", 0);
            fragment.setArguments(b);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.frame_layout, fragment);
            ft.commit();
        }
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case RequestCodeUtils.REQUEST_CODE_COMMENT:
            // Any result code refreshes, including a cancelled edit.
            fragment.onRefresh();
            break;

        default:
            break;
        }
    }

    @Override
    public void commentCallback() {
        // Only when the fragment reports type 0 does a sent comment update the count and reload
        // the list; other types leave both unchanged.
        if(fragment.getType() == 0) {
            sendCommentView.hideKeyboard();
            fragment.setCountData();
            fragment.onRefresh();
        }
    }
    
    public void replyUser(int replyUid, String nickName) {
        sendCommentView.setReplyUid(replyUid, nickName);
        sendCommentView.showKeyboard();
    }
    
}
