/*
 * Player screen around a VideoView. The address comes straight from the intent or from an
 * authorized request that resolves a source page. play only sets the URI; the prepared listener
 * starts playback. One touch view feeds a GestureDetector: taps toggle playback, and scrolls go to
 * onSlide, which moves a pending seek target or steps brightness or volume. Playback pauses in
 * onPause and stops in onDestroy.
 */
package com.brireno.juyouqu;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.clickevent.LinkClick;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.ui.video.LightnessController;
import com.brireno.juyouqu.ui.video.VideoSeekView;
import com.brireno.juyouqu.ui.video.VolumnController;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;
import com.brireno.util.DateTimeUtils;

import org.json.JSONObject;

/**
 * 视频播放：播放 extra "video_url"；没有时用 "video_source_url" 和 "link" 向服务器解析播放地址。
 * 单击暂停/继续；左半屏上下滑调亮度，右半屏上下滑调音量，左右滑快进快退；
 * 标题栏右侧“原网页”打开所属内容的链接页（extra "new_feed_info"）。
 */
public class VideoPlayActivity extends QuizUpBaseActivity<Void> {

    /** 横向滑过整个屏幕对应的快进时长 */
    private static final int SEEK_SCREEN_MS = 90 * 1000;

    private VideoView mVideoView;
    private NewFriendFeedInfo mInfo;
    private LightnessController mLightness;
    private VolumnController mVolume;
    private VideoSeekView mSeekView;
    private GestureDetector mGesture;
    /** 横滑时的目标位置，-1 表示没有在拖动进度 */
    private int mSeekTo = -1;
    /** 竖滑累计的距离 */
    private float mSlide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_page);
        setTitle(getIntent().getStringExtra("title"));
        setHeaderBarLeftButtonText(getString(R.string.back));
        setHeaderBarLeftButtonImage(R.drawable.btn_headerbar_back);
        mInfo = (NewFriendFeedInfo) getIntent().getSerializableExtra("new_feed_info");
        // The right button text appears only when there is a link to open;
        // onHeaderBarRightButtonClick checks the same condition.
        if (mInfo != null && mInfo.linkInfo != null) {
            setHeaderBarRightButtonText("原网页");
        } else {
            setHeaderBarRightButtonImage(-1);
        }

        mVideoView = (VideoView) findViewById(R.id.video_player_view);
        mLightness = new LightnessController(this);
        mVolume = new VolumnController(this);
        mSeekView = new VideoSeekView(this);
        mGesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each gesture starts with no leftover vertical distance.
                mSlide = 0;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Only the latest point's x is passed, so the side of the screen used can change
                // during one gesture.
                onSlide(e2.getX(), dx, dy);
                return true;
            }
        });
        findViewById(R.id.video_player_touch).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = mGesture.onTouchEvent(event);
                // The seek happens once, on lift, so dragging never makes the player seek
                // repeatedly; resetting to -1 makes the next horizontal drag start from the then
                // current position.
                if (event.getAction() == MotionEvent.ACTION_UP && mSeekTo >= 0) {
                    mVideoView.seekTo(mSeekTo);
                    mSeekTo = -1;
                }
                // handled is true for the down event, since onDown returns true, which keeps the
                // view receiving the rest of the gesture.
                return handled;
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                findViewById(R.id.video_player_loading).setVisibility(View.GONE);
                // The total time is set once the media is prepared; before that, onSlide ignores
                // horizontal drags because the duration is not positive.
                mSeekView.setTotalTime(DateTimeUtils.formatTime(mVideoView.getDuration()));
                mVideoView.start();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtils.showToast(VideoPlayActivity.this, "视频无法播放");
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and no completion callback follows.
                return true;
            }
        });

        String videoUrl = getIntent().getStringExtra("video_url");
        String sourceUrl = getIntent().getStringExtra("video_source_url");
        if (!TextUtils.isEmpty(videoUrl)) {
            play(videoUrl);
        } else if (!TextUtils.isEmpty(sourceUrl)) {
            requestVideoUrl(sourceUrl, getIntent().getStringExtra("link"));
        } else {
            ToastUtils.showToast(this, "视频无法播放");
        }
    }

    private void play(String url) {
        mVideoView.setVideoURI(Uri.parse(url));
    }

    /** 解析视频来源页得到播放地址（与音频服务相同的接口） */
    private void requestVideoUrl(String sourceUrl, String link) {
        Request req = new AuthorizedRequest(this, "/juyouqu/post/videoUrl/get");
        req.addBizParam("videoUrl", sourceUrl);
        req.addBizParam("link", link);
        doRequest(req, Void.class, new SimpleRequestCallback<Void>(this) {
            @Override
            public void onResponseSucceed(Response<Void> result) {
                String url = null;
                try {
                    // The request type is Void, so the address is read from the raw dataJson. A
                    // missing field gives an empty string and bad JSON leaves null; both lead to
                    // the error toast.
                    url = new JSONObject(result.dataJson).optString("videoUrl");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showToast(VideoPlayActivity.this, "视频无法播放");
                } else {
                    play(url);
                }
            }
        });
    }

    /** 处理一次滑动：dx、dy 为本次移动的距离（向左、向上为正） */
    private void onSlide(float x, float dx, float dy) {
        View v = findViewById(R.id.video_player_touch);
        // The larger axis of each step decides, so a diagonal drag can switch between seeking and
        // sliding from one event to the next.
        if (Math.abs(dx) > Math.abs(dy)) {
            int duration = mVideoView.getDuration();
            if (duration <= 0) {
                return;
            }
            // The first horizontal step anchors the target at the current position.
            if (mSeekTo < 0) {
                mSeekTo = mVideoView.getCurrentPosition();
            }
            // One full screen width moves 90 seconds. E.g. a 100 px drag to the right on a 1000 px
            // view gives -0.1 x 90000 = -9000, so the target moves 9 s forward.
            mSeekTo -= (int) (dx / v.getWidth() * SEEK_SCREEN_MS);
            mSeekTo = Math.max(0, Math.min(mSeekTo, duration));
            // The second argument is true for a rightward drag.
            mSeekView.setPlayTime(DateTimeUtils.formatTime(mSeekTo), dx < 0);
        } else {
            // 竖滑累计到屏高的 1/17 为一格（亮度、音量都分 17 格）
            float step = v.getHeight() / 17f;
            mSlide += dy;
            // Whole steps only, with the remainder kept in mSlide, so slow drags add up. E.g. on a
            // 1700 px view a step is 100 px, so 250 px of upward travel gives 2 steps with 50 px
            // kept.
            int steps = (int) (mSlide / step);
            if (steps != 0) {
                mSlide -= steps * step;
                if (x < v.getWidth() / 2) {
                    // About 255/17 per step, e.g. 2 steps give 30; the boolean is true for an
                    // upward drag.
                    mLightness.setLightness(Math.abs(steps) * 255 / 17, steps > 0);
                } else {
                    // Volume gets the raw step count, with true for an upward drag.
                    mVolume.show(Math.abs(steps), steps > 0);
                }
            }
        }
    }

    @Override
    public boolean onHeaderBarRightButtonClick(View v) {
        if (mInfo != null && mInfo.linkInfo != null) {
            new LinkClick(mInfo, this, false).onClick(null);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.stopPlayback();
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
    }
}
