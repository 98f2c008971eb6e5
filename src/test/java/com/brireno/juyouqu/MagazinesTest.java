/*
 * Drives the magazine screens end to end under Robolectric against an in-process test backend.
 * Each test signs users up through TestServer and seeds magazines and posts with raw server calls.
 * It then clicks through the real activities and fragments and checks both what the screens show
 * and what the backend stored. Helpers locate fragments inside the main screen, unwrap
 * header-wrapped list adapters, open the detail, edit and sort screens as their callers would, and
 * synthesize drag gestures. Results of activities started for a result are handed back by hand, so
 * a test must wait for the child screen to finish before delivering its result.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brireno.TestServer;
import com.brireno.juyouqu.adapter.MagazineListAdapter;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.DiscoverMagazineInfo;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.dialog.MagazinePushSettingDialog;
import com.brireno.juyouqu.fragment.BannerFragment;
import com.brireno.juyouqu.fragment.CategoryMagazineFragment;
import com.brireno.juyouqu.fragment.FindMagazineFragment;
import com.brireno.juyouqu.fragment.ProfileMagazineFragment;
import com.brireno.juyouqu.fragment.TopicDetailNewFeedFragment;
import com.brireno.juyouqu.ui.DragXListView;
import com.brireno.ui.ToggleButton;
import com.brireno.ui.adapter.MPagerAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Magazines;
import backend.Posts;

import static com.brireno.TestServer.idle;
import static com.brireno.TestServer.text;
import static com.brireno.juyouqu.PostActionsTest.contents;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Magazines: create, edit and delete one; view, follow and search one; sort its posts; discover magazines. */
@RunWith(RobolectricTestRunner.class)
public class MagazinesTest {
    /**
     * The Robolectric application, used for resources, the cache directory and topic lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shared test backend, read directly to check what the server stored.
     */
    private final Backend backend = TestServer.backend();

    /**
     * Runs after every test so the signed-in user of one test is not seen by the next.
     */
    @After
    public void forgetUser() {
        TestServer.forgetUser();
    }

    /** The magazines of my profile (the Me tab's magazine page). */
    private static ProfileMagazineFragment myMagazines(NewMainActivity main) {
        // Switching to the Me tab makes the main screen attach its profile fragments; the idle
        // lets that happen before the search.
        main.findViewById(R.id.main_activity_me_tab).performClick();
        idle();
        // Searched at any depth, because the magazine page sits inside the Me tab's fragment
        // rather than directly in the activity.
        return (ProfileMagazineFragment) child(main, ProfileMagazineFragment.class);
    }

    /** The magazines a profile's magazine page holds (the created ones). */
    private static List<MagazineInfo> shown(ProfileMagazineFragment f) {
        // Reads the data list straight from the adapter, so it reflects what the page holds even
        // for rows not laid out.
        return ((MagazineListAdapter) headerless((ListView) f.getView().findViewById(R.id.magazine_listlayout))).getData();
    }

