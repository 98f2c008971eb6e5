/*
 * Robolectric tests of the people screens: other users' and my own profile, the follow dialog and
 * the profile's more sheet, the following and follower lists, friend search, new followers, and
 * friends found through contacts and Weibo. Each test seeds users and relations through
 * TestServer.post, opens a screen with show, openProfile or next, and polls with
 * TestServer.idleUntil. It then checks both the views and the backend: its state, friends.view,
 * and the sent map of each path's last request parameters. show and next build screens while
 * holding the backend's monitor, so server answers arrive after the window is attached. Static
 * state such as PhoneBook.contacts, BasicDataManager.phoneContacts and the Sina token is shared
 * across tests and is reset in finally blocks.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brireno.TestProvider;
import com.brireno.TestServer;
import com.brireno.juyouqu.adapter.MagazineListAdapter;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.fragment.DialogInputFragment;
import com.brireno.juyouqu.fragment.ProfileCenterFragment;
import com.brireno.juyouqu.fragment.TopicDetailNewFeedFragment;
import com.brireno.juyouqu.fragment.profile.ProfileUserInfoFragment;
import com.brireno.juyouqu.fragment.profile.ProfileUserIntroduceFragment;
import com.brireno.juyouqu.misc.SharedPreferenceUtil;
import com.brireno.juyouqu.misc.SinaWeiboManager;
import com.brireno.juyouqu.misc.ThirdParty;
import com.brireno.juyouqu.ui.SearchBar;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.ui.ToggleButton;
import com.brireno.ui.xlistview.XListView;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.PostActions;
import backend.State;

import static com.brireno.TestServer.text;
import static com.brireno.juyouqu.PostActionsTest.contents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** People: profiles, following, blocking, the people lists, and finding and inviting friends. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @After
    public void forgetUser() {
        // Runs after every test so the next one starts with no stored user.
        TestServer.forgetUser();
    }

    private static void post(UserInfo author, String tid, String content) {
        // The topic id is sent as a one-element array and the magazine id as "0".
        TestServer.post("/juyouqu/post/put", "accessToken", author.accessToken, "tidArray", "[" + tid + "]", "mid", "0",
                "content", content);
    }

    /**
     * Creates and shows a screen while the server holds its answers, so that they come after the
     * window is attached, as a network's do (fragments drop answers while they aren't visible).
     */
    private static <T extends Activity> T show(Class<T> cls, Intent intent) {
        // The monitor is held until setup() returns, when the window is attached; Java monitors
        // are reentrant, so code on this thread that takes the same lock still runs.
        synchronized (TestServer.backend()) {
            return Robolectric.buildActivity(cls, intent).setup().get();
        }
    }

    /** Another user's profile, opened as UserAvatarDialog opens it. */
    private static ProfileCenterActivity openProfile(UserInfo user) {
        // The uid and uidStr are both passed, as the profile screen is given both forms of the id.
        TestServer.startServices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileCenterActivity.class);
        intent.putExtra("uid", user.uid);
        intent.putExtra("uidStr", user.uidStr);
        return show(ProfileCenterActivity.class, intent);
    }

    private static void follow(UserInfo who, UserInfo whom) {
        TestServer.post("/juyouqu/friend/add", "accessToken", who.accessToken, "fid", String.valueOf(whom.uid), "focusType", "1");
    }

    /** The activity's fragment of a class, or null. */
    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> cls) {
        // Returns the first match in the manager's order; null entries in the list fail isInstance
        // and are skipped.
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
            // A page that has been added but has no view yet counts as absent, which is what the
            // idleUntil calls wait on.
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** The count a profile tab title shows ("/ n"). */
    private static String tabCount(View root, int id) {
        // The tab title is a ViewGroup whose second child holds the count text; any other layout
        // throws here.
        return ((TextView) ((ViewGroup) root.findViewById(id)).getChildAt(1)).getText().toString();
    }

    /** The more sheet of another user's profile, shown (its views attached, as a user sees them). */
    private static Dialog more(ProfileCenterFragment profile) {
        // The click posts the sheet's display to the main looper, so the looper is idled before
        // the latest dialog is read. If no dialog showed, the old one would be returned.
        profile.getView().findViewById(R.id.user_center_more_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The next screen the app started, shown as {@link #show} does. */
    private static Activity next() {
        // Takes the same lock as show, so the next screen's answers also wait for its window.
        synchronized (TestServer.backend()) {
            return TestServer.nextActivity();
        }
    }

    /** The names of the users a list shows, top down. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // Goes through the full adapter, so header rows are skipped only because their items are
        // not UserInfo. A list with no adapter yet gives an empty list, which lets the waits poll
        // before the first load.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof UserInfo) {
                names.add(((UserInfo) list.getAdapter().getItem(i)).nickName);
            }
        }
        return names;
    }

    /** The device's phone book (name, number), served as the contacts provider serves it. */
    public static class PhoneBook extends TestProvider {
        /**
         * Each entry is {display name, number}; tests set this before registering the provider,
         * and it is empty until then.
         */
        static String[][] contacts = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order are ignored, so every contact comes back, in
            // array order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] contact : contacts) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each requested column gets the name or the number, or null if it is neither;
                    // for a projection {NUMBER, _ID} and the contact {"a", "123"}, the row is
                    // {"123", null}.
                    row[i] = projection[i].equals(Phone.DISPLAY_NAME) ? contact[0] : projection[i].equals(Phone.NUMBER) ? contact[1] : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    /** The add-friends screen, as the home's "add friends" opens it. */
    private static FriendsActivity addFriends() {
        NewMainActivity main = MainScreenTest.openMain();
        // The home's add-friends button starts FriendsActivity, which next() then builds.
        main.findViewById(R.id.add_friends_view).performClick();
        return (FriendsActivity) next();
    }

    /** The rows a ListLayout shows. */
    private static List<View> rows(View listLayout) {
        List<View> rows = new ArrayList<View>();
        // A ListLayout keeps its rows in its first child; with no such child yet, the list of rows
        // is empty.
        ViewGroup group = (ViewGroup) ((ViewGroup) listLayout).getChildAt(0);
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            rows.add(group.getChildAt(i));
        }
        return rows;
    }

    @Test
    public void otherUsersProfile() throws Exception {
        UserInfo her = TestServer.signUp("小红");
        // Her interests are topics 1 and 4, and one post goes into each, which gives the "/ 2"
        // counts below.
        TestServer.post("/juyouqu/topic/focus/add", "accessToken", her.accessToken, "tidArray", "[1,4]");
        post(her, "1", "早餐吃包子");
        post(her, "4", "周末看电影");
        TestServer.post("/juyouqu/magazine/create", "accessToken", her.accessToken, "tid", "1", "title", "小红的早餐");
        TestServer.post("/juyouqu/magazine/focus", "accessToken", her.accessToken, "mid", "2");
        UserInfo fan = TestServer.signUp("小刚");
        // The fan and she follow each other, so both of her counts read 1.
        follow(fan, her);
        follow(her, fan);
        TestServer.onboard(TestServer.signUp("小明"), "[1]");

        final ProfileCenterActivity activity = openProfile(her);
        final ProfileCenterFragment profile = fragment(activity, ProfileCenterFragment.class);
        final View root = profile.getView();
        // The introduction page is built last, so once it has a view the user-info page exists
        // too.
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
        // The home tab count arrives with the favorites data, so the test waits for it before
        // rendering the first favorites row.
        TestServer.idleUntil(() -> tabCount(root, R.id.profile_home).equals("/ 2"));
        // The first data row holds the first two favorite topics, side by side.
        View row = favorites.getAdapter().getView(favorites.getHeaderViewsCount(), null, favorites);
        assertEquals("美食", text(row.findViewById(R.id.favorite_item_1), R.id.topic_name_tv));
        assertEquals("Lv 2", text(row.findViewById(R.id.favorite_item_1), R.id.topic_level_tv));
        assertEquals("电影", text(row.findViewById(R.id.favorite_item_2), R.id.topic_name_tv));

        // the magazines tab (opened first): those she made, then those she follows
        assertEquals("/ 2", tabCount(root, R.id.profile_magazine));
        final ListView magazines = (ListView) root.findViewById(R.id.magazine_listlayout);
        // The shelf adapter is unwrapped from the header adapter to read its made and followed
        // magazine lists directly.
        final MagazineListAdapter shelf = (MagazineListAdapter) ((HeaderViewListAdapter) magazines.getAdapter()).getWrappedAdapter();
        // (the followed section starts with a row of placeholders)
        TestServer.idleUntil(() -> shelf.getFocusData() != null && shelf.getFocusData().size() == shelf.columCount + 1);
        assertEquals("小红的早餐", shelf.getData().get(0).title);
        assertEquals("好电影不等人", shelf.getFocusData().get(shelf.columCount).title);
        // The magazine list must be asked for with her uid as fid, not the viewer's.
        assertEquals(String.valueOf(her.uid), TestServer.backend().sent.get("/juyouqu/user/magazine/list").get("fid"));

        // the contents tab: her posts, newest first
        root.findViewById(R.id.profile_question).performClick();
        TestServer.idleUntil(() -> PostActionsTest.fragment(activity, TopicDetailNewFeedFragment.class) != null
                && contents(PostActionsTest.fragment(activity, TopicDetailNewFeedFragment.class).getXListView()).size() == 2);
        // Her later post comes first.
        assertEquals(Arrays.asList("周末看电影", "早餐吃包子"), contents(PostActionsTest.fragment(activity, TopicDetailNewFeedFragment.class).getXListView()));
    }

    @Test
    public void myProfileTabAndQrCode() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        UserInfo fan = TestServer.signUp("小刚");
        // My interests are topics 1 and 7; one post in 7 makes the contents count "/ 1".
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
        // On my own profile the edit area shows and the follow button is hidden.
        assertEquals(View.VISIBLE, head.findViewById(R.id.edit_layout).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.follow).getVisibility());
        assertEquals("/ 1", tabCount(profile.getView(), R.id.profile_question));
        TestServer.idleUntil(() -> tabCount(profile.getView(), R.id.profile_home).equals("/ 2"));

        // my QR code card: a QR code of my profile's link
        head.findViewById(R.id.my_qr_code).performClick();
        final Dialog card = ShadowDialog.getLatestDialog();
        // The card's image is made asynchronously; once it is set, the saved file named by my uid
        // exists.
        TestServer.idleUntil(() -> ((ImageView) card.findViewById(R.id.my_qr_code)).getDrawable() != null);
        assertEquals("我的趣趣号：" + me.uid, ((TextView) card.findViewById(R.id.code)).getText().toString());
        BufferedImage image = ImageIO.read(new File(ImageUtils.getPictureSavePath(app, "qr_" + me.uid + ".jpg")));
        // getRGB gives ARGB ints row by row, the input RGBLuminanceSource takes, and
        // HybridBinarizer turns them into bits for the QR reader.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        // The code decodes to the app's user link with my uid.
        assertEquals("juyouqu://user?uid=" + me.uid, new QRCodeReader().decode(bits).getText());
        card.dismiss();
    }

    @Test
    public void followAndUnfollowFromProfile() {
        final Backend b = TestServer.backend();
        // The team account is looked up in the backend state, so its relations can be read without
        // going through the app.
        final State.User team = b.state.users.get(UserInfo.APP_TEAM_UID);
        final UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        final State.User mine = b.state.users.get(me.uid);
        int followers = b.friends.view(team, null).get("followers").getAsInt();
        // Only uid and uidStr are filled, which is all openProfile reads.
        UserInfo teamInfo = new UserInfo();
        teamInfo.uid = team.uid;
        teamInfo.uidStr = team.uidStr;
        ProfileCenterActivity activity = openProfile(teamInfo);
        final ProfileCenterFragment profile = fragment(activity, ProfileCenterFragment.class);
        TestServer.idleUntil(() -> head(profile, ProfileUserInfoFragment.class) != null);
        final View head = head(profile, ProfileUserInfoFragment.class);
        assertEquals(String.valueOf(followers), text(head, R.id.follower_count));

        // follow: only in the interests we share, with its updates pushed
        head.findViewById(R.id.follow).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final View type = dialog.findViewById(R.id.select_layout_1).getRootView();
        // The dialog loads the team's interests; the wait ends once it shows the team's count, and
        // the shared count is then checked as 1.
        TestServer.idleUntil(() -> text(type, R.id.text_2).equals("3个兴趣"));
        assertEquals("1个共同兴趣", text(type, R.id.text_1));
        // This option follows only in shared interests, and the switch turns on pushes of its
        // updates.
        type.findViewById(R.id.select_layout_1).performClick();
        type.findViewById(R.id.user_friend_update_nofity_switchbutton).performClick();
        type.findViewById(R.id.dialog_btn).performClick();
        // The follow has reached the server once the dialog has closed and the push flag reads 1.
        TestServer.idleUntil(() -> !dialog.isShowing() && b.friends.view(team, mine).get("friendPushFlag").getAsInt() == 1);
        assertEquals("取消关注", text(head.findViewById(R.id.follow), R.id.text));
        JsonObject seen = b.friends.view(team, mine);
        assertEquals(1, seen.get("friendFlag").getAsInt());
        // The shared-interest choice is recorded as focusType 2, where follow() in this class
        // sends 1.
        assertEquals(2, seen.get("focusType").getAsInt());
        assertEquals(followers + 1, seen.get("followers").getAsInt());
        assertEquals(1, b.friends.view(mine, null).get("friends").getAsInt());
        // its magazines in the shared topic are followed with it
        assertTrue(b.magazines.get(1).followers.containsKey(me.uid));
        assertFalse(b.magazines.get(2).followers.containsKey(me.uid));
        // and my friends list, refreshed after the follow, holds it
        TestServer.idleUntil(() -> BasicDataManager.getFriend(team.uid) != null);

        // unfollow
        head.findViewById(R.id.follow).performClick();
        TestServer.idleUntil(() -> text(head.findViewById(R.id.follow), R.id.text).equals("关注"));
        assertEquals(0, b.friends.view(team, mine).get("friendFlag").getAsInt());
        assertEquals(followers, b.friends.view(team, mine).get("followers").getAsInt());
        assertFalse(b.magazines.get(1).followers.containsKey(me.uid));
        TestServer.idleUntil(() -> BasicDataManager.getFriend(team.uid) == null);
    }

    @Test
    public void pushBlockAndReportFromProfileMore() {
        Backend b = TestServer.backend();
        UserInfo her = TestServer.signUp("小红");
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        follow(me, her);
        State.User mine = b.state.users.get(me.uid);
        State.User hers = b.state.users.get(her.uid);
        final ProfileCenterFragment profile = fragment(openProfile(her), ProfileCenterFragment.class);
        TestServer.idleUntil(() -> head(profile, ProfileUserInfoFragment.class) != null);

        // her updates: the switch shows for a followed user, off until turned on
        Dialog sheet = more(profile);
        ToggleButton push = (ToggleButton) sheet.findViewById(R.id.magazine_update_nofity_switchbutton);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.notice_ll).getVisibility());
        assertFalse(push.isChecked());
        push.performClick();
        // The switch sends the push flag at once, without a confirmation step.
        TestServer.idleUntil(() -> b.friends.view(hers, mine).get("friendPushFlag").getAsInt() == 1);

        // block, then unblock
        sheet.findViewById(R.id.add_black_ll).performClick();
        TestServer.idleUntil(() -> "加入黑名单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, b.friends.view(hers, mine).get("blockFlag").getAsInt());
        // The sheet is opened again to read its label for the new block state.
        sheet = more(profile);
        assertEquals("解除黑名单", ((TextView) sheet.findViewById(R.id.add_black_text)).getText().toString());
        sheet.findViewById(R.id.add_black_ll).performClick();
        TestServer.idleUntil(() -> "解除黑名单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, b.friends.view(hers, mine).get("blockFlag").getAsInt());

        // report her
        more(profile).findViewById(R.id.grid_view).performClick();
        final QuestionReportActivity report = (QuestionReportActivity) TestServer.nextActivity();
        report.findViewById(R.id.report_illegal).performClick();
        report.getHeaderBarRightButton().performClick();
        // The report screen finishes once the server accepts the report.
        TestServer.idleUntil(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        PostActions.Report last = b.postActions.reports.get(b.postActions.reports.size() - 1);
        // The report holds the kind, her uid as target, my uid as reporter and the chosen reason's
        // label.
        assertEquals("user " + her.uid + " " + me.uid + " 骚扰他人", last.kind + " " + last.id + " " + last.uid + " " + last.content);
    }

    @Test
    public void blockedUserCannotFollow() {
        Backend b = TestServer.backend();
        UserInfo her = TestServer.signUp("小红");
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        TestServer.post("/juyouqu/user/block/add", "accessToken", her.accessToken, "blockUid", String.valueOf(me.uid));
        final ProfileCenterFragment profile = fragment(openProfile(her), ProfileCenterFragment.class);
        TestServer.idleUntil(() -> head(profile, ProfileUserInfoFragment.class) != null);
        head(profile, ProfileUserInfoFragment.class).findViewById(R.id.follow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn).performClick();
        // The server refuses the follow; the dialog stays open and no relation is stored.
        TestServer.idleUntil(() -> "对方已将你加入黑名单，无法关注".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("关注", text(head(profile, ProfileUserInfoFragment.class).findViewById(R.id.follow), R.id.text));
        assertFalse(b.state.users.get(me.uid).friends.contains(her.uid));
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void followingAndFollowerListsOfAUser() {
        UserInfo her = TestServer.signUp("小红");
        UserInfo a = TestServer.signUp("阿甲");
        UserInfo c = TestServer.signUp("阿丙");
        follow(her, a);
        follow(her, c);
        follow(c, her);
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        follow(me, her);
        final ProfileCenterFragment profile = fragment(openProfile(her), ProfileCenterFragment.class);
        TestServer.idleUntil(() -> head(profile, ProfileUserInfoFragment.class) != null);
        View head = head(profile, ProfileUserInfoFragment.class);

        head.findViewById(R.id.follow_layout).performClick();
        final ListView following = (ListView) next().findViewById(R.id.my_friends_layout);
        TestServer.idleUntil(() -> names(following).size() == 2);
        // The following list keeps the order she followed them in.
        assertEquals(Arrays.asList("阿甲", "阿丙"), names(following));
        View row = following.getAdapter().getView(following.getHeaderViewsCount(), null, following);
        assertEquals("阿甲", text(row, R.id.friend_name));

        head.findViewById(R.id.follower_layout).performClick();
        final ListView followers = (ListView) next().findViewById(R.id.my_friends_layout);
        TestServer.idleUntil(() -> names(followers).size() == 2);
        // The follower list shows me first, the latest to follow her.
        assertEquals(Arrays.asList("小明", "阿丙"), names(followers));

        // a row opens that user's profile
        followers.performItemClick(null, followers.getHeaderViewsCount() + 1, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProfileCenterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(c.uid, opened.getIntExtra("uid", 0));
    }

    @Test
    public void searchMyFriends() throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        TestServer.signUp("星星一号");
        UserInfo two = TestServer.signUp("星星二号");
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        follow(me, two);
        FriendsActivity friends = addFriends();
        // The friends cache must hold my one friend before search opens, as the empty search lists
        // only friends.
        TestServer.idleUntil(() -> BasicDataManager.getFriendsList(app).size() == 1);
        friends.findViewById(R.id.friends_search_view).performClick();
        FriendsAtAppActivity search = (FriendsAtAppActivity) next();
        final ListView list = (ListView) search.findViewById(R.id.my_friends_layout);
        assertEquals(Arrays.asList("星星二号"), names(list));

        // a keyword searches everyone, my friends first
        SearchBar bar = (SearchBar) search.findViewById(R.id.friends_in_app_v_search_bar);
        bar.getSearchEditText().setText("星星");
        // the user stops typing: the debounce reads the wall clock and waits on the looper's
        Thread.sleep(200);
        // The sleep covers the debounce's wall-clock check, and idleFor runs its delayed callback
        // on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestServer.idleUntil(() -> names(list).size() == 2);
        // Both users match the keyword; my friend is listed before the stranger.
        assertEquals(Arrays.asList("星星二号", "星星一号"), names(list));
        assertEquals("星星", TestServer.backend().sent.get("/juyouqu/user/search").get("keyword"));
    }

    @Test
    public void newFollowersAndFollowingBack() {
        final Backend b = TestServer.backend();
        final Application app = RuntimeEnvironment.getApplication();
        UserInfo friend = TestServer.signUp("老朋友");
        UserInfo fan = TestServer.signUp("新粉丝");
        final UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        follow(me, friend);
        follow(friend, me);
        follow(fan, me);
        // Opening the main screen fills the friends cache, which the follow-back below updates.
        MainScreenTest.openMain();
        TestServer.idleUntil(() -> BasicDataManager.getFriendsList(app).size() == 1);

        MessageNewFriendsActivity activity = show(MessageNewFriendsActivity.class, new Intent(app, MessageNewFriendsActivity.class));
        final ListView list = (ListView) activity.findViewById(R.id.my_friends_list_view);
        TestServer.idleUntil(() -> names(list).size() == 2);
        // The newest follower comes first.
        assertEquals(Arrays.asList("新粉丝", "老朋友"), names(list));
        int first = list.getHeaderViewsCount();
        View old = list.getAdapter().getView(first + 1, null, list);
        assertEquals("关注了你，你们已经是好友了.", text(old, R.id.friend_level));
        // A mutual friend's row shows no follow-back button.
        assertEquals(View.GONE, old.findViewById(R.id.friend_operate).getVisibility());

        // follow the new one back
        final View row = list.getAdapter().getView(first, null, list);
        assertEquals("关注了你，相互关注可成为好友.", text(row, R.id.friend_level));
        row.findViewById(R.id.friend_operate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn).performClick();
        // The wait reads the same row view taken before the click, so the row's text is updated in
        // place.
        TestServer.idleUntil(() -> text(row, R.id.friend_level).equals("关注了你，你们已经是好友了."));
        assertTrue(b.state.users.get(me.uid).friends.contains(fan.uid));
        TestServer.idleUntil(() -> BasicDataManager.getFriend(fan.uid) != null);
    }

    @Test
    public void findFriendsInContacts() {
        final Application app = RuntimeEnvironment.getApplication();
        final Backend b = TestServer.backend();
        UserInfo her = TestServer.signUp("小红");
        UserInfo wang = TestServer.signUp("老王");
        final UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        follow(me, wang);
        // Her number has a space in it and his has a country prefix; the expected rows show both
        // still match. The third number belongs to no user.
        PhoneBook.contacts = new String[][]{{"红红", her.mobile.substring(0, 3) + " " + her.mobile.substring(3)},
                {"王哥", "+86" + wang.mobile}, {"张三", "13812345678"}};
        // Registers PhoneBook under the contacts authority, so the app's contacts queries are
        // served from PhoneBook.contacts.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Clears contacts cached by another test, so this phone book is read; the finally block
        // clears it again.
        BasicDataManager.phoneContacts = null;
        try {
            FriendsActivity friends = addFriends();
            TestServer.idleUntil(() -> BasicDataManager.getFriendsList(app).size() == 1);
            friends.findViewById(R.id.contact_friends_view).performClick();
            final FriendsActivity contacts = (FriendsActivity) next();
            final View found = contacts.findViewById(R.id.friend_dada_listview);
            TestServer.idleUntil(() -> rows(found).size() == 2);
            assertEquals(View.VISIBLE, contacts.findViewById(R.id.friend_dada_view).getVisibility());
            // my friend first, then the one I can follow; the other number is nobody's
            assertEquals("老王", text(rows(found).get(0), R.id.friend_name));
            assertEquals("联系人：王哥", text(rows(found).get(0), R.id.friend_mobile));
            assertEquals(View.GONE, rows(found).get(0).findViewById(R.id.friend_operate2).getVisibility());
            assertEquals("小红", text(rows(found).get(1), R.id.friend_name));
            assertEquals("关注", text(rows(found).get(1), R.id.friend_operate2));

            rows(found).get(1).findViewById(R.id.friend_operate2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn).performClick();
            // Following from the row stores the relation, and the row then hides its button.
            TestServer.idleUntil(() -> b.state.users.get(me.uid).friends.contains(her.uid));
            TestServer.idleUntil(() -> rows(found).get(1).findViewById(R.id.friend_operate2).getVisibility() == View.GONE);

            // the phone book hasn't changed: the next visit sends none and is matched on the one sent before
            friends.findViewById(R.id.contact_friends_view).performClick();
            final View again = next().findViewById(R.id.friend_dada_listview);
            TestServer.idleUntil(() -> rows(again).size() == 2);
            // On the second visit an empty mobile_list is sent and the server matches the list it
            // was sent before.
            assertEquals("", b.sent.get("/juyouqu/user/mobile/mobileList").get("mobile_list"));
        } finally {
            BasicDataManager.phoneContacts = null;
        }
    }

    @Test
    public void findAndInviteWeiboFriends() {
        final Application app = RuntimeEnvironment.getApplication();
        final Backend b = TestServer.backend();
        UserInfo her = TestServer.signUp("小红");
        final UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        FriendsActivity friends = addFriends();

        // not connected: connecting goes through the Weibo client, which isn't there
        friends.findViewById(R.id.weibo_friends_view).performClick();
        FriendsActivity weibo = (FriendsActivity) next();
        assertEquals("微博授权已过期，请重新连接", ShadowToast.getTextOfLatestToast());
        assertEquals("连接新浪微博，看看哪些微博好友也在玩", text(weibo, R.id.friends_at_weibo_tv_tips));
        weibo.findViewById(R.id.friends_at_weibo_btn_bind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Connecting fails with no Weibo client to authorise through.
        assertEquals("连接新浪微博失败", ShadowToast.getTextOfLatestToast());

        // an account connected before: both accounts bound, my token and my Weibo friends kept
        TestServer.post("/juyouqu/user/sina/bind", "accessToken", her.accessToken, "sinaOpenId", "1001");
        me.sinaOpenId = TestServer.post("/juyouqu/user/sina/bind", "accessToken", me.accessToken, "sinaOpenId", "2001")
                .getAsJsonObject("data").get("sinaOpenId").getAsString();
        // Saving my user stores my bound openId locally.
        BasicDataManager.saveMyUserInfo(app, me);
        SinaWeiboManager.keepAccessToken(app, new Oauth2AccessToken("token", "3600"));
        // The static token is cleared, so the screen reads the token just kept in storage.
        ThirdParty.Sina.mAccessToken = null;
        BasicDataManager.clearSinaUsers(app);
        // Stores my Weibo friend list under my uid, so the screen uses it.
        SharedPreferenceUtil.getSharedPreferenceEditor(app, me.uid).putString("sina_user",
                "[{\"id\":1001,\"screen_name\":\"红红\"},{\"id\":1002,\"screen_name\":\"路人甲\"}]").commit();
        try {
            friends.findViewById(R.id.weibo_friends_view).performClick();
            weibo = (FriendsActivity) next();
            final ListView others = (ListView) weibo.findViewById(R.id.friends_at_weibo_lv_list);
            // the friend on the app moves out of the list of those to invite, under its own title
            TestServer.idleUntil(() -> others.getAdapter().getCount() - others.getHeaderViewsCount() - others.getFooterViewsCount() == 1);
            View matched = null;
            for (int i = 0; i < others.getHeaderViewsCount(); i++) {
                View header = others.getAdapter().getView(i, null, others);
                // Keeps the last header that has the title view, which is the matched-friends
                // section.
                matched = header.findViewById(R.id.colorful_titled_listlayout_tv_title) != null ? header : matched;
            }
            assertEquals(View.VISIBLE, matched.getVisibility());
            assertEquals("已在聚友趣的微博好友", text(matched, R.id.colorful_titled_listlayout_tv_title));
            assertEquals("红红", text(matched, R.id.friend_name));
            // Both Weibo friends are sent, as openId and name pairs in stored order.
            assertEquals("[{\"sinaOpenId\":\"1001\",\"name\":\"红红\"},{\"sinaOpenId\":\"1002\",\"name\":\"路人甲\"}]",
                    b.sent.get("/juyouqu/user/sina/friendList").get("friendList"));
            View other = others.getAdapter().getView(others.getHeaderViewsCount(), null, others);
            assertEquals("路人甲", text(other, R.id.friend_name));

            // invite the other one with a Weibo post
            other.findViewById(R.id.friend_operate).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogInputFragment invite = (DialogInputFragment) weibo.getSupportFragmentManager().findFragmentByTag("dialog_input");
            // The invite opens an input dialog prefilled with my nickname and an invite link.
            assertEquals("@小明 邀请你一起来聚友趣，快来加入吧：http://h5.invite.example/", invite.getInputText());
            invite.dismiss();
        } finally {
            // Clears the stored Weibo users and the static token, so later tests start
            // unconnected.
            BasicDataManager.clearSinaUsers(app);
            ThirdParty.Sina.mAccessToken = null;
        }
    }

    @Test
    public void followerListPagesAfterTheLastUser() {
        final Application app = RuntimeEnvironment.getApplication();
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        for (int i = 1; i <= 21; i++) {
            // 21 fans: the first load shows 20, newest first.
            follow(TestServer.signUp("粉丝" + i), me);
        }
        // signing the fans up stored each as the signed-in user: I am the one
        BasicDataManager.saveMyUserInfo(app, me);
        MessageNewFriendsActivity activity = show(MessageNewFriendsActivity.class, new Intent(app, MessageNewFriendsActivity.class));
        final XListView list = (XListView) activity.findViewById(R.id.my_friends_list_view);
        TestServer.idleUntil(() -> names(list).size() == 20);
        assertEquals("粉丝21", names(list).get(0));
        // getCount includes headers and footers, so count minus footers is the first footer's
        // position; clicking it loads the next page.
        list.getAdapter().getView(list.getCount() - list.getFooterViewsCount(), null, list).performClick();
        TestServer.idleUntil(() -> names(list).size() == 21);
        assertEquals("粉丝1", names(list).get(20));
        // the second page was asked for after the first page's last user
        UserInfo last = (UserInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + 19);
        // The second page is asked for with that user's uid as pageUid.
        assertEquals(String.valueOf(last.uid), TestServer.backend().sent.get("/juyouqu/user/follower/list").get("pageUid"));
    }
}
