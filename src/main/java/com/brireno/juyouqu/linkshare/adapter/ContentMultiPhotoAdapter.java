/*
 * Shows a grid of up to nine chosen photo file paths, followed by an add cell. getView inflates
 * each cell once, sizes it from the screen width, binds a ViewHolder through ButterKnife and
 * stores it as the view's tag for reuse. Photo cells load through the application's display call
 * and show a delete button, and the add cell shows an icon. Clicks are only forwarded to the
 * PhotoAdapterListener: the adapter never changes the list itself, and refreshData replaces the
 * list and redraws. When canEdit is false, the add cell's image and the delete buttons are hidden.
 */
package com.brireno.juyouqu.linkshare.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.utils.ImageUtils;

import java.util.List;

public class ContentMultiPhotoAdapter extends BaseAdapter {

	/**
	 * Receives clicks on the add cell and on delete buttons; onDeletePhotoClick gets the file path
	 * of that cell.
	 */
	public interface PhotoAdapterListener {
		void onAddPhotoClick();

		void onDeletePhotoClick(String filePath);
	}

	class ViewHolder {
		@Bind(R.id.image_view)
		SimpleDraweeView imageView;
		@Bind(R.id.select_iv)
		ImageView closeIV;

	}

	private Activity activity;
	private List<String> list;
	private PhotoAdapterListener listener;
	/**
	 * Screen width in pixels, read once at construction; each cell is a fifth of it minus spacing.
	 */
	private int mWindowWidth;
	private LayoutInflater inflater;
	/**
	 * When false, the add cell's image and every delete button are hidden, but each cell keeps its
	 * slot in the grid.
	 */
	private boolean canEdit = true;

	public ContentMultiPhotoAdapter(Activity activity, List<String> data, boolean canEdit) {
		this.activity = activity;
		this.list = data;
		this.canEdit = canEdit;
		mWindowWidth = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		inflater = LayoutInflater.from(activity);
	}

	public void setPhotoAdapterListener(PhotoAdapterListener listener) {
		this.listener = listener;
	}

	/**
	 * Example: 3 photos give 4 cells, and 9 or more give exactly 9 with no add cell. A null or
	 * empty list gives 0, so no add cell shows at all.
	 */
	@Override
	public int getCount() {
		// up to 9 cells; while fewer than 9 photos, one extra cell holds the add button
		return (list == null || list.size() <= 0) ? 0 : (list.size() < 9 ? list.size() + 1 : 9);
	}

	@Override
	public Object getItem(int position) {
		if (position < 8) {
			list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.multi_photo_item_layout, null);
			// The cell side is width/5 minus three times the 10px dimension; a 1080px screen and a
			// 10px value give 216 - 30 = 186px square.
			int mImageThumbSpacing = activity.getResources().getDimensionPixelSize(R.dimen.margin_val_10px) * 3;
			convertView.setLayoutParams(new AbsListView.LayoutParams(mWindowWidth / 5 - mImageThumbSpacing, mWindowWidth / 5
					- mImageThumbSpacing));
			viewHolder = new ViewHolder();
			ButterKnife.bind(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The add cell is the last position only while there are fewer than nine photos; with 4
		// photos it is position 4.
		if (list.size() < 9 && position == getCount() - 1) {
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
			viewHolder.imageView.setImageResource(R.drawable.icon_content_page_add_photo);
			// Clearing the tag makes the path check below reload the image when this view is later
			// reused for a photo.
			viewHolder.imageView.setTag(null);
			viewHolder.imageView.setBackgroundColor(activity.getResources().getColor(R.color.color_val_f1f1f1));
			viewHolder.closeIV.setVisibility(View.GONE);
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onAddPhotoClick();
					}
				}
			});
			if (!canEdit) {
				viewHolder.imageView.setVisibility(View.GONE);
			}
		} else {
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A reused view may have been hidden by the add-cell branch, and its add-click
			// listener is dropped on the next line.
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.imageView.setOnClickListener(null);
			int width = activity.getResources().getDimensionPixelSize(R.dimen.margin_val_60px);
			final String imageFilePath = list.get(position);
			// Reloads only when this view does not already show the same path, so redraws do not
			// reload an unchanged image.
			if (!imageFilePath.equals(viewHolder.imageView.getTag())) {
				QuizUpApplication.getInstance().display(viewHolder.imageView, imageFilePath);
				viewHolder.imageView.setTag(imageFilePath);
			}
			// The rotation is set again on every bind, using the angle ImageUtils reads for the
			// file, because a reused view keeps the last rotation it was given.
			viewHolder.imageView.setRotation(ImageUtils.getPicOrientation(imageFilePath));
			viewHolder.closeIV.setImageResource(R.drawable.icon_plus_delete_attachment);
			viewHolder.closeIV.setVisibility(View.VISIBLE);
			// The listener captures this cell's path, so a delete reports the file shown when the
			// view was last bound.
			viewHolder.closeIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onDeletePhotoClick(imageFilePath);
					}
				}
			});
			if (!canEdit) {
				viewHolder.closeIV.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Replaces the list reference and redraws; getCount reads the new size.
	 */
	public void refreshData(List<String> data) {
		list = data;
		this.notifyDataSetChanged();
	}
}