    /**
     * A ListView with header views wraps its adapter in a HeaderViewListAdapter whose positions
     * count the headers first; unwrapping makes position 0 the first data row.
     */
    static ListAdapter headerless(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void createEditAndDeleteFromMyProfile() throws Exception {
        // Signs up and finishes onboarding with the topic array "[1]", so the start screen goes
        // straight to the main screen.
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        NewMainActivity main = MainScreenTest.openMain();
        final ProfileMagazineFragment page = myMagazines(main);
        ListView list = (ListView) page.getView().findViewById(R.id.magazine_listlayout);
        // Topic 2 is chosen in the picker, and the form shows its name, "旅行".
        final CreateMagazineActivity form = createForm(page, 2);
        assertEquals("创建杂志", text(form.getWindow().getDecorView(), R.id.header_bar_tv_title));
        assertEquals("旅行", text(form.getWindow().getDecorView(), R.id.topic_name_tv));
        ((EditText) form.findViewById(R.id.magazine_name)).setText(" 周末食堂 ");
        ((EditText) form.findViewById(R.id.magazine_des)).setText("一周的菜谱");
        // the cover, as the picture dialog hands over a cropped picture
        File cover = new File(app.getCacheDir(), "cover.png");
        // A solid 32x32 fill of 0xff3366cc, so the stored cover colour is expected to come out as
        // "#3366cc".
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Calls the form's picture listener directly, skipping the picture dialog and cropping.
        form.changePictureListener.onPictureReady(cover.getPath());
        form.getHeaderBarRightButton().performClick();
        // The form finishes only after the create request succeeds, so finishing marks the point
        // where the backend holds the magazine.
        TestServer.idleUntil(() -> form.isFinishing());
        assertEquals(app.getString(R.string.profile_add_magazine_success), ShadowToast.getTextOfLatestToast());

        assertEquals(1, shown(page).size());
        // The mid arrives as a string, but the backend keys its magazines by int.
        Magazines.Magazine made = backend.magazines.get(Integer.parseInt(shown(page).get(0).mid));
        assertEquals("周末食堂", made.title);
        assertEquals("一周的菜谱", made.description);
        assertEquals(2, made.tid);
        assertEquals("#3366cc", made.coverColor);
        // The uploaded cover must be the exact PNG bytes written above.
        assertArrayEquals(Files.readAllBytes(cover.toPath()), backend.upload(made.cover));
        // A post filed into the magazine, so deletion can be shown to take its posts along.
        int postId = TestServer.post("/juyouqu/post/put", "accessToken", me.accessToken, "tidArray", "[2]", "mid", made.mid,
                "content", "周一：番茄炒蛋").getAsJsonObject("data").get("postId").getAsInt();

        // my magazine's page: edit it
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.magazine_1).performClick();
        // The row clicked above is built at position getHeaderViewsCount(), the first data row,
        // and its first magazine cell opens the detail screen.
        final MagazineDetailActivity detail = (MagazineDetailActivity) TestServer.nextActivity();
        // The post count reaching "1" shows the detail screen has loaded from the server.
        TestServer.idleUntil(() -> "1".equals(text(detail.getWindow().getDecorView(), R.id.magazine_question_count_tv)));
        assertEquals("周末食堂", text(detail.getWindow().getDecorView(), R.id.magazine_info_name_tv));
        CreateMagazineActivity edit = editFrom(detail);
        assertEquals("编辑杂志", text(edit.getWindow().getDecorView(), R.id.header_bar_tv_title));
        assertEquals("旅行", text(edit.getWindow().getDecorView(), R.id.topic_name_tv));
        ((EditText) edit.findViewById(R.id.magazine_name)).setText("周末小食堂");
        edit.getHeaderBarRightButton().performClick();
        // The edit screen was built by hand, so its result must be delivered to the detail screen
        // explicitly.
        finishInto(detail, edit);
        // The backend updates the same Magazine object in place, which is why `made` shows the new
        // title while the description stays.
        assertEquals("周末小食堂", made.title);
        assertEquals("一周的菜谱", made.description);
        assertEquals("周末小食堂", text(detail.getWindow().getDecorView(), R.id.magazine_info_name_tv));
        // The profile page picks up the rename too, without being reopened.
        assertEquals("周末小食堂", shown(page).get(0).title);

        // delete it, with its posts
        CreateMagazineActivity delete = editFrom(detail);
        delete.findViewById(R.id.profile_delete_magazine_btn).performClick();
        // Lets the confirmation dialog fragment commit so it can be found by its tag.
        idle();
        ((DialogFragment) delete.getSupportFragmentManager().findFragmentByTag("delete_magazine")).getView()
                .findViewById(R.id.dialog_right_btn).performClick();
        finishInto(detail, delete);
        // Deleting finishes the detail screen as well as the edit screen.
        assertTrue(detail.isFinishing());
        assertNull(backend.magazines.get(Integer.parseInt(made.mid)));
        // The backend's post list is indexed by postId - 1; the post stays in that list and is
        // only flagged as deleted.
        assertTrue(backend.posts.posts.get(postId - 1).deleted);
        assertTrue(shown(page).isEmpty());
    }

