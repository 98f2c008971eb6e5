/*
 * Fills list rows for friend-feed items with a link card or a photo card, each showing the item's
 * topic icon and name, plus a title area handled by a separate holder. getView inflates a row
 * once, binds inner holders to the link, photo and topic sub-layouts and the outer holder to the
 * row, and keeps them in the row's tag for reuse. Per item it picks a card by link info and
 * picture count, fills it, passes the item and the previous item to the title holder, then sets
 * topic click listeners on both cards.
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
import com.brireno.juyouqu.clickevent.ChangeListStyleClick;
import com.brireno.juyouqu.clickevent.TopicClick;
import com.brireno.juyouqu.content.holder.InterestSimpleTitleViewHolder;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.viewholder.feed.TopicTitleViewHolder;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DateTimeUtils;

public class NewFriendFeedSimpleListAdapter extends NetworkBaseListAdapter<NewFriendFeedInfo>{

	/**
	 * Zero unless the three-argument constructor sets it; getView passes it unchanged to the title
	 * holder.
	 */
	private int pageType = 0;
	/**
	 * Null when built with the one-argument constructor; it is only forwarded to the title holder.
	 */
	private ChangeListStyleClick.ChangeListStyle interestListChangeStyle;
	
	public NewFriendFeedSimpleListAdapter(Activity activity) {
		super(activity);
	}
	
	public NewFriendFeedSimpleListAdapter(Activity activity, int pageType, ChangeListStyleClick.ChangeListStyle style) {
		super(activity);
		this.pageType = pageType;
		this.interestListChangeStyle = style;
	}

	public static class ViewHolder {
		@Bind(R.id.friend_feed_top_divide)
		public View topDividView;
		
		@Bind(R.id.link_layout)
		public View linkView;
		
		@Bind(R.id.photo_layout)
		public View photoView;
		
		public LinkViewHolder linkViewHolder;
		
		public PhotoViewHolder photoViewHolder;
		
		/**
		 * Bound to the topic_item_layout sub-layout when the row is inflated.
		 */
		public TopicTitleViewHolder topicViewHolder;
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
		
		@Bind(R.id.topic_image)
		RoundedImageView topicImage;
		
		@Bind(R.id.topic_title)
		TextView topicTitle;
		
		@Bind(R.id.time)
		TextView time;
		
	}
	
	public static class LinkViewHolder {
		@Bind(R.id.image)
		RoundedImageView image;
		
		@Bind(R.id.title)
		TextView title;
		
		@Bind(R.id.pic_count)
		View picCountView;
		

		@Bind(R.id.topic_image)
		RoundedImageView topicImage;
		
		@Bind(R.id.topic_title)
		TextView topicTitle;
		
		@Bind(R.id.time)
		TextView time;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and binding happen only for a fresh row; each inner holder is bound under its
		// own sub-layout so ids both cards use, such as topic_image, topic_title and time, resolve
		// within the right card.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mActivity.getLayoutInflater().inflate(R.layout.friend_feed_card_simple,null);
			LinkViewHolder inner = new LinkViewHolder();
			ButterKnife.bind(inner, convertView.findViewById(R.id.link_layout));
			PhotoViewHolder inner2 = new PhotoViewHolder();
			ButterKnife.bind(inner2, convertView.findViewById(R.id.photo_layout));
			TopicTitleViewHolder inner3 = new TopicTitleViewHolder();
			ButterKnife.bind(inner3, convertView.findViewById(R.id.topic_item_layout));
			holder.linkViewHolder = inner;
			holder.photoViewHolder = inner2;
			holder.topicViewHolder = inner3;
			ButterKnife.bind(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		NewFriendFeedInfo data = this.getItem(position);
		
		// Missing topics are fetched by tid and stored on the item, so the lookup repeats only
		// while it keeps returning null.
		if (data.topic == null) {
			data.topic = BasicDataManager.getTopic(mActivity, data.tid);
		}
		
		// The link card is used when there is link info, or when there is none and exactly one
		// picture; 0, 2 or more, or null pictures give the photo card.
		if ((data.linkInfo == null) && ((data.pictures == null) || (data.pictures.length != 1))) {
			holder.linkView.setVisibility(View.GONE);
			holder.photoView.setVisibility(View.VISIBLE);
			holder.photoViewHolder.content.setText(data.content);
			if(data.pictures != null){
                     // The count shows the total, so 4 pictures reads 4图 while only the first
                     // three fill thumbnails; with null pictures the else branch blanks count and
                     // images.
                     holder.photoViewHolder.picCount.setText(data.pictures.length + "图");
                     if(data.pictures.length > 0){
                    	 displayImageSmallest(holder.photoViewHolder.image1, data.pictures[0].name);
                     }else{
                    	 holder.photoViewHolder.image1.setImageDrawable(null);
                     }
                     if(data.pictures.length > 1){
                    	 displayImageSmallest(holder.photoViewHolder.image2, data.pictures[1].name);
                    }else{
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
			// As in the link branch, topic is null-checked here before its fields are read.
			if(data.topic!=null){
				ImageUtils.displayTopicPic(getActivity(), holder.photoViewHolder.topicImage, data.topic.iconUrl);
				holder.photoViewHolder.topicTitle.setText(data.topic.name);
			}
		} else {
			holder.linkView.setVisibility(View.VISIBLE);
			holder.photoView.setVisibility(View.GONE);

			if (data.linkInfo != null) {
				// Hidden for a real link and shown for a single-picture item below, so a recycled
				// row ends with the badge state of the current item.
				holder.linkViewHolder.picCountView.setVisibility(View.GONE);
				if (data.linkInfo.linkPic != null) {
						displayImageSmallest(holder.linkViewHolder.image, data.linkInfo.linkPic.name);
				} else {
						holder.linkViewHolder.image.setImageDrawable(null);
				}
				holder.linkViewHolder.title.setText(data.linkInfo.getTitle());
			} else {
			
					// Pictures is known non-null with one entry here, from the branch test.
					displayImageSmallest(holder.linkViewHolder.image, data.pictures[0].name);
		
				holder.linkViewHolder.title.setText(data.content);
				holder.linkViewHolder.picCountView.setVisibility(View.VISIBLE);
			}
			if(data.topic!=null){
				ImageUtils.displayTopicPic(getActivity(), holder.linkViewHolder.topicImage, data.topic.iconUrl);
				holder.linkViewHolder.topicTitle.setText(data.topic.name);
			}
			holder.linkViewHolder.time.setText(DateTimeUtils.computeHowLongAgo(mActivity, data.createdAt));
		}
		
		// The title holder is built fresh each call against the row and not kept; it receives the
		// previous item, or null at position 0, together with pageType and the list style.
		new InterestSimpleTitleViewHolder(mActivity, convertView, data, position > 0 ? this.getItem(position-1) : null, this.pageType, this.interestListChangeStyle);
		
		// Listeners go on both cards, shown or hidden, and are replaced on every bind so a
		// recycled row never keeps the previous item's topic; data.topic may be null here.
		holder.linkViewHolder.topicTitle.setOnClickListener(new TopicClick(mActivity, data.topic));
		holder.linkViewHolder.topicImage.setOnClickListener(new TopicClick(mActivity, data.topic));
		holder.photoViewHolder.topicTitle.setOnClickListener(new TopicClick(mActivity, data.topic));
		holder.photoViewHolder.topicImage.setOnClickListener(new TopicClick(mActivity, data.topic));
		return convertView;
	}

	
}
