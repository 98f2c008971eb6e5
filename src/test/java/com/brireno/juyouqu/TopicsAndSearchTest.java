/*
 * Runs end-to-end UI tests for topic discovery, a topic's page, the topic picker flows and search,
 * all against TestServer's in-process Backend. Each test seeds data by posting to the server's
 * endpoints as signed-up users, then onboards a viewer and opens the main screen once the topic
 * cache is filled. It then drives views with clicks and editor actions, idling the main looper
 * until asynchronous loads appear. Assertions check both the rendered views, read through
 * headerless adapters and the text and shown helpers, and the backend's state map. The @After hook
 * clears the signed-in user between tests.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brireno.TestServer;
import com.brireno.juyouqu.adapter.MagazineListAdapter;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.ContributionInfo;
import com.brireno.juyouqu.data.DiscoverTopicInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.TopicCategory;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.fragment.FindTopicFragment;
import com.brireno.juyouqu.fragment.TopicDetailMagazineListFragment;
import com.brireno.juyouqu.fragment.TopicDetailNewFeedFragment;
import com.brireno.juyouqu.misc.ServerUrls;
import com.brireno.juyouqu.search.SearchMainActivity;
import com.brireno.juyouqu.search.SearchTopicActivity;
import com.brireno.juyouqu.search.fragment.SearchContentFragment;
import com.brireno.juyouqu.search.fragment.SearchMagazineFragment;
import com.brireno.juyouqu.search.fragment.SearchPopleFragment;
import com.brireno.juyouqu.search.fragment.SearchTopicFragment;
import com.google.gson.JsonObject;
import com.viewpagerindicator.PagerSlidingTabStrip;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static com.brireno.TestServer.idle;
import static com.brireno.TestServer.text;
import static com.brireno.juyouqu.MagazinesTest.child;
import static com.brireno.juyouqu.MagazinesTest.headerless;
import static com.brireno.juyouqu.PostActionsTest.contents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topics and search: discover topics, a topic's page, the topic picker, searching content, topics, magazines and people. */
@RunWith(RobolectricTestRunner.class)
public class TopicsAndSearchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test instance gets the backend, and tests read its state.users directly to check follow
     * lists and friends after clicks in the UI.
     */
    private final Backend backend = TestServer.backend();

    @After
    public void forgetUser() {
        TestServer.forgetUser();
    }

    /** The names of the topics a grid shows. */
    private static List<String> names(GridView grid) {
        // Reads the adapter's items rather than the grid's child views, so every item is listed
        // even if it is not laid out. Every item must be a Topic or the cast fails.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Topic) grid.getAdapter().getItem(i)).name);
        }
        return names;
    }

    /** The main screen of a signed-in user, once the start-up sync has cached the topic categories. */
    private NewMainActivity openMain() {
        NewMainActivity main = MainScreenTest.openMain();
        // Waits until the topic categories are cached. BasicDataManager.getTopic and the topic
        // pickers read that cache, so tests must call openMain before using them.
        TestServer.idleUntil(() -> !BasicDataManager.getAllTopics(app).isEmpty());
        return main;
    }

    @Test
    public void discoverTopicsAndBrowseACategory() {
        // Signs up and onboards with the topic-id list "[1]", in the same bracketed form that
        // post() sends as tidArray.
        TestServer.onboard(TestServer.signUp("小明"), "[1]");
        NewMainActivity main = openMain();
        main.findViewById(R.id.main_activity_square_tab).performClick();
        idle();
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) main.findViewById(R.id.find_tab_indicator);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // Idles after each tab click so the fragment switch and its layout happen before the page
        // is looked up.
        idle();
        FindTopicFragment page = (FindTopicFragment) child(main, FindTopicFragment.class);
        final ListView list = (ListView) page.getView().findViewById(R.id.list_view);
        // The list's adapter is set only when the asynchronous discover load finishes, so the test
        // waits for it before reading rows.
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // the server's two themes, then the three categories
        ListAdapter rows = headerless(list);
        // The server's two themes plus three categories make 5 rows: rows 0 and 1 are themes and
        // rows 2 to 4 are categories.
        assertEquals(5, rows.getCount());
        DiscoverTopicInfo.ThemeTopicInfo theme = ((DiscoverTopicInfo) rows.getItem(0)).getThemeTopicInfo();
        assertEquals("周末去哪儿", theme.getTitle());
        // The theme cover must name an upload that the backend holds with at least one byte.
        assertTrue(backend.upload(theme.getCover()).length > 0);
        View row = rows.getView(0, null, list);
        assertTrue(TestServer.shown(row, R.id.title) && TestServer.shown(row, R.id.grid_view));
        assertEquals("周末去哪儿", text(row, R.id.title));
        assertEquals("查看全部3个话题", text(row, R.id.topic_count_text));
        // Compared as sets because this grid's order is not asserted, unlike the category grid
        // below.
        assertEquals(new HashSet<String>(Arrays.asList("旅行", "摄影", "美食")),
                new HashSet<String>(names((GridView) row.findViewById(R.id.grid_view))));

        // a category: its topics, all of them, a filter, and a topic's page
        View category = rows.getView(3, null, list);
        // the "all topics" header stands above the first category only
        assertTrue(TestServer.shown(rows.getView(2, null, list), R.id.all_topic_layout));
        // Row 3 is the second category, so only row 2 carries the all-topics header.
        assertFalse(TestServer.shown(category, R.id.all_topic_layout));
        assertTrue(TestServer.shown(category, R.id.category_name) && TestServer.shown(category, R.id.grid_view));
        assertEquals("娱乐", text(category, R.id.category_name));
        assertEquals(Arrays.asList("电影", "音乐", "游戏"), names((GridView) category.findViewById(R.id.grid_view)));
        // The category's "more" control opens its detail screen, which is taken from TestServer as
        // the next activity.
        category.findViewById(R.id.more).performClick();
        Activity detail = TestServer.nextActivity();
        assertEquals("娱乐", text(detail.getWindow().getDecorView(), R.id.header_bar_tv_title));
        GridView grid = (GridView) detail.findViewById(R.id.list);
        assertEquals(Arrays.asList("电影", "音乐", "游戏"), names(grid));
        ((EditText) detail.findViewById(R.id.recommend_top_title_search_edittext)).setText("音");
        // No idle is needed here: the grid is filtered as soon as the text changes, leaving only
        // the one name containing the keyword.
        assertEquals(Arrays.asList("音乐"), names(grid));
        // Position 0 of the filtered grid is its only topic, which the asserts below show is
        // passed on with tid 5.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewTopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, ((Topic) opened.getSerializableExtra("topic")).tid);
    }

    private static void post(UserInfo author, String tid, String content) {
        // Sends a single topic id as the bracketed tidArray and mid "0" with the post.
        TestServer.post("/juyouqu/post/put", "accessToken", author.accessToken, "tidArray", "[" + tid + "]", "mid", "0",
                "content", content);
    }

    /** The texts of the posts a feed fragment lists, top down. */
    private static List<String> posts(TopicDetailNewFeedFragment feed) {
        // Uses PostActionsTest's contents helper, which lists the feed's post texts from the top
        // down.
        return contents(feed.getXListView());
    }

    /** A topic's counts as the server answers /topic/info. */
    private static JsonObject info(UserInfo viewer, int tid) {
        // Returns only the response's data object, whose contentCount, focusCount and
        // magazineCount the topic page test compares against.
        return TestServer.post("/juyouqu/topic/info", "accessToken", viewer.accessToken, "tid", String.valueOf(tid))
                .getAsJsonObject("data");
    }

    @Test
    public void topicPageFollowPostsMagazinesContributorsAndAdminApplication() {
        UserInfo player = TestServer.signUp("玩家阿红");
        UserInfo fan = TestServer.signUp("玩家阿刚");
        // Reads the counts before seeding, so the later asserts add to whatever the backend
        // already holds for topic 6.
        JsonObject before = info(player, 6);
        TestServer.post("/juyouqu/topic/focus/add", "accessToken", fan.accessToken, "tid", "6");
        post(player, "6", "通关攻略");
        post(fan, "6", "新手求带");
        post(player, "6", "隐藏关卡");
        // Posted to topic 4, so it must not appear in topic 6's feed.
        post(player, "4", "新片推荐"); // another topic
        TestServer.post("/juyouqu/magazine/create", "accessToken", player.accessToken, "tid", "6", "title", "游戏周刊",
                "description", "", "privateFlag", "0");
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[4]");
        openMain();
        // as a topic name (TopicClick) opens it
        Intent intent = new Intent(app, NewTopicDetailActivity.class).putExtra("topic", BasicDataManager.getTopic(app, 6));
        final NewTopicDetailActivity page = Robolectric.buildActivity(NewTopicDetailActivity.class, intent).setup().get();
        final View head = page.findViewById(R.id.main_head_view);
        final View follow = head.findViewById(R.id.follow);
        assertEquals("游戏", text(head, R.id.topic_name));
        // Three posts went to topic 6 above. For example, a contentCount of 10 before would make
        // the expected text "13 内容".
        final String posts = (before.get("contentCount").getAsInt() + 3) + " 内容";
        // Polls until the header shows the new content count, which means the topic info has
        // arrived. The follow and magazine counts are then checked against the same baseline.
        TestServer.idleUntil(() -> posts.equals(text(head, R.id.content_count)));
        assertEquals((before.get("focusCount").getAsInt() + 1) + " 关注", text(head, R.id.follow_count));
        assertEquals((before.get("magazineCount").getAsInt() + 1) + " 杂志", text(head, R.id.magazine_count));

        // follow and unfollow
        assertEquals("关注", text(follow, R.id.text));
        follow.performClick();
        TestServer.idleUntil(() -> "取消关注".equals(text(follow, R.id.text)));
        // Following appends topic 6 after the onboarded topic 4.
        assertEquals(Arrays.asList(4, 6), backend.state.users.get(me.uid).topics);
        // Two more followers than the baseline: the fan's follow during seeding and this one.
        assertEquals(before.get("focusCount").getAsInt() + 2, info(me, 6).get("focusCount").getAsInt());
        follow.performClick();
        TestServer.idleUntil(() -> "关注".equals(text(follow, R.id.text)));
        assertEquals(Arrays.asList(4), backend.state.users.get(me.uid).topics);

        // its posts (the newest of the unpraised), and its magazines (the newest first)
        final TopicDetailNewFeedFragment feed = (TopicDetailNewFeedFragment) child(page, TopicDetailNewFeedFragment.class);
        TestServer.idleUntil(() -> posts(feed).contains("通关攻略"));
        List<String> mine = new ArrayList<String>(posts(feed));
        // retainAll keeps the feed's order but drops posts from other seeded data. The result
        // shows the three topic 6 posts newest first and the topic 4 post left out.
        mine.retainAll(Arrays.asList("通关攻略", "新手求带", "隐藏关卡", "新片推荐"));
        assertEquals(Arrays.asList("隐藏关卡", "新手求带", "通关攻略"), mine);
        page.findViewById(R.id.topic_detail_tab_magazine).performClick();
        TopicDetailMagazineListFragment magazines = (TopicDetailMagazineListFragment) child(page, TopicDetailMagazineListFragment.class);
        final ListView shelf = magazines.getXListView();
        // Polls until the magazine tab's list has its adapter and at least one row.
        TestServer.idleUntil(() -> shelf.getAdapter() != null && headerless(shelf).getCount() > 0);
        // Each shelf row holds magazine cells, and the newest, created above, is in the first cell
        // of row 0.
        assertEquals("游戏周刊", text(headerless(shelf).getView(0, null, shelf).findViewById(R.id.magazine_1), R.id.magazine_title));

        // its contributors, by posts and praises (the screen TopicDetailContentListFragment starts for them)
        Activity ranking = Robolectric.buildActivity(TopicContributeActivity.class,
                new Intent(page, TopicContributeActivity.class).putExtra("topic_id", 6)).setup().get();
        final ListView list = (ListView) ranking.findViewById(R.id.list);
        // At least the player and the fan contributed, so the test waits for two rows.
        TestServer.idleUntil(() -> headerless(list).getCount() >= 2);
        // Maps each contributor's uid to its row index, so the asserts do not depend on other
        // seeded contributors.
        Map<Integer, Integer> row = new HashMap<Integer, Integer>();
        for (int i = 0; i < headerless(list).getCount(); i++) {
            row.put(((ContributionInfo) headerless(list).getItem(i)).user.uid, i);
        }
        View first = headerless(list).getView(row.get(player.uid), null, list);
        assertEquals("玩家阿红", text(first, R.id.user_name));
        assertEquals("贡献值：2", text(first, R.id.rank_score));
        // seq is the one-based rank: for example, row index 0 has seq 1.
        assertEquals(row.get(player.uid) + 1, ((ContributionInfo) headerless(list).getItem(row.get(player.uid))).seq);
        // The fan, with a single post, ranks below the player.
        assertTrue(row.get(fan.uid) > row.get(player.uid));

        // apply to be its admin
        page.findViewById(R.id.apply_admin).performClick();
        Intent apply = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), apply.getComponent().getClassName());
        // The admin application opens a web page whose URL ServerUrls builds from the viewer's
        // uidStr and topic 6.
        assertEquals(ServerUrls.applyTopicAdminUrl(me.uidStr, 6), apply.getStringExtra("url"));
    }

    @Test
    public void topicPickerHandsTheChosenTopicBackToTheForms() {
        TestServer.onboard(TestServer.signUp("小明"), "[4,1]");
        NewMainActivity main = openMain();
        // The posting form's topic grid needs the square topics loaded first.
        TestServer.idleUntil(() -> BasicDataManager.getSquareTopics() != null);

        // the posting form: its topic grid's "more" cell, then the picker's search
        main.findViewById(R.id.add_plus).performClick();
        Activity plus = TestServer.nextActivity();
        GridView grid = (GridView) plus.findViewById(R.id.recent_topic_gridview);
        // The last cell of the recent-topic grid is the "more" cell. It is built through the
        // adapter and clicked directly.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        // Robolectric records startActivityForResult without starting anything, so the test builds
        // each picker from the recorded intent and later feeds the result back by hand.
        Intent pick = shadowOf(plus).getNextStartedActivityForResult().intent;
        TopicMoreActivity more = Robolectric.buildActivity(TopicMoreActivity.class, pick).setup().get();
        // The picker lists the three categories in this order.
        assertEquals(Arrays.asList("生活", "娱乐", "知识"), categories((GridView) more.findViewById(R.id.all_interest_list)));
        more.findViewById(R.id.topic_search_edittext).performClick();
        Intent search = shadowOf(more).getNextStartedActivityForResult().intent;
        Activity finder = Robolectric.buildActivity(SearchTopicActivity.class, search).setup().get();
        EditText keyword = (EditText) finder.findViewById(R.id.search_content_et);
        keyword.setText("史");
        // Sends the search editor action, as the keyboard's search key does, to run the topic
        // search.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GridView found = (GridView) finder.findViewById(R.id.search_topic_list);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(Arrays.asList("历史"), names(found));
        // A null view is enough here, because only the position is used to pick the topic.
        found.performItemClick(null, 0, 0);
        assertTrue(finder.isFinishing());
        // Hands the finder's result to the picker, which finishes and passes its own result up to
        // the posting form.
        shadowOf(more).receiveResult(search, Activity.RESULT_OK, shadowOf(finder).getResultIntent());
        assertTrue(more.isFinishing());
        shadowOf(plus).receiveResult(pick, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        assertEquals("历史", text(plus.getWindow().getDecorView(), R.id.select_topic_tv));
        // The chosen topic is shown as selected and also moves to the front of the form's
        // recent-topic grid.
        assertEquals("历史", ((Topic) grid.getAdapter().getItem(0)).name);

        // the magazine form's picker: all categories, and a search over all topics
        Intent all = new Intent(app, StartAllCategoryActivity.class);
        StartAllCategoryActivity categories = Robolectric.buildActivity(StartAllCategoryActivity.class, all).setup().get();
        // Idles so the category list is loaded before its rows are read.
        idle();
        ListView rows = (ListView) categories.findViewById(R.id.list_view);
        assertEquals(3, headerless(rows).getCount());
        View second = headerless(rows).getView(1, null, rows);
        assertTrue(TestServer.shown(second, R.id.category_name) && TestServer.shown(second, R.id.grid_view));
        categories.findViewById(R.id.search_layout).performClick();
        Intent searchAll = shadowOf(categories).getNextStartedActivityForResult().intent;
        // The default given is true, so a false here proves the picker explicitly set the extra to
        // false.
        assertFalse(searchAll.getBooleanExtra("canGotoTopicDetail", true));
        Activity detail = Robolectric.buildActivity(TopicCategoryDetailActivity.class, searchAll).setup().get();
        GridView topics = (GridView) detail.findViewById(R.id.list);
        // Before any filter, the search screen lists all nine topics.
        assertEquals(9, topics.getAdapter().getCount());
        ((EditText) detail.findViewById(R.id.recommend_top_title_search_edittext)).setText("影");
        assertEquals(Arrays.asList("摄影", "电影"), names(topics));
        // Position 1 of the filtered list is the second match, which the last assert shows has tid
        // 4.
        topics.performItemClick(null, 1, 0);
        assertTrue(detail.isFinishing());
        // The detail screen's result is passed back, and the category picker forwards the chosen
        // topic as its own result.
        shadowOf(categories).receiveResult(searchAll, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertTrue(categories.isFinishing());
        assertEquals(4, ((Topic) shadowOf(categories).getResultIntent().getSerializableExtra("topic")).tid);
    }

    private static List<String> categories(GridView grid) {
        // Like names, but reads TopicCategory items from the picker's category grid.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TopicCategory) grid.getAdapter().getItem(i)).name);
        }
        return names;
    }

    /** The search screen as the home screen's search button opens it, after a search for the keyword. */
    private static SearchMainActivity search(NewMainActivity main, String keyword) {
        // Opens search from the home screen's button, types the keyword and sends the search
        // action.
        main.findViewById(R.id.search).performClick();
        SearchMainActivity search = (SearchMainActivity) TestServer.nextActivity();
        EditText edit = (EditText) search.findViewById(R.id.search_content_et);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(); // the result pages are laid out now that they show
        return search;
    }

    /** The rows of a search result page. */
    private static ListView results(SearchMainActivity search, Class<?> page) {
        // Every result fragment's rows sit in a view with the same listview id, so the fragment
        // class picks the page.
        return (ListView) child(search, page).getView().findViewById(R.id.listview);
    }

    private static List<String> counts(SearchMainActivity search) {
        // Collects the tab count labels in tab order: content, topics, magazines, people.
        List<String> counts = new ArrayList<String>();
        for (int id : new int[]{R.id.top_content_count_tv, R.id.top_topic_count_tv, R.id.top_magazine_count_tv,
                R.id.top_pople_count_tv}) {
            counts.add(text(search.getWindow().getDecorView(), id));
        }
        return counts;
    }

    @Test
    public void searchContentTopicsMagazinesAndPeopleAndFollowFromTheResults() {
        UserInfo pro = TestServer.signUp("摄影师老王");
        post(pro, "3", "周末去公园摄影");
        post(pro, "3", "今天的晚霞"); // no match
        // Keeps the new magazine's mid so the magazine result can be matched to it exactly.
        String mid = TestServer.post("/juyouqu/magazine/create", "accessToken", pro.accessToken, "tid", "3",
                "title", "摄影入门", "description", "", "privateFlag", "0").getAsJsonObject("data").get("mid").getAsString();
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[4]");
        final SearchMainActivity search = search(openMain(), "摄影");

        // content first, and the counts of each kind on the tabs
        final ListView content = results(search, SearchContentFragment.class);
        // Only the post containing the keyword matches; the other post from the same author does
        // not.
        TestServer.idleUntil(() -> headerless(content).getCount() == 1);
        assertEquals("周末去公园摄影", ((NewFriendFeedInfo) headerless(content).getItem(0)).content);
        // One result of each kind: the matching post, the topic, the magazine and the author,
        // whose name contains the keyword.
        assertEquals(Arrays.asList("(1)", "(1)", "(1)", "(1)"), counts(search));

        // topics: follow one from its row
        search.findViewById(R.id.top_topic_tv).performClick();
        idle();
        final ListView topics = results(search, SearchTopicFragment.class);
        TestServer.idleUntil(() -> headerless(topics).getCount() == 1);
        View row = headerless(topics).getView(0, null, topics);
        assertEquals("摄影", text(row, R.id.name_tv));
        // A topic row shows its category name as the description.
        assertEquals("生活", text(row, R.id.desc_tv));
        assertEquals("+ 关注", text(row, R.id.follow_btn));
        row.findViewById(R.id.follow_btn).performClick();
        // Each poll builds a fresh row from the adapter instead of reading the clicked row view.
        TestServer.idleUntil(() -> "取消关注".equals(text(headerless(topics).getView(0, null, topics), R.id.follow_btn)));
        // The followed topic 3 is appended after the onboarded topic 4.
        assertEquals(Arrays.asList(4, 3), backend.state.users.get(me.uid).topics);

        // magazines
        search.findViewById(R.id.top_magazine_tv).performClick();
        idle();
        // headerless returns the page's own adapter, which must be a MagazineListAdapter for
        // getData to be read.
        final MagazineListAdapter magazines = (MagazineListAdapter) headerless(results(search, SearchMagazineFragment.class));
        TestServer.idleUntil(() -> magazines.getData() != null && magazines.getData().size() == 1);
        assertEquals(mid, magazines.getData().get(0).mid);

        // people: follow one from its row, as the follow-type dialog confirms
        search.findViewById(R.id.top_pople_tv).performClick();
        idle();
        final ListView people = results(search, SearchPopleFragment.class);
        TestServer.idleUntil(() -> headerless(people).getCount() == 1);
        row = headerless(people).getView(0, null, people);
        assertEquals("摄影师老王", text(row, R.id.name_tv));
        row.findViewById(R.id.follow_btn).performClick();
        // Following a person opens a dialog, and its button confirms the follow.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn).performClick();
        TestServer.idleUntil(() -> "取消关注".equals(text(headerless(people).getView(0, null, people), R.id.follow_btn)));
        assertTrue(backend.state.users.get(me.uid).friends.contains(pro.uid));
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyState() {
        TestServer.onboard(TestServer.signUp("小明"), "[4]");
        final SearchMainActivity search = search(openMain(), "无此内容");
        final View page = child(search, SearchContentFragment.class).getView();
        // Waits for the content count to show "(0)" and then for the empty layout, so both are
        // settled before the assertions.
        TestServer.idleUntil(() -> "(0)".equals(text(search.getWindow().getDecorView(), R.id.top_content_count_tv)));
        TestServer.idleUntil(() -> page.findViewById(R.id.search_no_result_layout).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("(0)", "(0)", "(0)", "(0)"), counts(search));
        // With no results, the list is hidden and the no-result layout is shown instead.
        assertEquals(View.GONE, page.findViewById(R.id.listview).getVisibility());
        assertEquals("没有找到相关内容", text(page, R.id.text));
        // The prompt embeds the searched keyword.
        assertEquals("网搜 无此内容 内容", text(page, R.id.create_topic));

        // the topic page offers to create the topic
        search.findViewById(R.id.top_topic_tv).performClick();
        idle();
        final View topics = child(search, SearchTopicFragment.class).getView();
        // The loading layout going away means the topic search has finished.
        TestServer.idleUntil(() -> topics.findViewById(R.id.search_loading_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, topics.findViewById(R.id.search_no_result_layout).getVisibility());
        assertEquals("没有找到相关话题", text(topics, R.id.text));
        // The topic page's empty state offers to create a topic named by the keyword.
        assertEquals("创建 无此内容 兴趣", text(topics, R.id.create_topic));
    }
}
