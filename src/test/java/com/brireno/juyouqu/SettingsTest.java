/*
 * Robolectric tests drive the settings, account security, feedback, about and profile-editing
 * screens against the in-process backend from TestServer, then check both the UI and the backend's
 * records. Before each test a backend and a newly signed-up user are taken from TestServer.
 * Screens are opened by clicking what the app shows, and the next screen is built from the intent
 * that click started, so each click must come before TestServer.nextActivity or
 * getNextStartedActivity reads it. Asynchronous work is awaited with idle or idleUntil rather than
 * asserted straight away. Gallery answers media store queries, so a picked picture comes from a
 * PNG the test writes and passes through the crop screen to the upload.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brireno.TestProvider;
import com.brireno.TestServer;
import com.brireno.download.DownloadSetting;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.misc.ServerUrls;
import com.brireno.juyouqu.utils.FileUtils;
import com.brireno.ui.ToggleButton;
import com.brireno.util.AppConfigs;
import com.brireno.util.EncryptUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.Settings;
import backend.State;

import static com.brireno.TestServer.idle;
import static com.brireno.TestServer.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, account security, feedback, about and editing my profile, reached from my profile. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Context for every intent built here; its shadow also yields the activities the app started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced before each test; tests read users, SMS codes, feedback and uploads from it to
     * confirm what the app actually sent.
     */
    private Backend backend;
    /**
     * The signed-up user: its uid keys the server record, while its mobile and access token are
     * compared with what the screens and local storage show later.
     */
    private UserInfo me;

    /**
     * Runs before every test, and it must, because serverMe, myProfile and the settings helpers
     * all read these two fields.
     */
    @Before
    public void signUp() {
        backend = TestServer.backend();
        me = TestServer.signUp("小林");
    }

    /**
     * Looked up again on each call, so an assertion made after an idleUntil sees the record as the
     * app's requests left it.
     */
    private State.User serverMe() {
        return backend.state.users.get(me.uid);
    }

    /** My profile, opened as UserAvatarDialog opens a profile. */
    private Activity myProfile() {
        // Services are started before the profile is built; the profile gets both the numeric uid
        // and its string form as extras.
        TestServer.startServices();
        Intent intent = new Intent(app, ProfileCenterActivity.class);
        intent.putExtra("uid", me.uid);
        intent.putExtra("uidStr", me.uidStr);
        Activity profile = Robolectric.buildActivity(ProfileCenterActivity.class, intent).setup().get();
        // Lets queued work run so the profile's views are filled before callers click them or read
        // their text.
        idle();
        return profile;
    }

    /** SettingActivity as ProfileCenterFragment (more) or ProfileHeadLayout (edit, type 1) start it. */
    private ActivityController<SettingActivity> settings(int type) {
        Intent intent = new Intent(app, SettingActivity.class);
        // Only type 1 adds the extra; with it the profile section shows, and without it the
        // settings list shows with the profile section gone, as the tests below assert.
        if (type == 1) {
            intent.putExtra("type", 1);
        }
        // setup runs create, start and resume; the controller itself is returned so tests can
        // pause, resume or recreate the screen.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    /**
     * A null host looks the tag up in the activity's own fragment manager; a fragment host uses
     * that fragment's child manager, where nested dialogs are added.
     */
    private static void clickDialogButton(FragmentActivity a, Fragment host, String tag, int id) {
        // Fragment transactions commit asynchronously, so without idling first findFragmentByTag
        // could still return null and the cast would fail on the next call.
        idle();
        DialogFragment dialog = (DialogFragment) (host == null ? a.getSupportFragmentManager()
                : host.getChildFragmentManager()).findFragmentByTag(tag);
        dialog.getView().findViewById(id).performClick();
    }

    @Test
    public void settingsFromMyProfile() throws IOException {
        // A 3 * 1024 byte file in the image cache gives the size row something to show: 3072 bytes
        // reads "3.00KB" before clearing and "0kb" after.
        File cached = new File(FileUtils.getSDCardPath() + "juyouqu/image/a.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3 * 1024]);

        myProfile().findViewById(R.id.user_center_more_btn).performClick();
        SettingActivity settings = (SettingActivity) TestServer.nextActivity();
        // No type extra was passed by the more button, so the settings section shows and the
        // profile section is hidden.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.profile).getVisibility());
        assertEquals("3.00KB", text(settings, R.id.size));

        // push off: the server keeps it, then the app stores it
        ToggleButton push = (ToggleButton) settings.findViewById(R.id.push).findViewById(R.id.setting_entry_switchbutton);
        assertTrue(push.isChecked());
        push.performClick();
        // The stored local flag is awaited because it changes last, so once it reads 0 the server
        // assertion below is already settled.
        TestServer.idleUntil(() -> BasicDataManager.getUserSettings(app).pushFlag == 0);
        assertEquals(0, serverMe().pushSetting.pushFlag);

        // caching on mobile data is a local choice
        ToggleButton mobileData = (ToggleButton) settings.findViewById(R.id.download_setting)
                .findViewById(R.id.setting_entry_switchbutton);
        assertFalse(mobileData.isChecked());
        mobileData.performClick();
        // Read back through DownloadSetting rather than from the switch, so this checks that the
        // click was saved.
        assertTrue(DownloadSetting.isWifiDownload(app));

        // clear the cache after confirming
        settings.findViewById(R.id.clear_cache).performClick();
        // The confirm dialog lives in the settings fragment's child manager, so that fragment is
        // the host; the right button confirms the clearing.
        clickDialogButton(settings, settings.settingFragment, "clean_cache", R.id.dialog_right_btn);
        // the progress shows while the files go
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        TestServer.idleUntil(() -> "0kb".equals(text(settings, R.id.size)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(cached.exists());

        // terms of service
        settings.findViewById(R.id.service).performClick();
        Activity web = TestServer.nextActivity();
        assertTrue(web instanceof WebViewActivity);
        // The WebView's shadow records the last URL loaded, which must be the service URL from
        // ServerUrls.
        assertEquals(ServerUrls.getServiceUrl(),
                shadowOf((WebView) web.findViewById(R.id.web_view_page_webview)).getLastLoadedUrl());
    }

    @Test
    public void changePasswordAndBindPhone() throws Exception {
        SettingActivity settings = settings(0).get();
        settings.findViewById(R.id.account_row).performClick();
        // Built from the intent the account row started; the controller is kept so the screen can
        // later be paused and resumed to reload the mobile.
        ActivityController<AccountSafeActivity> safeCtl = Robolectric.buildActivity(AccountSafeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        AccountSafeActivity safe = safeCtl.get();
        assertEquals(me.mobile, text(safe, R.id.account_safe_mobile));

        // bind another phone number with the SMS code
        safe.findViewById(R.id.account_safe_phone).performClick();
        BindPhoneActivity bind = (BindPhoneActivity) TestServer.nextActivity();
        String mobile = "13712345678";
        ((EditText) bind.findViewById(R.id.register_et_mobile)).setText(mobile);
        bind.findViewById(R.id.register_btn_getcode).performClick();
        // The backend records a code per mobile, so a non-null code shows the request for an SMS
        // reached the server.
        TestServer.idleUntil(() -> backend.accounts.code(mobile) != null);
        ((EditText) bind.findViewById(R.id.register_et_code)).setText("0");
        ((EditText) bind.findViewById(R.id.register_et_password)).setText(TestServer.PASSWORD);
        // The first submit uses "0" as the code, and the test expects the server to refuse it
        // before the real code is entered.
        bind.getHeaderBarRightButton().performClick();
        TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.register_et_code)).setText(backend.accounts.code(mobile));
        bind.getHeaderBarRightButton().performClick();
        TestServer.idleUntil(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(mobile, serverMe().mobile);
        // Pausing and resuming makes the account screen show the mobile again, now the newly bound
        // one.
        safeCtl.pause().resume();
        assertEquals(mobile, text(safe, R.id.account_safe_mobile));

        // change the password
        safe.findViewById(R.id.account_safe_password).performClick();
        ChangePasswordActivity change = (ChangePasswordActivity) TestServer.nextActivity();
        EditText old = (EditText) change.findViewById(R.id.old_pwd);
        EditText pwd = (EditText) change.findViewById(R.id.new_pwd);
        EditText again = (EditText) change.findViewById(R.id.comfirm_new_pwd);
        // the code refuses new passwords that differ
        old.setText(TestServer.PASSWORD);
        pwd.setText("newpass99");
        again.setText("newpass98");
        // The toast is asserted with no idling, so this mismatch is caught on the device before
        // any request is made.
        change.getHeaderBarRightButton().performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // the server refuses a wrong old password
        old.setText("wrong-one");
        again.setText("newpass99");
        change.getHeaderBarRightButton().performClick();
        TestServer.idleUntil(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the server still holds the sign-up password.
        assertEquals(TestServer.PASSWORD, serverMe().password);
        old.setText(TestServer.PASSWORD);
        change.getHeaderBarRightButton().performClick();
        TestServer.idleUntil(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // the bound number and the new password log in
        long time = System.currentTimeMillis();
        // The login digest is the MD5 of the new password followed by the decimal millisecond
        // time, and the same time is sent alongside; nothing is asserted afterwards, so the
        // outcome rests on how TestServer.post treats the response.
        TestServer.post("/juyouqu/user/login", "mobile", mobile,
                "digest", EncryptUtils.toMD5("newpass99" + time), "time", String.valueOf(time));
    }

    @Test
    public void feedbackIsKeptAndEmptyOneRefused() {
        SettingActivity settings = settings(0).get();
        settings.findViewById(R.id.feedback).performClick();
        FeedbackActivity feedback = (FeedbackActivity) TestServer.nextActivity();
        // The count is taken first so the new entry can be found at index before, however many
        // entries the backend already holds.
        int before = backend.settings.feedback.size();
        View send = feedback.findViewById(R.id.two_header_bar_right_layout);
        // An empty message is refused with a prompt toast and nothing is sent.
        send.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.question_detail_et)).setText("希望能夜间模式");
        send.performClick();
        TestServer.idleUntil(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, backend.settings.feedback.size());
        // The only entry added by this test is at index before; it must carry the sender's uid and
        // the exact text.
        Settings.Feedback kept = backend.settings.feedback.get(before);
        assertEquals(me.uid, kept.uid);
        assertEquals("希望能夜间模式", kept.content);
    }

    @Test
    public void aboutShowsVersionReportLinkAndNoUpdate() {
        SettingActivity settings = settings(0).get();
        settings.findViewById(R.id.about).performClick();
        Activity about = TestServer.nextActivity();
        idle();
        assertTrue(about instanceof AboutActivity);
        assertEquals(AppConfigs.appVersion, text(about, R.id.about_tv_version));
        about.findViewById(R.id.about_lyt_version_check).performClick();
        // The update check answers through queued work, so idling comes before the toast is read.
        idle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.report).performClick();
        // The report link leaves the app as an ACTION_VIEW intent whose data is the report URL.
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        assertEquals(ServerUrls.getReportUrl(), report.getDataString());
    }

    /** Opens a profile row's detail screen, lets edit fill it, submits, and returns to the profile tab. */
    private void editRow(ActivityController<SettingActivity> ctl, int row, Consumer<SettingProfileDetailActvity> edit) {
        ctl.get().findViewById(row).performClick();
        // Pausing mirrors the settings screen going to the background while the detail screen is
        // on top; the resume afterwards lets it refresh its rows.
        ctl.pause();
        SettingProfileDetailActvity detail = (SettingProfileDetailActvity) TestServer.nextActivity();
        edit.accept(detail);
        detail.getHeaderBarRightButton().performClick();
        // The detail screen finishes only after a successful save, so once it is finishing the
        // server already holds the change.
        TestServer.idleUntil(detail::isFinishing);
        ctl.resume();
    }

    @Test
    public void editProfileFieldsShowOnMyProfile() {
        myProfile().findViewById(R.id.edit_layout).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        // The edit button starts settings with type 1, which the controller below is built from.
        assertEquals(1, edit.getIntExtra("type", 0));
        ActivityController<SettingActivity> ctl = Robolectric.buildActivity(SettingActivity.class, edit).setup();
        SettingActivity settings = ctl.get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.profile).getVisibility());
        assertEquals("小林", text(settings, R.id.setting_profile_tv_nickname));

        // an empty nickname is refused by the code
        settings.findViewById(R.id.setting_profile_lyt_nickname).performClick();
        SettingProfileDetailActvity detail = (SettingProfileDetailActvity) TestServer.nextActivity();
        ((EditText) detail.findViewById(R.id.setting_profiledetail_et_nickname)).setText("");
        detail.getHeaderBarRightButton().performClick();
        assertEquals("您还没有设置昵称!", ShadowToast.getTextOfLatestToast());
        // The empty nickname is refused locally, so the detail screen stays open and nothing is
        // saved.
        assertFalse(detail.isFinishing());

        // Each call saves one field and waits for it, so the server record collects all six
        // changes checked below.
        editRow(ctl, R.id.setting_profile_lyt_nickname, d ->
                ((EditText) d.findViewById(R.id.setting_profiledetail_et_nickname)).setText("林小林"));
        editRow(ctl, R.id.setting_profile_lyt_gender, d ->
                ((RadioButton) d.findViewById(R.id.setting_profiledetail_btn_gender_female)).setChecked(true));
        editRow(ctl, R.id.setting_profile_lyt_school, d -> {
            EditText school = (EditText) d.findViewById(R.id.setting_profiledetail_et_school);
            assertEquals(View.VISIBLE, school.getVisibility());
            school.setText("第一中学");
        });
        editRow(ctl, R.id.setting_profile_lyt_city, d ->
                ((EditText) d.findViewById(R.id.setting_profiledetail_et_city)).setText("杭州"));
        editRow(ctl, R.id.setting_profile_lyt_intro, d ->
                ((EditText) d.findViewById(R.id.setting_profiledetail_et_intro)).setText("喜欢爬山和摄影"));
        editRow(ctl, R.id.setting_profile_lyt_birthday, d -> {
            d.findViewById(R.id.setting_profiledetail_et_birthday).performClick();
            idle();
            // The picker is a dialog fragment in the detail screen's own manager; updateDate with
            // Calendar.MAY (index 4) and then the positive button yields the text "1995-05-20".
            DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) d.getSupportFragmentManager()
                    .findFragmentByTag("DatePickerFragment")).getDialog();
            picker.updateDate(1995, Calendar.MAY, 20);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("1995-05-20", ((TextView) d.findViewById(R.id.setting_profiledetail_et_birthday)).getText().toString());
        });

        State.User u = serverMe();
        assertEquals("林小林", u.nickName);
        // 0 is stored after the female button was checked.
        assertEquals(0, u.male);
        assertEquals("第一中学", u.school);
        assertEquals("杭州", u.city);
        assertEquals("喜欢爬山和摄影", u.introduce);
        Calendar birthday = Calendar.getInstance();
        // The birthday is stored in milliseconds and read back in the default time zone to compare
        // year, month and day.
        birthday.setTimeInMillis(u.birthday);
        assertEquals(1995, birthday.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, birthday.get(Calendar.MONTH));
        assertEquals(20, birthday.get(Calendar.DAY_OF_MONTH));
        // turned with the date picker open, the picker closes: it could no longer set the date
        settings.findViewById(R.id.setting_profile_lyt_birthday).performClick();
        ActivityController<SettingProfileDetailActvity> turned = Robolectric.buildActivity(
                SettingProfileDetailActvity.class, TestServer.nextIntent()).setup();
        turned.get().findViewById(R.id.setting_profiledetail_et_birthday).performClick();
        idle();
        // Recreation after opening the picker must leave no fragment under that tag.
        turned.recreate();
        idle();
        assertNull(turned.get().getSupportFragmentManager().findFragmentByTag("DatePickerFragment"));

        // the profile tab and my profile show what was saved; the stored user keeps its token
        assertEquals("林小林", text(settings, R.id.setting_profile_tv_nickname));
        assertEquals("女", text(settings, R.id.setting_profile_tv_gender));
        assertEquals("杭州", text(settings, R.id.setting_profile_tv_city));
        assertEquals("喜欢爬山和摄影", text(settings, R.id.setting_profile_tv_intro));
        assertEquals("1995-05-20", text(settings, R.id.setting_profile_tv_birthday));
        assertEquals(me.accessToken, BasicDataManager.getMineUserInfo(app).accessToken);
        // turning the phone keeps one page in each part of the screen
        ctl.recreate();
        // Support-library fragment lists can hold null slots, so nulls are filtered before
        // counting the two pages.
        assertEquals(2, ctl.get().getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
        Activity profile = myProfile();
        assertEquals("林小林", text(profile, R.id.user_name));
        assertEquals("杭州", text(profile, R.id.area));
        assertEquals("喜欢爬山和摄影", text(profile, R.id.signature));
    }

    /** Stands in for the system's media store that the gallery answers from: one picture, at path. */
    public static class Gallery extends TestProvider {
        /**
         * Static because Robolectric creates the provider, not the test; pickAndCrop sets it
         * before each pick.
         */
        static String path;

        /**
         * The uri, selection, arguments and order are ignored: the single row holds path, and
         * since MatrixCursor.addRow needs one value per column, exactly one projected column is
         * expected.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports the PNG type, matching the file pickAndCrop writes.
            return "image/png";
        }
    }

    /** Picks a picture from the gallery for the dialog opened from view, crops it, returns the cropped bytes. */
    private byte[] pickAndCrop(SettingActivity settings, int view, int color) throws IOException {
        // A 40 by 30 picture whose top-left pixel is set to color, so the avatar (red) and the
        // wallpaper (green) produce different bytes.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, color);
        File picture = new File(app.getCacheDir(), "gallery.png");
        ImageIO.write(image, "png", picture);
        Gallery.path = picture.getPath();

        settings.findViewById(view).performClick();
        // This option dialog is in the activity's own manager under tag "dialog", hence the null
        // host.
        clickDialogButton(settings, null, "dialog", R.id.poster_upload_option_dialog_btn_from_gallery);
        ShadowActivity shadow = shadowOf(settings);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The picked item is a content uri under the external images uri, which Gallery answers
        // because it is registered for MediaStore.AUTHORITY.
        shadow.receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop intent carries the picture's file uri, showing the content uri was resolved to
        // path through the query.
        assertEquals(Uri.fromFile(picture), crop.getData());
        Activity cropper = Robolectric.buildActivity(CropPhotoActivity.class, crop).setup().get();
        ((QuizUpBaseActivity<?>) cropper).getHeaderBarRightButton().performClick();
        // The latest toast is the assertion message, so if cropping fails to finish, the failure
        // shows what the screen reported.
        assertTrue(ShadowToast.getTextOfLatestToast(), cropper.isFinishing());
        Uri out = crop.getParcelableExtra("out");
        // The output uri named in the crop intent is handed back as the result, and its file's
        // bytes are returned for comparison with the upload.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().setData(out));
        return Files.readAllBytes(new File(out.getPath()).toPath());
    }

    @Test
    public void avatarAndWallpaperAreUploadedAsFiles() throws IOException {
        // The provider must be registered before any pick, or the picked uri would not resolve to
        // the test's file.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        SettingActivity settings = settings(1).get();
        byte[] avatar = pickAndCrop(settings, R.id.setting_profile_iv_avatar, 0xff0000);
        // Waits until the server has a name and the locally stored user carries the same one, so
        // both the upload and the local save are done.
        TestServer.idleUntil(() -> serverMe().avatarName != null
                && serverMe().avatarName.equals(BasicDataManager.getMineUserInfo(app).avatarName));
        // The uploaded file must match the cropped file byte for byte.
        assertArrayEquals(avatar, backend.upload(serverMe().avatarName));

        byte[] wallpaper = pickAndCrop(settings, R.id.setting_profile_tv_editwall, 0x00ff00);
        TestServer.idleUntil(() -> serverMe().wallpaper != null
                && BasicDataManager.getMineUserInfo(app).wallpaper != null);
        // Server and local copies must name the same wallpaper file.
        assertEquals(serverMe().wallpaper.name, BasicDataManager.getMineUserInfo(app).wallpaper.name);
        assertArrayEquals(wallpaper, backend.upload(serverMe().wallpaper.name));
        // The stored user must still carry a token after both uploads.
        assertNotNull(BasicDataManager.getMineUserInfo(app).accessToken);
    }
}
