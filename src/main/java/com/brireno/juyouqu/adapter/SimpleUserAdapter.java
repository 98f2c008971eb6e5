/*
 * Adapter for a horizontal strip of user avatars whose cells are built in code, not inflated. Each
 * cell is a LinearLayout holding a spacer view followed by a square RoundedImageView sized to
 * width. For a user with a positive uid, the avatar is loaded through the activity, the spacer
 * gets a wider margin for the first cell and a narrower one for the rest, and tapping opens
 * ProfileCenterActivity with the user's uid and uidStr. The spacer widths and the avatar size come
 * from dimension resources read once in the constructor.
 */
package com.brireno.juyouqu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.ui.views.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SimpleUserAdapter extends BaseAdapter {

	private List<UserInfo> list;
	private Context context;
	/**
	 * Read only when a cell is created, so setWidth affects cells built afterwards, not recycled
	 * ones.
	 */
	private int width = 0;
	private LinearLayout.LayoutParams margin_20;
	private LinearLayout.LayoutParams margin_16;

	public SimpleUserAdapter(List<UserInfo> list, Context context) {
		this.list = null == list ? new ArrayList<UserInfo>() : list;
		this.context = context;
		width = (int) context.getResources().getDimension(R.dimen.margin_val_60px);
		// The width comes from the dimension resource and -1 is MATCH_PARENT for the height; this
		// single params object is shared by every first-cell spacer.
		margin_20 = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.margin_val_20px), -1);
		margin_16 = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.margin_val_16px), -1);
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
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
		if (convertView == null || convertView.getTag() == null) {
			LinearLayout rl = new LinearLayout(context);
			// The row's own params are AbsListView params because the row goes straight into the
			// adapter's list view: width wraps its content, height fills the parent.
			rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.MATCH_PARENT));
			rl.setHorizontalGravity(Gravity.NO_GRAVITY);
			viewHolder = new ViewHolder();

			RoundedImageView image = new RoundedImageView(context);
			image.setLayoutParams(new LinearLayout.LayoutParams(width, width));
			image.setCornerRadius(8);

			View left = new View(context);
			viewHolder.image = image;
			viewHolder.left = left;
			rl.addView(left);
			rl.addView(image);
			convertView = rl;
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		// Declared final so the click listener below can capture this row's user.
		final UserInfo userInfo = list.get(position);

		viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Users with uid of 0 or less get no image and no click listener; the spacer is left
		// unchanged.
		if (userInfo.uid > 0) {
			// 显示头像
			((QuizUpBaseActivity) context).displayImage(viewHolder.image, userInfo.getHeadPic160());

			// 根据索引设置左边不同的小距离
			if (position == 0) {
				viewHolder.left.setLayoutParams(margin_20);
			} else {
				viewHolder.left.setLayoutParams(margin_16);
			}

			// 设置用户点击事件
			viewHolder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProfileCenterActivity.class);
					intent.putExtra("uid", userInfo.uid);
					intent.putExtra("uidStr", userInfo.uidStr);
					context.startActivity(intent);
				}
			});
		} else {
			// Clearing the image and listener stops a recycled cell from showing or opening the
			// previous user.
			viewHolder.image.setImageDrawable(null);
			viewHolder.image.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Converts a dimension resource to pixels, dropping the fraction.
	 */
	private int getDimension(int resId) {
		return (int) context.getResources().getDimension(resId);
	}

	class ViewHolder {
		RoundedImageView image;
		View left;
	}

}
