/*
 * Background service that plays one feed post's audio through a single reused MediaPlayer and
 * shows an optional floating overlay window. start() either toggles pause/resume for the current
 * post, or resets the player and resolves a playable URL, asking the server first when the post
 * only has a source link. prePlayMusic then sets the source and prepares asynchronously, and
 * onPrepared starts playback. Each transition goes through changeState, which records an integer
 * state, runs a once-a-second "action_play_music" broadcast only in state 4 and tells the single
 * listener. Clients reach the instance through ServiceBinder and the getters.
 */
package com.brireno.juyouqu.media;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.net.FinalRequest;
import com.brireno.net.Response;
import com.brireno.net.ServerInfo;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.util.DeviceUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AudioService extends Service implements View.OnClickListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,

        MediaPlayer.OnCompletionListener {

    private static final String TAG = "AudioService";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String musicUrl = "";

    private MediaPlayer mPlayer;

    /**
     * States this class assigns: 0 after init, 1 after the source is set, 3 while preparing, 4
     * playing, 5 paused, 7 completed.
     */
    private int mCurrentState;

    private OnPlaybackListener mPlaybackListener;

    /**
     * Exists only while in state 4; created and cancelled by changeState.
     */
    private Timer mTimer;

    WindowManager mWindowManager;
    WindowManager.LayoutParams wmParams;
    LinearLayout mFloatLayout;

    private ImageView closeImage;
    private ImageView openImage;
    private TextView title;
    private View fullLayout;

    /**
     * Post currently loaded. start compares postIds against it to choose between toggling and
     * reloading, and replay nulls it to force a reload.
     */
    private NewFriendFeedInfo info;

    private boolean reset = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder wrapping this instance; its getService returns the
        // running service.
        return new ServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed. Playback begins
        // only through start(), not through the start intent.
        return START_STICKY;
    }

    /**
     * Goes through the server only when videoUrl is empty and videoSourceUrl is not, then hands
     * the response's "videoUrl" field to prePlayMusic. In every other case info.videoUrl is used
     * as is.
     */
    private void getMusicUrl(NewFriendFeedInfo info) {
        // 如果没有返回mp3的地址，则解析歌曲的链接

        if (TextUtils.isEmpty(info.videoUrl) && !TextUtils.isEmpty(info.videoSourceUrl)) {
            AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/post/videoUrl/get");
            req.addBizParam("videoUrl", info.videoSourceUrl);
            req.addBizParam("link", info.linkInfo.link);

            FinalRequest mCurrentRequest = new FinalRequest(this, new ServerInfo("api.app-server.example", 80));
            SimpleRequestCallback requestCallback = new SimpleRequestCallback<Void>(this) {

                @Override
                public void onResponseSucceed(Response<Void> result) {
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result.dataJson);
                            prePlayMusic(json.optString("videoUrl"));
                        } catch (Exception e) {
                            e.printStackTrace();


                        }

                    }

                }
            };

            mCurrentRequest.doRequest(req, Void.class, requestCallback, false);
        } else {
            prePlayMusic(info.videoUrl);
        }
    }

    /**
     * MediaPlayer order matters here: the source is set only on a freshly reset player (state 0),
     * the stream type is set before preparing, and prepareAsync runs once. After that, onPrepared
     * fires and doStart plays. The normal path is 0, then 1, then 3, then 4. An IOException from
     * setDataSource skips the rest, leaving state 0 and nothing prepared.
     */
    private void prePlayMusic(String videoUrl) {
        try {
            if (mCurrentState == 0) {
                // 设置声音资源的路径
                mPlayer.setDataSource(videoUrl);
            }

            changeState(1);

            if (mCurrentState != -2) {
                // 设置声音资源类型
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            if (mCurrentState == 1 || mCurrentState == 6) {
                mPlayer.prepareAsync();
                changeState(3);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The player is reused across tracks; it is reset before each new track, including while
     * preparing (3).
     */
    private void init() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            // A new player starts idle and is recorded as state 0, the same as a reset one.
            changeState(0);
        } else if (mCurrentState == 0
                || mCurrentState == 1
                || mCurrentState == 2
                || mCurrentState == 3
                || mCurrentState == 4
                || mCurrentState == 5
                || mCurrentState == 6
                || mCurrentState == 7
                || mCurrentState == -2) {
            // reset the player before reuse
            mPlayer.reset();
            changeState(0);
        }

        // Set on every init, so they cover both a new player and a reset one.
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
    }

    /**
     * Each call with 4 schedules a task that broadcasts at once and then every 1000 ms. Any other
     * state cancels and drops the timer, so ticks stop on pause, completion or reset. The
     * broadcast goes out from the timer's own thread; receivers registered without a handler, such
     * as AudioPlayActivity's, get it on the main thread. The listener is told after the timer is
     * handled.
     */
    private synchronized void changeState(final int state) {
        mCurrentState = state;

        // 4: playing
        if (mCurrentState == 4) {
            if (mTimer == null) {
                mTimer = new Timer();
            }

            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction("action_play_music");
                    sendBroadcast(intent);
                }
            }, 0, 1000);

        } else {
            // 停止更新界面的Timer
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
        }
        if (mPlaybackListener != null) {
            mPlaybackListener.onStateChanged(info, mCurrentState);
        }
    }

    /**
     * Creates the overlay on first use, then makes it visible. dismissView only hides it, so the
     * window stays attached until onDestroy.
     */
    public void showView() {
        if (mFloatLayout == null) {
            createFloatView();
        }
        mFloatLayout.setVisibility(View.VISIBLE);
    }

    public void dismissView() {
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.GONE);
        }
    }

    public void start(NewFriendFeedInfo info)
    {
        // For the same post, a playing player is paused (state 5) and a non-playing one is started
        // (state 4), with no reload. A different post, no loaded post or no player goes on to
        // reset the player and load the new URL.
        if (this.info != null && this.info.postId == info.postId)
        {
            // 同一首歌
            if (mPlayer != null && mPlayer.isPlaying())
            {
                mPlayer.pause();
                changeState(5);
                return;
            }
            else if (mPlayer != null && !mPlayer.isPlaying())
            {
                mPlayer.start();
                changeState(4);
                return;
            }
        }
        this.info = info;
        init();
        getMusicUrl(info);
    }

    public void setOnPlaybackListener(OnPlaybackListener listener) {
        this.mPlaybackListener = listener;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion next, so an error ends in state 7
        // and the activity offers replay.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 装载完毕回调
        doStart();
    }

    private void doStart() {
        mPlayer.start();
        changeState(4);
    }

    /**
     * 播放完成
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        changeState(7);
    }

    public interface OnPlaybackListener {
        public void onStateChanged(NewFriendFeedInfo info, int state);
    }

    public static class ServiceBinder extends Binder {

        private AudioService mService = null;

        public ServiceBinder(AudioService service) {
            mService = service;
        }

        public AudioService getService() {
            return mService;
        }
    }

    /**
     * Adds the overlay as a TYPE_PHONE system window, which requires the overlay permission. With
     * right|bottom gravity, x and y are offsets from the right and bottom screen edges: the
     * margin_val_18px dimension, and the bottom-menu height plus 10 dp.
     */
    public void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);

        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        wmParams.format = 1;

        // the float view takes no key focus; touches outside it go to the windows behind
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        wmParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        wmParams.x = getResources().getDimensionPixelOffset(R.dimen.margin_val_18px);

        wmParams.y = getResources().getDimensionPixelOffset(R.dimen.new_main_buttom_menu_height) + DeviceUtils.dip2px(this, 10);

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Inflated with no parent, so its window layout comes only from wmParams.
        mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.audio_play_dialog, null);

        // Runs after wmParams is filled. Later changes to wmParams would need updateViewLayout to
        // take effect.
        mWindowManager.addView(mFloatLayout, wmParams);

        closeImage = (ImageView) mFloatLayout.findViewById(R.id.close_image);
        openImage = (ImageView) mFloatLayout.findViewById(R.id.open_image);
        title = (TextView) mFloatLayout.findViewById(R.id.title);
        fullLayout = mFloatLayout.findViewById(R.id.full_layout);

        closeImage.setOnClickListener(this);
        openImage.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QuizUpApplication.getBus().unregister(this);

        // Stops the tick timer, releases the player and detaches the overlay if one was created.
        // mWindowManager and mFloatLayout are both set only in createFloatView.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        if (mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
        }
    }

    @Override
    public void onClick(View v) {
        // Starts AudioPlayActivity for the loaded post. FLAG_ACTIVITY_NEW_TASK is needed because a
        // service has no activity task to join. That activity hides this overlay again.
        if (v == openImage) {
            Intent intent = new Intent(this, AudioPlayActivity.class);
            intent.putExtra("new_feed_info", info);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }

    public void seekTo(int progress) {
        if (mPlayer != null) {
            // progress is a percentage: for a 180000 ms track, 25 seeks to 180000 * 25 / 100 =
            // 45000 ms. Nothing happens before the player exists.
            int time = mPlayer.getDuration() * progress / 100;
            mPlayer.seekTo(time);
        }
    }

    /**
     * Returns null until the first start and after onDestroy.
     */
    public MediaPlayer getMediaPlayer()
    {
        return mPlayer;
    }

    /**
     * Clearing info makes start skip the same-post toggle, so the player is reset, the URL is
     * resolved again and playback restarts from the beginning.
     */
    public void replay(NewFriendFeedInfo info)
    {
        this.info = null;
        start(info);
    }
}