    @Test
    public void magazineWithoutNameIsRefused() {
        // An empty name must be refused before any request is sent.
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        CreateMagazineActivity form = createForm(myMagazines(MainScreenTest.openMain()), 1);
        ((EditText) form.findViewById(R.id.magazine_name)).setText("   ");
        ((EditText) form.findViewById(R.id.magazine_des)).setText("没有名字");
        form.getHeaderBarRightButton().performClick();
        idle();
        // The name is all spaces, so it trims to nothing and the form shows the empty-name tip.
        assertEquals(app.getString(R.string.profile_add_magazine_detail_name_empty_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Type "0" asks the server for the user's created magazines, which must still be none.
        JsonObject mine = TestServer.post("/juyouqu/user/magazine/list", "accessToken", me.accessToken, "type", "0");
        assertEquals(0, mine.getAsJsonObject("data").getAsJsonArray("magazines").size());
    }

    /** A magazine made through the server (no cover), as another user would make it; returns its mid. */
    private static String magazine(UserInfo owner, String tid, String title, String description) {
        // A public magazine (privateFlag "0") created with a raw server call, without going
        // through any screen.
        JsonObject reply = TestServer.post("/juyouqu/magazine/create", "accessToken", owner.accessToken, "tid", tid,
                "title", title, "description", description, "privateFlag", "0");
        return reply.getAsJsonObject("data").get("mid").getAsString();
    }

    private static void post(UserInfo author, String tid, String mid, String content) {
        // The single tid is wrapped into the JSON array form the server expects, for example "1"
        // becomes "[1]"; mid "0" files the post outside any magazine.
        TestServer.post("/juyouqu/post/put", "accessToken", author.accessToken, "tidArray", "[" + tid + "]", "mid", mid,
                "content", content);
    }

    /** The magazine page as a magazine card (MagazineDetailClick) opens it, with the card's MagazineInfo. */
    private static MagazineDetailActivity open(UserInfo viewer, String mid) {
        // The card passes the server's full MagazineInfo as the "data" extra, so the same JSON is
        // parsed with Gson here.
        JsonObject reply = TestServer.post("/juyouqu/magazine/info", "accessToken", viewer.accessToken, "mid", mid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagazineDetailActivity.class);
        intent.putExtra("data", new Gson().fromJson(reply.get("data"), MagazineInfo.class));
        // setup() runs create, start and resume, so the page begins loading at once.
        return Robolectric.buildActivity(MagazineDetailActivity.class, intent).setup().get();
    }

    /** The texts of the posts a magazine page lists, top down. */
    private static List<String> posts(MagazineDetailActivity detail) {
        // The post feed is the fragment placed in the page's list container.
        TopicDetailNewFeedFragment feed = (TopicDetailNewFeedFragment) detail.getSupportFragmentManager()
                .findFragmentById(R.id.magazine_detail_listview);
        return contents(feed.getXListView());
    }

    @Test
    public void viewFollowSetPushSeeFollowersAndSearchAMagazine() {
        UserInfo owner = TestServer.signUp("小红");
        String mid = magazine(owner, "1", "家常菜", "每天一道菜");
        // Posts are listed newest first, so 清炒时蔬 comes before 红烧肉的做法.
        post(owner, "1", mid, "红烧肉的做法");
        post(owner, "1", mid, "清炒时蔬");
        // Posted with mid "0", so it must appear neither in the count of 2 nor in the search for
        // 红烧 below.
        post(owner, "1", "0", "红烧鱼"); // not in the magazine
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        MagazineDetailActivity detail = open(me, mid);
        final View page = detail.getWindow().getDecorView();
        TestServer.idleUntil(() -> posts(detail).size() == 2);
        assertEquals(Arrays.asList("清炒时蔬", "红烧肉的做法"), posts(detail));
        assertEquals("家常菜", text(page, R.id.magazine_info_name_tv));
        assertEquals("每天一道菜", text(page, R.id.magazine_info_description_tv));
        assertEquals("小红", text(page, R.id.magazine_user_name_tv));
        assertEquals("2", text(page, R.id.magazine_question_count_tv));
        assertEquals("关注", text(page.findViewById(R.id.follow_btn), R.id.text));

        // follow: the server keeps it, the page counts it and offers its push setting (left off)
        Magazines.Magazine m = backend.magazines.get(Integer.parseInt(mid));
        // The follower map's value tracks the push setting: following stores 1, and confirming the
        // dialog with its switch untouched stores 0.
        page.findViewById(R.id.follow_btn).performClick();
        TestServer.idleUntil(() -> "1".equals(text(page, R.id.magazine_follow_count_tv)));
        assertEquals("取消关注", text(page.findViewById(R.id.follow_btn), R.id.text));
        assertEquals(Integer.valueOf(1), m.followers.get(me.uid));
        // Following pops the push setting dialog, which the latest dialog is.
        MagazinePushSettingDialog push = (MagazinePushSettingDialog) ShadowDialog.getLatestDialog();
        push.findViewById(R.id.sure).performClick();
        TestServer.idleUntil(() -> m.followers.get(me.uid) == 0);

        // the menu's push switch turns it on again
        page.findViewById(R.id.magazine_menu_view).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ToggleButton toggle = (ToggleButton) menu.findViewById(R.id.toggle_btn);
        // The menu's switch shows the 0 stored when the dialog was confirmed.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        TestServer.idleUntil(() -> m.followers.get(me.uid) == 1);
        menu.findViewById(R.id.cancel).performClick();

        // its followers
        page.findViewById(R.id.magazine_follow_count_tv).performClick();
        // Tapping the follower count opens the follower list screen.
        final Activity followers = TestServer.nextActivity();
        final ListView users = (ListView) followers.findViewById(R.id.list);
        // Only 小明 follows; the owner is not listed.
        TestServer.idleUntil(() -> headerless(users).getCount() == 1);
        assertEquals("小明", ((UserInfo) headerless(users).getItem(0)).nickName);

        // search inside it
        page.findViewById(R.id.search_icon).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.topic_detail_search_layout).getVisibility());
        EditText search = (EditText) page.findViewById(R.id.search_edit);
        search.setText("红烧");
        // The editor's search action runs the query, as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only the magazine's own posts are searched: 红烧鱼 also matches but is not in it.
        TestServer.idleUntil(() -> posts(detail).size() == 1);
        assertEquals("红烧肉的做法", posts(detail).get(0));

        // unfollow
        page.findViewById(R.id.follow_btn).performClick();
        TestServer.idleUntil(() -> "0".equals(text(page, R.id.magazine_follow_count_tv)));
        assertEquals("关注", text(page.findViewById(R.id.follow_btn), R.id.text));
        // Unfollowing removes the follower entry rather than setting its push flag to 0.
        assertFalse(m.followers.containsKey(me.uid));
    }

