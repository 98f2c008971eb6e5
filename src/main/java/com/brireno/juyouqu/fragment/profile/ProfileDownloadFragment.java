/*
 * Shows the current user's downloads in a profile tab: a header summarising in-progress tasks,
 * above a list of completed ones. onCreate points the download manager at the user and computes
 * the top inset, and onCreateView inflates the list and header and sizes the header's empty view.
 * Each onResume, and each finished download, rebuilds the header and list through
 * showDownloadingList. When tasks are in progress, that method also sets this fragment as listener
 * for all of them. Progress callbacks update the header only for the newest task, and scrolling
 * reports a sticky position to the parent ProfileCenterFragment.
 */
package com.brireno.juyouqu.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brireno.download.DownLoadListener;
import com.brireno.download.DownLoadManager;
import com.brireno.download.DownLoadService;
import com.brireno.download.TaskInfo;
import com.brireno.download.bean.SQLDownLoadInfo;
import com.brireno.juyouqu.DownloadActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.fragment.ProfileCenterFragment;
import com.brireno.juyouqu.fragment.QuizUpBaseFragment;
import com.brireno.juyouqu.ui.ObservableListView;
import com.brireno.juyouqu.utils.StringUtils;
import com.brireno.juyouqu.viewholder.profile.DownloadedItemViewHolder;
import com.brireno.net.Response;
import com.brireno.util.DeviceUtils;

import java.util.ArrayList;

/**
 * 我的个人中心 我的下载
 */
