/*
 * Backs a strip of images to choose from, built from a JSON array of objects with "src", "w" and
 * "h". Position 0 is a local-picture cell. When a web image string is given, one extra cell at
 * cropPosition shows it. getItem and getImageSize map a position either to the entry at position -
 * 1 or to the web image, and getView loads that source over a shared loading bitmap. The cell at
 * selectIndex is drawn selected; setSelectIndex moves it and redraws, and isCropCut tells callers
 * whether an index is the web cell.
 */
package com.brireno.juyouqu.linkshare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.ui.views.RoundedImageView;

import org.json.JSONArray;

public class SelectImageAdapter extends BaseAdapter {

	private Context context;
	private JSONArray imageArray;
	private String webBitmap;
	/**
	 * Starts at 1, the first cell after the local-picture cell.
	 */
	private int selectIndex = 1;
	private int cropPosition = 0;
	/**
	 * Decoded once and reused as the placeholder for every image cell.
	 */
	private Bitmap loadingBitmap;

	public SelectImageAdapter(Context context, JSONArray array, String webBitmap) {
		this.context = context;
		this.imageArray = array;
		this.webBitmap = webBitmap;
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_image);
		// Computed only here, from the constructor's array: 3 entries give 4, and none or a null
		// array give 1. setData leaves it unchanged.
		if (array != null && array.length() > 0) {
			cropPosition = array.length() + 1;
		} else {
			cropPosition = 1;
		}
	}

	/**
	 * Unlike setSelectIndex, this does not redraw.
	 */
	public void setData(JSONArray array, String webBitmap) {
		this.imageArray = array;
		this.webBitmap = webBitmap;
	}

	/**
	 * Example: 3 entries with a web image give 5 cells; 3 entries without one give 4.
	 */
	@Override
	public int getCount() {
		if (imageArray != null) {
			// An empty webBitmap drops the trailing web cell; a null array counts only the local cell and any web cell.
			return TextUtils.isEmpty(webBitmap) ? imageArray.length() + 1 : imageArray.length() + 1 + 1;
		} else {
			return TextUtils.isEmpty(webBitmap) ? 1 : 2;
		}
	}

	/**
	 * With 3 entries and a web image: position 0 gives null, 2 gives the second entry's src, and 4
	 * gives the web image string.
	 */
	@Override
	public String getItem(int position) {
		if (position == 0) {
			return null;
		} else {
			return TextUtils.isEmpty(webBitmap) ? imageArray.optJSONObject(position - 1).optString("src")
					: (position == cropPosition ? webBitmap : imageArray.optJSONObject(position - 1).optString("src"));
		}
	}

	/**
	 * Returns {0, 0} for the local cell and for the web cell, otherwise the entry's w and h;
	 * optInt gives 0 when a key is missing.
	 */
	public int[] getImageSize(int position) {
		if (position == 0) {
			return new int[] { 0, 0 };
		} else {
			// Without a web image this reads entry position - 1, like
			// getItem.
			return TextUtils.isEmpty(webBitmap)&&imageArray!=null &&imageArray.optJSONObject(position - 1)!=null ? new int[] { imageArray.optJSONObject(position - 1).optInt("w"),
					imageArray.optJSONObject(position - 1).optInt("h") } : (position == cropPosition? new int[]{ 0, 0 } : new int[] { imageArray.optJSONObject(position - 1).optInt("w"),
							imageArray.optJSONObject(position - 1).optInt("h") });
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.edit_pic_and_text_image_layout, null);
			viewHolder.image = (RoundedImageView) convertView.findViewById(R.id.image_view);
			viewHolder.layout = convertView.findViewById(R.id.layout);
			viewHolder.localPic = (ImageView) convertView.findViewById(R.id.local_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Position 0 shows only the local-picture view; other cells hide it.
		if (position == 0) {
			viewHolder.localPic.setVisibility(View.VISIBLE);
			viewHolder.image.setVisibility(View.GONE);
		} else {
			viewHolder.localPic.setVisibility(View.GONE);
			viewHolder.image.setVisibility(View.VISIBLE);
			viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The placeholder is set first so a reused view does not keep its previous image until
			// display replaces it.
			viewHolder.image.setImageBitmap(loadingBitmap);
			String uri = getItem(position);
			QuizUpApplication.getInstance().display(viewHolder.image, uri);
			// The selected state goes on the surrounding layout view, not the image, and is set on
			// every bind so reused views drop an old mark.
			if (position == selectIndex) {
				viewHolder.layout.setSelected(true);
			} else {
				viewHolder.layout.setSelected(false);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		RoundedImageView image;
		View layout;
		ImageView localPic;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		this.notifyDataSetChanged();
	}

	/**
	 * True only for cropPosition, the web cell's index, even when no web image is set.
	 */
	public boolean isCropCut(int index) {
		return (index == cropPosition);
	}
}
