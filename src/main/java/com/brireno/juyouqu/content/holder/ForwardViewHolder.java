/*
 * Shows a forwarded post inside a feed item by handing its sections to separate sub-holders.
 * fillData hides the forward layout when the item has no forwarded post. Otherwise it shows the
 * layout and builds one sub-holder per section over the views that setupView bound.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.NewFriendFeedInfo;

public class ForwardViewHolder extends BaseViewHolder<NewFriendFeedInfo> {
    @Bind(R.id.content_layout)
    public View contentItemView;
    @Bind(R.id.photo_item_layout)
    public View photoItemView;
    @Bind(R.id.question_layout)
    public View questionItemView;
    @Bind(R.id.link_layout)
    public View linkItemView;
    @Bind(R.id.forward_layout)
    public View forwardItemView;

    private ContentViewHolder mContentViewHolder;  // content info


    ContentImageViewHolder mContentImageViewHolder;  // image info
    LinkWebViewHolder mLinkWebViewHolder;
    QuestionAndVoteViewHolder mQuestionAndVoteViewHolder;

    public ForwardViewHolder(Activity mActivity, View mView, NewFriendFeedInfo data) {
        super(mActivity, mView, data);
    }

    @Override
    protected void setupView() {
        ButterKnife.bind(this, mView);
    }

    @Override
    public void fillData(NewFriendFeedInfo data) {
        if (data.forwardPost == null){
            forwardItemView.setVisibility(View.GONE);
        }else {
            forwardItemView.setVisibility(View.VISIBLE);
            // Only the content holder receives the whole feed item; the image, link and question
            // holders are given the forwarded post itself. New sub-holders are created on every
            // fill and replace the previous ones.
            mContentViewHolder = new ContentViewHolder(mActivity, contentItemView, data);
            mContentImageViewHolder = new ContentImageViewHolder(mActivity, photoItemView, data.forwardPost);
            mLinkWebViewHolder = new LinkWebViewHolder(mActivity, linkItemView, data.forwardPost);
            mQuestionAndVoteViewHolder = new QuestionAndVoteViewHolder(mActivity, questionItemView, data.forwardPost);
        }
    }
}
