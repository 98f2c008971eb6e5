/*
 * Shows one page of at most four groups in a two-column grid and keeps those tiles up to date from
 * the app's event bus. The paging constructor copies its slice of the array into list before any
 * view exists. onCreateView then binds an adapter over that same list instance. The bus handler
 * replaces entries in place, so a notifyDataSetChanged call is enough to redraw. The fragment
 * registers with the bus in onCreate and unregisters in onDestroy, so it receives events only
 * during that span.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.GroupGridAdapter;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.clickevent.GroupClick;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.group.CreateGroupActivity;
import com.brireno.net.Response;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;

public class HomeFavoriteGroupFragment extends QuizUpBaseFragment<Void> implements AdapterView.OnItemClickListener {

	private GridView gridView;
	private List<GroupInfo> list = new ArrayList<GroupInfo>();
	private GroupGridAdapter groupGridAdapter;
	private int pageIndex;
	public HomeFavoriteGroupFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuizUpApplication.getBus().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		QuizUpApplication.getBus().unregister(this);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_favorite_topic_grid_view, null);
		gridView = (GridView) view.findViewById(R.id.grid_view);
		gridView.setNumColumns(2);
		initData();
		
		return view;
	}

	private void initData() {
		// The adapter keeps this exact list instance; the update handler changes that list in
		// place, so it must never be replaced after this point.
		groupGridAdapter = new GroupGridAdapter((QuizUpBaseActivity) getActivity(), list, 0);
		gridView.setAdapter(groupGridAdapter);
		gridView.setOnItemClickListener(this);
	}
	
	public HomeFavoriteGroupFragment(final GroupInfo[] topics, int pageIndex, int pageCount) {
		this.pageIndex = pageIndex;
		List<GroupInfo> groupInfos = Arrays.asList(topics);
		// 4 groups per page
		int end = pageIndex * 4 + 4;
		// Example: with pageIndex 2 and 10 groups, the start is 8 and the end is 12, clamped to
		// 10, so the page holds two groups.
		if (end > groupInfos.size()) {
			end = groupInfos.size();
		}
		// The slice is copied into a fresh ArrayList so the update handler can remove and insert
		// entries without touching the caller's array.
		list = new ArrayList<GroupInfo>();
		List<GroupInfo> tempList = groupInfos.subList(pageIndex * 4, end);
		if (tempList != null && tempList.size()>0) {
			for(GroupInfo info : tempList) {
				list.add(info);
			}
		}
	}

	@Override
	public String getTitle(Context ctx) {
		return null;
	}

	@Override
	public void onResponseSucceed(Response<Void> result) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes list directly, because the adapter was built over this same list.
		GroupInfo groupInfo = list.get(position)	;
		if (groupInfo != null) {
			
			// An entry flagged isCreateGroup is a tile that opens group creation instead of
			// opening a group.
			if (groupInfo.isCreateGroup) {
				Intent intent = new Intent(getActivityOfQuizup(), CreateGroupActivity.class);
				startActivity(intent);
			} else {
				new GroupClick(getActivityOfQuizup(), groupInfo).onClick(view);
			}
			 
		}
	}
	
	@Subscribe
	public void scheduleEvent(BusEvent event) {
		Object obj = event.object;
		switch (event.event) {
		case update_group:
			GroupInfo groupInfo = (GroupInfo) obj;
			GroupInfo removeInfo = null;
			int index = -1;
			// Entries match on gid, and only the first match is replaced; events for groups that
			// are not on this page leave the grid unchanged.
			for(int i = 0; i < list.size(); i++) {
				if (list.get(i).gid == groupInfo.gid) {
					removeInfo = list.get(i);
					index = i;
					break;
				} 
			}
			if (index > -1) {
				// Removing and then inserting at the saved index puts the updated group in the
				// same tile position.
				list.remove(removeInfo);
				list.add(index, groupInfo);
				groupGridAdapter.notifyDataSetChanged();
			}
			
			break;
		
		default:
			break;
		}
	}

}
