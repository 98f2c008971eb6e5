/*
 * Shows magazines three per row as fixed-size crowned cells, with an optional follow-count header
 * row. Cell width and height are computed once in the constructor from the screen width and
 * dimension resources, then applied to every newly inflated row. getView clears the three cells,
 * fills them from getMagazineInfo(position, i), and attaches click listeners only when a
 * MagazineClickCallback is set. Header mode needs both displayFocus and canShowMagazineCountTitle
 * from the base adapter.
 */
package com.brireno.juyouqu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.ui.MagazineViewCrown;
import com.brireno.util.DeviceUtils;

import java.util.List;

public class ProfileMagazineSampleListAdapter extends MagazineListAdapter {

	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException.
	 */
	public ProfileMagazineSampleListAdapter(Context context) {
		super((Activity) context);
	}

	public ProfileMagazineSampleListAdapter(Context context, boolean isSelf) {
		this(context, null, isSelf, null);
	}
	
	/**
	 * Passes page type 0 and 3 slots per row to the base adapter; the context must be an Activity
	 * for the screen-width lookup.
	 */
	public ProfileMagazineSampleListAdapter(Context ctx, List<MagazineInfo> infos,boolean isSelf,List<MagazineInfo> focusList) {
		super(ctx, infos, isSelf, 0, focusList, 3);
		// Subtracts two of each margin and splits the rest three ways; with a 1080 px screen and
		// margins of 20 and 30 px, (1080 - 40 - 60) / 3 = 326 px.
		itemViewWidth = (DeviceUtils.getScreenWidth((Activity) ctx) - ctx.getResources().getDimensionPixelSize(R.dimen.margin_val_20px) * 2 - ctx
				.getResources().getDimensionPixelSize(R.dimen.margin_val_30px) * 2) / 3;

		// Height is the width plus one more dimension; with 88 px this gives 326 + 88 = 414 px.
		itemViewHeight = itemViewWidth + ctx.getResources().getDimensionPixelSize(R.dimen.margin_val_88px);
	}

	private int itemViewWidth;
	private int itemViewHeight;

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Overwritten on each loop pass, so listeners copy it instead of reading this field.
	 */
	private MagazineInfo item;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.profile_magazine_list_sample_item, null);
			viewHolder = new ViewHolder();
			ButterKnife.bind(viewHolder, convertView);
			// Sizes are set only when a row is inflated; recycled rows keep the sizes set here.
			viewHolder.magazine1.setSize(itemViewWidth, itemViewHeight);
			viewHolder.magazine2.setSize(itemViewWidth, itemViewHeight);
			viewHolder.magazine3.setSize(itemViewWidth, itemViewHeight);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All three cells start hidden on every bind, so a recycled row keeps no stale visibility.
		viewHolder.magazine1.setVisibility(View.GONE);
		viewHolder.magazine2.setVisibility(View.GONE);
		viewHolder.magazine3.setVisibility(View.GONE);
		for (int i = 0; i < 3; i++) {
			item = getMagazineInfo(position, i);
			
			// Cards are shown unless both flags are true; either flag false forces card mode.
			if (!displayFocus || !canShowMagazineCountTitle) {
				viewHolder.magazineLayout.setVisibility(View.VISIBLE);
				viewHolder.focusMagazineLayout.setVisibility(View.GONE);
				viewHolder.focusLine.setVisibility(View.GONE);
				viewHolder.focusMagazineCount.setVisibility(View.GONE);
				
				if (i == 0) {
					viewHolder.magazine1.setMagazineInfo(item);
					// Listeners are attached only if a callback was set before this row was drawn.
					if (magazineClick != null) {
						viewHolder.magazine1.setOnClickListener(new SimpleClick(item));
					}

				} else if (i == 1) {
					viewHolder.magazine2.setMagazineInfo(item);
					if (magazineClick != null) {
						viewHolder.magazine2.setOnClickListener(new SimpleClick(item));
					}

				} else if (i == 2) {
					viewHolder.magazine3.setMagazineInfo(item);
					if (magazineClick != null) {
						viewHolder.magazine3.setOnClickListener(new SimpleClick(item));
					}
				}
			} else {
				// Header mode hides the cards and shows the follow count instead.
				viewHolder.magazineLayout.setVisibility(View.GONE);
				viewHolder.focusMagazineLayout.setVisibility(View.VISIBLE);
				if (isSelf) {
					viewHolder.focusLine.setVisibility(View.GONE);
				} else {
					viewHolder.focusLine.setVisibility(View.VISIBLE);
				}
				viewHolder.focusMagazineCount.setText(String.format(mContext.getString(R.string.my_focus_magazine), focusCount));
				viewHolder.focusMagazineCount.setVisibility(View.VISIBLE);
				// A zero or negative count hides the header.
				if (focusCount <= 0) {
					viewHolder.focusMagazineLayout.setVisibility(View.GONE);
				} else {
					viewHolder.focusMagazineLayout.setVisibility(View.VISIBLE);
				}
				// Leaves the loop after one pass, so slots 1 and 2 are never read for a header
				// row.
				break;
			}

		}

		return convertView;
	}

	private MagazineClickCallback magazineClick;

	/**
	 * Set this before rows are drawn; rows already bound without a callback get no listener until
	 * they are bound again.
	 */
	public void setMagazineClick(MagazineClickCallback magazineClick) {
		this.magazineClick = magazineClick;
	}

	public static interface MagazineClickCallback {
		void click(MagazineInfo mInfo);
	}

	/**
	 * Keeps its own reference to the magazine, since the adapter's item field changes on every
	 * loop pass.
	 */
	private class SimpleClick implements View.OnClickListener {
		private MagazineInfo item;

		public SimpleClick(MagazineInfo item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Reads the callback at click time, so it calls the callback set most recently.
			magazineClick.click(this.item);
		}

	}

	/**
	 * Holds the views bound once per inflated row, kept in the row's tag.
	 */
	static class ViewHolder {
		@Bind(R.id.magazine_1)
		MagazineViewCrown magazine1;
		@Bind(R.id.magazine_2)
		MagazineViewCrown magazine2;
		@Bind(R.id.magazine_3)
		MagazineViewCrown magazine3;
		@Bind(R.id.magazine_layout)
		View magazineLayout;
		@Bind(R.id.focus_magazine_layout)
		View focusMagazineLayout;
		@Bind(R.id.focus_magazine_count)
		TextView focusMagazineCount;
		@Bind(R.id.focus_line)
		View focusLine;
	}

}
