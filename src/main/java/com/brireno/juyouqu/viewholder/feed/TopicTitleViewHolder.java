/*
 * Plain holder for the topic title header views: the interest title, topic title and more-topics
 * layouts, two icons, a name, two style-switch views, a date title and a horizontal type list. It
 * does not bind itself, so its fields stay null until its ViewBinder runs against a source view.
 */
package com.brireno.juyouqu.viewholder.feed;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.ui.CustomHorizontalListView;

public class TopicTitleViewHolder  {

	@Bind(R.id.interest_title_layout)
	public View interestTitleView;
	
	@Bind(R.id.title_topic_icon)
	public SimpleDraweeView  titleTopicIcon;
	
	@Bind(R.id.title_topic_name)
	public TextView titleTopicName;
	
	@Bind(R.id.change_style_view)
	public View changeStyleView;
	
	@Bind(R.id.topic_title_layout)
	public View topicTitleView;
	
	@Bind(R.id.topic_icon)
	public SimpleDraweeView topicIcon;
	
	@Bind(R.id.change_topic_style_view)
	public View changeTopicStyleView;
	
	@Bind(R.id.type_scrolllayout)
	public CustomHorizontalListView typeLayout;
	
	@Bind(R.id.topic_more_title_layout)
	public View topicMoreTitleView;
	
	@Bind(R.id.date_title)
	public TextView dateTitle;
	
}
