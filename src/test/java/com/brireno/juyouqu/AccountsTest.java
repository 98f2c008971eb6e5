/*
 * Drives the account screens under Robolectric against the in-process test backend. Each test
 * builds the activity a user would reach, fills fields with TestServer.type, taps views, then
 * waits with TestServer.idleUntil for the asynchronous answer before checking both the UserInfo
 * the app stored and the backend's State. setUp clears the stored user before every test and
 * settle has TestServer forget it afterwards, so no test sees another's login. Shared helpers open
 * the start screen, fill the login form, read the SMS code straight from the backend and walk the
 * camera-and-crop path for a picture.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.brireno.TestProvider;
import com.brireno.TestServer;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import backend.Backend;
import backend.State;

import static com.brireno.TestServer.idle;
import static com.brireno.TestServer.nextIntent;
import static com.brireno.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts: log in, register, reset the password, third-party sign-in, onboarding, log out and the
 * forced return to the start screen; each from the screen the program starts it on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Static, so the counter runs on across every test of the run: each registration takes the
     * next number, 13810000000 first, then 13810000001, and so on.
     */
    private static long nextMobile = 13810000000L;
    private Backend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = TestServer.backend();
        app = RuntimeEnvironment.getApplication();
        // Every test starts with no user stored in the app, whatever an earlier test left behind.
        BasicDataManager.logout(app);
    }

    @After
    public void settle() {
        TestServer.forgetUser();
    }

    @Test
    public void logInWithPhoneAndPassword() {
        State.User u = signedUpElsewhere();
        FragmentActivity start = start();
        logIn(start, u.mobile, TestServer.PASSWORD);
        // The login answer arrives asynchronously, so the stored user is polled for rather than
        // read right away.
        TestServer.idleUntil(() -> BasicDataManager.getMineUserInfo(app) != null);
        UserInfo mine = BasicDataManager.getMineUserInfo(app);
        assertEquals(u.uid, mine.uid);
        assertEquals(u.accessToken, mine.accessToken);
        // The chat user name is derived from the uid, e.g. uid 42 gives u_42.
        assertEquals("u_" + u.uid, mine.hxUserName);
        TestServer.startServices();
        Activity main = TestServer.nextActivity();
        assertEquals(NewMainActivity.class, main.getClass());
        assertTrue(start.isFinishing());
    }

    @Test
    public void logInRefusesAnEmptyFieldBeforeAnyRequest() {
        FragmentActivity start = start();
        logIn(start, "", "whatever");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        logIn(start, "13800000000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // a request would have disabled the button until its answer
        assertTrue(start.findViewById(R.id.login_btn).isEnabled());
        assertNull(BasicDataManager.getMineUserInfo(app));
    }

    @Test
    public void registerWithSmsCodeAndProfile() throws IOException {
        start().findViewById(R.id.reg_with_mobile).performClick();
        FragmentActivity reg = (FragmentActivity) TestServer.nextActivity();
        String mobile = String.valueOf(nextMobile++);
        String code = requestCode(reg, mobile);
        type(reg, R.id.register_et_code, code);
        type(reg, R.id.register_et_password, "abc12345");
        reg.findViewById(R.id.next_btn).performClick();
        // The profile step's fields exist only after the server accepted the code and the
        // password.
        TestServer.idleUntil(() -> reg.findViewById(R.id.register_et_nick_name) != null);

        type(reg, R.id.register_et_nick_name, "小红");
        type(reg, R.id.register_et_city, "上海");
        reg.findViewById(R.id.register_btn_gender_female).performClick();
        String avatar = takePhoto(reg, R.id.register_iv_avatar);
        reg.findViewById(R.id.register_btn_submit).performClick();
        TestServer.idleUntil(() -> BasicDataManager.getMineUserInfo(app) != null);

        State.User u = backend.accounts.byMobile(mobile);
        assertEquals("小红", u.nickName);
        // 0 is what the female button records.
        assertEquals(0, u.male);
        assertEquals("上海", u.city);
        assertEquals("abc12345", u.password);
        // Still 0: onboarding is not done yet, which is why the recommendation screen comes next.
        assertEquals(0, u.registerStatus);
        // The avatar the server holds must be the very bytes of the cropped file, not just some
        // picture.
        assertTrue(Arrays.equals(Files.readAllBytes(new File(avatar).toPath()), backend.upload(u.avatarName)));
        UserInfo mine = BasicDataManager.getMineUserInfo(app);
        assertEquals(u.accessToken, mine.accessToken);
        assertEquals(u.uidStr, mine.uidStr);
        assertEquals(RecommendActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void registerRefusesAWrongCode() {
        // Opened directly, without going through the start screen.
        Activity reg = Robolectric.buildActivity(RegisterActivity.class, new Intent(app, RegisterActivity.class)).setup().get();
        String mobile = String.valueOf(nextMobile++);
        String code = requestCode(reg, mobile);
        // Changes only the first digit so the code surely differs: a code starting with 1 gets 2,
        // any other gets 1, e.g. 4821 becomes 1821.
        type(reg, R.id.register_et_code, code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        type(reg, R.id.register_et_password, "abc12345");
        reg.findViewById(R.id.next_btn).performClick();
        TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(reg.findViewById(R.id.register_et_nick_name));
        // A refused code leaves no account behind for the number.
        assertNull(backend.accounts.byMobile(mobile));
    }

    @Test
    public void resetPasswordWithSmsCode() {
        State.User u = signedUpElsewhere();
        FragmentActivity start = start();
        start.findViewById(R.id.login_with_mobile).performClick();
        idle();
        start.findViewById(R.id.login_tv_forget_password).performClick();
        Intent forget = nextIntent();
        // The login form's forget link starts RegisterActivity with this extra; the same intent is
        // then built into that screen.
        assertEquals(3, forget.getIntExtra("actionType", 0));
        FragmentActivity reg = Robolectric.buildActivity(RegisterActivity.class, forget).setup().get();
        String code = requestCode(reg, u.mobile);
        type(reg, R.id.register_et_code, code);
        reg.findViewById(R.id.next_btn).performClick();
        // In this mode the code goes first, and the new password field appears only once the
        // server accepts it.
        TestServer.idleUntil(() -> reg.findViewById(R.id.register_et_password) != null);
        type(reg, R.id.register_et_password, "newpass66");
        reg.findViewById(R.id.next_btn).performClick();
        TestServer.idleUntil(() -> BasicDataManager.getMineUserInfo(app) != null);
        assertEquals(u.accessToken, BasicDataManager.getMineUserInfo(app).accessToken);
        assertEquals(NewMainActivity.class.getName(), nextIntent().getComponent().getClassName());

        // on a fresh start: the old password is refused with the server's message, the new one logs in
        BasicDataManager.logout(app);
        FragmentActivity again = start();
        logIn(again, u.mobile, TestServer.PASSWORD);
        // Polled, since the refusal comes back asynchronously from the server.
        TestServer.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BasicDataManager.getMineUserInfo(app));
        // The login form is still shown after the refusal, so only the password is retyped.
        type(again, R.id.login_fragment_et_password, "newpass66");
        again.findViewById(R.id.login_btn).performClick();
        TestServer.idleUntil(() -> BasicDataManager.getMineUserInfo(app) != null);
    }

    @Test
    public void onboardingRecordsInterestsAndMagazines() {
        // A fresh sign-up is stored in the app with onboarding not done, so the start screen
        // passes straight on to the recommendation screen.
        UserInfo me = TestServer.signUp("小刚");
        start();
        Intent next = nextIntent();
        assertEquals(RecommendActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity rec = Robolectric.buildActivity(RecommendActivity.class, next).setup().get();
        ListView list = (ListView) rec.findViewById(R.id.list_view);
        // More than the headers plus one child: the first category row is there before the list is
        // reached into.
        TestServer.idleUntil(() -> list.getChildCount() > list.getHeaderViewsCount() + 1);
        // first category (生活): uncheck the recommended 美食, check 旅行
        GridView grid = (GridView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.grid_view);
        clickItem(grid, 0);
        clickItem(grid, 1);
        rec.findViewById(R.id.next_btn).performClick();
        State.User u = backend.state.users.get(me.uid);
        // The magazine step replaces the topic step in the same activity once the topics are
        // saved; its button shows up then.
        TestServer.idleUntil(() -> rec.findViewById(R.id.btn) != null);
        assertEquals(Arrays.asList(2, 4, 7), u.topics);
        // The topic step alone moves the server's onboarding status to 1.
        assertEquals(1, u.registerStatus);

        // Same id as the topic list, looked up again because the magazine step brings its own
        // list.
        ListView magazines = (ListView) rec.findViewById(R.id.list_view);
        // At least three magazine rows past the headers, so the second can be left out and the
        // third is still there to check.
        TestServer.idleUntil(() -> magazines.getChildCount() > magazines.getHeaderViewsCount() + 2);
        // all recommended magazines come selected: leave out the second
        magazines.getChildAt(magazines.getHeaderViewsCount() + 1).findViewById(R.id.select_layout).performClick();
        rec.findViewById(R.id.btn).performClick();
        TestServer.idleUntil(() -> rec.isFinishing());
        assertTrue(backend.magazines.get(1).followers.containsKey(me.uid));
        assertFalse(backend.magazines.get(2).followers.containsKey(me.uid));
        assertTrue(backend.magazines.get(3).followers.containsKey(me.uid));
        assertEquals(1, BasicDataManager.getMineUserInfo(app).registerStatus);
        assertEquals(NewMainActivity.class.getName(), nextIntent().getComponent().getClassName());
        // once
        assertNull(nextIntent());
    }

    @Test
    public void weChatSignInWithoutTheClientApp() {
        FragmentActivity start = start();
        // No such client is installed in the test environment, so the start screen refuses with a
        // toast.
        start.findViewById(R.id.login_with_wechat).performClick();
        assertEquals("您没有安装微信，不能使用微信登录！", ShadowToast.getTextOfLatestToast());
        start.findViewById(R.id.login_with_mobile).performClick();
        idle();
        // The login form's own third-party button also starts nothing and leaves the login button
        // enabled.
        start.findViewById(R.id.login_by_weixin).performClick();
        idle();
        assertNull(nextIntent());
        assertTrue(start.findViewById(R.id.login_btn).isEnabled());
    }

    @Test
    public void logOutFromSettings() {
        UserInfo me = TestServer.signUp("小李");
        FragmentActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.setting_btn_logout).performClick();
        idle();
        // The confirmation is shown by the settings fragment, so it is looked up in that
        // fragment's child manager under the tag exit_login.
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentById(R.id.setting)
                .getChildFragmentManager().findFragmentByTag("exit_login");
        confirm.getDialog().findViewById(R.id.dialog_right_btn).performClick();
        // Logging out revokes the token on the server; the wait ends once the backend no longer
        // knows it.
        TestServer.idleUntil(() -> !backend.state.tokens.containsKey(me.accessToken));
        assertNull(BasicDataManager.getMineUserInfo(app));
        assertBackToStart();
    }

    @Test
    public void anExpiredTokenSendsTheUserBackToTheStartScreen() {
        UserInfo me = TestServer.signUp("小王");
        // The app still holds this token, but the server no longer accepts it.
        backend.state.tokens.remove(me.accessToken);
        start();
        Intent next = nextIntent();
        assertEquals(RecommendActivity.class.getName(), next.getComponent().getClassName());
        // the screen's first request (a fragment's own) is answered once the screen shows, as over
        // a network: the server's lock is held until then
        synchronized (backend) {
            Robolectric.buildActivity(RecommendActivity.class, next).setup();
        }
        TestServer.idleUntil(() -> BasicDataManager.getMineUserInfo(app) == null);
        assertEquals(app.getString(R.string.login_on_other_device), ShadowToast.getTextOfLatestToast());
        assertBackToStart();
    }

    private void assertBackToStart() {
        // Every other flag is masked out, so only NEW_TASK and CLEAR_TASK must both be set; a
        // start that kept the old screens on the stack fails here.
        Intent intent = nextIntent();
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** A user who signed up and finished onboarding on another device (nothing stored here). */
    private State.User signedUpElsewhere() {
        UserInfo info = TestServer.signUp("小明");
        // Clears only the app's copy; the account stays on the backend.
        BasicDataManager.logout(app);
        State.User u = backend.state.users.get(info.uid);
        // Marks onboarding as done, so logging in leads to the main screen instead of the
        // recommendation screen.
        u.registerStatus = 1;
        return u;
    }

    /** StartActivity as the splash and guide start it. */
    private FragmentActivity start() {
        return Robolectric.buildActivity(StartActivity.class, new Intent(app, StartActivity.class)).setup().get();
    }

    /** From the start screen (or the login screen already shown): fill in the login form and tap login. */
    private void logIn(Activity start, String mobile, String password) {
        // The start screen shows its choice buttons first; the form appears only after
        // login_with_mobile, and idle lets that change land before the fields are looked up.
        if (start.findViewById(R.id.login_btn) == null) {
            start.findViewById(R.id.login_with_mobile).performClick();
            idle();
        }
        type(start, R.id.login_fragment_et_mobile, mobile);
        type(start, R.id.login_fragment_et_password, password);
        start.findViewById(R.id.login_btn).performClick();
    }

    /** Fills in the mobile, taps "get code" and returns the code the server sent. */
    private String requestCode(Activity a, String mobile) {
        type(a, R.id.register_et_mobile, mobile);
        a.findViewById(R.id.register_btn_getcode).performClick();
        // Polls the backend for the code it generated for this number, so no SMS needs reading.
        TestServer.idleUntil(() -> backend.accounts.code(mobile) != null);
        return backend.accounts.code(mobile);
    }

    /**
     * A picture (avatar, group cover): the button opening the picture dialog, its "take picture",
     * the camera app (outside the app: a picture written where the app asked), then the app's own
     * crop screen. Returns the cropped file.
     */
    static String takePhoto(FragmentActivity reg, int button) throws IOException {
        // Registers MediaScanner under the media store authority, so calls the app makes to the
        // media store reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        reg.findViewById(button).performClick();
        idle();
        // The picture option dialog is found under the tag dialog in the activity's own fragment
        // manager.
        DialogFragment dialog = (DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(R.id.poster_upload_option_dialog_btn_take_picture).performClick();
        ShadowActivity shadow = shadowOf(reg);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera app: an 80 by 60 PNG is written at the path the app asked for, then
        // RESULT_OK comes back with no data intent, since the output went to that file.
        FileOutputStream out = new FileOutputStream(photo.getPath());
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The app answers the camera result by starting its crop screen, which is built and run
        // here for real.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropPhotoActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.header_bar_btn_right_button).performClick();
        assertTrue(cropper.isFinishing());
        // The cropper's own result code and intent are handed back unchanged.
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The crop intent's out extra names the file the cropped picture was written to.
        return ((Uri) crop.intent.getParcelableExtra("out")).getPath();
    }

    /** The phone's media store as far as a camera intent needs it: a scanned file keeps its own Uri. */
    public static class MediaScanner extends TestProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    private static void clickItem(AdapterView<?> view, int position) {
        // The position doubles as the item id, and idle lets the work the click queued run.
        view.performItemClick(view.getChildAt(position), position, position);
        idle();
    }
}
