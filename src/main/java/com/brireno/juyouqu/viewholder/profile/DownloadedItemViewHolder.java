/*
 * Renders one downloaded video row, either in an in-progress list with a progress bar and pause
 * state or in a finished list with play status and selection. onFillData resets every view each
 * time a recycled row is refilled, and calls showDownloadStatus for in-progress rows. Taps go to
 * onClick, which toggles selection, toggles downloading inside DownloadActivity or opens the
 * detail page. Outside DownloadActivity a gesture on the video area calls click, which lays a
 * reveal overlay on the activity's decor view, starts VideoPlayActivity and leaves the handler to
 * remove the overlay.
 */
package com.brireno.juyouqu.viewholder.profile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.download.TaskInfo;
import com.brireno.juyouqu.DownloadActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.VideoPlayActivity;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.clickevent.ToContentDetail;
import com.brireno.juyouqu.clickevent.base.GISGestureListener;
import com.brireno.juyouqu.clickevent.base.GestureClickInterface;
import com.brireno.juyouqu.clickevent.base.GestureTouchListener;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.ui.RevealBackgroundView;
import com.brireno.juyouqu.utils.FileUtils;
import com.brireno.juyouqu.utils.StringUtils;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DateTimeUtils;
import com.brireno.util.DeviceUtils;

import java.io.Serializable;

public class DownloadedItemViewHolder extends QuizUpBaseViewHolder<NewFriendFeedInfo> implements GestureClickInterface {

