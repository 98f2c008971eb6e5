/*
 * Screen for writing a comment on a post, optionally as a reply to a named user. onCreate reads
 * the post id, reply uid, nickname and feed item from the intent, then sets up the editor and a
 * header bar whose right button sends. On success, if a feed item was passed, it sets that item's
 * last comment to the new text by the current user, increases its comment count, posts an
 * update_data event on the application bus and closes. The activity registers on that bus in
 * onCreate and unregisters in onDestroy.
 */
package com.brireno.juyouqu.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.content.manager.ContentManager;
import com.brireno.juyouqu.data.CommentInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;

import java.io.Serializable;

/**
 * 评论编辑页面
 */
public class CommentEditActivity extends QuizUpBaseActivity<Void> {
    private EditText mContent;
    int postId;
    String nickName;
    int uid;
    private NewFriendFeedInfo info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_text);
        // Missing extras default to 0 for uid and post_id and to null for the nickname.
        uid = getIntent().getIntExtra("uid", 0);
        postId = getIntent().getIntExtra("post_id", 0);
        nickName = getIntent().getStringExtra("nick_name");
        Serializable s = getIntent().getSerializableExtra("new_feed_info");
        // The feed item is optional; without it the comment is still sent but no update event is
        // posted.
        if(s != null) {
            info = (NewFriendFeedInfo)s;
        }
        initEdittext();
        initActionBar();
        // Focus and a cursor at position 0 let typing start at once in the empty field.
        mContent.requestFocus();
        mContent.requestFocusFromTouch();
        mContent.setSelection(0);
        QuizUpApplication.getBus().register(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuizUpApplication.getBus().unregister(this);
    }
    
    private void initActionBar() {
        showActionBar();
        setTitle("评论");
        setTwoHeaderBarRightText(getString(R.string.send_page_head_right_btn_txt));
        setTwoHeaderBarRightTextColor(R.color.white);
        setTwoHeaderBarRightIcon(0);
        showTwoHeaderRightLayout();
    }
    
    private void initEdittext() {
        mContent = (EditText) findViewById(R.id.edit_text);
        mContent.setFocusable(true);
        mContent.setFocusableInTouchMode(true);
        mContent.setCursorVisible(true);
        // Only replies get this hint: with nickname "X" it reads 回复X:, otherwise the layout's own
        // hint stays.
        if(!TextUtils.isEmpty(nickName)) {
            mContent.setHint("回复" + nickName + ":");
            mContent.setHintTextColor(getResources().getColor(R.color.color_val_999999));
        }
    }
    
    private void sendComment(final String content) {
        // Empty text shows a toast and sends nothing; whitespace-only text is not empty to
        // TextUtils.isEmpty, so it is sent.
        if (!TextUtils.isEmpty(content)) {
            hideKeyboard();
            ContentManager.sendComment(this, postId, content,"","", 
                    uid, new SimpleRequestCallback<Void>(this){
                @Override
                public void onResponseSucceed(Response<Void> result) {
                    if(CommentEditActivity.this.info != null) {
                        CommentInfo lastComment = new CommentInfo();
                        lastComment.setContent(content);
                        lastComment.setUser(BasicDataManager.getMineUserInfo(CommentEditActivity.this));
                        CommentEditActivity.this.info.lastComment = lastComment;
                        // The same object that is posted is changed, so bus listeners receive the
                        // already updated item.
                        CommentEditActivity.this.info.commentCount++;
                        QuizUpApplication.getBus().post(new BusEvent(Event.update_data, CommentEditActivity.this.info));
                    }
                    // Only this success path closes the screen here, whether or not a feed item
                    // was given.
                    CommentEditActivity.this.finish();
                }
            });
        } else {
            ToastUtils.showToast(this, "请输入内容");
        }
    }

    @Override
    public boolean onHeaderBarRightButtonClick(View v) {
        sendComment(mContent.getText().toString());
        return true;
    }
    
    @Override
    public boolean onHeaderBarLeftButtonClick(View v) {
        hideKeyboard();
        return super.onHeaderBarLeftButtonClick(v);
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
        
    }
}
