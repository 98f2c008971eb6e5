/*
 * Holds a vote entry's view: setupView binds its annotated fields with ButterKnife, and fillData
 * is empty, so the entry's data changes nothing on screen.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.data.NewFriendFeedInfo;

public class VoteViewHolder extends BaseViewHolder<NewFriendFeedInfo> {

    public VoteViewHolder(Activity activity, View view, NewFriendFeedInfo object) {
        super(activity, view, object);
    }

    @Override
    protected void setupView() {
        ButterKnife.bind(this, mView);
    }

    @Override
    protected void fillData(NewFriendFeedInfo feedInfo) {

    }
}
