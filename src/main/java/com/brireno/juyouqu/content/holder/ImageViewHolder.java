/*
 * Shows a post's pictures in a feed row. Exactly one picture goes to the large single image view;
 * any other count goes to a grid whose cells are each sized to a third of its width. fillData
 * stores the picture array in photos, and the inner adapter reads that array for both its count
 * and its cells.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.Photo;
import com.brireno.juyouqu.ui.TopicFullGridView;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.ui.views.RoundedImageView;

public class ImageViewHolder extends BaseViewHolder<NewFriendFeedInfo>{
	/*单张大图*/
	@Bind(R.id.sing_image_iv)
	RoundedImageView mBigSingImageIV;

	/*排列图片*/
	@Bind(R.id.photo_gridview)
	TopicFullGridView mImageGridView;
	Photo[] photos;

	public ImageViewHolder(Activity mActivity, View mView, NewFriendFeedInfo data) {
		super(mActivity, mView, data);
	}


	@Override
	protected void setupView() {
		ButterKnife.bind(this, mView);
	}

	@Override
	protected void fillData(NewFriendFeedInfo data) {
		// When a forwarded post exists, this.data is replaced by it, so the forwarded post's
		// pictures are shown instead of the outer item's.
		if (data.forwardPost != null){
			this.data = data.forwardPost;
		}
		photos = this.data.pictures;
		// A null array changes neither view. An empty array takes the grid branch, where getCount
		// returns 0.
		if(photos != null) {
			if (photos.length == 1) {
				displayImage(mBigSingImageIV, this.data.pictures[0].name, 480);

				// Orientation for the single image is read from the full URL built with width 120,
				// while grid cells pass the bare picture name.
				mBigSingImageIV.setRotation(ImageUtils.getPicOrientation(ImageUtils.getFullUrl(this.data.pictures[0].name, "width", 120)));
			} else {
				mImageGridView.setAdapter(new PhotoAdapter());
			}
		}
	}

	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos != null ? photos.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return photos[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.multi_photo_item_layout, null);

				// Size is computed only when a cell is inflated. If the grid is not measured yet,
				// w falls back to the screen width minus twice the 30px margin. Each cell is
				// square, w/3 minus the spacing; for example, w = 1080 and spacing 10 give 360 -
				// 10 = 350.
				int mImageThumbSpacing = mActivity.getResources().getDimensionPixelSize(R.dimen.margin_val_10px);
				int w = mImageGridView.getMeasuredWidth();
				if (w <= 0){
					w = mActivity.getWindow().getWindowManager().getDefaultDisplay().getWidth() - mActivity.getResources().getDimensionPixelSize(R.dimen.margin_val_30px)*2;
				}
				convertView.setLayoutParams(new AbsListView.LayoutParams(w/3 - mImageThumbSpacing, w/3 - mImageThumbSpacing));

				holder = new ViewHolder();
				ButterKnife.bind(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = ((ViewHolder) convertView.getTag());
			}
			holder.selectedView.setVisibility(View.GONE);
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			displayImage(holder.imageView, photos[position].name, 480);
			holder.imageView.setRotation(ImageUtils.getPicOrientation(photos[position].name));
			return convertView;
		}
		
		class ViewHolder{
			@Bind(R.id.image_view)
			RoundedImageView imageView;
			@Bind(R.id.select_iv)
			ImageView selectedView;
			
		}
	}
}