public class ProfileDownloadFragment extends QuizUpBaseFragment<Void> implements
		ObservableListView.Callbacks, DownLoadListener, View.OnClickListener {

	@Bind(R.id.list_view)
	ObservableListView listView;
	private DownLoadManager downLoadManager;

	private UserInfo mineUserInfo;
	private ViewHolder viewHolder;
	/**
	 * The first task from getAllTask, shown in the header; it is null when no task is in progress,
	 * which makes onProgress ignore every callback.
	 */
	private TaskInfo newestTaskInfo;
	/**
	 * Action bar height plus, on full-theme devices, the status bar height; it sets the lowest
	 * offset for the sticky header.
	 */
	private int topHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downLoadManager = DownLoadService.getDownLoadManager();
		mineUserInfo = BasicDataManager.getMineUserInfo(getActivity());
		downLoadManager.changeUser(mineUserInfo.uidStr);
		topHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.action_bar_default_height);
		if (DeviceUtils.isSupportFullTheme()) {
			topHeight += DeviceUtils.getStatusBarHeight(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_download_layout, null);
		ButterKnife.bind(this, view);
		View headView = inflater.inflate(R.layout.download_head_layout, null);
		viewHolder = new ViewHolder(headView);
		// The empty header view fills the parent fragment's height minus one action bar.
		int height = ProfileCenterFragment.getFragmentHight(getActivity(), mineUserInfo.uid)
				- getResources().getDimensionPixelSize(R.dimen.action_bar_default_height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		viewHolder.emptyHeadView.setLayoutParams(params);
		viewHolder.downloadingLayout.setOnClickListener(this);
		viewHolder.edit.setOnClickListener(this);
		listView.addHeaderView(headView);
		listView.setCallbacks(this);
		listView.setHeaderView(headView);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showDownloadingList();
	}

	/**
	 * Rebuilds the whole screen from the manager. Each completed task becomes a list row, parsed
	 * as a NewFriendFeedInfo from the task's stored JSON object and linked back to its task. The
	 * header shows the count, name and progress of the first task, or hides when there is none. A
	 * new adapter replaces the old one on every call.
	 */
	private void showDownloadingList() {
		ArrayList<TaskInfo> taskList = downLoadManager.getAllTask();
		ArrayList<TaskInfo> completeTaskList = downLoadManager.getCompletedTask();
		ArrayList<NewFriendFeedInfo> infoList = new ArrayList<NewFriendFeedInfo>();
		int downloadingCount = taskList.size();
		int downloadedCount = completeTaskList.size();
		newestTaskInfo = null;
		if (completeTaskList.size() > 0) {
			Gson gson = new Gson();
			for (TaskInfo ti : completeTaskList) {
				NewFriendFeedInfo info = gson
						.fromJson(ti.getFileObject(), NewFriendFeedInfo.class);
				info.setDownloadTaskInfo(ti);
				infoList.add(info);
			}
		}
		if (taskList.size() > 0) {
			newestTaskInfo = taskList.get(0);
		}
		if (taskList.size() <= 0) {
			viewHolder.downloadingLayout.setVisibility(View.GONE);
		} else {
			viewHolder.downloadingLayout.setVisibility(View.VISIBLE);
			viewHolder.downloadingCount.setText(getString(R.string.downloading_count, downloadingCount));
			viewHolder.title.setText(newestTaskInfo.getFileName());
			downLoadManager.removeAllDownLoadListener();
			downLoadManager.setAllTaskListener(this);
			// Percent done as an int: 512 of 2048 bytes gives 0.25 * 100 = 25; the 1f factor
			// forces float division.
			viewHolder.progressbar
					.setProgress((int) (newestTaskInfo.getDownFileSize() * 1f
							/ newestTaskInfo.getFileSize() * 100));
			// A task not currently downloading shows a fixed status text and the disabled progress
			// drawable instead of its size.
			if (newestTaskInfo.isOnDownloading()) {
				viewHolder.downloadSize.setText(StringUtils.formatDownloadSize(
						newestTaskInfo.getDownFileSize(), newestTaskInfo.getFileSize()));
				viewHolder.progressbar.setProgressDrawable(getResources().getDrawable(
						R.drawable.download_progress));
			} else {
				viewHolder.downloadSize.setText("已暂停");
				viewHolder.progressbar.setProgressDrawable(getResources().getDrawable(
						R.drawable.download_progress_disable));
			}
		}
		viewHolder.downloadedCount.setText(getString(R.string.downloaded_count, downloadedCount));
		QuizUpBaseListAdapter adapter = new QuizUpBaseListAdapter(getActivity(),
				R.layout.downloaded_item_layout, DownloadedItemViewHolder.class);
		adapter.setTag(false);
		adapter.addData(infoList);
		listView.setAdapter(adapter);
	}

	@Override
	public String getTitle(Context ctx) {
		return null;
	}

	@Override
	public void onResponseSucceed(Response<Void> result) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops listening before the next screen registers its own listener; onResume registers
		// again.
		downLoadManager.removeAllDownLoadListener();
	}

	@Override
	public void onScrollChanged(int scrollY) {
		// Only acts while this fragment is the parent's tab at index 3. Math.max keeps the
		// reported position from going below topHeight minus the placeholder's top. Example:
		// placeholder top 600, topHeight 120 and scroll 200 give max(200, -480) = 200.
		if (getParentFragment() instanceof ProfileCenterFragment
				&& ((ProfileCenterFragment) getParentFragment()).getCurrentItem() == 3) {
			((ProfileCenterFragment) getParentFragment())
					.setStickyViewPosition(Math.max(scrollY,
							0 - viewHolder.placeHolder.getTop() + topHeight));
		}
	}

	/**
	 * Holds the header's views; ButterKnife fills its fields in the constructor.
	 */
	static class ViewHolder {
		@Bind(R.id.title)
		TextView title;
		@Bind(R.id.download_size)
		TextView downloadSize;
		@Bind(R.id.progressbar)
		ProgressBar progressbar;
		@Bind(R.id.downloaded_count)
		TextView downloadedCount;
		@Bind(R.id.edit)
		TextView edit;
		@Bind(R.id.downloading_layout)
		View downloadingLayout;
		@Bind(R.id.downloading_count)
		TextView downloadingCount;
		@Bind(R.id.profile_header_empty_view)
		View emptyHeadView;
		@Bind(R.id.placeholder)
		View placeHolder;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent() {
	}

	@Override
	public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
	}

	/**
	 * Only the task shown in the header is updated. When its downloaded size reaches the file
	 * size, the whole screen is rebuilt from the manager.
	 */
	@Override
	public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
		String taskId = sqlDownLoadInfo.getTaskID();
		if (newestTaskInfo != null && TextUtils.equals(taskId, newestTaskInfo.getTaskID())) {
			viewHolder.downloadSize.setText(StringUtils.formatDownloadSize(
					sqlDownLoadInfo.getDownloadSize(), sqlDownLoadInfo.getFileSize()));
			viewHolder.progressbar.setProgress((int) (sqlDownLoadInfo.getDownloadSize() * 1f
					/ sqlDownLoadInfo.getFileSize() * 100));
			if (sqlDownLoadInfo.getDownloadSize() == sqlDownLoadInfo.getFileSize()) {
				showDownloadingList();
			}
		}
	}

	@Override
	public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
	}

	@Override
	public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
	}

	/**
	 * A finished download rebuilds the counts, the header and the completed list.
	 */
	@Override
	public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
		showDownloadingList();
	}

	/**
	 * Both header controls open DownloadActivity; the boolean extra is true for the in-progress
	 * area and false for the edit button.
	 */
	@Override
	public void onClick(View v) {
		if(v == viewHolder.downloadingLayout){
			Intent intent = new Intent(getActivity(), DownloadActivity.class);
			intent.putExtra("downloading_list", true);
			startActivity(intent);
		}else if(v == viewHolder.edit){
			Intent intent = new Intent(getActivity(), DownloadActivity.class);
			intent.putExtra("downloading_list", false);
			startActivity(intent);
		}
	}

	@Override
	public void onScrollTop() {
	}

}
