/*
 * Makes a ListView's divider a transparent gap of a given pixel height; the one-argument form
 * reads that height from the list_item_margin_vertical dimension resource.
 */
package com.brireno.juyouqu.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ListView;

import com.brireno.juyouqu.R;

public class ListViewUtils {

	public static void setTransparentDivider(ListView listView) {
		int marginVertical = listView.getContext().getResources()
				.getDimensionPixelSize(R.dimen.list_item_margin_vertical);
		setTransparentDivider(listView, marginVertical);
	}

	public static void setTransparentDivider(ListView listView, int marginVertical) {
		Drawable mDrawableDivider = new ColorDrawable(Color.TRANSPARENT);
		listView.setDivider(mDrawableDivider);
		listView.setDividerHeight(marginVertical);
	}
}