    @Test
    public void ownerSortsTheMagazinesPostsAndItShowsTheNewOrder() {
        UserInfo her = TestServer.signUp("小红");
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        // The owner is 小明, so the sort and delete controls are offered.
        String mid = magazine(me, "1", "早餐", "");
        for (String food : new String[]{"豆浆", "油条", "包子"}) {
            post(me, "1", mid, food);
        }
        // and a post of 小红's collected into it
        post(her, "1", "0", "煎饼");
        // 煎饼 is the newest post, so it is the last one in the backend list.
        Posts.Post collected = backend.posts.posts.get(backend.posts.posts.size() - 1);
        // Collecting adds another user's post to the magazine without moving it.
        TestServer.post("/juyouqu/collection/create", "accessToken", me.accessToken, "mid", mid,
                "postId", String.valueOf(collected.postId));
        // With the collected post at index postId - 1, index postId - 3 is two posts earlier: 油条,
        // after 豆浆 and before 包子.
        Posts.Post mine = backend.posts.posts.get(collected.postId - 3);
        MagazineDetailActivity detail = open(me, mid);
        TestServer.idleUntil(() -> posts(detail).size() == 4);
        // The collected 煎饼 was added last, so it leads; the owner's posts follow, newest first.
        assertEquals(Arrays.asList("煎饼", "包子", "油条", "豆浆"), posts(detail));

        detail.findViewById(R.id.magazine_sort_btn).performClick();
        // The sort screen is started for a result and built by hand from the captured intent.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        final MagazineContentSortActivity sort = Robolectric.buildActivity(MagazineContentSortActivity.class, intent)
                .setup().get();
        final DragXListView list = (DragXListView) sort.findViewById(R.id.list_view);
        TestServer.idleUntil(() -> headerless(list).getCount() == 4);
        // A further idle lets the rows lay out, since the lookups below need child views.
        idle();
        // the owner deletes its own 油条 and the collected 煎饼: one is deleted, the other leaves the magazine
        for (String food : new String[]{"油条", "煎饼"}) {
            int at = 0;
            // Finds the data position of the food; the loop assumes it is listed.
            while (!food.equals(((NewFriendFeedInfo) headerless(list).getItem(at)).content)) {
                at++;
            }
            // The count expected once this row is gone.
            int left = headerless(list).getCount() - 1;
            // Converts the data position to a child index: header views come first, and only rows
            // from the first visible position on are children.
            list.getChildAt(list.getHeaderViewsCount() + at - list.getFirstVisiblePosition()).findViewById(R.id.delete).performClick();
            idle();
            // Confirms the delete in the dialog the row's button opened.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
            TestServer.idleUntil(() -> headerless(list).getCount() == left);
            // Lets the list lay out again before the next row's child view is looked up.
            idle();
        }
        assertEquals("油条", mine.content);
        assertTrue(mine.deleted);
        assertFalse(collected.deleted);
        // The collected post survives, but it no longer counts as collected once it is out of the
        // magazine.
        assertEquals(0, collected.collectCount);
        // drag 豆浆 by its handle to the top
        drag(list, list.getHeaderViewsCount() + 1, list.getHeaderViewsCount());
        assertEquals("豆浆", ((NewFriendFeedInfo) headerless(list).getItem(0)).content);
        sort.getHeaderBarRightButton().performClick();
        TestServer.idleUntil(() -> sort.isFinishing());
        // The sort screen finishes only after the new order is saved.
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

        // the magazine shows the new order, without the two
        TestServer.idleUntil(() -> "豆浆".equals(posts(detail).get(0)));
        // The detail screen reloads after sorting and lists only the two remaining posts, in the
        // saved order.
        assertEquals(Arrays.asList("豆浆", "包子"), posts(detail));
    }

