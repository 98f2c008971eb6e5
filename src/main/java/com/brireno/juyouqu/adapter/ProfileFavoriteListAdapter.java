/*
 * Shows a list of played topics as rows of four cells, so one list row covers up to four
 * consecutive topics. getView maps a row position to flat indices position*4 to position*4+3,
 * hides all four cells, then fills and reveals only those that have a topic. Each cell's inner
 * views are bound lazily into a ViewFavoriteHolder cached in the cell's tag by
 * setTopicVisibleType. The first and last rows get rounded backgrounds so the group looks like one
 * card. Tapping a topic image opens the topic detail screen with that topic.
 */
package com.brireno.juyouqu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.NewTopicDetailActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.PlayedTopic;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileFavoriteListAdapter extends BaseAdapter{

	private List<PlayedTopic> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Scratch slot reused on every loop pass in getView; it holds no state between calls.
	 */
	private PlayedTopic item;
	
	/**
	 * A null list becomes an empty one, so getCount returns 0 rather than failing.
	 */
	public ProfileFavoriteListAdapter(List<PlayedTopic> list, Context context) {
		this.list = list == null ? new ArrayList<PlayedTopic>() : list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	// Each row shows up to four topics
	@Override
	public int getCount() {
		if(list != null){
			int count = list.size();
			// Rounds up: 9 topics give 9/4 = 2 with remainder 1, so 3 rows; 8 topics give exactly
			// 2 rows.
			return (count % 4 > 0) ? count/4+1 : count/4;
		}else{
			return 0;
		}
	}

	/**
	 * Indexes topics, not rows; callers pass a flat topic index such as position*4+i.
	 */
	@Override
	public PlayedTopic getItem(int position) {
		return list.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.profile_favorite_list_layout, null);
			viewHolder = new ViewHolder();
			ButterKnife.bind(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Converts 14 dp to pixels for the top margin of the first row only.
		int profilePadding = DeviceUtils.dip2px(context, 14);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.favoriteLayout.getLayoutParams();
		// With a single row, position 0 matches here first, so that row gets the top-rounded
		// background and never the bottom one.
		if(position == 0){
			params.topMargin = profilePadding;
			params.bottomMargin = 0;
			viewHolder.favoriteLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_radius_top_white_bg));
		}else if(position+1 == getCount()){
			params.topMargin = 0;
			params.bottomMargin = 0;
			viewHolder.favoriteLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_radius_botton_bg));
		}else{
			params.topMargin = 0;
			params.bottomMargin = 0;
			viewHolder.favoriteLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_white_bg));
		}
		int contentPadding = DeviceUtils.dip2px(context, 10);
		int contentPaddingTop = DeviceUtils.dip2px(context, 27);
		int contentPaddingBottom = 0;
		// Left and right padding are 10 dp, top 27 dp, bottom none, reapplied on every bind.
		viewHolder.favoriteLayout.setPadding(contentPadding, contentPaddingTop, contentPadding, contentPaddingBottom);
		viewHolder.favoriteLayout.setLayoutParams(params);
		
		// Hiding all four cells first makes a recycled row show no stale topics; it also caches
		// each cell's ViewFavoriteHolder in its tag before setTopicValue reads it.
		viewHolder.itemOne = setTopicVisibleType(viewHolder.itemOne, View.GONE);
		viewHolder.itemTwo = setTopicVisibleType(viewHolder.itemTwo, View.GONE);
		viewHolder.itemThree = setTopicVisibleType(viewHolder.itemThree, View.GONE);
		viewHolder.itemFour = setTopicVisibleType(viewHolder.itemFour, View.GONE);
		
		for(int i=0;i<4;i++){
			// For row 2 the indices run from 8 to 11; any index at or past the list size leaves
			// the cell hidden.
			int params_i = position * 4 + i;
			item = null;
			if(params_i < list.size()){
				item = getItem(params_i);
			}
			if(i == 0){
				if(item != null){
					viewHolder.itemOne = setTopicValue(item, viewHolder.itemOne);
					viewHolder.itemOne = setTopicVisibleType(viewHolder.itemOne, View.VISIBLE);
				}
			}else if(i == 1){
				if(item != null){
					viewHolder.itemTwo = setTopicValue(item, viewHolder.itemTwo);
					viewHolder.itemTwo = setTopicVisibleType(viewHolder.itemTwo, View.VISIBLE);
				}
			}else if(i == 2){
				if(item != null){
					viewHolder.itemThree = setTopicValue(item, viewHolder.itemThree);
					viewHolder.itemThree = setTopicVisibleType(viewHolder.itemThree, View.VISIBLE);
				}
			}else if(i == 3){
				if(item != null){
					viewHolder.itemFour = setTopicValue(item, viewHolder.itemFour);
					viewHolder.itemFour = setTopicVisibleType(viewHolder.itemFour, View.VISIBLE);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Replaces the backing list and redraws; row count is recomputed from the new list size.
	 */
	@SuppressWarnings("unchecked")
	public void setData(List list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Fills one cell with a topic's picture, name and level, and makes its image open
	 * NewTopicDetailActivity with the topic passed under the "topic" extra. Returns the same view
	 * it was given.
	 */
	public View setTopicValue(final PlayedTopic item, View view){
		ViewFavoriteHolder viewHolder;
		if(view.getTag() == null){
			viewHolder = new ViewFavoriteHolder();
			ButterKnife.bind(viewHolder, view);
		}else{
			viewHolder = (ViewFavoriteHolder) view.getTag();
		}
		
		ImageUtils.displayTopicPic(context, viewHolder.topicImgIV, item.iconUrl);
		viewHolder.topicNameTV.setText(item.name);
		// Level is shown as "Lv " followed by the number, e.g. "Lv 3".
		viewHolder.topicLevelTV.setText("Lv "+item.currentLevel);
		viewHolder.topicImgIV.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,NewTopicDetailActivity.class);
				intent.putExtra("topic", item);
				context.startActivity(intent);
			}
			
		});
		
		return view;
	}
	
	/**
	 * Applies one visibility (GONE or VISIBLE) to the cell's image, name and level, binding its
	 * holder on first use.
	 */
	public View setTopicVisibleType(View view,int type){
		ViewFavoriteHolder viewHolder;
		if(view.getTag() == null){
			viewHolder = new ViewFavoriteHolder();
			ButterKnife.bind(viewHolder, view);
		}else{
			viewHolder = (ViewFavoriteHolder) view.getTag();
		}
		
		viewHolder.topicImgIV.setVisibility(type);
		viewHolder.topicNameTV.setVisibility(type);
		viewHolder.topicLevelTV.setVisibility(type);
		// Storing the holder in the tag lets later calls on this cell skip the ButterKnife lookup.
		view.setTag(viewHolder);
		return view;
	}
	
	/**
	 * Row-level holder: the container plus four topic cells, bound once per inflated row and kept
	 * in the row's tag.
	 */
	class ViewHolder{
		@Bind(R.id.favorite_list_layout)
		View favoriteLayout;
		@Bind(R.id.favorite_item_1)
		View itemOne;
		@Bind(R.id.favorite_item_2)
		View itemTwo;
		@Bind(R.id.favorite_item_3)
		View itemThree;
		@Bind(R.id.favorite_item_4)
		View itemFour;
	}
	
	/**
	 * Cell-level holder for the three views inside one topic cell.
	 */
	class ViewFavoriteHolder{
		@Bind(R.id.topic_img_iv)
		RoundedImageView topicImgIV;
		@Bind(R.id.topic_name_tv)
		TextView topicNameTV;
		@Bind(R.id.topic_level_tv)
		TextView topicLevelTV;
	}

}