    @Bind(R.id.image) RoundedImageView image;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.status) TextView status;
    @Bind(R.id.file_size) TextView fileSize;
    @Bind(R.id.item_layout) View itemLayout;
    @Bind(R.id.line) View line;
    @Bind(R.id.progressbar) public ProgressBar progressBar;
    @Bind(R.id.icon) ImageView icon;
    @Bind(R.id.select_image) View selectImage;
    @Bind(R.id.video_layout) View videoLayout;
    @Bind(R.id.image_layer)
    View imageLayer;

    /**
     * Read once in the constructor from getTag(false) and not changed afterwards, so one holder
     * keeps drawing either in-progress rows or finished rows.
     */
    private boolean showDownloading = false;

    public DownloadedItemViewHolder(QuizUpBaseListAdapter<NewFriendFeedInfo, ? extends QuizUpBaseViewHolder> adapter) {
        super(adapter);
        showDownloading = getTag(false);
    }

    @Override
    protected void onInit(View v) {
        ButterKnife.bind(this, v);
    }

    @Override
    protected void onFillData(int position, NewFriendFeedInfo data) {

        displayImage(image, data.linkInfo.linkPic.getShowPic(320));
        title.setText(data.linkInfo.getTitle());
        fileSize.setText(FileUtils.formetFileSize(data.getDownloadTaskInfo().getFileSize()));

        // Status comes from play position: 0 gives the not-watched label, and a position equal to
        // the total gives the watched-to-end label. Any other position gives the label plus the
        // formatted position. A video with both values at 0 takes the first branch.
        String statusText = "";
        if(data.linkInfo.videoPlayTime == 0){
            statusText = "未观看";
        }else if(data.linkInfo.videoPlayTime == data.linkInfo.videoTotalTime){
            statusText = "已观看完";
        }else{
            statusText = "已观看至" + DateTimeUtils.formatTime(data.linkInfo.videoPlayTime);
        }
        status.setText(statusText);
        // Hidden on every fill because rows are reused; only the paused branch of
        // showDownloadStatus shows it again.
        imageLayer.setVisibility(View.GONE);
        if(showDownloading){ //正在下载列表

            itemLayout.setBackgroundColor(Color.WHITE);
            progressBar.setVisibility(View.VISIBLE);
            showDownloadStatus(data);

        }else if(getActivity() instanceof DownloadActivity){
            itemLayout.setBackgroundColor(Color.WHITE);
        }else{

            // Outside DownloadActivity the rows form one rounded card. A single row gets all
            // corners rounded, the first row gets its top corners and no divider, the last row its
            // bottom corners, and middle rows plain white. With 3 rows, positions 0, 1 and 2 get
            // top, plain and bottom.
            if (mAdapter.getCount() == 1) {//只有一个数据 上下都是弧
                itemLayout.setBackgroundResource(R.drawable.new_feed_bg);
            } else if (position == 0) { //第一个只有上面是弧
                line.setVisibility(View.GONE);
                itemLayout.setBackgroundResource(R.drawable.rectangle_top_radius_white_bg);
            } else if (position == mAdapter.getCount() - 1) {
                line.setVisibility(View.VISIBLE);
                itemLayout.setBackgroundResource(R.drawable.rectangle_radius_botton_white_bg);
            } else {
                line.setVisibility(View.VISIBLE);
                itemLayout.setBackgroundColor(Color.WHITE);
            }
        }

        // The selection box replaces the icon on DownloadActivity's finished list, and on its
        // in-progress list only while the activity is in edit mode; anywhere else the icon shows.
        if(getActivity() instanceof DownloadActivity
                && (!showDownloading || (showDownloading && ((DownloadActivity)getActivity()).isEditStatus()))){//在下载页
            icon.setVisibility(View.GONE);
            selectImage.setVisibility(View.VISIBLE);
            selectImage.setSelected(data.getDownloadTaskInfo().isSelect());
            selectImage.setOnClickListener(this);
        }else{
            icon.setVisibility(View.VISIBLE);
            selectImage.setVisibility(View.GONE);
        }

        mItemView.setOnClickListener(this);

        // Gesture handling on the video area is wired only for finished rows outside
        // DownloadActivity, so this holder's gestures lead to click only there.
        if(!showDownloading && !(getActivity() instanceof DownloadActivity)){
            videoLayout.setOnClickListener(this);
            GISGestureListener listener = new GISGestureListener(getActivity(), videoLayout, this);
            GestureTouchListener gestureTouchListener = new GestureTouchListener(new GestureDetector(getActivity(), listener));
            videoLayout.setOnTouchListener(gestureTouchListener);
        }
    }

    /**
     * Draws download progress and state from the row's task info, and does nothing when there is
     * none. The percentage divides as float before scaling: 30 bytes of 120 gives 0.25 × 100,
     * stored as 25.
     */
    public void showDownloadStatus(NewFriendFeedInfo data){

        TaskInfo taskInfo = data.getDownloadTaskInfo();
        if(taskInfo != null){
            progressBar.setProgress((int)((taskInfo.getDownFileSize()*1.f)/taskInfo.getFileSize()*100));
            // A running task clears the icon and uses the active progress drawable. A paused one
            // shows the image overlay, the pause icon and the disabled drawable. Both show the
            // downloaded size against the total.
            if(taskInfo.isOnDownloading()){
                icon.setImageResource(0);
                icon.setImageDrawable(null);
                status.setText("下载中");
                fileSize.setText(StringUtils.formatDownloadSize(taskInfo.getDownFileSize(), taskInfo.getFileSize()));
                progressBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.download_progress));
            }else{
                imageLayer.setVisibility(View.VISIBLE);
                status.setText("已暂停");
                icon.setImageResource(R.drawable.icon_cache_pause_down);
                fileSize.setText(StringUtils.formatDownloadSize(taskInfo.getDownFileSize(), taskInfo.getFileSize()));
                progressBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.download_progress_disable));
            }
        }

    }

    /**
     * For a message with what 1, removes the view it carries from the decor view; click posts such
     * a message to take its reveal overlay away.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if(msg.what == 1){
                ((ViewGroup) getActivity().getWindow().getDecorView()).removeView((View)msg.obj);
            }
        }
    };

    @Override
    public void onClick(View v) {

        // While the selection box is visible, a tap on the whole row toggles selection just like a
        // tap on the box. notifyDataSetChanged then redraws the list with the new state.
        if(v==selectImage||(mItemView==v&&selectImage.getVisibility()==View.VISIBLE)){
            mItemData.getDownloadTaskInfo().setIsSelect(!mItemData.getDownloadTaskInfo().isSelect());
            mAdapter.notifyDataSetChanged();
        }
        else if(v==mItemView){
            // In DownloadActivity a row tap flips the task between downloading and paused and
            // hands the item to the activity; elsewhere it opens the content detail.
            if(getActivity() instanceof DownloadActivity){
                mItemData.getDownloadTaskInfo().setOnDownloading(!mItemData.getDownloadTaskInfo().isOnDownloading());
                ((DownloadActivity)getActivity()).notifyList(mItemData);
            }else{
                new ToContentDetail(getActivity(), mItemData).onClick(v);
            }
        }
    }

    @Override
    public void click(final View clickView, int x, int y) {
        final RevealBackgroundView revealView = new RevealBackgroundView(getActivity());
        revealView.setLayoutParams(new WindowManager.LayoutParams(-1, -1));
        revealView.setBackgroundColor(Color.TRANSPARENT);
        revealView.setOrientation(1);
        revealView.setWidth(DeviceUtils.getScreenWidth(getActivity()));
        revealView.setHeight(DeviceUtils.getScreenHeight(getActivity()));

        final int[] startingLocation = new int[2];
        revealView.setFILL_TIME(600);

        startingLocation[0] = x;
        startingLocation[1] = y;
        revealView.setOnStateChangeListener(new RevealBackgroundView.OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                if (state == 2) {//播放页
                    Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                    intent.putExtra("video_url", mItemData.videoUrl);
                    intent.putExtra("link", mItemData.linkInfo.link);
                    intent.putExtra("video_source_url", mItemData.videoSourceUrl);
                    intent.putExtra("video_url_list", mItemData.videoList);
                    intent.putExtra("title", mItemData.linkInfo.getTitle());
                    intent.putExtra("new_feed_info", (Serializable) mItemData);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                    // The overlay stays for 500 ms after the player is started, then the handler
                    // removes it.
                    handler.sendMessageDelayed(handler.obtainMessage(1, revealView), 500);
                }
            }
        });
        revealView.startFromLocation(startingLocation);

        ((ViewGroup) getActivity().getWindow().getDecorView()).addView(revealView);

    }
}