    @Test
    public void discoverMagazinesOnTheSquare() {
        UserInfo maker = TestServer.signUp("小刚");
        List<UserInfo> readers = new ArrayList<UserInfo>();
        for (int i = 0; i < 6; i++) {
            readers.add(TestServer.signUp("读者" + i));
        }
        // four magazines in the 知识 topics, followed by 6, 5, 4 and 3 readers
        List<String> hot = Arrays.asList("历史那些事", "每天读一本书", "科技新闻", "读书笔记");
        for (int i = 0; i < hot.size(); i++) {
            // The tids cycle 7, 8, 9, 7 for i = 0 to 3.
            String mid = magazine(maker, String.valueOf(7 + i % 3), hot.get(i), "");
            for (int r = 0; r < 6 - i; r++) {
                // Magazine i is followed by the first 6 - i readers, so 6, 5, 4 and 3 follows,
                // which sets the order of the hot list.
                TestServer.post("/juyouqu/magazine/focus", "accessToken", readers.get(r).accessToken, "mid", mid, "type", "1");
            }
        }
        TestServer.onboard(TestServer.signUp("小明"), "[1]");
        NewMainActivity main = MainScreenTest.openMain();
        main.findViewById(R.id.main_activity_square_tab).performClick();
        idle();
        FindMagazineFragment square = (FindMagazineFragment) child(main, FindMagazineFragment.class);
        final ListView list = (ListView) square.getView().findViewById(R.id.list_view);
        // The square lists three categories.
        TestServer.idleUntil(() -> headerless(list).getCount() == 3);

        // a category's hottest magazines, and all of them
        int knowledge = 2;
        // Position 2 is the third category, 知识, which holds all four new magazines.
        DiscoverMagazineInfo.HotMagazine category = (DiscoverMagazineInfo.HotMagazine) headerless(list).getItem(knowledge);
        assertEquals("知识", category.getcName());
        View row = headerless(list).getView(knowledge, null, list);
        ViewGroup rows = (ViewGroup) row.findViewById(R.id.magazine_layout);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(text(rows.getChildAt(i), R.id.magazine_title));
        }
        // The category row shows the magazines most followed first, which is the order they were
        // created in.
        assertEquals(hot, shown);
        assertEquals("创建者：小刚", text(rows.getChildAt(0), R.id.creator));
        row.findViewById(R.id.more).performClick();
        Activity all = TestServer.nextActivity();
        // The "more" button opens the full list for category id 3.
        assertEquals(3, all.getIntent().getIntExtra("category_id", 0));
        final ListView hots = (ListView) all.findViewById(R.id.list_view);
        // The adapter is set only after the list loads, so the wait checks for it before counting;
        // the fifth entry is a magazine this test did not create.
        TestServer.idleUntil(() -> hots.getAdapter() != null && headerless(hots).getCount() == 5);
        for (int i = 0; i < hot.size(); i++) {
            assertEquals(hot.get(i), ((MagazineInfo) headerless(hots).getItem(i)).title);
        }
        assertEquals("科技早知道", ((MagazineInfo) headerless(hots).getItem(4)).title);

