/*
 * Holds the expandable text view for a feed item's content, found by its ViewById id.
 */
package com.brireno.juyouqu.viewholder.feed;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.R;
import com.brireno.ui.ExpandableTextView;

public class ContentItem {
	@ViewById(id = R.id.content)
	public ExpandableTextView content;
}
