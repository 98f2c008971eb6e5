/*
 * Drives the app's media features end to end under Robolectric, against the test backend. It
 * covers music link posts playing through the bound audio service with a floating mini player and
 * a lyrics screen, and a half-finished video download resumed, played and deleted from the profile
 * cache tab. It also covers video playback gestures and photo pages that save, preview and set a
 * wallpaper. Each test signs up and onboards a user and opens the main screen. It then sends a
 * post through the app's own request layer with postLink or send, and finds that post's row in the
 * followed feed with feedShowing and rowOf. Time only moves when the main looper is idled, so
 * timer-driven UI is checked after idleFor or TestServer.idleUntil.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.brireno.TestProvider;
import com.brireno.TestServer;
import com.brireno.download.DownLoadService;
import com.brireno.download.DownloadSetting;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.fragment.FocusContentFragment;
import com.brireno.juyouqu.fragment.ProfileCenterFragment;
import com.brireno.juyouqu.fragment.profile.ProfileDownloadFragment;
import com.brireno.juyouqu.hx.utils.Constant;
import com.brireno.juyouqu.media.AudioPlayActivity;
import com.brireno.juyouqu.media.AudioService;
import com.brireno.juyouqu.media.music.LrcView;
import com.brireno.juyouqu.utils.FileUtils;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.photodraweeview.PhotoDraweeView;
import com.brireno.ui.xlistview.XListView;
import com.brireno.util.DeviceUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Media;
import pl.droidsonroids.gif.GifImageView;

import static com.brireno.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Music and video posts, downloads, and photos full screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * The Robolectric application. It is cast to QuizUpApplication to hand over the audio binder,
     * and used for system services and for reading started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the media items and stored files that the tests compare against; the media info
     * provider below reads the same object.
     */
    private final Backend backend = TestServer.backend();

    /**
     * Runs before every test. The shadow player's durations and playing state therefore come from
     * the backend's own media items.
     */
    @Before
    public void mediaFiles() {
        // Robolectric's MediaPlayer plays a source it is told the length of: the server's files
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Matching uses DataSource equality, so the app must pass the exact item.url
                // string to the player; any other URL finds no item.
                for (Media.Item item : backend.media.items) {
                    if (DataSource.toDataSource(item.url).equals(source)) {
                        // The second argument is the preparation delay in ms, 0 here. The song's
                        // durationMs is 16000, as the music test's 00:16 total and its progress
                        // arithmetic show.
                        return new ShadowMediaPlayer.MediaInfo(item.durationMs, 0);
                    }
                }
                // Any source that is not one of the backend's items gets no media info.
                return null;
            }
        });
    }

    @After
    public void forgetUser() {
        // Runs after every test so the next one starts with no signed-in user.
        TestServer.forgetUser();
    }

    /** The app's audio service, bound as the system binds it to the application. */
    private AudioService bindAudioService() {
        // Creates the service, then passes its binder to the application's onServiceConnected, the
        // callback a real bind would trigger. The tests then read this same instance's media
        // player.
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        ((QuizUpApplication) app).onServiceConnected(new ComponentName(app, AudioService.class), service.onBind(null));
        return service;
    }

    /** A link post with its picture, sent as SendContentActivity sends one. */
    private static NewFriendFeedInfo postLink(QuizUpBaseActivity<?> activity, String link, String title) throws IOException {
        // Written into the activity's cache dir; each call overwrites cover.png.
        File pic = new File(activity.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // A blank 40 by 30 bitmap encoded as PNG. PNG is lossless, so the quality of 100 has
            // no effect.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AuthorizedRequest req = new AuthorizedRequest(activity, "/juyouqu/post/put");
        // The topic list matches the "[1]" each test passes to onboard, so the post lands in a
        // feed the user follows.
        req.addBizParam("tidArray", "[1]");
        req.addBizParam("mid", "0");
        req.addBizParam("content", "分享" + title);
        req.addBizParam("link", link);
        req.addBizParam("linkTitle", title);
        // The description simply repeats the link.
        req.addBizParam("linkDesc", link);
        req.addFileParam("linkPic", pic.getPath());
        // The tests read postId and videoUsePlayer from the server's copy, not from the request.
        return send(activity, req);
    }

    /** Sends a new post through the app's net layer; returns the post as the server keeps it. */
    private static NewFriendFeedInfo send(QuizUpBaseActivity<?> activity, AuthorizedRequest req) {
        // A one-element array lets the anonymous callback hand the result back, because a captured
        // local must be effectively final.
        final NewFriendFeedInfo[] sent = new NewFriendFeedInfo[1];
        activity.doRequest(req, NewFriendFeedInfo.class, new SimpleRequestCallback<NewFriendFeedInfo>(activity) {
            @Override
            public void onResponseSucceed(Response<NewFriendFeedInfo> result) {
                // Only a succeeded response sets the slot; on failure it stays null and the
                // outcome rests with the wait below.
                sent[0] = result.data;
            }
        });
        // Blocks until the callback has run; the request completes on the main looper, not inside
        // doRequest.
        TestServer.idleUntil(() -> sent[0] != null);
        return sent[0];
    }

    /** The followed feed of the main screen, showing the user's own post. */
    private static ListView feedShowing(NewMainActivity main, int postId) {
        // Selecting the followed tab is what adds the FocusContentFragment searched for below.
        main.findViewById(R.id.home_focus_personal).performClick();
        // The first FocusContentFragment found is used.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FocusContentFragment) {
                final ListView list = (ListView) f.getView().findViewById(R.id.list);
                // The feed loads asynchronously, so this waits until the new post's row is laid
                // out.
                TestServer.idleUntil(() -> rowOf(list, postId) != null);
                return list;
            }
        }
        // Reached only when the tab click added no FocusContentFragment.
        throw new AssertionError("no followed feed");
    }

    /**
     * Only laid-out children are examined. Child i maps to adapter position
     * getFirstVisiblePosition() + i, so headers are counted, but their items are not posts.
     * Returns null when the post is off screen.
     */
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
        // Both events share the same down time and point (5,5). The up comes 50 ms later without
        // moving, which is short and still enough to read as a tap.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // idle runs only tasks that are already due. Callbacks posted with a delay wait until the
        // caller advances the clock, which is why the video tests follow a tap with idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text the lyrics view draws largest: the current row, or its tip when it has no rows. */
    private static String highlighted(LrcView lrc) {
        // The bitmap takes the view's size, so the view must already be laid out; createBitmap
        // refuses a width or height of 0.
        Canvas canvas = new Canvas(Bitmap.createBitmap(lrc.getWidth(), lrc.getHeight(), Bitmap.Config.ARGB_8888));
        lrc.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        String text = null;
        float size = 0;
        // ShadowCanvas records every drawText call. The loop keeps the first text with strictly
        // the largest size, so a tie keeps the earlier row, and the result is null if nothing was
        // drawn.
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
        // Bound before posting, so the service exists when the card's icon is tapped.
        final AudioService audio = bindAudioService();
        NewFriendFeedInfo sent = postLink(main, backend.media.song.page, "晴天的歌");
        // The server marks a song page with 2; the video test expects 1 for a video page, and the
        // card's icon follows this value.
        assertEquals(2, sent.videoUsePlayer);

        View row = rowOf(feedShowing(main, sent.postId), sent.postId);
        ImageView icon = (ImageView) row.findViewById(R.id.icon_video);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // getCreatedFromResId tells which drawable resource the icon currently shows, here the
        // play state.
        assertEquals(R.drawable.icon_music_play, shadowOf(icon.getDrawable()).getCreatedFromResId());
        tap(icon);
        // The tap starts playback through the service asynchronously, so the test waits until the
        // shadow player reports playing.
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
        // The click only records an intent; Robolectric launches nothing, so the screen is built
        // from that intent here.
        ActivityController<AudioPlayActivity> screen = Robolectric.buildActivity(AudioPlayActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        AudioPlayActivity player = screen.get();
        final TextView title = (TextView) player.findViewById(R.id.music_title);
        TestServer.idleUntil(() -> "晴天的歌".equals(title.getText().toString()));
        // The mini player hides while the player screen is showing.
        assertEquals(View.GONE, mini.getVisibility());

        // nine seconds in, the tick shows the time, the progress and the third lyric row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        final TextView playTime = (TextView) player.findViewById(R.id.play_time);
        // The next tick may be posted after the 9 s mark, so the test waits for the label.
        TestServer.idleUntil(() -> "00:09".equals(playTime.getText().toString()));
        assertEquals("00:16", ((TextView) player.findViewById(R.id.total_time)).getText().toString());
        SeekBar seek = (SeekBar) player.findViewById(R.id.seekbar);
        // The bar is a percentage of the duration: 9000 * 100 / 16000 = 900000 / 16000 = 56, since
        // integer division drops the 0.25.
        assertEquals(9000 * 100 / 16000, seek.getProgress());
        LrcView lrc = (LrcView) player.findViewById(R.id.lrc_view);
        assertEquals("我们一起走过小巷", highlighted(lrc));

        // dragging the seek bar to the last quarter, then the next tick: the last row
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 75, true);
        TestServer.idleUntil(() -> "00:12".equals(playTime.getText().toString()));
        assertEquals("晴天的歌轻轻地唱", highlighted(lrc));

        // pause: the feed's card shows play again; resume, close the screen: the mini player is back
        ImageView pause = (ImageView) player.findViewById(R.id.pause);
        // The same button toggles; its drawable shows the state it switches to.
        pause.performClick();
        assertFalse(audio.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.icon_music_lyric_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        // The feed card's icon changes only after the main looper runs what the pause posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon_music_play, shadowOf(icon.getDrawable()).getCreatedFromResId());
        pause.performClick();
        assertTrue(audio.getMediaPlayer().isPlaying());
        // Back finishes the screen. finish alone does not run the lifecycle in Robolectric, so the
        // controller then takes it through pause, stop and destroy, after which the mini player
        // shows again.
        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
        screen.pause().stop().destroy();
        assertEquals(View.VISIBLE, mini.getVisibility());
        // a tap on the card pauses the song
        tap(icon);
        assertFalse(audio.getMediaPlayer().isPlaying());
    }

    @Test
    public void songWithoutLyricsShowsTheTip() throws IOException {
        TestServer.onboard(TestServer.signUp("小明"), "[1]");
        NewMainActivity main = MainScreenTest.openMain();
        // Bound so the player screen has a service to play through, though this test reads nothing
        // from it.
        bindAudioService();
        NewFriendFeedInfo sent = postLink(main, backend.media.quietSong.page, "夜曲");
        // the player screen as the mini player opens it
        AudioPlayActivity player = Robolectric.buildActivity(AudioPlayActivity.class,
                new Intent(app, AudioPlayActivity.class).putExtra("new_feed_info", sent)).setup().get();
        final TextView title = (TextView) player.findViewById(R.id.music_title);
        TestServer.idleUntil(() -> "夜曲".equals(title.getText().toString()));
        // With no lyric rows, the largest text drawn is the tip.
        assertEquals("暂无歌词", highlighted((LrcView) player.findViewById(R.id.lrc_view)));
    }

    /**
     * A download task as the manager keeps it after a stop halfway (its row in the manager's table
     * and the half of the file it has): nothing in the app's code queues downloads.
     */
    private File halfDownloaded(UserInfo me, NewFriendFeedInfo item) throws IOException {
        // backend.upload is keyed by the file name after the last slash of videoUrl, and returns
        // the full bytes the server sends.
        byte[] bytes = backend.upload(item.videoUrl.substring(item.videoUrl.lastIndexOf('/') + 1));
        // The file is named video_ plus the post id, the same id written as taskID.
        File file = new File(Constant.DOWNLAOD_PATH, "video_" + item.postId);
        file.getParentFile().mkdirs();
        // Writes the first half. With an odd length, bytes.length / 2 rounds down, for example
        // 1001 bytes gives 500, and downloadSize records that same number.
        Files.write(file.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        // These are the columns of the download_task row that the cache screens read. fileObject
        // carries the whole post as JSON, and fileSize and downloadSize give the 50 percent
        // progress.
        ContentValues row = new ContentValues();
        row.put("taskID", String.valueOf(item.postId));
        row.put("userID", me.uidStr);
        row.put("url", item.videoUrl);
        row.put("filePath", file.getPath());
        row.put("fileName", item.linkInfo.getTitle());
        row.put("fileObject", new Gson().toJson(item));
        row.put("fileSize", bytes.length);
        row.put("downloadSize", bytes.length / 2);
        // Writes straight into the app's download.db. The table must already exist, which is why
        // the test starts the services before calling this.
        SQLiteDatabase db = app.openOrCreateDatabase("download.db", Context.MODE_PRIVATE, null);
        db.insert("download_task", null, row);
        db.close();
        return file;
    }

    /** The rows of a list below its headers. */
    private static List<View> rows(ListView list) {
        // Idling first lets pending adapter changes lay out before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> rows = new ArrayList<View>();
        // Starts after the headers and keeps only children holding item_layout, so footers and
        // other views are skipped.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.item_layout) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    @Test
    public void videoDownloadGoesOnPlaysAndIsDeleted() throws IOException {
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        // Started before the task row is written and before the main screen opens.
        TestServer.startServices();
        // Opens the main screen the way a launch does: StartActivity, then the activity it
        // started.
        Robolectric.buildActivity(StartActivity.class).setup();
        ActivityController<NewMainActivity> mainScreen = Robolectric.buildActivity(NewMainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        NewMainActivity main = mainScreen.get();
        NewFriendFeedInfo video = postLink(main, backend.media.video.page, "海边日落");
        // The half-done task exists before the profile tab is opened, so the tab loads it as
        // paused.
        File file = halfDownloaded(me, video);
        // The full served bytes that the finished file is compared against.
        byte[] served = backend.upload(video.videoUrl.substring(video.videoUrl.lastIndexOf('/') + 1));

        // Me, the cache tab: the download stopped halfway
        main.findViewById(R.id.main_activity_me_tab).performClick();
        ProfileCenterFragment profile = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileCenterFragment) {
                profile = (ProfileCenterFragment) f;
            }
        }
        // Opens the cache tab; its ProfileDownloadFragment is a child of the profile fragment, so
        // it is looked up in the child manager.
        profile.getView().findViewById(R.id.profile_download).performClick();
        View tab = null;
        for (Fragment f : profile.getChildFragmentManager().getFragments()) {
            if (f instanceof ProfileDownloadFragment) {
                tab = f.getView();
            }
        }
        assertEquals("正在缓存（1）", text(tab, R.id.downloading_count));
        assertEquals("海边日落", text(tab, R.id.title));
        assertEquals("已暂停", text(tab, R.id.download_size));
        // 50 is downloadSize over fileSize as a percentage, half of the file.
        assertEquals(50, ((ProgressBar) tab.findViewById(R.id.progressbar)).getProgress());
        assertEquals("已缓存（0）", text(tab, R.id.downloaded_count));

        // the downloads in progress; on mobile data, without the setting, starting all starts nothing
        tab.findViewById(R.id.downloading_layout).performClick();
        DownloadActivity downloading = (DownloadActivity) TestServer.nextActivity();
        XListView list = (XListView) downloading.findViewById(R.id.list_view);
        View row = rows(list).get(0);
        assertEquals("已暂停", text(row, R.id.status));
        // Both sizes go through the app's own formatter, so the expected text follows it exactly.
        assertEquals(FileUtils.formetFileSize(served.length / 2) + "/" + FileUtils.formetFileSize(served.length),
                text(row, R.id.file_size));
        assertEquals(50, ((ProgressBar) row.findViewById(R.id.progressbar)).getProgress());
        // Start all only flips the button's label. The row stays paused and the file keeps exactly
        // half of its bytes.
        downloading.findViewById(R.id.all_start).performClick();
        assertEquals("全部暂停", text(list, R.id.all_start));
        assertEquals("已暂停", text(rows(list).get(0), R.id.status));
        assertEquals(served.length / 2, file.length());

        // with mobile data allowed (the settings switch), a tap on the row downloads it to the end
        DownloadSetting.setWifiDownload(app, true);
        rows(list).get(0).performClick();
        // A finished task leaves the in-progress list, so an empty list means the download has
        // completed.
        TestServer.idleUntil(() -> rows(list).isEmpty());
        // The whole file must equal the served bytes, including the half written beforehand.
        assertTrue(Arrays.equals(served, Files.readAllBytes(file.toPath())));
        // The cache tab's counts and visibility are read after the main screen pauses and resumes.
        mainScreen.pause().resume();
        assertEquals(View.GONE, tab.findViewById(R.id.downloading_layout).getVisibility());
        assertEquals("已缓存（1）", text(tab, R.id.downloaded_count));

        // the cached video plays
        ListView cached = (ListView) tab.findViewById(R.id.list_view);
        View item = rows(cached).get(0);
        assertEquals("海边日落", text(item, R.id.title));
        assertEquals(FileUtils.formetFileSize(served.length), text(item, R.id.file_size));
        // The video area takes gestures like the feed card; the 1 s idle lets the delayed tap
        // handling and the launch run.
        tap(item.findViewById(R.id.video_layout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the post's videoUrl, not the local file path.
        assertEquals(video.videoUrl, play.getStringExtra("video_url"));
        assertEquals("海边日落", play.getStringExtra("title"));

        // after a restart of the download service the item is still cached; then deleted
        Robolectric.buildService(DownLoadService.class).create();
        tab.findViewById(R.id.edit).performClick();
        DownloadActivity done = (DownloadActivity) TestServer.nextActivity();
        XListView doneList = (XListView) done.findViewById(R.id.list_view);
        assertEquals("海边日落", text(rows(doneList).get(0), R.id.title));
        // Select all, then delete, removes the row, the file on disk and the manager's
        // completed-task entry.
        done.findViewById(R.id.select_all).performClick();
        done.findViewById(R.id.delete).performClick();
        assertTrue(rows(doneList).isEmpty());
        assertFalse(file.exists());
        assertTrue(DownLoadService.getDownLoadManager().getCompletedTask().isEmpty());
    }

    /** A finger's slide over a view, in steps. */
    private static void slide(View v, float x1, float y1, float x2, float y2) {
        // The slide has a down at the start, ten moves 20 ms apart in equal steps, and an up at
        // 220 ms on the end point. From 3h/4 to h/4, each move goes up h/20.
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
        // A video page is marked 1, not the song page's 2.
        assertEquals(1, sent.videoUsePlayer);
        View row = rowOf(feedShowing(main, sent.postId), sent.postId);
        ImageView icon = (ImageView) row.findViewById(R.id.icon_video);
        assertEquals(R.drawable.icon_video_play, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // the tap fills the screen from the finger, then the player opens on the post's video
        tap(icon);
        // The 1 s idle lets the fill-screen animation run before the player is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity player = TestServer.nextActivity();
        assertTrue(player instanceof VideoPlayActivity);
        VideoView video = (VideoView) player.findViewById(R.id.video_player_view);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(backend.media.video.url, shadowVideo.getVideoURIString());
        // The shadow VideoView never prepares by itself, so the test sets the duration and fires
        // the prepared listener.
        shadowVideo.setDuration(backend.media.video.durationMs);
        shadowVideo.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.findViewById(R.id.video_player_loading).getVisibility());
        assertTrue(video.isPlaying());

        // a tap pauses; up on the left half is brighter, up on the right half louder
        View touch = player.findViewById(R.id.video_player_touch);
        // The video is paused from here on, so the later slides test the gestures, not playback.
        tap(touch);
        assertFalse(video.isPlaying());
        float w = touch.getWidth(), h = touch.getHeight();
        // The window's screenBrightness can be negative (BRIGHTNESS_OVERRIDE_NONE is -1), hence
        // the Math.max floor of 0 in the check below.
        float brightness = player.getWindow().getAttributes().screenBrightness;
        // Slides up in the left quarter, from three quarters of the height to one quarter.
        slide(touch, w / 4, h * 3 / 4, w / 4, h / 4);
        assertTrue(player.getWindow().getAttributes().screenBrightness > Math.max(brightness, 0));
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The same upward slide in the right quarter.
        slide(touch, w * 3 / 4, h * 3 / 4, w * 3 / 4, h / 4);
        assertTrue(am.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        // a slide to the right goes forward
        slide(touch, w / 4, h / 2, w * 3 / 4, h / 2);
        assertTrue(video.getCurrentPosition() > 0);
    }

    /**
     * Android's download request as a device treats it for an app with legacy external storage
     * (this app targets SDK 19): a folder that is not a standard one is made, not refused as
     * Robolectric's request refuses it (as Android 10+ does for scoped storage).
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * Robolectric injects the real request here; it is returned so that calls can chain as on
         * a device.
         */
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    /**
     * The media store as a device keeps it for an app with legacy external storage: it takes the
     * file path (_data) that Robolectric's media store refuses (as Android 10+ does for scoped
     * storage). Keeps the rows inserted.
     */
    public static class LegacyMediaStore extends TestProvider {
        /**
         * Rows in insertion order; the test reads the first one.
         */
        final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void photosFullScreenSavePreviewAndWallpaper() throws Exception {
        TestServer.onboard(TestServer.signUp("小明"), "[1]");
        NewMainActivity main = MainScreenTest.openMain();
        // a post with a GIF and two pictures, sent as SendContentActivity sends one
        File dir = main.getCacheDir();
        // The GIF comes from java.awt ImageIO because Bitmap.compress has no GIF format. Its 30 by
        // 20 size sets the proportions checked later.
        java.awt.image.BufferedImage frame = new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(frame, "gif", new File(dir, "a.gif"));
        for (String name : new String[]{"b.png", "c.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        AuthorizedRequest req = new AuthorizedRequest(main, "/juyouqu/post/put");
        req.addBizParam("tidArray", "[1]");
        req.addBizParam("mid", "0");
        req.addBizParam("content", "分享图片");
        // The test relies on sent.pictures following the photo_n order: pictures[0] is the GIF and
        // pictures[1] the first PNG.
        req.addFileParam("photo_1", new File(dir, "a.gif").getPath());
        req.addFileParam("photo_2", new File(dir, "b.png").getPath());
        req.addFileParam("photo_3", new File(dir, "c.png").getPath());
        NewFriendFeedInfo sent = send(main, req);

        // the second picture of the card opens the pager on it
        GridView grid = (GridView) rowOf(feedShowing(main, sent.postId), sent.postId).findViewById(R.id.grid_image);
        // Child 1 of the grid is the second picture, so the pager must open on item 1.
        grid.getChildAt(1).performClick();
        ActivityController<ImageViewPagerActivity> screen = Robolectric.buildActivity(ImageViewPagerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ImageViewPagerActivity pager = screen.get();
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.view_pager);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());
        View page = shownPage(viewPager);
        assertEquals(View.VISIBLE, page.findViewById(R.id.photo_view).getVisibility());
        assertNotNull(((PhotoDraweeView) page.findViewById(R.id.photo_view)).getController());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.save_image).getVisibility());

        // save: the system's download manager fetches the picture into juyouqu/image
        pager.findViewById(R.id.save_image).performClick();
        // The download id comes from the app's preferences, so it is the request this click
        // queued.
        File saved = completeDownload(sent.pictures[1].name);
        // This folder exists because LegacyStorageRequest created it.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "juyouqu/image").getPath(), saved.getParent());
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());

        // preview: the picture with a bar that rises after a moment; a tap on the picture goes back
        pager.findViewById(R.id.preview_view).performClick();
        // The preview receives the picture's name as url, not a full address.
        Intent previewIntent = shadowOf(pager).getNextStartedActivity();
        assertEquals(sent.pictures[1].name, previewIntent.getStringExtra("url"));
        Activity preview = Robolectric.buildActivity(PreviewWallpaperActivity.class, previewIntent).setup().get();
        View bar = preview.findViewById(R.id.bottom_layout);
        // The bar starts hidden and rises only after the clock advances.
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, bar.getVisibility());
        preview.findViewById(R.id.image).performClick();
        // The tap closes the preview after a delay, so the clock is advanced again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(preview.isFinishing());

        // the GIF page: its view at the screen's width, the picture's proportions, its first frame
        viewPager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        final GifImageView gif = (GifImageView) shownPage(viewPager).findViewById(R.id.gif_image);
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertEquals(View.GONE, shownPage(viewPager).findViewById(R.id.photo_view).getVisibility());
        int width = DeviceUtils.getScreenWidth(pager);
        assertEquals(width, gif.getLayoutParams().width);
        // Height keeps the picture's 30 by 20 ratio with integer division; a 480 wide screen gives
        // 480 * 20 / 30 = 320.
        assertEquals(width * 20 / 30, gif.getLayoutParams().height);
        // The GIF is decoded asynchronously, so the test waits until the view has a drawable.
        TestServer.idleUntil(() -> gif.getDrawable() != null);

        // set as wallpaper: downloaded into the media store, then the system's wallpaper choice opens
        LegacyMediaStore media = Robolectric.buildContentProvider(LegacyMediaStore.class).create(MediaStore.AUTHORITY).get();
        pager.findViewById(R.id.set_wallpaper).performClick();
        File wallpaper = completeDownload(sent.pictures[0].name);
        // The row keeps the downloaded file's path in _data and the GIF's MIME type.
        assertEquals(wallpaper.getPath(), media.rows.get(0).getAsString(MediaStore.Images.Media.DATA));
        assertEquals("image/gif", media.rows.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
        // The wallpaper choice is a chooser that wraps the SET_WALLPAPER action.
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("android.intent.action.SET_WALLPAPER",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Tapping the GIF page closes the pager.
        gif.performClick();
        assertTrue(pager.isFinishing());
    }

    /** The page the pager shows. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (v.getLeft() == pager.getScrollX()) {
                return v;
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * Does what the system's download service does for the app's last request (its id as the app
     * keeps it): fetches the picture, writes it where the request asks, and tells the app it is
     * done. Returns the file.
     */
    private File completeDownload(String name) throws IOException {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The app keeps its last request id under downloadId in the default preferences; -1 means
        // no id was stored.
        long id = PreferenceManager.getDefaultSharedPreferences(app).getLong("downloadId", -1);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        // The request must point at the picture's full URL, as ImageUtils builds it.
        assertEquals(ImageUtils.getFullUrl(name), shadowRequest.getUri().toString());
        File file = new File(shadowRequest.getDestination().getPath());
        file.getParentFile().mkdirs();
        // The backend's bytes for the picture, written to the destination the request asked for.
        Files.write(file.toPath(), backend.upload(name));
        // The status is set before the broadcast, so a receiver that queries the request sees
        // success.
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling delivers the broadcast on the main looper, so the app has reacted, for example
        // with its toast, before this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }
}
