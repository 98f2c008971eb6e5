/*
 * Full-screen player for one feed post's audio. It reads the post from the launching intent,
 * starts AudioService with it, becomes the service's playback listener and hides the service's
 * floating view while open. Lyrics and title come from a server request answered in
 * onResponseSucceed. The service's once-a-second "action_play_music" broadcast moves the lyrics,
 * elapsed time and seek bar, and sets the total time once. User seeks on the bar or the lyrics go
 * back to the service's player. The pause button toggles playback, or restarts the track after the
 * service reports state 7.
 */
package com.brireno.juyouqu.media;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.dialog.ShareDialog;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.media.music.DefaultLrcBuilder;
import com.brireno.juyouqu.media.music.ILrcBuilder;
import com.brireno.juyouqu.media.music.ILrcView;
import com.brireno.juyouqu.media.music.LrcRow;
import com.brireno.juyouqu.media.music.LrcView;
import com.brireno.juyouqu.utils.CacheBitmap;
import com.brireno.juyouqu.utils.FrescoUtils;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.net.Response;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.qiujuer.genius.app.BlurKit;

import org.json.JSONObject;

public class AudioPlayActivity extends QuizUpBaseActivity<Void> implements View.OnClickListener, AudioService.OnPlaybackListener {

    @Bind(R.id.cover)
    RoundedImageView cover;
    @Bind(R.id.music_title)
    TextView musicTitle;
    @Bind(R.id.pause)
    ImageView pause;
    @Bind(R.id.lrc_view)
    LrcView lrcView;
    @Bind(R.id.play_time)
    TextView playTime;
    @Bind(R.id.total_time)
    TextView totalTime;
    @Bind(R.id.seekbar)
    SeekBar seekbar;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.menu)
    ImageView menu;

    /**
     * Post being played, taken from the "new_feed_info" extra in onCreate. initViews and getLrc
     * dereference it as soon as the screen is created.
     */
    private NewFriendFeedInfo data;

    /**
     * Finishes the activity on any message it delivers if the app is reported as brought to the
     * background. The message's what value is never inspected, so the 2 sent by the receiver only
     * acts as a 500 ms delayed trigger.
     */
    final Handler handler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            super.dispatchMessage(msg);

            if (QuizUpApplication.isApplicationBroughtToBackground(AudioPlayActivity.this))
            {
                finish();
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_play_layout);
        // ButterKnife Bind
        ButterKnife.bind(this);

        data = (NewFriendFeedInfo) getIntent().getSerializableExtra("new_feed_info");

        hideActionBar();

        hideStatusBar();

        // Registered on the app bus here and unregistered in onDestroy; the two calls stay paired.
        QuizUpApplication.getBus().register(this);

        Intent intent = new Intent(AudioPlayActivity.this, AudioService.class);
        intent.putExtra("dismiss_float_view", true);
        intent.putExtra("new_feed_info", data);
        // Started rather than bound, so the service and its player keep running after this
        // activity finishes.
        startService(intent);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("stop_new_main_activity");
        intentFilter.addAction("action_play_music");
        // Unregistered in onDestroy. "action_play_music" ticks come from the service's timer while
        // it is in state 4.
        registerReceiver(receiver, intentFilter);

        initViews();
        // Replaces any previous listener on the service, so onStateChanged here receives each
        // later state change, including 7 when a track completes.
        getAudioService().setOnPlaybackListener(this);
        getAudioService().dismissView();
        // Setting the tag to false lets the first tick write the total duration once. The receiver
        // unboxes this tag, so it must be non-null before any broadcast is handled.
        totalTime.setTag(false);
    }

    private void initViews()
    {
        lrcView.setListener(new ILrcView.LrcViewListener() {

            @Override
            public void onLrcSeeked(int newPosition, LrcRow row)
            {
                // Choosing a lyric row seeks straight to that row's time in milliseconds,
                // bypassing the percentage-based AudioService.seekTo.
                getAudioService().getMediaPlayer().seekTo((int) row.time);
            }
        });

        seekbar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        // Pushes the back and menu buttons down by the status bar height. The cast requires both
        // to sit in a RelativeLayout.
        marginStatusView(back);
        marginStatusView(menu);

        getLrc();
        // The pause tag mirrors the icon: true while the pause icon is shown, false while the play
        // icon is shown.
        pause.setTag(true);

        back.setOnClickListener(this);
        menu.setOnClickListener(this);
        pause.setOnClickListener(this);

        // Uses a locally cached copy of the post picture at width 320 when one exists, blurred for
        // the cover. Otherwise Fresco loads the same picture by URL, unblurred.
        CacheBitmap cacheBitmap = new ImageUtils().getCacheBitmap(this, data.linkInfo.linkPic.name, 320);
        if (cacheBitmap != null)
        {
            ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
            // The PNG round trip yields a freshly decoded bitmap for BlurKit to work on. PNG is
            // lossless, so the quality argument 50 has no effect.
            cacheBitmap.getBitmap().compress(Bitmap.CompressFormat.PNG, 50, baos);
            byte[] compressByte = baos.toByteArray();
            Bitmap blurBitmap = BitmapFactory.decodeByteArray(compressByte, 0, compressByte.length);
            // A null blur result leaves the cover unchanged; the cache entry is closed in both
            // cases.
            Bitmap bitmap = BlurKit.blurNatively(blurBitmap, 8, false);
            if (bitmap != null)
            {
                cover.setImageBitmap(bitmap);
            }
            cacheBitmap.close();
        }
        else
        {
            FrescoUtils.displayImage(ImageUtils.getFullUrl(data.linkInfo.linkPic.name, "width", 320), cover);
        }
    }

    private void getLrc()
    {
        // Asks the server for the post's sound details by postId. The answer arrives in
        // onResponseSucceed, which reads the lyric text and title from its JSON.
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/post/sound/get");
        req.addBizParam("postId", data.postId);
        doRequest(req, Void.class);
    }


    private void marginStatusView(View view)
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(0, DeviceUtils.getStatusBarHeight(this), 0, 0);
        view.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuizUpApplication.getBus().unregister(this);
        unregisterReceiver(receiver);
        // If the track is still playing when this screen goes away, the service's floating view is
        // shown again, and its open button relaunches this screen. A paused or finished track
        // leaves the view hidden.
        if (getAudioService().getMediaPlayer().isPlaying())
        {
            getAudioService().showView();
        }
    }


    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("stop_new_main_activity"))
            {
                handler.sendEmptyMessageDelayed(2, 500);
            }
            else if (intent.getAction().equals("action_play_music"))
            {
                // Each tick moves the lyrics and elapsed time to the current position and sets
                // both bar progresses to a percentage. For example, 45000 ms of a 180000 ms track
                // gives 45000 * 100 / 180000 = 25.
                lrcView.seekLrcToTime(getAudioService().getMediaPlayer().getCurrentPosition());
                playTime.setText(formatTime(getAudioService().getMediaPlayer().getCurrentPosition()));

                int progress = getAudioService().getMediaPlayer().getCurrentPosition() * 100 / getAudioService().getMediaPlayer().getDuration();
                seekbar.setProgress(progress);
                seekbar.setSecondaryProgress(progress);

                // The total duration is written only on the first tick after onCreate, when the
                // tag flips from false to true.
                if (!(Boolean) totalTime.getTag())
                {
                    totalTime.setTag(true);
                    totalTime.setText(formatTime(getAudioService().getMediaPlayer().getDuration()));
                }
            }
        }
    };

    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time)
    {
        // Formats milliseconds as the minutes and seconds of a UTC date, so 83000 ms gives
        // "01:23". Hours are not shown, so 3723000 ms gives "02:03".
        DateFormat formatter = new SimpleDateFormat("mm:ss");
        // the value is a duration, not a wall-clock time
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(time);
        return formatter.format(date);
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
        if (result != null && result.dataJson != null)
        {
            try
            {
                JSONObject json = new JSONObject(result.dataJson);
                String lrc = json.optString("lrc");
                ILrcBuilder builder = new DefaultLrcBuilder();
                // A lyric equal to the marker "[ti:暂无歌词]" means there are no lyrics, so the view
                // shows its tip text instead of parsed rows.
                if (lrc.equals("[ti:暂无歌词]"))
                {
                    lrcView.setLoadingTipText("暂无歌词");
                    lrcView.postInvalidate();
                }
                else
                {
                    List<LrcRow> rows = builder.getLrcRows(lrc);
                    lrcView.setLrc(rows);
                }

                // An exception from the JSON parse or from lyric building jumps to the catch, so
                // the title is left unset as well.
                musicTitle.setText(json.optString("title"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Only user drags seek. The progress the receiver sets each second also fires this
        // callback, but with fromUser false, so ticks do not feed back into the player.
        // AudioService.seekTo turns the percentage back into milliseconds.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {

                getAudioService().seekTo(progress);

            }
        }
    };


    @Override
    public void onClick(View v) {
        if (v == back)
        {
            finish();
        }
        else if (v == menu)
        {
            new ShareDialog().getMusicShareDialog(this, data, null);
        }
        else if (v == pause)
        {
            // After completion the button restarts the track. Otherwise service.start either
            // toggles pause/resume for this post or loads it anew. The icon, tag and bus event
            // follow isPlaying right after that call, posting the post id while playing and 0
            // otherwise.
            if (replay)
            {
                replay();
            }
            else
            {
                getAudioService().start(data);
                if (getAudioService().getMediaPlayer().isPlaying()) {
                    pause.setImageResource(R.drawable.icon_music_lyric_pause);
                    pause.setTag(true);
                    QuizUpApplication.getBus().post(new BusEvent(Event.change_list_item_play_icon, data.postId));
                } else {
                    pause.setImageResource(R.drawable.icon_music_lyric_play);
                    pause.setTag(false);
                    QuizUpApplication.getBus().post(new BusEvent(Event.change_list_item_play_icon, 0));
                }
            }
        }
    }


    /**
     * Set by onStateChanged when the track completes and cleared by replay().
     */
    private boolean replay = false;


    private void replay()
    {
        replay = false;
        // AudioService.replay clears its current post first, so the track is loaded and prepared
        // again rather than resumed. The UI jumps to 00:00 and the pause icon at once.
        getAudioService().replay(data);
        playTime.setText("00:00");
        seekbar.setProgress(0);
        QuizUpApplication.getBus().post(new BusEvent(Event.change_list_item_play_icon, data.postId));
        pause.setImageResource(R.drawable.icon_music_lyric_pause);
        pause.setTag(true);
    }

    @Override
    public void onStateChanged(NewFriendFeedInfo info, int state) {
        // playback finished: change the icon
        if (state == 7)
        {
            replay = true;
            pause.setImageResource(R.drawable.icon_music_lyric_play);
            pause.setTag(false);
            QuizUpApplication.getBus().post(new BusEvent(Event.change_list_item_play_icon, 0));
        }
    }
}
