/*
 * Shows the comment section of a feed item: a formatted count, a list backed by CommentAdapter,
 * and a link to the full comment list. It uses the base three-argument constructor, so views are
 * bound and filled during construction. refreshCommentData later passes loaded comments to the
 * adapter created at that point.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.content.ContentCommentListActivity;
import com.brireno.juyouqu.content.adapter.CommentAdapter;
import com.brireno.juyouqu.data.ContentCommentInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;

public class CommentViewHolder extends BaseViewHolder<NewFriendFeedInfo> {

    CommentAdapter mAdapter;

    @Bind(R.id.comment_listview)
    ListView mListView;

    @Bind(R.id.comment_count_tv)
    TextView mTextView;

    @Bind(R.id.comment_more)
    TextView viewMore;

    public CommentViewHolder(Activity activity, View view, NewFriendFeedInfo data) {
        super(activity, view, data);
    }

    @Override
    protected void setupView() {
        ButterKnife.bind(this, mView);
    }

    @Override
    protected void fillData(NewFriendFeedInfo data) {
        setCommnetCount(data);

        // A new adapter is created on every fillData call, replacing the previous adapter and
        // whatever it had been given.
        mAdapter = new CommentAdapter(mActivity, null, data);
        mListView.setAdapter(mAdapter);
        // The more link appears only above 20 comments. For example, 21 shows it and 20 hides it.
        if (data.commentCount > 20) {
            viewMore.setVisibility(View.VISIBLE);
        } else {
            viewMore.setVisibility(View.GONE);
        }
    }

    public void refreshCommentData(ContentCommentInfo[] data) {
        mAdapter.refreshData(data);
    }

    public void setCommnetCount(NewFriendFeedInfo data) {
        if(data != null) {
            String commentCount = mActivity.getResources().getString(R.string.content_page_comment_count_txt);
            // The count string resource is a format pattern filled with commentCount.
            mTextView.setText(String.format(commentCount, data.commentCount));
        }
    }


    @OnClick(R.id.comment_more)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_more:
                forwardCommentList();
                break;
        }
    }

    public void forwardCommentList() {
        Intent intent = new Intent(mActivity, ContentCommentListActivity.class);
        // Uses the same new_feed_info key that BottomViewHolder uses for this screen.
        intent.putExtra("new_feed_info", data);
        mActivity.startActivity(intent);
    }
}