        // the editors' picks: the recommended magazines
        CategoryMagazineFragment picks = (CategoryMagazineFragment) child(square, CategoryMagazineFragment.class);
        assertEquals("编辑推荐", text(picks.getView(), R.id.recommend_title));
        // The grid has no header views, so its adapter is used without unwrapping.
        ListAdapter picked = ((GridView) picks.getView().findViewById(R.id.list_view)).getAdapter();
        assertEquals(3, picked.getCount());
        assertEquals("每周吃什么", ((MagazineInfo) picked.getItem(0)).title);

        // the banners, one per recommended magazine: a tap opens its magazine
        BannerFragment banners = (BannerFragment) child(square, BannerFragment.class);
        ViewPager pager = (ViewPager) banners.getView().findViewById(R.id.banner_viewpager);
        TestServer.idleUntil(() -> pager.getAdapter() != null);
        List<View> pages = ((MPagerAdapter) pager.getAdapter()).getPagers();
        assertEquals(3, pages.size());
        // The pager's index is reduced modulo the page count, so an index larger than the page
        // list still maps to a banner.
        int current = pager.getCurrentItem() % pages.size();
        pages.get(current).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MagazineDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Banner i opens the magazine whose mid is i + 1, for example the first banner opens mid
        // "1".
        assertEquals(String.valueOf(current + 1), ((MagazineInfo) opened.getSerializableExtra("data")).mid);
    }

    /** The fragment of a type among the children (at any depth) of an activity's or a fragment's fragments. */
    static Fragment child(Object host, Class<?> type) {
        // A fragment's own children come from its child manager; an activity's come from its
        // support manager.
        List<Fragment> fragments = host instanceof Fragment ? ((Fragment) host).getChildFragmentManager().getFragments()
                : ((FragmentActivity) host).getSupportFragmentManager().getFragments();
        // A null fragment list is treated as empty.
        for (Fragment f : fragments == null ? new ArrayList<Fragment>() : fragments) {
            // Searches depth first and returns the first match in manager order; null entries are
            // skipped.
            Fragment found = type.isInstance(f) ? f : f == null ? null : child(f, type);
            if (found != null) {
                return found;
            }
        }
        // Null when no fragment of the type is attached.
        return null;
    }

    /** A press on a row's drag handle, a move onto another row and a release there. */
    private static void drag(DragXListView list, int from, int to) {
        // The from and to arguments are adapter positions, including headers, and are converted to
        // child indices by subtracting the first visible position.
        View handle = list.getChildAt(from - list.getFirstVisiblePosition()).findViewById(R.id.sort);
        View target = list.getChildAt(to - list.getFirstVisiblePosition());
        int[] at = new int[2];
        handle.getLocationOnScreen(at);
        int[] origin = new int[2];
        list.getLocationOnScreen(origin);
        // The gesture keeps to one column, the centre of the handle.
        int x = at[0] + handle.getWidth() / 2;
        // The press is at the handle's centre, and the move and release are at the target row's
        // centre; both are in screen coordinates, since the target's top is relative to the list.
        int[] y = {at[1] + handle.getHeight() / 2, origin[1] + target.getTop() + target.getHeight() / 2};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // Index 0 uses the press point, and indices 1 and 2 both use the target point, so the
            // release happens where the move ended.
            MotionEvent ev = MotionEvent.obtain(now, now, actions[i], x, y[Math.min(i, 1)], 0);
            // Shifts the screen coordinates into the list's own coordinates; for example, with the
            // list at y 100 and a target row at top 60 and height 40, the move is at screen y 180,
            // which is list y 80.
            ev.offsetLocation(-origin[0], -origin[1]);
            list.dispatchTouchEvent(ev);
        }
        idle();
    }

    /** The create screen from the profile's "create magazine", with a topic chosen in the topic picker. */
    private CreateMagazineActivity createForm(ProfileMagazineFragment page, int tid) {
        ListView list = (ListView) page.getView().findViewById(R.id.magazine_listlayout);
        View create = null;
        // The create button is in one of the list's header views, so only header positions are
        // searched; create stays null if none has it.
        for (int i = 0; i < list.getHeaderViewsCount() && create == null; i++) {
            create = list.getAdapter().getView(i, null, list).findViewById(R.id.create_magzine_botton);
        }
        create.performClick();
        CreateMagazineActivity form = (CreateMagazineActivity) TestServer.nextActivity();
        form.findViewById(R.id.profile_add_topic).performClick();
        ShadowActivity shadow = shadowOf(form);
        // The topic button starts the topic picker for a result; its result is delivered by hand
        // with the chosen topic.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(StartAllCategoryActivity.class.getName(), pick.getComponent().getClassName());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("topic", BasicDataManager.getTopic(app, tid)));
        return form;
    }

    /** The edit screen, as the magazine page's edit button starts it. */
    private static CreateMagazineActivity editFrom(MagazineDetailActivity detail) {
        detail.findViewById(R.id.magazine_edit_btn).performClick();
        // The edit screen is started for a result, so it is built by hand from the captured intent
        // rather than taken as the next activity.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CreateMagazineActivity.class, intent).setup().get();
    }

    /** Waits for the edit screen's request, then hands its result to the magazine page. */
    private static void finishInto(MagazineDetailActivity detail, final CreateMagazineActivity edit) {
        // Waits for the edit request to finish, which is when the screen sets its result and
        // finishes.
        TestServer.idleUntil(() -> edit.isFinishing());
        // The edit screen's own intent is the one captured when it was started, so the shadow can
        // match it to its request code.
        shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }
}
