/*
 * Robolectric tests of the home screen, run against TestServer. Each test sets up users, follows
 * and posts through TestServer's endpoints, opens the main activity with MainScreenTest.openMain
 * and finds the fragment it needs. Loading is asynchronous, so every check first polls with
 * TestServer.idleUntil and then reads the list adapters, tab strip titles or grid adapters. The
 * topic-editing tests also drive TopicSortActivity and check which topic ids the backend stored.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brireno.TestServer;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.fragment.FocusContentFragment;
import com.brireno.juyouqu.fragment.TopicTabContentFragment;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.xlistview.XListView;
import com.brireno.ui.xlistview.XListViewFooter;
import com.viewpagerindicator.PagerSlidingTabStrip;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brireno.juyouqu.PostActionsTest.dragDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed: the followed feed, the topic tabs, paging, and customising the tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /**
     * Runs after every test, passed or failed, so the next test starts from TestServer.forgetUser
     * rather than from the user the previous test signed in.
     */
    @After
    public void forgetUser() {
        TestServer.forgetUser();
    }

    private static void post(UserInfo author, String tid, String content) {
        // Sends one topic id as a one-element array string: tid "1" becomes "[1]". mid is always
        // "0" here.
        TestServer.post("/juyouqu/post/put", "accessToken", author.accessToken, "tidArray", "[" + tid + "]", "mid", "0",
                "content", content);
    }

    private static void follow(UserInfo me, UserInfo friend) {
        // The friend's numeric uid is sent as a decimal string in the fid parameter.
        TestServer.post("/juyouqu/friend/add", "accessToken", me.accessToken, "fid", String.valueOf(friend.uid));
    }

    /** The home's followed feed, after a tap on its tab. */
    private static FocusContentFragment openFollowedFeed(NewMainActivity main) {
        // The tab is clicked before the search. The loop sees only fragments held by the
        // activity's own manager, so the per-topic FocusContentFragments inside
        // TopicTabContentFragment's child manager are never returned here.
        main.findViewById(R.id.home_focus_personal).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FocusContentFragment) {
                return (FocusContentFragment) f;
            }
        }
        // A missing feed fails the test at this point, instead of returning null and failing later
        // with a less clear error.
        throw new AssertionError("no followed feed");
    }

    /**
     * Unlike the followed feed, this needs no click first: the tests use it straight after
     * openMain and expect the tabs fragment to be present already.
     */
    private static TopicTabContentFragment topicTabs(NewMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TopicTabContentFragment) {
                return (TopicTabContentFragment) f;
            }
        }
        throw new AssertionError("no topic tabs");
    }

    private static FocusContentFragment topicTab(TopicTabContentFragment tabs, int tid) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            // Tabs are told apart by the int "topic_id" in their arguments. The tests use id 0 for
            // the recommend tab and the topic's own id for each topic tab.
            if (f instanceof FocusContentFragment && f.getArguments().getInt("topic_id") == tid) {
                return (FocusContentFragment) f;
            }
        }
        throw new AssertionError("no tab " + tid);
    }

    private static XListView list(FocusContentFragment f) {
        return (XListView) f.getView().findViewById(R.id.list);
    }

    /** The texts of the posts the list shows, top down. */
    private static List<String> shown(FocusContentFragment f) {
        // Header, footer and any other rows fail the instanceof check, including null items, so
        // only post texts are collected, in adapter order.
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list(f).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof NewFriendFeedInfo) {
                texts.add(((NewFriendFeedInfo) adapter.getItem(i)).content);
            }
        }
        return texts;
    }

    private static List<String> tabTitles(TopicTabContentFragment tabs) {
        // Treats child 0 of the PagerSlidingTabStrip as the row that holds one TextView per tab.
        // Any tab view that is not a TextView would make the cast below throw.
        ViewGroup strip = (ViewGroup) ((PagerSlidingTabStrip) tabs.getView().findViewById(R.id.indicator)).getChildAt(0);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The list's "more" footer, as the user taps it at the list's end. */
    private static XListViewFooter footer(XListView list) {
        // getCount includes headers and footers, so subtracting the footer count gives the first
        // footer's position. For example, 1 header, 10 posts and 1 footer give count 12 and
        // position 11. Asking the adapter for that position returns the footer view itself.
        int position = list.getCount() - list.getFooterViewsCount();
        return (XListViewFooter) list.getAdapter().getView(position, null, list);
    }

    @Test
    public void followedFeedShowsPostsOfFollowedPeople() {
        UserInfo friend = TestServer.signUp("小红");
        UserInfo stranger = TestServer.signUp("小刚");
        // Only the signed-in user needs onboarding. The friend and the stranger only post.
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        follow(me, friend);
        post(friend, "1", "早餐吃包子");
        post(stranger, "1", "陌生人的帖子");
        // Posted to topic 4 with link fields. Its list item is later checked for the link title,
        // the author's nickname and the topic name 电影.
        TestServer.post("/juyouqu/post/put", "accessToken", friend.accessToken, "tidArray", "[4]", "mid", "0",
                "content", "这部片值得看", "link", "https://movie.example/1", "linkTitle", "新片上映", "linkDesc", "影评");
        // The user's own post, in a topic the user never chose, is still expected first. The feed
        // is expected to hold one's own posts and followed people's posts, newest first, and never
        // the stranger's.
        post(me, "7", "我自己的帖子");

        final FocusContentFragment feed = openFollowedFeed(MainScreenTest.openMain());
        TestServer.idleUntil(() -> shown(feed).size() == 3);
        assertEquals(Arrays.asList("我自己的帖子", "这部片值得看", "早餐吃包子"), shown(feed));
        // The header offset turns list index into adapter index: header count + 1 is the second
        // post, the link post.
        NewFriendFeedInfo link = (NewFriendFeedInfo) list(feed).getAdapter().getItem(list(feed).getHeaderViewsCount() + 1);
        assertEquals("小红", link.user.nickName);
        assertEquals("新片上映", link.linkInfo.linkTitle);
        assertEquals("电影", link.topic.name);
        // a text post shows no picture block
        View text = list(feed).getAdapter().getView(list(feed).getHeaderViewsCount() + 2, null, list(feed));
        assertFalse(TestServer.shown(text, R.id.photo_layout) || TestServer.shown(text, R.id.photo_item_layout));
    }

    @Test
    public void photoPostShowsItsPictures() throws Exception {
        TestServer.onboard(TestServer.signUp("小明"), "[1]");
        NewMainActivity main = MainScreenTest.openMain();
        final FocusContentFragment feed = openFollowedFeed(main);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 40 by 30 bitmap, so the width and height the server reports for the picture can be
        // checked exactly. The quality value is ignored for PNG.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the parts SendContentActivity sends for a picture post
        AuthorizedRequest req = new AuthorizedRequest(main, "/juyouqu/post/put");
        req.addBizParam("tidArray", "[1]");
        req.addBizParam("mid", "0");
        req.addBizParam("content", "分享图片");
        req.addFileParam("photo_1", photo.getPath());
        // A one-element array lets the anonymous callback hand the response back, because a
        // captured local must be effectively final.
        final NewFriendFeedInfo[] sent = new NewFriendFeedInfo[1];
        main.doRequest(req, NewFriendFeedInfo.class, new SimpleRequestCallback<NewFriendFeedInfo>(main) {
            @Override
            public void onResponseSucceed(Response<NewFriendFeedInfo> result) {
                sent[0] = result.data;
            }
        });
        TestServer.idleUntil(() -> sent[0] != null);

        // The feed was loaded before the picture post existed, so a pull-down refresh is what
        // brings it in. Newest first puts it at the first adapter index after the headers.
        dragDown(list(feed));
        TestServer.idleUntil(() -> shown(feed).contains("分享图片"));
        NewFriendFeedInfo shown = (NewFriendFeedInfo) list(feed).getAdapter().getItem(list(feed).getHeaderViewsCount());
        assertEquals(sent[0].postId, shown.postId);
        assertEquals(40, shown.pictures[0].width);
        assertEquals(30, shown.pictures[0].height);
        // Byte-for-byte comparison of the local file with what the backend stored under the
        // picture name. This shows the file part was uploaded unchanged.
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), TestServer.backend().upload(shown.pictures[0].name)));
    }

    @Test
    public void emptyFeedShowsEmptyState() {
        TestServer.onboard(TestServer.signUp("小明"), "[1]");
        final FocusContentFragment feed = openFollowedFeed(MainScreenTest.openMain());
        final XListView list = list(feed);
        // Polls until the empty view is attached. Its tips text is only present once the empty
        // result has been handled.
        TestServer.idleUntil(() -> list.findViewById(R.id.empty_view_tips) != null);
        assertEquals("暂无内容", ((TextView) list.findViewById(R.id.empty_view_tips)).getText().toString());
        assertTrue(shown(feed).isEmpty());
        // With nothing loaded, the footer has no click listener, so no "more" is offered.
        assertFalse(footer(list).hasOnClickListeners());
    }

    @Test
    public void pagesAppendUntilTheLastPage() {
        UserInfo friend = TestServer.signUp("小红");
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        follow(me, friend);
        List<String> all = new ArrayList<String>();
        // Inserting at index 0 keeps the expected list newest first: after the loop, all is 第12条
        // down to 第1条.
        for (int i = 1; i <= 12; i++) {
            post(friend, "1", "第" + i + "条");
            all.add(0, "第" + i + "条");
        }
        final FocusContentFragment feed = openFollowedFeed(MainScreenTest.openMain());
        // The first page is expected to hold 10 posts, 第12条 to 第3条.
        TestServer.idleUntil(() -> shown(feed).size() == 10);
        assertEquals(all.subList(0, 10), shown(feed));

        // Tapping the footer appends the remaining 2 posts after the first 10, instead of
        // replacing them.
        footer(list(feed)).performClick();
        TestServer.idleUntil(() -> shown(feed).size() == 12);
        assertEquals(all, shown(feed));

        // the next page is empty: the list stops offering more
        footer(list(feed)).performClick();
        // After a request that returns an empty page, the footer loses its click listener. The
        // shown posts stay as they were and the footer content is hidden.
        TestServer.idleUntil(() -> !footer(list(feed)).hasOnClickListeners());
        assertEquals(all, shown(feed));
        assertEquals(View.GONE, footer(list(feed)).findViewById(R.id.xlistview_footer_content).getVisibility());
    }

    @Test
    public void topicTabsShowPostsOfFollowedTopicsAndRefresh() {
        UserInfo author = TestServer.signUp("小红");
        // Following topics 1 and 4 is expected to give three tabs: 推荐 first, then one tab per
        // followed topic, in that order.
        TestServer.onboard(TestServer.signUp("小明"), "[1,4]");
        post(author, "1", "周末吃火锅");
        post(author, "7", "新手机发布");
        post(author, "4", "新片推荐");
        NewMainActivity main = MainScreenTest.openMain();
        final TopicTabContentFragment tabs = topicTabs(main);
        TestServer.idleUntil(() -> tabTitles(tabs).size() == 3);
        assertEquals(Arrays.asList("推荐", "美食", "电影"), tabTitles(tabs));

        // the recommend tab: posts in the followed topics, newest first
        final FocusContentFragment recommend = topicTab(tabs, 0);
        TestServer.idleUntil(() -> shown(recommend).size() >= 2);
        // Only the first two items are compared. Topic 7's post must be absent, because the
        // recommend tab is expected to cover only followed topics.
        assertEquals(Arrays.asList("新片推荐", "周末吃火锅"), shown(recommend).subList(0, 2));
        assertFalse(shown(recommend).contains("新手机发布"));

        // one topic's tab (other tests' praised posts in this topic may rank above ours)
        ((ViewGroup) ((PagerSlidingTabStrip) tabs.getView().findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
        final FocusContentFragment food = topicTab(tabs, 1);
        TestServer.idleUntil(() -> shown(food).contains("周末吃火锅"));
        assertFalse(shown(food).contains("新片推荐"));

        // pull to refresh shows what was posted since, above the older post of the same rank
        post(author, "1", "刚出炉的面包");
        dragDown(list(food));
        TestServer.idleUntil(() -> shown(food).contains("刚出炉的面包"));
        List<String> ours = new ArrayList<String>(shown(food));
        // retainAll keeps the list's own order but drops every post other than these two. The
        // assertion then checks only their relative order, whatever other posts the topic holds.
        ours.retainAll(Arrays.asList("周末吃火锅", "刚出炉的面包"));
        assertEquals(Arrays.asList("刚出炉的面包", "周末吃火锅"), ours);
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Every grid item is cast to Topic, including the "所有兴趣" entry in the other-topics
            // grid.
            names.add(((Topic) grid.getAdapter().getItem(i)).name);
        }
        return names;
    }

    @Test
    public void sortAddAndRemoveHomeTopics() {
        final UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1,4]");
        NewMainActivity main = MainScreenTest.openMain();
        final TopicTabContentFragment tabs = topicTabs(main);
        TestServer.idleUntil(() -> tabTitles(tabs).size() == 3);

        tabs.getView().findViewById(R.id.add_topic).performClick();
        // The click only records the started intent. The sort activity is then built from that
        // same intent, so it gets whatever extras the home screen sent.
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicSortActivity.class.getName(), request.getComponent().getClassName());
        Activity sort = Robolectric.buildActivity(TopicSortActivity.class, request).setup().get();
        GridView mine = (GridView) sort.findViewById(R.id.my_interest_list);
        GridView others = (GridView) sort.findViewById(R.id.all_interest_list);
        assertEquals(Arrays.asList("推荐", "美食", "电影"), names(mine));
        assertEquals(8, names(others).size()); // seven more topics and "all interests"
        assertEquals("所有兴趣", names(others).get(7));

        // edit: drag 电影 before 美食, remove 美食, add 历史; then save
        TextView sortBtn = (TextView) sort.findViewById(R.id.sort_btn);
        // The first tap enters edit mode, shown by the button text 完成. A second tap on the same
        // button saves.
        sortBtn.performClick();
        assertEquals("完成", sortBtn.getText().toString());
        // Moves the item at index 2 (电影) onto index 1, so 电影 ends up before 美食.
        drag(mine, 2, 1);
        assertEquals(Arrays.asList("推荐", "电影", "美食"), names(mine));
        mine.getChildAt(2).findViewById(R.id.topic_close_iv).performClick();
        // Runs the main looper so the removal's posted work finishes before the other grid is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        int history = names(others).indexOf("历史");
        others.performItemClick(others.getChildAt(history), history, 0);
        assertEquals(Arrays.asList("推荐", "电影", "历史"), names(mine));
        // The removed 美食 is expected back at the front of the other-topics grid.
        assertEquals("美食", names(others).get(0));
        sortBtn.performClick();
        TestServer.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored list holds topic ids without the recommend tab, in the edited order: 电影 is 4
        // and 历史 is 8, after 美食 (1) was removed.
        assertEquals(Arrays.asList(4, 8), TestServer.backend().state.users.get(me.uid).topics);

        // the home tabs show the new order
        assertEquals(Arrays.asList("推荐", "电影", "历史"), tabTitles(tabs));

        // choosing a topic goes back to its tab
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping a topic outside edit mode finishes the sort activity. Its result is then handed
        // to the main activity by hand, and the pager is expected to move to that topic's index,
        // 2.
        mine.performItemClick(mine.getChildAt(2), 2, 0);
        assertTrue(sort.isFinishing());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(sort).getResultIntent());
        assertEquals(2, ((ViewPager) tabs.getView().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void topicAddedWithoutSavingIsSavedOnClose() {
        final UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1,4]");
        NewMainActivity main = MainScreenTest.openMain();
        final TopicTabContentFragment tabs = topicTabs(main);
        TestServer.idleUntil(() -> tabTitles(tabs).size() == 3);
        tabs.getView().findViewById(R.id.add_topic).performClick();
        final Activity sort = TestServer.nextActivity();
        GridView others = (GridView) sort.findViewById(R.id.all_interest_list);
        int history = names(others).indexOf("历史");
        others.performItemClick(others.getChildAt(history), history, 0);

        // Closing without tapping save still stores the added topic, appended after the existing
        // ids as [1, 4, 8]. The home tabs gain 历史 at the end.
        sort.findViewById(R.id.close).performClick();
        TestServer.idleUntil(() -> sort.isFinishing());
        assertEquals(Arrays.asList(1, 4, 8), TestServer.backend().state.users.get(me.uid).topics);
        assertEquals(Arrays.asList("推荐", "美食", "电影", "历史"), tabTitles(tabs));
    }

    /** A long press on one item of the grid, then a drag onto another. */
    private static void drag(GridView grid, int from, int to) {
        View a = grid.getChildAt(from);
        View b = grid.getChildAt(to);
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp and land 5 pixels inside the top-left corner of
        // each item.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, a.getLeft() + 5, a.getTop() + 5, 0));
        // The long click reaches the grid's listener directly, between the DOWN and the MOVE, so
        // the grid starts a drag while the touch is still down.
        grid.getOnItemLongClickListener().onItemLongClick(grid, a, from, 0);
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, b.getLeft() + 5, b.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, b.getLeft() + 5, b.getTop() + 5, 0));
        // The grid's reorder is only checked after the looper has run any work posted by the drop.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
