/*
 * Shows a grid of local images to pick from, with an optional camera cell at position 0.
 * refreshData supplies file names and a directory. Each cell joins a name and the directory into a
 * full path, loads a downsized thumbnail through FrescoUtils, and marks itself selected when
 * LocalImageLoaderManager's selected paths contain that path. Tapping an image opens it alone in
 * ImageClick's preview, tapping its mark reports the path through PhotoAdapterCallBack, and the
 * camera cell reports onClickCamera. Selection state is kept in the manager, not here; the adapter
 * only redraws after a mark is tapped.
 */
package com.brireno.juyouqu.linkshare.adapter;

import android.app.Activity;
import android.text.TextUtils;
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
import com.brireno.juyouqu.clickevent.ImageClick;
import com.brireno.juyouqu.data.Photo;
import com.brireno.juyouqu.linkshare.manager.LocalImageLoaderManager;
import com.brireno.juyouqu.utils.FrescoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiPhotoAdapter extends BaseAdapter {

	private List<String> imageNames;
	private String dirPath;
	private PhotoAdapterCallBack callBack;
	/**
	 * When true, position 0 is the camera cell and every image sits one position later.
	 */
	private boolean firstCamera = false;
	private Activity activity;
	private int mWindowWidth;
	private LayoutInflater inflater;

	public MultiPhotoAdapter(Activity activity, boolean firstCamera) {
		this.activity = activity;
		this.firstCamera = firstCamera;
		mWindowWidth = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Example: 5 names with the camera cell give 6. Before refreshData the names are null, which
	 * gives 0, or 1 with the camera cell.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (imageNames != null) {
			count = imageNames.size();
		}
		if (firstCamera)
			count++;
		return count;
	}

	/**
	 * The camera cell has no item, so it returns null; image positions are shifted back by one
	 * before indexing.
	 */
	@Override
	public Object getItem(int position) {
		if (firstCamera)
			return position == 0 ? null : imageNames.get(position - 1);
		else
			return imageNames.get(position);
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
			// The cell side is a third of the screen width minus one 10px dimension; a 1080px
			// screen and a 10px value give 360 - 10 = 350px.
			int mImageThumbSpacing = activity.getResources().getDimensionPixelSize(R.dimen.margin_val_10px);
			convertView.setLayoutParams(new AbsListView.LayoutParams(mWindowWidth / 3 - mImageThumbSpacing, mWindowWidth / 3 - mImageThumbSpacing));
			viewHolder = new ViewHolder();
			ButterKnife.bind(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Camera cell: the selection mark is hidden and the cell only forwards taps.
		if (position == 0 && firstCamera) {
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
			viewHolder.imageView.setImageResource(R.drawable.icon_multi_photo_page_pic_camera);
			viewHolder.imageView.setBackgroundColor(activity.getResources().getColor(R.color.color_val_e5e5e5));
			viewHolder.selectedView.setVisibility(View.GONE);
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (callBack != null) {
						callBack.onClickCamera();
					}
				}
			});
		} else {
			viewHolder.selectedView.setVisibility(View.VISIBLE);
			// The default image shows until the thumbnail load replaces it, covering any picture
			// left from a reused view.
			viewHolder.imageView.setImageResource(R.drawable.icon_multi_photo_page_pic_default);
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String fileName = (String) getItem(position);
			String imagePath;
			// With no directory, each name is taken as a full path already.
			if (TextUtils.isEmpty(dirPath)) {
				imagePath = fileName;
			} else {
				imagePath = new File(dirPath, fileName).getAbsolutePath();
			}
			final String path = imagePath;
			int width = activity.getResources().getDimensionPixelSize(R.dimen.margin_val_100px);
			// Thumbnails are requested at half the 100px dimension on each side, for example 50x50
			// when the value is 100.
			FrescoUtils.displayLocalImage(path, viewHolder.imageView, width / 2, width / 2, false);
			// Selection is looked up by full path, so the manager's list must hold paths built the
			// same way as here.
			List<String> selectList = LocalImageLoaderManager.getInstance().getSelectPaths();
			if (selectList.contains(path)) {
				viewHolder.selectedView.setSelected(true);
			} else {
				viewHolder.selectedView.setSelected(false);
			}
			// Opens a preview with a one-item list that holds this local path, starting at index
			// 0.
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<Photo> list = new ArrayList<Photo>();
					Photo p = new Photo();
					p.photoLocal = true;
					p.name = path;
					list.add(p);
					new ImageClick(activity, list, 0).onClick(null);
				}
			});
			// After the callback, notifyDataSetChanged redraws every cell so each mark reads the
			// manager's list again.
			viewHolder.selectedView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (callBack != null) {
						callBack.onSelectImageCallBack(path);
					}
					notifyDataSetChanged();
				}
			});
		}

		return convertView;
	}

	/**
	 * Filled by the matching ViewBinder, which assigns these fields directly from the same
	 * package.
	 */
	class ViewHolder {
		@Bind(R.id.image_view)
		SimpleDraweeView imageView;
		@Bind(R.id.select_iv)
		ImageView selectedView;
	}

	/**
	 * Stores the list reference and the directory, then redraws; getView resolves names against
	 * dirPath.
	 */
	public void refreshData(List<String> data, String dirPath) {
		this.imageNames = data;
		this.dirPath = dirPath;
		this.notifyDataSetChanged();
	}

	public void setPhotoAdapterCallBack(PhotoAdapterCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * onClickCamera comes from the camera cell; onSelectImageCallBack gets the full path of the
	 * tapped mark.
	 */
	public interface PhotoAdapterCallBack {
		void onClickCamera();

		void onSelectImageCallBack(String imagePath);
	}
}
