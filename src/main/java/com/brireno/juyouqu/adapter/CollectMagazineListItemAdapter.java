/*
 * Backs a list of collected magazines in which each row shows a cover fetched at width 320 and the
 * title. refreshData reorders the given list so magazines whose tid matches the feed item's tid
 * come first, keeps that list and redraws. Rows reuse inflated views through the ViewHolder kept
 * in each view's tag.
 */
package com.brireno.juyouqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectMagazineListItemAdapter extends BaseAdapter {
	private List<MagazineInfo> list;
	private Context mContext;
	private NewFriendFeedInfo info;

	public CollectMagazineListItemAdapter(Context context, NewFriendFeedInfo info) {
		mContext = context;
		this.info=info;
	}
	
	@SuppressWarnings("unchecked")
	public void refreshData(List<MagazineInfo> data) {
		// Works on the caller's list in place and keeps it, so the caller's list is reordered too.
		// Matching items keep their relative order: with distinct items [A tid 3, B tid 5, C tid
		// 3] and info.tid 3, the list becomes [A, C, B]. Null, empty data or no info skips the
		// reordering.
		if(data!=null&&data.size()>0&&info!=null){
			List<MagazineInfo> removeList=new ArrayList<MagazineInfo>();
			for(MagazineInfo minfo:data){
				if(minfo.tid==info.tid){
					removeList.add(minfo);
				}
			}
			if(removeList!=null&&removeList.size()>0){
				data.removeAll(removeList);
				data.addAll(0,removeList);
			}
		}
		this.list = data;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// Returns 0 while no list has been set.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null?null: list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (list != null) {
			ViewHolder viewHolder = null;
			// A view is inflated and its children looked up only when nothing is recycled; reused
			// views get their holder back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.magazine_collect_list_item, null);
				viewHolder.mDashboardIconIV = (SimpleDraweeView) convertView
						.findViewById(R.id.magazine_dashboard_icon_iv);
				viewHolder.mNameTV = (TextView) convertView
						.findViewById(R.id.magazine_name_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			MagazineInfo mi = list.get(position);

			QuizUpApplication.getInstance().display(viewHolder.mDashboardIconIV,
					ImageUtils.getFullUrl(mi.cover, "width", 320));

			viewHolder.mNameTV.setText(mi.title);
		}
		return convertView;
	}
	
	public class ViewHolder{
		public TextView mNameTV;
		public SimpleDraweeView mDashboardIconIV;
		
	}

}
