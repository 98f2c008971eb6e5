/*
 * Fills list rows for friend-feed items, each row holding a link card and a photo card, of which
 * only one is shown. getView inflates a row once, binds an inner holder to each card's sub-layout
 * and the outer holder to the row, and stores them in the row's tag so recycled rows reuse them.
 * Each item then picks a card by whether it has link info or exactly one picture, and the card's
 * views are rewritten or cleared for the new item.
 */
package com.brireno.juyouqu.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.clickevent.MagazineDetailClick;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DateTimeUtils;

public class NewFriendFeedSimpleList2Adapter extends NetworkBaseListAdapter<NewFriendFeedInfo>{

	public NewFriendFeedSimpleList2Adapter(Activity activity) {
		super(activity);
	}

	/**
	 * Outer holder kept in the row's tag; its two inner holders are assigned by hand in getView,
	 * not by binding.
	 */
	public static class ViewHolder {
		@Bind(R.id.link_layout)
		public View linkView;
		
		@Bind(R.id.photo_layout)
		public View photoView;
		
		public LinkViewHolder linkViewHolder;
		
		public PhotoViewHolder photoViewHolder;
		
	}
	
	public static class PhotoViewHolder {
		@Bind(R.id.content)
		TextView content;
		
		@Bind(R.id.pic_count)
		TextView picCount;
		
		@Bind(R.id.image_1)
		RoundedImageView image1;
		@Bind(R.id.image_2)
		RoundedImageView image2;
		@Bind(R.id.image_3)
		RoundedImageView image3;
		
		@Bind(R.id.magazine_title)
		TextView magazneTitle;
		
		@Bind(R.id.time)
		TextView time;
		
	}
	
	/**
	 * Holder for the link card, which also serves items with no link info and exactly one picture.
	 */
	public static class LinkViewHolder {
		@Bind(R.id.image)
		RoundedImageView image;
		
		@Bind(R.id.title)
		TextView title;
		
		/**
		 * A plain View because only its visibility changes: hidden for real links, shown for
		 * single-picture items.
		 */
		@Bind(R.id.pic_count)
		View picCountView;
		
		
		@Bind(R.id.magazine_title)
		TextView magazneTitle;
		
		@Bind(R.id.time)
		TextView time;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is nothing to recycle; each inner holder is bound
		// against its own sub-layout, so ids both cards use, such as pic_count, magazine_title and
		// time, resolve inside the right card.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mActivity.getLayoutInflater().inflate(R.layout.friend_feed_card_simple_v2,null);
			LinkViewHolder inner = new LinkViewHolder();
			ButterKnife.bind(inner, convertView.findViewById(R.id.link_layout));
			PhotoViewHolder inner2 = new PhotoViewHolder();
			ButterKnife.bind(inner2, convertView.findViewById(R.id.photo_layout));
			holder.linkViewHolder = inner;
			holder.photoViewHolder = inner2;
			// The outer holder is bound last, against the whole row, and then stored in the tag
			// that recycled rows read back.
			ButterKnife.bind(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		NewFriendFeedInfo data = this.getItem(position);
		
		// The topic is looked up only when missing and is written onto the item itself, so later
		// binds of the same item skip the lookup.
		if (data.topic == null) {
			data.topic = BasicDataManager.getTopic(mActivity, data.tid);
		}
		
		// Photo card unless the item has link info, or has none and exactly one picture. For
		// example, null link info with 3, 0 or null pictures gives the photo card; null link info
		// with 1 picture, or any link info, gives the link card.
		if ((data.linkInfo == null) && ((data.pictures == null) || (data.pictures.length != 1))) {
			holder.linkView.setVisibility(View.GONE);
			holder.photoView.setVisibility(View.VISIBLE);
			holder.photoViewHolder.content.setText(data.content);
			// With null pictures the count text and images from a recycled row are cleared.
			if(data.pictures != null){
                     // The count shows the full length though at most three thumbnails are filled;
                     // 5 pictures shows 5图 with pictures 0 to 2.
                     holder.photoViewHolder.picCount.setText(data.pictures.length + "图");
                     if(data.pictures.length > 0){
                    	 displayImageSmallest(holder.photoViewHolder.image1, data.pictures[0].name);
                     }else{
                    	 holder.photoViewHolder.image1.setImageDrawable(null);
                     }
                     if(data.pictures.length > 1){
                    	 displayImageSmallest(holder.photoViewHolder.image2, data.pictures[1].name);
                    }else{
                    	// The image loaded for a previous item into this recycled view is cleared.
                    	holder.photoViewHolder.image2.setBackgroundColor(Color.WHITE);
                    	holder.photoViewHolder.image2.setImageDrawable(null);
                    }
           
                    if(data.pictures.length > 2){
                    	displayImageSmallest(holder.photoViewHolder.image3, data.pictures[2].name);
                    }else{
                    	holder.photoViewHolder.image3.setBackgroundColor(Color.WHITE);
                    	holder.photoViewHolder.image3.setImageDrawable(null);
                    }
            }else{
                    holder.photoViewHolder.picCount.setText("");
                    holder.photoViewHolder.image1.setImageDrawable(null);
                    holder.photoViewHolder.image2.setImageDrawable(null);
                    holder.photoViewHolder.image3.setImageDrawable(null);
            }
			
			holder.photoViewHolder.time.setText(DateTimeUtils.computeHowLongAgo(mActivity, data.createdAt));
			// With no magazine, the title and click listener from a recycled row are cleared.
			if (data.magazine != null) {
				holder.photoViewHolder.magazneTitle.setText(data.magazine.title);
				holder.photoViewHolder.magazneTitle.setOnClickListener(new MagazineDetailClick(mActivity, data.magazine));
			} else {
				holder.photoViewHolder.magazneTitle.setText("");
				holder.photoViewHolder.magazneTitle.setOnClickListener(null);
				holder.photoViewHolder.magazneTitle.setClickable(false);
			}
		} else {
			holder.linkView.setVisibility(View.VISIBLE);
			holder.photoView.setVisibility(View.GONE);

			if (data.linkInfo != null) {
				// A real link hides the picture-count badge, which a recycled single-picture row
				// may have left visible.
				holder.linkViewHolder.picCountView.setVisibility(View.GONE);
				if (data.linkInfo.linkPic != null) {
						displayImageSmallest(holder.linkViewHolder.image, data.linkInfo.linkPic.name);
				} else {
						holder.linkViewHolder.image.setImageDrawable(null);
				}
				holder.linkViewHolder.title.setText(data.linkInfo.getTitle());
			} else {
			
					// With no link info, the branch test already saw pictures non-null with length
					// 1, so index 0 is present.
					displayImageSmallest(holder.linkViewHolder.image, data.pictures[0].name);
		
				holder.linkViewHolder.title.setText(data.content);
				holder.linkViewHolder.picCountView.setVisibility(View.VISIBLE);
			}
			if (data.magazine != null) {
				holder.linkViewHolder.magazneTitle.setText(data.magazine.title);
				holder.linkViewHolder.magazneTitle.setOnClickListener(new MagazineDetailClick(mActivity, data.magazine));
			} else {
				holder.linkViewHolder.magazneTitle.setText("");
				holder.linkViewHolder.magazneTitle.setOnClickListener(null);
				holder.linkViewHolder.magazneTitle.setClickable(false);
			}
			holder.linkViewHolder.time.setText(DateTimeUtils.computeHowLongAgo(mActivity, data.createdAt));
		}
		
		return convertView;
	}

	
}
