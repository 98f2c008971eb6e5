/*
 * Grid adapter for a list of photos. Each cell is inflated from a single-image layout, loads a
 * width-160 thumbnail through the application's display method, using smallPic when present and
 * name otherwise, and shows a GIF badge when the name ends in ".gif". Tapping a cell hands
 * ImageClick a copy of the whole photo list together with the tapped position.
 */
package com.brireno.juyouqu.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.clickevent.ImageClick;
import com.brireno.juyouqu.data.Photo;
import com.brireno.juyouqu.ui.SquareImageView;
import com.brireno.juyouqu.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleImageAdapter extends BaseAdapter {

	private List<Photo> list;
	private Context context;
	private int imageWidth;

	public SimpleImageAdapter(List<Photo> list, Context context, int imageWidth) {
		// A null list becomes an empty one; a non-null list is kept by reference, so outside
		// changes appear after the next refresh.
		this.list = null == list ? new ArrayList<Photo>() : list;
		this.context = context;
		this.imageWidth = imageWidth;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A view without a tag is treated like a missing one and replaced by a new inflation.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();

			// The context must be an Activity here, since its layout inflater is used.
			convertView = (((Activity) context).getLayoutInflater().inflate(R.layout.grid_single_image, null));
			viewHolder.gif = (ImageView) convertView.findViewById(R.id.gif_icon);
			viewHolder.image = (SquareImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		if (TextUtils.isEmpty(list.get(position).smallPic)) {
			QuizUpApplication.getInstance().display(viewHolder.image, ImageUtils.getFullUrl(list.get(position).name, "width", 160));
		} else {
			QuizUpApplication.getInstance().display(viewHolder.image, ImageUtils.getFullUrl(list.get(position).smallPic, "width", 160));
		}

		// name must be non-null here; the check is case-insensitive, so "A.GIF" also shows the
		// badge.
		if (list.get(position).name.toLowerCase().endsWith(".gif"))
			viewHolder.gif.setVisibility(View.VISIBLE);
		else
			viewHolder.gif.setVisibility(View.GONE);

		// A new listener with a fresh copy of the list is set on every bind, so it always matches
		// the current data.
		convertView.setOnClickListener(new ImageClick(context, getPicList(), position));
		return convertView;
	}

	/**
	 * Copies the list so ImageClick gets its own ArrayList; an empty list yields an empty copy.
	 */
	private ArrayList<Photo> getPicList() {
		ArrayList<Photo> list;
		if (this.list != null && this.list.size() > 0) {
			list = new ArrayList<Photo>();
			for (Photo p : this.list) {
				list.add(p);
			}
		} else {
			list = new ArrayList<Photo>();
		}

		return list;
	}

	static class ViewHolder {
		SquareImageView image;
		ImageView gif;
	}
}
