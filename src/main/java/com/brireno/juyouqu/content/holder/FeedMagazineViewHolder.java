/*
 * Fills one feed row that announces a magazine, and hides the whole row when the item carries no
 * magazine. Otherwise it shows the topic name and, when it can resolve the topic, the topic icon
 * and topic click handlers, then the magazine title and its click. fillData reads the fields that
 * ButterKnife binds in setupView.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.clickevent.MagazineDetailClick;
import com.brireno.juyouqu.clickevent.TopicClick;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.ui.views.RoundedImageView;

public class FeedMagazineViewHolder extends BaseViewHolder<NewFriendFeedInfo>{
    @Bind(R.id.magazine_info)
    public View magazineLayout;
    @Bind(R.id.magazine_title)
    public TextView magazineTitle;
    @Bind(R.id.topic_name)
    public TextView mTopicNameTV;
    @Bind(R.id.topic_image)
    public RoundedImageView topicImage;

    public FeedMagazineViewHolder(Activity mActivity, View mView, NewFriendFeedInfo data) {
        super(mActivity, mView, data);
    }

    @Override
    protected void setupView() {
        ButterKnife.bind(this, mView);
    }

    @Override
    protected void fillData(NewFriendFeedInfo data) {
        if (data.magazine == null){
            mView.setVisibility(View.GONE);
        }else {
            mTopicNameTV.setText(data.tName);
            // The topic is looked up by tid only when missing and is cached back onto the item, so
            // later fills skip the lookup. If it still is not found, the icon and topic click
            // handlers are left as they were.
            if (data.topic == null){
                data.topic = BasicDataManager.getTopic(mActivity, data.tid);
            }
            if (data.topic != null){
                ImageUtils.displayTopicPic(mActivity, topicImage, data.topic.iconUrl);
                mTopicNameTV.setOnClickListener(new TopicClick(mActivity, data.topic));
                topicImage.setOnClickListener(new TopicClick(mActivity, data.topic));
            }
            mView.setVisibility(View.VISIBLE);
            magazineTitle.setText(data.magazine.title);
            // Attaches the feed's user to the magazine object before MagazineDetailClick receives
            // it; this changes the shared magazine data.
            data.magazine.user = data.user;
            magazineTitle.setOnClickListener(new MagazineDetailClick(mActivity, data.magazine));
        }
        
    }
}
