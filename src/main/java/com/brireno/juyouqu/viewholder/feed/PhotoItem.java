/*
 * Holds the photo views of a feed item, a single ImageView and a GridView, both found by ViewById.
 */
package com.brireno.juyouqu.viewholder.feed;

import android.widget.GridView;
import android.widget.ImageView;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.R;

public class PhotoItem {
	@ViewById(id = R.id.image)
	public ImageView image;
	
	@ViewById(id = R.id.grid_image)
	public GridView gridImage;
}
