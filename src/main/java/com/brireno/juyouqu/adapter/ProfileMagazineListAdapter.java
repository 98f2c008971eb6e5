/*
 * Lays out a user's magazines two per row on top of MagazineListAdapter, which supplies the data,
 * inflater, flags and click handling. Each row either shows two magazine cards or, when
 * displayFocus is set, a header with the number of followed magazines instead. Card width is
 * computed once per inflated row from the screen width, and getMagazineInfo(position, i) picks the
 * magazine for slot i of a row. Tapping a card's own action button follows or unfollows it, and
 * tapping the card opens it.
 */
package com.brireno.juyouqu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.ui.MagazineView;

import java.util.List;

public class ProfileMagazineListAdapter extends MagazineListAdapter {

	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException.
	 */
	public ProfileMagazineListAdapter(Context context) {
		super((Activity) context);
	}

	public ProfileMagazineListAdapter(Context context, boolean isSelf, int pageType) {
		this(context, null, isSelf, pageType, null);
	}
	
	/**
	 * The final 2 is passed to the base adapter, matching the two slots getView reads per row.
	 */
	public ProfileMagazineListAdapter(Context context, List<MagazineInfo> infos, boolean isSelf, int pageType, List<MagazineInfo> focusList) {
		super(context, infos, isSelf, pageType, focusList, 2);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.profile_magazine_list_item, null);
			holder = new ViewHolder();
			holder.magazineView1 = (MagazineView) convertView.findViewById(R.id.magazine_view1);
			holder.magazineView2 = (MagazineView) convertView.findViewById(R.id.magazine_view2);
			holder.magazineLayout = convertView.findViewById(R.id.magazine_layout);
			holder.focusMagazineLayout = convertView.findViewById(R.id.focus_magazine_layout);
			holder.focusLine = convertView.findViewById(R.id.focus_line);
			holder.focusMagazineCount = (TextView) convertView.findViewById(R.id.focus_magazine_count);
			// Two magazines per row, with padding on both sides and between them
			int magazineWidth = (mContext.getResources().getDisplayMetrics().widthPixels -
							 	mContext.getResources().getDimensionPixelSize(R.dimen.question_card_padding)*3) / 2;
			// With a 1080 px screen and a 30 px padding, each card is (1080 - 90) / 2 = 495 px
			// wide.
			holder.magazineView1.setWidth(magazineWidth);
			holder.magazineView2.setWidth(magazineWidth);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		MagazineInfo mInfo = null;
		for(int i = 0; i < 2; i++){
			mInfo = getMagazineInfo(position, i);
			// A final copy is needed so the anonymous listeners below can capture this slot's
			// magazine.
			final MagazineInfo temp = mInfo;
			// Card mode hides every header view and shows the card container before filling the
			// slot.
			if (!displayFocus) {
				holder.magazineLayout.setVisibility(View.VISIBLE);
				holder.focusMagazineLayout.setVisibility(View.GONE);
				holder.focusLine.setVisibility(View.GONE);
				holder.focusMagazineCount.setVisibility(View.GONE);
				if(i == 0){
					if (mInfo != null) {
						holder.magazineView1.setVisibility(View.VISIBLE);
						holder.magazineView1.setMagazineInfo(mInfo, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								focusOrUnFocusMagazine(temp);
								
							}
						}, pageType);
						holder.magazineView1.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								onMagazineInfoItemClick(temp);
							}
							
						});
						
					}else {
						// A missing first card is made INVISIBLE so it still takes its half of the
						// row.
						holder.magazineView1.setVisibility(View.INVISIBLE);
					}
					
				}else if(i == 1){
					if (mInfo != null) {
						holder.magazineView2.setMagazineInfo(mInfo, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								focusOrUnFocusMagazine(temp);
								
							}
						}, pageType);
						holder.magazineView2.setVisibility(View.VISIBLE);
						holder.magazineView2.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								onMagazineInfoItemClick(temp);
							}
							
						});
					}else {
						// A missing second card is GONE, freeing its space.
						holder.magazineView2.setVisibility(View.GONE);
					}
				}
			}else {
				// Header mode replaces the whole row with the followed-magazine count.
				holder.magazineLayout.setVisibility(View.GONE);
				holder.focusMagazineLayout.setVisibility(View.VISIBLE);
				// The divider line is hidden on the user's own profile and shown on another
				// user's.
				if (isSelf) {
					holder.focusLine.setVisibility(View.GONE);
				}else {
					holder.focusLine.setVisibility(View.VISIBLE);
				}	
				holder.focusMagazineCount.setText(String.format(mContext.getString(R.string.my_focus_magazine), focusCount));
				holder.focusMagazineCount.setVisibility(View.VISIBLE);
				// With no followed magazines the header is hidden even in header mode, leaving the
				// row empty.
				if (focusCount == 0) {
					holder.focusMagazineLayout.setVisibility(View.GONE);
				}else {
					holder.focusMagazineLayout.setVisibility(View.VISIBLE);
				}
				// A header row uses only one pass, so the second slot is never read.
				break;
			}
		}
		  
		 return convertView;
	}
	
	/**
	 * Holds the views looked up once per inflated row and stored in its tag.
	 */
	static class ViewHolder {
		MagazineView magazineView1;
		MagazineView magazineView2;
		View magazineLayout;
		View focusMagazineLayout;
		TextView focusMagazineCount;
		View focusLine;
	}

}
