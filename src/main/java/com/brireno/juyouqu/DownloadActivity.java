/*
 * Lists download tasks from DownLoadManager in one of two modes chosen by the "downloading_list"
 * extra: tasks still in progress, or completed tasks. Each task's stored JSON becomes a
 * NewFriendFeedInfo linked back to its TaskInfo, and these items feed the adapter. In progress
 * mode, a header row starts or stops all tasks and the right header button toggles an edit mode
 * with select-all and delete. There, as the manager's listener, the activity updates rows as tasks
 * report and drops rows that finish. In completed mode the right button closes the screen.
 */
package com.brireno.juyouqu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brireno.download.DownLoadListener;
import com.brireno.download.DownLoadManager;
import com.brireno.download.DownLoadService;
import com.brireno.download.TaskInfo;
import com.brireno.download.bean.SQLDownLoadInfo;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.viewholder.profile.DownloadedItemViewHolder;
import com.brireno.net.Response;
import com.brireno.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends QuizUpBaseActivity<Void> implements View.OnClickListener, DownLoadListener {
    @Bind(R.id.list_view)
    XListView listView;

    /**
     * Created only in progress mode and null otherwise, which onClick checks before comparing
     * views.
     */
    private ViewHolder viewHolder;

    @Bind(R.id.select_all)
    TextView selectAll;

    @Bind(R.id.delete)
    TextView delete;

    @Bind(R.id.opera_layout)
    View operaLayout;

    private boolean downloadingList = false;

    private boolean isEditStatus = false;

    private DownLoadManager downLoadManager;

    private QuizUpBaseListAdapter<NewFriendFeedInfo, DownloadedItemViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        ButterKnife.bind(this);
        downloadingList = getIntent().getBooleanExtra("downloading_list", false);
        setTitle(downloadingList ? "正在缓存" : "已缓存");
        setSwipeBackEnable(downloadingList);
        setHeaderBarRightButtonText(downloadingList ? "编辑" : "取消");
        setHeaderBarRightButtonImage(0);
        if (downloadingList) {
            operaLayout.setVisibility(View.GONE);
            View headView = getLayoutInflater().inflate(R.layout.download_menu, null);
            viewHolder = new ViewHolder(headView);
            viewHolder.allStart.setOnClickListener(this);
            viewHolder.icon.setOnClickListener(this);
            // The icon's tag holds the argument for the next showDownloadStatus call: true means
            // the next click starts all tasks.
            viewHolder.icon.setTag(true);
            listView.addHeaderView(headView);
        } else {
            // Completed mode hides the left header button, leaving the right button to close the
            // screen.
            getHeaderBarLeftButton().setVisibility(View.GONE);
        }
        downLoadManager = DownLoadService.getDownLoadManager();
        // The manager is switched to the signed-in user before initData reads its task lists.
        downLoadManager.changeUser(BasicDataManager.getMineUserInfo(this).uidStr);
        downLoadManager.setAllTaskListener(this);

        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        selectAll.setOnClickListener(this);
        // selectAll's tag is the selection value that the next click applies to every item.
        selectAll.setTag(true);
        delete.setOnClickListener(this);
        initData();
    }

    private void initData() {
        adapter = new QuizUpBaseListAdapter<NewFriendFeedInfo, DownloadedItemViewHolder>(this,
                R.layout.downloaded_item_layout, DownloadedItemViewHolder.class);
        adapter.setTag(downloadingList);
        ArrayList<TaskInfo> taskList;
        if (downloadingList) {
            taskList = downLoadManager.getAllTask();
            boolean hasDownload = false;
            boolean allDownload = true;
            // allDownload stays true only if every task is downloading; hasDownload becomes true
            // if at least one is.
            for (TaskInfo ti : taskList) {
                if (!ti.isOnDownloading()) {
                    allDownload = false;
                } else {
                    hasDownload = true;
                }
            }
            // Both hold only for an empty task list, which runs showDownloadStatus(true); a
            // non-empty list with every task running only sets the header to its pause state, and
            // any stopped task leaves the header as set in onCreate.
            if (!hasDownload && allDownload) {
                showDownloadStatus(allDownload);
            } else {
                if (allDownload) {
                    viewHolder.icon.setImageResource(R.drawable.icon_cache_all_pause);
                    viewHolder.allStart.setText("全部暂停");
                    viewHolder.icon.setTag(false);
                }
            }
        } else {
            taskList = downLoadManager.getCompletedTask();
        }

        List<NewFriendFeedInfo> infoList = new ArrayList<>();
        if (taskList.size() > 0) {
            Gson gson = new Gson();
            for (TaskInfo ti : taskList) {
                // Each task's file object is parsed into an item and linked back to its task, so
                // clicks and listener callbacks can reach the task.
                NewFriendFeedInfo info = gson.fromJson(ti.getFileObject(), NewFriendFeedInfo.class);
                info.setDownloadTaskInfo(ti);
                infoList.add(info);
            }
        }
        adapter.setData(infoList);
        listView.setAdapter(adapter);
    }

    private void showDownloadStatus(boolean allDownload) {
        // true starts every task, re-registers this activity as listener and flips the tag to
        // false; false stops every task, removes all listeners and flips the tag to true.
        if (allDownload) {
            viewHolder.icon.setImageResource(R.drawable.icon_cache_all_pause);
            viewHolder.allStart.setText("全部暂停");
            downLoadManager.startAllTask();
            downLoadManager.setAllTaskListener(this);
            viewHolder.icon.setTag(false);
        } else {
            viewHolder.icon.setImageResource(R.drawable.icon_cache_all_play);
            viewHolder.allStart.setText("全部开始");
            downLoadManager.stopAllTask();
            downLoadManager.removeAllDownLoadListener();
            viewHolder.icon.setTag(true);
        }
        // Every item's running flag is set to match, so the redrawn rows show the new state.
        for (NewFriendFeedInfo info : adapter.getData()) {
            info.getDownloadTaskInfo().setOnDownloading(allDownload);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
    }

    @Override
    public void onClick(View v) {
        // The icon and its label share one action, driven by the icon's tag.
        if (viewHolder != null && (v == viewHolder.icon || v == viewHolder.allStart)) {
            showDownloadStatus((Boolean) viewHolder.icon.getTag());
        } else if (selectAll == v) {
            for (NewFriendFeedInfo info : adapter.getData()) {
                info.getDownloadTaskInfo().setIsSelect((Boolean) selectAll.getTag());
            }
            adapter.notifyDataSetChanged();
            // The label shows the opposite of what was just applied, then the tag flips for the
            // next click.
            selectAll.setText((Boolean) selectAll.getTag() ? "取消全部选择" : "全选");
            selectAll.setTag(!(Boolean) selectAll.getTag());
        } else if (v == delete) {
            // Selected items are collected first and removed after the loop, since removing from
            // the list inside the for-each would disturb the iteration.
            List<NewFriendFeedInfo> removeList = new ArrayList<>();
            for (NewFriendFeedInfo info : adapter.getData()) {
                if (info.getDownloadTaskInfo().isSelect()) {
                    downLoadManager.deleteTask(info.getDownloadTaskInfo().getTaskID());
                    removeList.add(info);
                }
            }
            if (removeList.size() > 0) {
                adapter.getData().removeAll(removeList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    static class ViewHolder {
        @Bind(R.id.icon)
        ImageView icon;

        @Bind(R.id.all_start)
        TextView allStart;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Start and progress mark the task as downloading; stop, error and success mark it as not.
     */
    @Override
    public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
        updateData(sqlDownLoadInfo, true);
    }

    @Override
    public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
        updateData(sqlDownLoadInfo, true);
    }

    @Override
    public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
        updateData(sqlDownLoadInfo, false);
    }

    @Override
    public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
        updateData(sqlDownLoadInfo, false);
    }

    @Override
    public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
        updateData(sqlDownLoadInfo, false);
    }

    private void updateData(SQLDownLoadInfo sqlDownLoadInfo, boolean isDownloading) {
        List<NewFriendFeedInfo> infos = adapter.getData();
        if (infos != null && infos.size() > 0) {
            List<NewFriendFeedInfo> removeList = new ArrayList<>();
            for (NewFriendFeedInfo info : infos) {
                // Tasks are matched by ID, then the downloaded size, running flag and file size
                // are copied from the callback.
                if (TextUtils.equals(info.getDownloadTaskInfo().getTaskID(), sqlDownLoadInfo.getTaskID())) {
                    info.getDownloadTaskInfo().setDownFileSize(sqlDownLoadInfo.getDownloadSize());
                    info.getDownloadTaskInfo().setOnDownloading(isDownloading);
                    info.getDownloadTaskInfo().setFileSize(sqlDownLoadInfo.getFileSize());
                    // A task whose downloaded size equals a positive file size is finished and
                    // leaves the list, e.g. 2048 of 2048; 0 of 0 stays because the size must be
                    // above zero, and other tasks redraw only their own row.
                    if (sqlDownLoadInfo.getDownloadSize() == sqlDownLoadInfo.getFileSize()
                            && sqlDownLoadInfo.getFileSize() > 0) {
                        removeList.add(info);
                    } else {
                        updateListViewPart(info);
                    }
                }
            }
            // Removal shifts positions, so the whole list is invalidated instead of patching
            // single rows.
            if (removeList.size() > 0) {
                infos.removeAll(removeList);
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    private void updateListViewPart(NewFriendFeedInfo info) {
        int position = adapter.getData().indexOf(info);
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            // The child index adds the header count and subtracts the first visible position: with
            // one header, data position 4 and first visible position 2, the child is 1 + 4 - 2 =
            // 3.
            View view = listView.getChildAt(listView.getHeaderViewsCount() + position - firstVisiblePosition);
            // The row's tag must hold its DownloadedItemViewHolder; only then is that row redrawn
            // in place.
            if (view != null && view.getTag() != null && view.getTag() instanceof DownloadedItemViewHolder) {
                DownloadedItemViewHolder vh = (DownloadedItemViewHolder) view.getTag();
                vh.showDownloadStatus(info);
            }
        }
    }

    @Override
    public boolean onHeaderBarRightButtonClick(View v) {
        // In progress mode the button toggles edit mode, swapping its text, showing or hiding the
        // select-all and delete bar, and redrawing rows; in completed mode it closes the screen.
        if (downloadingList) {
            if (isEditStatus) {
                setHeaderBarRightButtonText("编辑");
                isEditStatus = false;
                adapter.notifyDataSetChanged();
                operaLayout.setVisibility(View.GONE);
            } else {
                setHeaderBarRightButtonText("取消");
                isEditStatus = true;
                adapter.notifyDataSetChanged();
                operaLayout.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
        }
        // The superclass result is returned in both modes.
        return super.onHeaderBarRightButtonClick(v);
    }

    /**
     * Acts on the item's running flag as it already stands: true starts its task and re-registers
     * this activity, which is needed because showDownloadStatus(false) removes all listeners;
     * false stops the task.
     */
    public void notifyList(NewFriendFeedInfo info) {
        if (info.getDownloadTaskInfo().isOnDownloading()) {
            downLoadManager.startTask(info.getDownloadTaskInfo().getTaskID());
            downLoadManager.setAllTaskListener(this);
        } else {
            downLoadManager.stopTask(info.getDownloadTaskInfo().getTaskID());
        }
        adapter.notifyDataSetChanged();
    }

    public boolean isEditStatus() {
        return isEditStatus;
    }
}
