/*
 * Draws the topic header of a row in the compact feed list. fillData reads the row holder that
 * NewFriendFeedSimpleListAdapter stored in the view's tag and passes its topic sub-holder to the
 * shared InterestTitleViewHolder.setTopicTitleView, with the small style and no divider view. A
 * row without that tag gets no header update.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.view.View;

import com.brireno.juyouqu.adapter.NewFriendFeedSimpleListAdapter;
import com.brireno.juyouqu.clickevent.ChangeListStyleClick;
import com.brireno.juyouqu.data.NewFriendFeedInfo;

public class InterestSimpleTitleViewHolder extends BaseViewHolder<NewFriendFeedInfo> {
    private int pageType = 0;

    private ChangeListStyleClick.ChangeListStyle interestListChangeStyle = null;

    private NewFriendFeedInfo preData = null;
    public InterestSimpleTitleViewHolder(Activity mActivity, View mView, NewFriendFeedInfo data,NewFriendFeedInfo preData, int pageType, ChangeListStyleClick.ChangeListStyle interestListChangeStyle) {
        this.pageType = pageType;
        this.preData = preData;
        this.interestListChangeStyle = interestListChangeStyle;
        // init is called after the fields are assigned, so pageType, preData and the style
        // callback are already set if it reaches fillData.
        init(mActivity, mView, data);
    }



    @Override
    protected void setupView() {
        // nothing to do

    }

    @Override
    public void fillData(NewFriendFeedInfo data) {
        NewFriendFeedSimpleListAdapter.ViewHolder holder = ((NewFriendFeedSimpleListAdapter.ViewHolder) mView.getTag());
        if (holder != null){
            InterestTitleViewHolder.setTopicTitleView(mActivity, holder.topicViewHolder, pageType, data, preData, interestListChangeStyle, ChangeListStyleClick.STYLE_SMALL, null);
        }
    }
}
