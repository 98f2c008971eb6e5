/*
 * Holds the views of a link card: title, picture, description and website text, each found by its
 * ViewById resource id.
 */
package com.brireno.juyouqu.viewholder.feed;

import android.widget.ImageView;
import android.widget.TextView;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.R;

public class LinkItem {
	@ViewById(id = R.id.link_title)
	public TextView linkTitle;
	
	@ViewById(id = R.id.pic)
	public ImageView linkPic;
	
	@ViewById(id = R.id.link_desc)
	public TextView linkDesc;
	
	@ViewById(id = R.id.website)
	public TextView website;
}
