package com.brireno.juyouqu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.brireno.TestServer;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.fragment.FocusContentFragment;
import com.brireno.juyouqu.media.AudioPlayActivity;
import com.brireno.juyouqu.media.AudioService;
import com.brireno.juyouqu.media.music.LrcView;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import backend.Backend;
import backend.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Music and video posts, downloads, and photos full screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Backend backend = TestServer.backend();

    @Before
    public void mediaFiles() {
        // Robolectric's MediaPlayer plays a source it is told the length of: the server's files
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                for (Media.Item item : backend.media.items) {
                    if (DataSource.toDataSource(item.url).equals(source)) {
                        return new ShadowMediaPlayer.MediaInfo(item.durationMs, 0);
                    }
                }
                return null;
            }
        });
    }

    @After
    public void forgetUser() {
        TestServer.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        BasicDataManager.saveMyUserInfo(app, null);
        BasicDataManager.saveCacheSquareTopics(null);
    }

    /** The app's audio service, bound as the system binds it to the application. */
    private AudioService bindAudioService() {
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        ((QuizUpApplication) app).onServiceConnected(new ComponentName(app, AudioService.class), service.onBind(null));
        return service;
    }

    /** A link post with its picture, sent as SendContentActivity sends one. */
    private static NewFriendFeedInfo postLink(QuizUpBaseActivity<?> activity, String link, String title) throws IOException {
        File pic = new File(activity.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AuthorizedRequest req = new AuthorizedRequest(activity, "/juyouqu/post/put");
        req.addBizParam("tidArray", "[1]");
        req.addBizParam("mid", "0");
        req.addBizParam("content", "分享" + title);
        req.addBizParam("link", link);
        req.addBizParam("linkTitle", title);
        req.addBizParam("linkDesc", link);
        req.addFileParam("linkPic", pic.getPath());
        final NewFriendFeedInfo[] sent = new NewFriendFeedInfo[1];
        activity.doRequest(req, NewFriendFeedInfo.class, new SimpleRequestCallback<NewFriendFeedInfo>(activity) {
            @Override
            public void onResponseSucceed(Response<NewFriendFeedInfo> result) {
                sent[0] = result.data;
            }
        });
        TestServer.idleUntil(() -> sent[0] != null);
        return sent[0];
    }

    /** The followed feed of the main screen, showing the user's own post. */
    private static ListView feedShowing(NewMainActivity main, int postId) {
        main.findViewById(R.id.home_focus_personal).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FocusContentFragment) {
                final ListView list = (ListView) f.getView().findViewById(R.id.list);
                TestServer.idleUntil(() -> rowOf(list, postId) != null);
                return list;
            }
        }
        throw new AssertionError("no followed feed");
    }

    private static View rowOf(ListView list, int postId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i;
            Object item = list.getAdapter().getItem(position);
            if (item instanceof NewFriendFeedInfo && ((NewFriendFeedInfo) item).postId == postId) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger's tap on a view whose touches go to a gesture detector. */
    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lyric row the view draws highlighted (in the larger type). */
    private static String highlighted(LrcView lrc) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(lrc.getWidth(), lrc.getHeight(), Bitmap.Config.ARGB_8888));
        lrc.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        String text = null;
        float size = 0;
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            if (drawn.getDrawnTextEvent(i).paint.getTextSize() > size) {
                size = drawn.getDrawnTextEvent(i).paint.getTextSize();
                text = drawn.getDrawnTextEvent(i).text;
            }
        }
        return text;
    }

    @Test
    public void musicPostPlaysWithMiniPlayerAndLyrics() throws IOException {
        TestServer.onboard(TestServer.signUp("小明"), "[1]");
        NewMainActivity main = MainScreenTest.openMain();
        final AudioService audio = bindAudioService();
        NewFriendFeedInfo sent = postLink(main, backend.media.song.page, "晴天的歌");
        assertEquals(2, sent.videoUsePlayer);

        View row = rowOf(feedShowing(main, sent.postId), sent.postId);
        ImageView icon = (ImageView) row.findViewById(R.id.icon_video);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.icon_music_play, shadowOf(icon.getDrawable()).getCreatedFromResId());
        tap(icon);
        TestServer.idleUntil(() -> audio.getMediaPlayer().isPlaying());
        assertEquals(DataSource.toDataSource(backend.media.song.url), shadowOf(audio.getMediaPlayer()).getDataSource());
        assertEquals(R.drawable.icon_music_pause, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // the mini player floats over the app; its cover opens the player screen
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View mini = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.open_image) != null) {
                mini = v;
            }
        }
        assertNotNull(mini);
        assertEquals(View.VISIBLE, mini.getVisibility());
        mini.findViewById(R.id.open_image).performClick();
        ActivityController<AudioPlayActivity> screen = Robolectric.buildActivity(AudioPlayActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        AudioPlayActivity player = screen.get();
        final TextView title = (TextView) player.findViewById(R.id.music_title);
        TestServer.idleUntil(() -> "晴天的歌".equals(title.getText().toString()));
        assertEquals(View.GONE, mini.getVisibility());

        // nine seconds in, the tick shows the time, the progress and the third lyric row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        final TextView playTime = (TextView) player.findViewById(R.id.play_time);
        TestServer.idleUntil(() -> "00:09".equals(playTime.getText().toString()));
        assertEquals("00:16", ((TextView) player.findViewById(R.id.total_time)).getText().toString());
        SeekBar seek = (SeekBar) player.findViewById(R.id.seekbar);
        assertEquals(9000 * 100 / 16000, seek.getProgress());
        LrcView lrc = (LrcView) player.findViewById(R.id.lrc_view);
        assertEquals("我们一起走过小巷", highlighted(lrc));

        // dragging the seek bar to the last quarter, then the next tick: the last row
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 75, true);
        TestServer.idleUntil(() -> "00:12".equals(playTime.getText().toString()));
        assertEquals("晴天的歌轻轻地唱", highlighted(lrc));

        // pause: the feed's card shows play again; resume, close the screen: the mini player is back
        ImageView pause = (ImageView) player.findViewById(R.id.pause);
        pause.performClick();
        assertFalse(audio.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.icon_music_lyric_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon_music_play, shadowOf(icon.getDrawable()).getCreatedFromResId());
        pause.performClick();
        assertTrue(audio.getMediaPlayer().isPlaying());
        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
        screen.pause().stop().destroy();
        assertEquals(View.VISIBLE, mini.getVisibility());
        // a tap on the card pauses the song
        tap(icon);
        assertFalse(audio.getMediaPlayer().isPlaying());
    }

    /** A finger's slide over a view, in steps. */
    private static void slide(View v, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void videoPostPlaysInThePlayerWithGestures() throws IOException {
        TestServer.onboard(TestServer.signUp("小明"), "[1]");
        NewMainActivity main = MainScreenTest.openMain();
        NewFriendFeedInfo sent = postLink(main, backend.media.video.page, "海边日落");
        assertEquals(1, sent.videoUsePlayer);
        View row = rowOf(feedShowing(main, sent.postId), sent.postId);
        ImageView icon = (ImageView) row.findViewById(R.id.icon_video);
        assertEquals(R.drawable.icon_video_play, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // the tap fills the screen from the finger, then the player opens on the post's video
        tap(icon);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity player = TestServer.nextActivity();
        assertTrue(player instanceof VideoPlayActivity);
        VideoView video = (VideoView) player.findViewById(R.id.video_player_view);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(backend.media.video.url, shadowVideo.getVideoURIString());
        shadowVideo.setDuration(backend.media.video.durationMs);
        shadowVideo.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.findViewById(R.id.video_player_loading).getVisibility());
        assertTrue(video.isPlaying());

        // a tap pauses; up on the left half is brighter, up on the right half louder
        View touch = player.findViewById(R.id.video_player_touch);
        tap(touch);
        assertFalse(video.isPlaying());
        float w = touch.getWidth(), h = touch.getHeight();
        float brightness = player.getWindow().getAttributes().screenBrightness;
        slide(touch, w / 4, h * 3 / 4, w / 4, h / 4);
        assertTrue(player.getWindow().getAttributes().screenBrightness > Math.max(brightness, 0));
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        slide(touch, w * 3 / 4, h * 3 / 4, w * 3 / 4, h / 4);
        assertTrue(am.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        // a slide to the right goes forward
        slide(touch, w / 4, h / 2, w * 3 / 4, h / 2);
        assertTrue(video.getCurrentPosition() > 0);
    }
}
