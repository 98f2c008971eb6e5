/*
 * Groups the views of a forwarded feed item. It has one container view per content kind, found by
 * ViewById, and nested holders that are created at construction so they are never null when read.
 */
package com.brireno.juyouqu.viewholder.feed;

import android.view.View;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.R;

public class ForwardItem {
	public ContentItem contentItem = new ContentItem();
	public QuestionItem questionItem = new QuestionItem();
	public PhotoItem photoItem = new PhotoItem();
	public LinkItem linkItem = new LinkItem();
	
	@ViewById(id = R.id.content_layout)
	public View contentItemView;
	
	@ViewById(id = R.id.question_layout)
	public View questionItemView;
	
	@ViewById(id = R.id.photo_item_layout)
	public View photoItemView;
	
	@ViewById(id = R.id.link_layout)
	public View linkItemView;
}
