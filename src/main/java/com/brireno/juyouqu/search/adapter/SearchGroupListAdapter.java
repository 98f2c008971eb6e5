/*
 * A list adapter for group search results, backed by a list of GroupInfo that refreshData replaces
 * and addData extends, with each change notifying the list to redraw. getView inflates a row only
 * when no recycled view is given, binds its views into a ViewHolder through ButterKnife and keeps
 * the holder as the view's tag. It then fills in the cover image, name, member line and
 * description, and attaches a GroupClick for the group's gid. Both constructors cast the context
 * to Activity for the base class, so the context must be an Activity.
 */
package com.brireno.juyouqu.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.NetworkBaseListAdapter;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.clickevent.GroupClick;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.log.Logger;
import com.brireno.ui.views.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupListAdapter extends NetworkBaseListAdapter {
	private Logger LOG=Logger.getLogger(SearchGroupListAdapter.class);
	private List<GroupInfo> groupInfoList;
	private Context mContext;
	private LayoutInflater mInflater;
	public SearchGroupListAdapter(Context context) {
		// A context that is not an Activity throws ClassCastException here.
		super((Activity) context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		groupInfoList = new ArrayList<>();
	}

	public SearchGroupListAdapter(Context context,List<GroupInfo> infos) {
		super((Activity) context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// A non-null list is kept by reference, so later refreshData and addData calls change the
		// caller's list as well.
		if(infos!=null)
			groupInfoList = infos;
		else
			groupInfoList = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return groupInfoList!=null?groupInfoList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Recycled rows reuse the holder stored in their tag, so views are looked up once per
		// inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_group_list_item, null);
			viewHolder = new ViewHolder();
			ButterKnife.bind(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
        // The position must be below getCount; the list is read directly.
        GroupInfo groupInfo = groupInfoList.get(position);
		// Each groupInfo must have a non-null cover and groupMaster (used below). The image URL
		// comes from getFullUrl with the cover's name and a width of 320.
		QuizUpApplication.getInstance().display(viewHolder.groupImg, ImageUtils.getFullUrl(groupInfo.cover.name,"width", 320));
		viewHolder.groupName.setText(groupInfo.name);
		// The group_apply_introduce string resource is formatted with the member count and the
		// group master's nickname.
		viewHolder.groupMember.setText(getActivity().getString(R.string.group_apply_introduce, groupInfo.memberCount, groupInfo.groupMaster.nickName));
		viewHolder.groupIntroduce.setText(groupInfo.desc);
		// A fresh listener is set on every bind, so a recycled row opens the gid of its current
		// group, not the previous one.
		viewHolder.itemLayout.setOnClickListener(new GroupClick(getActivity(), groupInfo.gid));
		return convertView;
	}

	@Override
	public void refreshData(List list) {
		// Clearing first means a null list leaves the adapter empty rather than keeping old
		// results.
		groupInfoList.clear();
		if(list!=null) {
			groupInfoList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public void addData(List list) {
		// No null check here: a null list throws NullPointerException from addAll.
		groupInfoList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public List<GroupInfo> getData() {
		// Returns the adapter's own list, so changes made to it show after the next
		// notifyDataSetChanged.
		return groupInfoList;
	}

	/**
	 * Fields are filled by the generated ViewBinder when ButterKnife.bind runs in getView.
	 */
	class ViewHolder {
		@Bind(R.id.group_img)
		RoundedImageView groupImg;
		@Bind(R.id.group_name)
		TextView groupName;
		@Bind(R.id.group_member)
		TextView groupMember;
		@Bind(R.id.group_introduce)
		TextView groupIntroduce;
		@Bind(R.id.item_layout)
		View itemLayout;
	}
}
