package com.brireno.juyouqu;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brireno.TestServer;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.fragment.ProfileCenterFragment;
import com.brireno.juyouqu.fragment.TopicDetailNewFeedFragment;
import com.brireno.juyouqu.fragment.profile.ProfileUserInfoFragment;
import com.brireno.juyouqu.fragment.profile.ProfileUserIntroduceFragment;
import com.brireno.juyouqu.utils.ImageUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** People: profiles, following, blocking, the people lists, and finding and inviting friends. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @After
    public void forgetUser() {
        TestServer.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        BasicDataManager.saveMyUserInfo(RuntimeEnvironment.getApplication(), null);
    }

    private static void post(UserInfo author, String tid, String content) {
        TestServer.post("/juyouqu/post/put", "accessToken", author.accessToken, "tidArray", "[" + tid + "]", "mid", "0",
                "content", content);
    }

    /**
     * Creates and shows a screen while the server holds its answers, so that they come after the
     * window is attached, as a network's do (fragments drop answers while they aren't visible).
     */
    static <T extends android.app.Activity> T show(Class<T> cls, Intent intent) {
        synchronized (TestServer.backend()) {
            return Robolectric.buildActivity(cls, intent).setup().get();
        }
    }

    /** Another user's profile, opened as UserAvatarDialog opens it. */
    private static ProfileCenterActivity openProfile(UserInfo user) {
        TestServer.startServices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileCenterActivity.class);
        intent.putExtra("uid", user.uid);
        intent.putExtra("uidStr", user.uidStr);
        return show(ProfileCenterActivity.class, intent);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void follow(UserInfo who, UserInfo whom) {
        TestServer.post("/juyouqu/friend/add", "accessToken", who.accessToken, "fid", String.valueOf(whom.uid), "focusType", "1");
    }

    /** The activity's fragment of a class, or null. */
    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (F) f;
            }
        }
        return null;
    }

    /** The view of a profile's head page (user info or introduction), or null. */
    private static View head(ProfileCenterFragment profile, Class<? extends Fragment> page) {
        for (Fragment f : profile.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** The count a profile tab title shows ("/ n"). */
    private static String tabCount(View root, int id) {
        return ((TextView) ((ViewGroup) root.findViewById(id)).getChildAt(1)).getText().toString();
    }

    /** The texts of the posts a feed list shows, top down. */
    private static List<String> posts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof NewFriendFeedInfo) {
                texts.add(((NewFriendFeedInfo) list.getAdapter().getItem(i)).content);
            }
        }
        return texts;
    }

    @Test
    public void otherUsersProfile() throws Exception {
        UserInfo her = TestServer.signUp("小红");
        TestServer.post("/juyouqu/topic/focus/add", "accessToken", her.accessToken, "tidArray", "[1,4]");
        post(her, "1", "早餐吃包子");
        post(her, "4", "周末看电影");
        UserInfo fan = TestServer.signUp("小刚");
        follow(fan, her);
        follow(her, fan);
        TestServer.onboard(TestServer.signUp("小明"), "[1]");

        final ProfileCenterActivity activity = openProfile(her);
        final ProfileCenterFragment profile = fragment(activity, ProfileCenterFragment.class);
        final View root = profile.getView();
        TestServer.idleUntil(() -> head(profile, ProfileUserIntroduceFragment.class) != null);
        assertEquals("小红", text(root.findViewById(R.id.action_bar), R.id.user_name));
        assertEquals("趣趣号：" + her.uid, text(root.findViewById(R.id.action_bar), R.id.dada_num));
        View head = head(profile, ProfileUserInfoFragment.class);
        assertEquals("小红", text(head, R.id.user_name));
        assertEquals("1", text(head, R.id.follower_count));
        assertEquals("1", text(head, R.id.follow_count));
        assertEquals("关注", text(head.findViewById(R.id.follow), R.id.text));
        assertEquals("北京", text(head(profile, ProfileUserIntroduceFragment.class), R.id.area));
        assertEquals("/ 2", tabCount(root, R.id.profile_question));

        // the favorite topics: her interests, with her level in each
        final ListView favorites = (ListView) root.findViewById(R.id.favorite_listlayout);
        TestServer.idleUntil(() -> tabCount(root, R.id.profile_home).equals("/ 2"));
        View row = favorites.getAdapter().getView(favorites.getHeaderViewsCount(), null, favorites);
        assertEquals("美食", text(row.findViewById(R.id.favorite_item_1), R.id.topic_name_tv));
        assertEquals("Lv 2", text(row.findViewById(R.id.favorite_item_1), R.id.topic_level_tv));
        assertEquals("电影", text(row.findViewById(R.id.favorite_item_2), R.id.topic_name_tv));

        // the magazines tab (opened first) asks for her magazines, created ones first
        Map<String, String> sent = TestServer.backend().sent.get("/juyouqu/user/magazine/list");
        assertEquals(String.valueOf(her.uid), sent.get("fid"));
        assertEquals("0", sent.get("type"));
        assertEquals("0", sent.get("mid"));

        // the contents tab: her posts, newest first
        root.findViewById(R.id.profile_question).performClick();
        TestServer.idleUntil(() -> fragment(activity, TopicDetailNewFeedFragment.class) != null
                && posts(fragment(activity, TopicDetailNewFeedFragment.class).getXListView()).size() == 2);
        assertEquals(Arrays.asList("周末看电影", "早餐吃包子"), posts(fragment(activity, TopicDetailNewFeedFragment.class).getXListView()));
    }

    @Test
    public void myProfileTabAndQrCode() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        UserInfo fan = TestServer.signUp("小刚");
        final UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1,7]");
        post(me, "7", "新手机到了");
        follow(fan, me);
        NewMainActivity main = MainScreenTest.openMain();
        // the main screen refreshes the stored user, with its counts
        TestServer.idleUntil(() -> BasicDataManager.getMineUserInfo(app).followers == 1);
        main.findViewById(R.id.main_activity_me_tab).performClick();
        final ProfileCenterFragment profile = fragment(main, ProfileCenterFragment.class);
        TestServer.idleUntil(() -> head(profile, ProfileUserInfoFragment.class) != null);
        View head = head(profile, ProfileUserInfoFragment.class);
        assertEquals("小明", text(head, R.id.user_name));
        assertEquals("1", text(head, R.id.follower_count));
        assertEquals("0", text(head, R.id.follow_count));
        assertEquals(View.VISIBLE, head.findViewById(R.id.edit_layout).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.follow).getVisibility());
        assertEquals("/ 1", tabCount(profile.getView(), R.id.profile_question));
        TestServer.idleUntil(() -> tabCount(profile.getView(), R.id.profile_home).equals("/ 2"));

        // my QR code card: a QR code of my profile's link
        head.findViewById(R.id.my_qr_code).performClick();
        final Dialog card = ShadowDialog.getLatestDialog();
        TestServer.idleUntil(() -> ((ImageView) card.findViewById(R.id.my_qr_code)).getDrawable() != null);
        assertEquals("我的趣趣号：" + me.uid, text(card.findViewById(android.R.id.content), R.id.code));
        BufferedImage image = ImageIO.read(new File(ImageUtils.getPictureSavePath(app, "qr_" + me.uid + ".jpg")));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        assertEquals("juyouqu://user?uid=" + me.uid, new QRCodeReader().decode(bits).getText());
        card.dismiss();
    }
}
