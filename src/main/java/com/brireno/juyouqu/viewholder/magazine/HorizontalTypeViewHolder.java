/*
 * Shows a feed item's interest tags as a row of clickable text chips inside viewGroup, reusing
 * chips created on earlier fills. The constructor stores pageType and passes the view, data and
 * position to init. setupView binds viewGroup. fillData makes the chips match the tags by
 * relabelling existing chips, adding missing ones and hiding the surplus. Each chip opens its
 * topic through TopicClick.
 */
package com.brireno.juyouqu.viewholder.magazine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.clickevent.TopicClick;
import com.brireno.juyouqu.content.holder.BaseViewHolder;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.util.DeviceUtils;

public class HorizontalTypeViewHolder extends BaseViewHolder<NewFriendFeedInfo> {
	private int pageType;
	@Bind(R.id.wordwarp_layout)
	public ViewGroup viewGroup;

	public HorizontalTypeViewHolder(Activity context, View view, NewFriendFeedInfo data,int pageType,
                                    int pos) {
		this.pageType=pageType;
		init(context, view, data, null, pos);
	}

	@Override
	protected void setupView() {
		ButterKnife.bind(this, mView);
	}

	@Override
	protected void fillData(NewFriendFeedInfo data) {
		// With no data or no tags, every existing chip is hidden rather than removed so it can be
		// reused later.
		if(data==null||data.interestTags==null){
			if(viewGroup.getChildCount()>0){
				for(int i=0;i<viewGroup.getChildCount();i++){
					viewGroup.getChildAt(i).setVisibility(View.GONE);;
				}
			}
			return;
		}
		// For 3 tags: no chips yet creates 3; 2 chips relabels both and adds a third; 5 chips
		// relabels the first 3 and hides the last 2.
		if(viewGroup.getChildCount()<=0){
			int tics = data.interestTags.length;
			for (int i = 0; i < tics; i++) {
				getAllView(i);
			}
		}else{
			if(viewGroup.getChildCount()<=data.interestTags.length){
				for(int i=0;i<viewGroup.getChildCount();i++){
					getPartView(i);
				}
				if(viewGroup.getChildCount()<data.interestTags.length){
					for(int i=viewGroup.getChildCount();i<data.interestTags.length;i++){
						getAllView(i);
					}
				}
			}else{
				for(int i=0;i<data.interestTags.length;i++){
					getPartView(i);
				}
				for(int i=data.interestTags.length;i<viewGroup.getChildCount();i++){
					viewGroup.getChildAt(i).setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * Builds a new chip with size 10 text, 10dp by 6dp padding, grey text and a stroked
	 * background, then appends it. Callers pass i equal to the current child count so that chip
	 * order matches tag order.
	 */
	private void getAllView(int i){
		Topic topic= BasicDataManager.getTopic(mActivity, data.interestTags[i].getTid());
		TextView textview = new TextView(mActivity);
		textview.setTextSize(10.0f);
		textview.setPadding(DeviceUtils.dip2px(mActivity, 10.0f),
				DeviceUtils.dip2px(mActivity, 6.0f),
				DeviceUtils.dip2px(mActivity, 10.0f),
				DeviceUtils.dip2px(mActivity, 6.0f));

		textview.setTextColor(mActivity.getResources().getColor(R.color.color_val_999999));
		textview.setBackgroundResource(R.drawable.rectangle_radius_999999_stroke_white_bg);
		textview.setText(data.interestTags[i].gettName());
		textview.setOnClickListener(new TopicClick(mActivity, topic));
		viewGroup.addView(textview);
	}
	/**
	 * Reuses child i as a TextView created by getAllView and makes it visible again in case an
	 * earlier fill hid it.
	 */
	private void getPartView(int i){
		TextView textview= (TextView) viewGroup.getChildAt(i);
		Topic topic= BasicDataManager.getTopic(mActivity, data.interestTags[i].getTid());
		textview.setText(data.interestTags[i].gettName());
		textview.setOnClickListener(new TopicClick(mActivity, topic));
		textview.setVisibility(View.VISIBLE);
	}
}
