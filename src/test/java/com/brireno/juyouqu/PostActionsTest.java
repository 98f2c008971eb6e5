/*
 * Robolectric tests that drive the app's real screens against the in-process backend behind
 * TestServer, covering what a reader can do to a post. Each test signs users up and creates posts
 * and comments through TestServer.post calls to the server's endpoints. It then opens the main
 * screen with MainScreenTest.openMain, finds a feed and taps views. It asserts both what the
 * screen shows and what the backend recorded, reading live fields of the backend's Posts.Post
 * objects and PostActions lists. Most work is asynchronous, so every step that waits on a request
 * goes through TestServer.idleUntil or idles the main looper before checking. The helpers find
 * fragments at any depth, scroll rows onto the screen and read share sheets and dialogs; the
 * static MAGAZINES map is the only state they share across calls.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brireno.TestServer;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpRouter;
import com.brireno.juyouqu.content.ContentCommentListActivity;
import com.brireno.juyouqu.content.ContentDetailActivity;
import com.brireno.juyouqu.data.ContentCommentInfo;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.ShareDataModel;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.dialog.ShareDialog;
import com.brireno.juyouqu.fragment.ContentCommentFragment;
import com.brireno.juyouqu.fragment.FocusContentFragment;
import com.brireno.juyouqu.fragment.TopicDetailNewFeedFragment;
import com.brireno.juyouqu.fragment.TopicTabContentFragment;
import com.brireno.juyouqu.fragment.profile.ProfileUserIntroduceFragment;
import com.brireno.juyouqu.misc.ServerUrls;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.xlistview.XListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.PostActions;
import backend.Posts;
import backend.Seed;

import static com.brireno.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What is done to a post reached from the feed: its detail and comments, praise, votes and
 * questions, reports, sharing to other apps and into chats, moderation.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {

    /**
     * Runs after every test so that the user TestServer holds as signed in does not carry over
     * into the next test.
     */
    @After
    public void forgetUser() {
        // Only the signed-in user is dropped here; MAGAZINES is static and keeps its uid-to-mid
        // entries for the rest of the run.
        TestServer.forgetUser();
    }

    /** A post as the send screen makes one, into the author's magazine 每周吃什么. */
    private static Posts.Post post(UserInfo author, String tid, String content) {
        // Each author gets one magazine, created on its first post with that post's tid; later
        // posts of the same author go into it whatever their tid. For example, in moderatePosts
        // the topic-3 post lands in the magazine created for topic 2.
        String mid = MAGAZINES.get(author.uid);
        if (mid == null) {
            // magazine/create answers with the new mid under data, and that mid is kept for this
            // author's uid.
            mid = TestServer.post("/juyouqu/magazine/create", "accessToken", author.accessToken, "title", "每周吃什么",
                    "tid", tid).getAsJsonObject("data").get("mid").getAsString();
            MAGAZINES.put(author.uid, mid);
        }
        // tidArray is sent as JSON array text, so a tid of "2" becomes "[2]".
        JsonObject reply = TestServer.post("/juyouqu/post/put", "accessToken", author.accessToken,
                "tidArray", "[" + tid + "]", "mid", mid, "content", content);
        // Returns the backend's own Post object, found by the postId in the reply, so tests can
        // later read counters such as commentCount as the server changes them.
        return TestServer.backend().posts.post(reply.getAsJsonObject("data").get("postId").getAsInt());
    }

    /** the magazine each author posts into, by uid */
    private static final Map<Integer, String> MAGAZINES = new HashMap<Integer, String>();

    /** A signed-in user who follows the topics and the friend. */
    private static UserInfo follower(UserInfo friend, String tids) {
        // The follower is always signed up under the same nickname, which later assertions on
        // praise lists and answers rely on.
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), tids);
        // The friend's uid is sent as text, as the endpoint's other parameters are.
        TestServer.post("/juyouqu/friend/add", "accessToken", me.accessToken, "fid", String.valueOf(friend.uid));
        return me;
    }

    /** The fragment of a class among the fragments, at any depth, or null. */
    static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        // Walks the tree depth first and returns the first match. A fragment is checked before its
        // children, and a null list is treated as empty.
        for (Fragment f : fragments != null ? fragments : new ArrayList<Fragment>()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // Descends only into fragments that are non-null and added, reading their child
            // manager's fragments.
            T child = f != null && f.isAdded() ? fragment(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The fragment of a class in the activity, at any depth, or null. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Starts the search from the activity's top-level support fragments.
        return fragment(activity.getSupportFragmentManager().getFragments(), type);
    }

    /** The main screen's followed feed, once it shows its posts. */
    private static XListView followedFeed(NewMainActivity main) {
        // Tapping the personal tab shows the followed feed; the search below scans top-level
        // fragments only, not nested ones.
        main.findViewById(R.id.home_focus_personal).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FocusContentFragment) {
                final XListView list = (XListView) f.getView().findViewById(R.id.list);
                // Waits until the feed's adapter holds at least one post, so callers can index
                // into it at once.
                TestServer.idleUntil(() -> !posts(list).isEmpty());
                return list;
            }
        }
        // Reached only when no FocusContentFragment is attached at the top level after the tap.
        throw new AssertionError("no followed feed");
    }

    /** The home's recommend tab (posts of the followed topics), once it shows its posts. */
    private static XListView recommendFeed(NewMainActivity main) {
        // The recommend page is a child of TopicTabContentFragment, so its list is looked for
        // among that fragment's children on every idle pass.
        final TopicTabContentFragment tabs = fragment(main.getSupportFragmentManager().getFragments(), TopicTabContentFragment.class);
        // One-element array so the lambda below can hand the found list back out.
        final XListView[] list = new XListView[1];
        TestServer.idleUntil(() -> {
            List<Fragment> pages = tabs.getChildFragmentManager().getFragments();
            for (Fragment f : pages != null ? pages : new ArrayList<Fragment>()) {
                // The recommend page is the FocusContentFragment whose topic_id argument is 0.
                if (f instanceof FocusContentFragment && f.getArguments().getInt("topic_id") == 0) {
                    list[0] = (XListView) f.getView().findViewById(R.id.list);
                }
            }
            // The wait ends only once the page exists and its list shows at least one post.
            return list[0] != null && !posts(list[0]).isEmpty();
        });
        return list[0];
    }

    /** The posts a feed list shows, top down. */
    static List<NewFriendFeedInfo> posts(ListView list) {
        // Keeps only NewFriendFeedInfo items, which leaves out header and footer rows and any
        // other item kind. A list with no adapter yields an empty list.
        List<NewFriendFeedInfo> posts = new ArrayList<NewFriendFeedInfo>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof NewFriendFeedInfo) {
                posts.add((NewFriendFeedInfo) adapter.getItem(i));
            }
        }
        return posts;
    }

    /** The texts of the posts a feed list shows, top down. */
    static List<String> contents(ListView list) {
        // Reads each post's content field from the adapter's data, not from the rendered rows.
        List<String> texts = new ArrayList<String>();
        for (NewFriendFeedInfo info : posts(list)) {
            texts.add(info.content);
        }
        return texts;
    }

    /**
     * Gives the post's position among the posts only, with headers not counted, matched by postId.
     * It throws when the post is not in the list.
     */
    private static int index(XListView list, Posts.Post p) {
        // posts(list) is rebuilt on each pass, so the index reflects the adapter as it is at that
        // moment.
        for (int i = 0; i < posts(list).size(); i++) {
            if (posts(list).get(i).postId == p.postId) {
                return i;
            }
        }
        throw new AssertionError("not shown: " + p.content);
    }

    /**
     * The row a list shows for its n-th item (after its headers), scrolled to. The app's bound
     * click listeners take a tap again only once the tapped view runs a posted task, which needs
     * it on the screen.
     */
    static View row(ListView list, int n) {
        // Converts the item index to a list position past the headers. For example, with one
        // header and n = 2 the position is 3.
        int position = list.getHeaderViewsCount() + n;
        // Idling first lets pending layout run, so the visible range read below is current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Scrolls only when the row is outside the visible range, then idles again so the list
        // lays out the new rows.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Children are indexed from the first visible position. With position 3 and the first
        // visible position at 1, this returns child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a post of a feed: its detail screen. */
    private static ContentDetailActivity open(XListView list, int n) {
        // Builds a fresh row view for the item, without reusing a view, and passes it to the
        // list's item click. This opens the detail screen, which is then taken from the activities
        // started.
        int position = list.getHeaderViewsCount() + n;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return (ContentDetailActivity) TestServer.nextActivity();
    }

    /** A finger pulling the list down from its top: it refreshes. */
    static void pullDown(ListView list) {
        // Scrolls to the top first; only a pull that starts at the top refreshes.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The drag then runs from the top of the list.
        dragDown(list);
    }

    /** A finger dragging the list down from where it is scrolled to. */
    static void dragDown(ListView list) {
        // All events share one timestamp. The finger goes down at y 10, moves from 60 to 1000 in
        // steps of 50 (19 moves) and lifts at 1000, a 990-pixel pull straight down at x 100.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 1000; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    /** The comment (or praise) list of a screen, once it shows n rows. */
    private static XListView comments(Activity screen, final int n) {
        // Waits until the fragment's adapter count equals n exactly, so n = 0 waits for an empty
        // list. It returns the fragment's list view, which may also hold header rows.
        final ContentCommentFragment comments = fragment(((FragmentActivity) screen).getSupportFragmentManager().getFragments(),
                ContentCommentFragment.class);
        TestServer.idleUntil(() -> comments.getAdapter().getCount() == n);
        return comments.getListView();
    }

    /** The texts of a comment list's rows. */
    private static List<String> texts(XListView list) {
        // Each ContentCommentInfo item gets a freshly built view and its comment_content_tv text
        // is read, so the result follows the adapter's data in order, not just the rows on screen.
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ContentCommentInfo) {
                texts.add(text(adapter.getView(i, null, list), R.id.comment_content_tv));
            }
        }
        return texts;
    }

    /** Taps a comment row, then a choice of the menu it opens. */
    private static void commentMenu(XListView list, int n, String choice) {
        // A freshly built row handles the click and opens a menu dialog. The menu is taken as the
        // first child of that dialog's content view, and each of its children as a TextView.
        list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list).performClick();
        ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Every choice whose text matches is tapped; the loop does not stop at the first match.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (choice.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                menu.getChildAt(i).performClick();
            }
        }
    }

    /** Types into the comment box and sends from the keyboard. */
    private static void send(EditText box, String text) {
        // Sending goes through onEditorAction with IME_ACTION_SEND, as the keyboard's send key
        // would, so the box's editor action handling decides what happens to empty text.
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** The names of the share sheet's items. */
    private static List<String> shareItems() {
        // Reads the names from the grid adapter of the most recent dialog, in the order the sheet
        // shows them. The later subList and get calls rely on that order.
        ListAdapter items = ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_content_list)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); i++) {
            names.add(((ShareDataModel) items.getItem(i)).name);
        }
        return names;
    }

    /** Opens the share sheet of the n-th post of a feed, as its share button does. */
    private static List<String> shareSheet(XListView feed, int n) {
        // The row must be scrolled onto the screen (see row) for the tap to be taken; the idle
        // then lets the sheet dialog show before it is read.
        row(feed, n).findViewById(R.id.toolbar_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shareItems();
    }

    /** Taps an item of the share sheet. */
    private static void share(String name) {
        // Finds the item by its name's position in the sheet, builds its view from the adapter and
        // taps it. The sheet must still be the latest dialog.
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_content_list);
        grid.getAdapter().getView(shareItems().indexOf(name), null, grid).performClick();
    }

    @Test
    public void commentReplyAndDeleteOwnComment() {
        // The friend writes the post and its first comment; the follower, signed up last, is the
        // one who opens the app.
        UserInfo friend = TestServer.signUp("小红");
        follower(friend, "[2]");
        final Posts.Post p = post(friend, "2", "早餐吃包子");
        // A top-level comment by the author itself, with replyUid "0".
        TestServer.post("/juyouqu/post/comment/put", "accessToken", friend.accessToken, "postId", p.postIdStr,
                "content", "欢迎品尝", "replyUid", "0");
        // The followed feed holds only the friend's post, so item 0 is it.
        ContentDetailActivity detail = open(followedFeed(MainScreenTest.openMain()), 0);
        assertEquals(Arrays.asList("欢迎品尝"), texts(comments(detail, 1)));
        View bottom = detail.findViewById(R.id.content_bottom_layout);
        // The bottom toolbar counts comments.
        assertEquals("1", text(bottom, R.id.toolbar_comment_text));

        // a reply to someone's comment names whom it answers
        bottom.findViewById(R.id.toolbar_comment).performClick();
        // With a comment already present, the comment button opens the full comment list screen;
        // emptyCommentIsRefused shows that without comments it opens a sheet instead.
        ContentCommentListActivity list = (ContentCommentListActivity) TestServer.nextActivity();
        // The friend's comment offers "回复", which turns the box's hint into a reply to that user.
        commentMenu(comments(list, 1), 0, "回复");
        EditText box = (EditText) list.findViewById(R.id.et_sendmessage);
        assertEquals("回复小红:", box.getHint().toString());
        send(box, "谢谢");
        final XListView rows = comments(list, 2);
        // The new reply is shown above the older comment, and its text is prefixed with the name
        // it answers.
        assertEquals(Arrays.asList("回复 @小红: 谢谢", "欢迎品尝"), texts(rows));
        assertEquals(2, p.commentCount);
        // In the backend's comment list the reply is the second entry, the reverse of the screen's
        // order, and it carries the friend as replyUser.
        assertEquals(friend.uid, TestServer.backend().postActions.comments(p.postId).get(1).replyUser.uid);
        // The detail screen's counter follows the change made on the list screen.
        assertEquals("2", text(bottom, R.id.toolbar_comment_text));

        // my own comment offers delete
        commentMenu(rows, 0, "删除");
        // Waits for the deleted row to leave the list before checking the toast and the counters.
        TestServer.idleUntil(() -> texts(rows).size() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("欢迎品尝"), texts(rows));
        assertEquals(1, p.commentCount);
        // After the delete the post's lastComment is the remaining comment again.
        assertEquals("欢迎品尝", p.lastComment.content);
        assertEquals("1", text(bottom, R.id.toolbar_comment_text));
    }

    @Test
    public void emptyCommentIsRefused() {
        UserInfo friend = TestServer.signUp("小红");
        follower(friend, "[2]");
        Posts.Post p = post(friend, "2", "午饭吃面");
        ContentDetailActivity detail = open(followedFeed(MainScreenTest.openMain()), 0);

        // no comment yet: the comment button opens the comment sheet
        detail.findViewById(R.id.content_bottom_layout).findViewById(R.id.toolbar_comment).performClick();
        // Without comments the sheet is a dialog, so its box is found in the latest dialog rather
        // than in an activity.
        EditText box = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_sendmessage);
        // An empty send is refused on the screen with a toast, before any request.
        send(box, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Idling lets any pending work run, so the count below proves nothing reached the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, p.commentCount);

        send(box, "看起来很好吃");
        // A successful send closes the sheet, then opens the comment list, which must show the one
        // new comment.
        TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, p.commentCount);
        assertEquals(Arrays.asList("看起来很好吃"), texts(comments(TestServer.nextActivity(), 1)));
    }

    @Test
    public void praisePostAndSeeWhoPraised() {
        // The author is onboarded too, because later in this test it opens the app as itself to
        // see its profile.
        UserInfo author = TestServer.onboard(TestServer.signUp("小红"), "[2]");
        follower(author, "[2]");
        Posts.Post p = post(author, "2", "晚饭做了红烧肉");
        NewMainActivity main = MainScreenTest.openMain();
        final XListView feed = followedFeed(main);

        // praise from the feed; praised, the button opens the post's comments instead
        row(feed, 0).findViewById(R.id.toolbar_good).performClick();
        // Waits for the feed row's praise counter to read 1 before checking the server's upCount.
        TestServer.idleUntil(() -> "1".equals(text(row(feed, 0), R.id.toolbar_good_text)));
        assertEquals(1, p.upCount);
        // Tapping praise again on a praised post starts the comment list screen with page_type 1,
        // not a second praise.
        row(feed, 0).findViewById(R.id.toolbar_good).performClick();
        Intent comments = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentCommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(1, comments.getIntExtra("page_type", 0));

        // in the detail the praise button takes it back, and gives it again
        ContentDetailActivity detail = open(feed, 0);
        // In the detail, the head's praise button toggles: one tap takes the praise back to 0 and
        // the next gives it again, each confirmed by the server's upCount.
        final View head = detail.findViewById(R.id.content_head_user_layout);
        assertEquals("1", text(head, R.id.praise_count));
        head.findViewById(R.id.praise_up).performClick();
        TestServer.idleUntil(() -> "0".equals(text(head, R.id.praise_count)));
        assertEquals(0, p.upCount);
        head.findViewById(R.id.praise_up).performClick();
        TestServer.idleUntil(() -> "1".equals(text(head, R.id.praise_count)));
        assertEquals(1, p.upCount);

        // who praised it: the praise tab of the detail
        XListView list = comments(detail, 0);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.praise_layout).performClick();
        // After switching tabs the same fragment lists one praiser, the follower.
        list = comments(detail, 1);
        assertEquals("小明", text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.user_name));

        // the author's profile: who praised its posts
        BasicDataManager.saveMyUserInfo(RuntimeEnvironment.getApplication(), author);
        final NewMainActivity authors = MainScreenTest.openMain();
        authors.findViewById(R.id.main_activity_me_tab).performClick();
        // Waits for the profile fragment to attach under the me tab before reaching into its view.
        TestServer.idleUntil(() -> fragment(authors.getSupportFragmentManager().getFragments(), ProfileUserIntroduceFragment.class) != null);
        fragment(authors.getSupportFragmentManager().getFragments(), ProfileUserIntroduceFragment.class).getView()
                .findViewById(R.id.up_layout).performClick();
        final XListView likes = ((LikeListActivity) TestServer.nextActivity()).listView;
        // Waits for at least one row beyond the headers and footers before reading the first real
        // row.
        TestServer.idleUntil(() -> likes.getAdapter().getCount() > likes.getHeaderViewsCount() + likes.getFooterViewsCount());
        assertEquals("小明", text(likes.getAdapter().getView(likes.getHeaderViewsCount(), null, likes), R.id.like_list_item_name));
    }

    /** The question or poll card a feed shows for a post. */
    private static View card(XListView feed, Posts.Post p) {
        // Finds the post's row by postId, scrolls it on screen and returns its question_layout.
        return row(feed, index(feed, p)).findViewById(R.id.question_layout);
    }

    /** The answer row of a card that shows this text. */
    private static View answer(View card, String text) {
        // Answer rows are matched by their opinion_name text; a missing answer fails the test.
        ViewGroup answers = (ViewGroup) card.findViewById(R.id.question_answer_layout);
        for (int i = 0; i < answers.getChildCount(); i++) {
            if (text.equals(text(answers.getChildAt(i), R.id.opinion_name))) {
                return answers.getChildAt(i);
            }
        }
        throw new AssertionError("no answer " + text);
    }

    /** The share an answer row shows, null while hidden. */
    private static String cent(View card, String answer) {
        TextView cent = (TextView) answer(card, answer).findViewById(R.id.cent);
        // The share stays hidden until the reader has answered, and null stands for that.
        return cent.getVisibility() == View.VISIBLE ? cent.getText().toString() : null;
    }

    /**
     * Returns the first backend post of the given contentType; the test below uses 3 for the poll
     * and 1 for the question.
     */
    private static Posts.Post seeded(int contentType) {
        for (Posts.Post p : TestServer.backend().posts.posts) {
            if (p.contentType == contentType) {
                return p;
            }
        }
        throw new AssertionError("no seeded post of type " + contentType);
    }

    @Test
    public void voteOnPollAnswerQuestionAndPraiseBestAnswer() {
        final Posts.Post poll = seeded(3);
        final Posts.Post quiz = seeded(1);
        UserInfo other = TestServer.signUp("小刚");
        UserInfo third = TestServer.signUp("小丽");
        // Another user votes answer 1 through post/operate type 7 before the viewer opens the app,
        // so the poll starts with one vote.
        TestServer.post("/juyouqu/post/operate", "accessToken", other.accessToken, "postId", poll.postIdStr,
                "type", "7", "chooseSeq", "1");
        // The viewer follows topic 9; the seeded poll and question are expected in its recommend
        // tab.
        TestServer.onboard(TestServer.signUp("小红"), "[9]");
        final XListView feed = recommendFeed(MainScreenTest.openMain());

        // a poll shows its tally once voted
        View card = card(feed, poll);
        // Before this viewer votes, the answer hides its share.
        assertNull(cent(card, "电子书"));
        // Voting shows the tally at once, before the server answers: the earlier vote plus this
        // one give 1 of 2 each, 50%.
        answer(card, "电子书").performClick();
        assertEquals("50%", cent(card, "纸质书"));
        assertEquals("50%", cent(card, "电子书"));
        // The server's count for item 2 turns 1, so this vote was sent as item 2, and the earlier
        // vote stays on item 1.
        TestServer.idleUntil(() -> poll.voteItem2Count == 1);
        assertEquals(1, poll.voteItem1Count);
        // the counts come from the server's tally
        TestServer.post("/juyouqu/post/operate", "accessToken", third.accessToken, "postId", poll.postIdStr,
                "type", "7", "chooseSeq", "3");
        pullDown(feed);
        // Waits until the refreshed feed item carries the third vote.
        TestServer.idleUntil(() -> posts(feed).get(index(feed, poll)).voteItem3Count == 1);
        card = card(feed, poll);
        // Three votes at one each are 33.3% apiece; the card shows 33% for one answer and 34% for
        // another, so the shown shares do not all round down alike.
        assertEquals("33%", cent(card, "电子书"));
        assertEquals("34%", cent(card, "听书"));

        // a question: answered, it offers to look the answer up and explain it
        card = card(feed, quiz);
        // The chosen answer counts as correct on the server.
        answer(card, "曹雪芹").performClick();
        TestServer.idleUntil(() -> quiz.question.correctCount == 1);
        // Answered with no explanation yet, the card shows the empty-explanation layout.
        assertEquals(View.VISIBLE, card.findViewById(R.id.question_card_empty_des_layout).getVisibility());
        // This button starts two screens in order: the reply editor first, then the reference page
        // over it.
        card.findViewById(R.id.question_card_empty_des_baidu).performClick();
        final CreateReplyActivity reply = (CreateReplyActivity) TestServer.nextActivity();
        ReferenceActivity reference = (ReferenceActivity) TestServer.nextActivity();
        // The reference page gets a search URL built from the question.
        assertTrue(reference.getIntent().getStringExtra("url").startsWith("http://www.baidu.com/s?wd="));
        reference.getHeaderBarRightButton().performClick();
        assertTrue(reference.isFinishing());
        // The reference screen's result is handed to the reply editor by hand, as the shadow
        // activity does not route results between screens by itself.
        shadowOf(reply).receiveResult(reference.getIntent(), Activity.RESULT_OK, shadowOf(reference).getResultIntent());
        ((EditText) reply.findViewById(R.id.question_detail_et)).setText("曹雪芹写了前八十回");
        // Publishing waits for the editor to finish; the explanation then becomes the question's
        // bestComment with type REPLY_TYPE_EXPLAIN.
        reply.findViewById(R.id.two_header_bar_right_layout).performClick();
        TestServer.idleUntil(() -> reply.isFinishing());
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("曹雪芹写了前八十回", quiz.question.bestComment.content);
        assertEquals(CreateReplyActivity.REPLY_TYPE_EXPLAIN, quiz.question.bestComment.type);

        // another reader sees the best answer once it answered, and praises it
        TestServer.onboard(TestServer.signUp("小明"), "[9]");
        final View seen = card(recommendFeed(MainScreenTest.openMain()), quiz);
        // This reader picks another answer, recorded in count1 on the server.
        answer(seen, "罗贯中").performClick();
        TestServer.idleUntil(() -> quiz.question.count1 == 1);
        // Once answered, this reader's card shows the best answer and its writer's nickname.
        assertEquals(View.VISIBLE, seen.findViewById(R.id.question_card_des_layout).getVisibility());
        assertEquals("曹雪芹写了前八十回", text(seen, R.id.best_des_content));
        assertEquals("小红", text(seen, R.id.best_des_user_nickname));
        seen.findViewById(R.id.best_des_good).performClick();
        // The praise count is the text of the button itself.
        TestServer.idleUntil(() -> "1".equals(text(seen, R.id.best_des_good)));
        assertEquals(1, quiz.question.bestComment.upCount);
        // The server marks the praised comment with bestFlag 1 as well as raising its upCount.
        assertEquals(1, quiz.question.bestComment.bestFlag);

        // shown again, the answered card keeps the best answer, with its praise icon
        final XListView shownAgain = recommendFeed(MainScreenTest.openMain());
        // Waits until the fetched item for the question carries a chooseSeq above -1, so the card
        // binds as answered.
        TestServer.idleUntil(() -> posts(shownAgain).get(index(shownAgain, quiz)).chooseSeq > -1);
        int at = shownAgain.getHeaderViewsCount() + index(shownAgain, quiz);
        // Builds a fresh row from the adapter so the check covers binding from the fetched data
        // alone.
        View again = shownAgain.getAdapter().getView(at, null, shownAgain).findViewById(R.id.question_layout);
        assertEquals(View.VISIBLE, again.findViewById(R.id.question_card_des_layout).getVisibility());
        // The praise icon is the best-answer button's left compound drawable.
        assertNotNull(((TextView) again.findViewById(R.id.best_des_good)).getCompoundDrawables()[0]);
    }

    /** Sends the report screen, once closed: the server's last report. */
    private static List<String> report(final QuestionReportActivity screen) {
        // The header's right button sends the report, and the screen finishing marks the request
        // as done.
        screen.getHeaderBarRightButton().performClick();
        TestServer.idleUntil(() -> screen.isFinishing());
        List<PostActions.Report> reports = TestServer.backend().postActions.reports;
        // Returns the most recent report as kind, id, reporter uid and content, all as text for a
        // single list comparison.
        PostActions.Report r = reports.get(reports.size() - 1);
        return Arrays.asList(r.kind, r.id, "" + r.uid, r.content);
    }

    @Test
    public void reportPostUserAndMagazine() {
        UserInfo friend = TestServer.signUp("小红");
        UserInfo me = follower(friend, "[2]");
        Posts.Post p = post(friend, "2", "今天的早餐");
        // A comment from the friend, so the detail's comment list has a row whose menu can report
        // its writer.
        TestServer.post("/juyouqu/post/comment/put", "accessToken", friend.accessToken, "postId", p.postIdStr,
                "content", "加微信买早餐", "replyUid", "0");
        ContentDetailActivity detail = open(followedFeed(MainScreenTest.openMain()), 0);

        // a post: from the share sheet, with a reason and a note
        detail.getHeaderBarRightButton().performClick();
        share("举报");
        QuestionReportActivity post = (QuestionReportActivity) TestServer.nextActivity();
        assertEquals("敏感信息", text(post, R.id.report_repeat));
        // The reason text and the typed note are sent joined with nothing between, giving
        // "敏感信息广告"; the reporter is the signed-in follower.
        post.findViewById(R.id.report_repeat).performClick();
        ((EditText) post.findViewById(R.id.report_other_reason_edit)).setText("广告");
        assertEquals(Arrays.asList("post", p.postIdStr, "" + me.uid, "敏感信息广告"), report(post));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        // a user: from the menu of one of its comments
        commentMenu(comments(detail, 1), 0, "举报");
        QuestionReportActivity user = (QuestionReportActivity) TestServer.nextActivity();
        assertEquals("骚扰他人", text(user, R.id.report_illegal));
        // No reason is tapped here, and the content sent is "垃圾营销".
        assertEquals(Arrays.asList("user", "" + friend.uid, "" + me.uid, "垃圾营销"), report(user));

        // a magazine: the magazine menu opens the report screen so
        MagazineInfo magazine = new MagazineInfo();
        magazine.mid = "2";
        magazine.title = "好电影不等人";
        Intent intent = new Intent(detail, QuestionReportActivity.class);
        intent.putExtra("report_type", QuestionReportActivity.REPORT_TYPE_MAGAZINE);
        intent.putExtra("magazine_info", magazine);
        detail.startActivity(intent);
        QuestionReportActivity magazines = (QuestionReportActivity) TestServer.nextActivity();
        // Tapping report_notmatch sends the content "虚假中奖" for magazine "2".
        magazines.findViewById(R.id.report_notmatch).performClick();
        assertEquals(Arrays.asList("magazine", "2", "" + me.uid, "虚假中奖"), report(magazines));
    }

    @Test
    public void shareToOtherAppsAndCopyLink() {
        UserInfo friend = TestServer.signUp("小红");
        UserInfo me = follower(friend, "[2]");
        Posts.Post p = post(friend, "2", "推荐一家面馆");
        ContentDetailActivity detail = open(followedFeed(MainScreenTest.openMain()), 0);
        final View bottom = detail.findViewById(R.id.content_bottom_layout);
        // With no shares the counter shows the label instead of a number.
        assertEquals("分享", text(bottom, R.id.toolbar_share_text));

        // WeChat and Moments: the request goes to WeChat's API and the share is reported at once
        detail.getHeaderBarRightButton().performClick();
        // The sheet's full item list for a reader without moderation rights; later tests compare
        // their sheets to this order.
        assertEquals(Arrays.asList("微信", "朋友圈", "QQ空间", "QQ", "微博", "趣友", "复制链接", "举报"), shareItems());
        share("微信");
        // Each successful share raises the bottom counter by one, from the server's count.
        TestServer.idleUntil(() -> "1".equals(text(bottom, R.id.toolbar_share_text)));
        detail.getHeaderBarRightButton().performClick();
        share("朋友圈");
        TestServer.idleUntil(() -> "2".equals(text(bottom, R.id.toolbar_share_text)));
        // The server counted both shares.
        assertEquals(2, p.shareCount);

        // QQ and Qzone answer an error, Weibo is not installed: nothing is reported
        detail.getHeaderBarRightButton().performClick();
        share("QQ");
        detail.getHeaderBarRightButton().performClick();
        share("QQ空间");
        detail.getHeaderBarRightButton().performClick();
        share("微博");
        // Only the missing-client case gives a toast here; the QQ and Qzone shares above leave the
        // count untouched.
        assertEquals("未安装微博客户端！", ShadowToast.getTextOfLatestToast());

        // copy link: the post's share page, channel 32
        detail.getHeaderBarRightButton().performClick();
        share("复制链接");
        assertEquals("链接已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the share page URL for this post and the copying user, with
        // "&shareType=32" appended.
        assertEquals(ServerUrls.getSharePageUrl(p.postIdStr, me.uidStr) + "&shareType=32",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Idling lets any pending report run; the count staying at 2 shows copying the link is not
        // counted as a share.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, p.shareCount);
        assertEquals("2", text(bottom, R.id.toolbar_share_text));
    }

    /** Opens the main screen for a user the server gave rights, once the app has them. */
    private static NewMainActivity moderatorsMain(UserInfo me, final PostActions.Role role) {
        // The role is set on the backend's record of the user before the app starts, so the
        // profile the app fetches carries it.
        TestServer.backend().state.users.get(me.uid).roleInfo = role;
        NewMainActivity main = MainScreenTest.openMain();
        // Waits until the app has stored a profile whose roleInfo userLevel matches the role
        // given, compared by userLevel alone.
        TestServer.idleUntil(() -> {
            UserInfo.RoleInfo stored = BasicDataManager.getMineUserInfo(RuntimeEnvironment.getApplication()).roleInfo;
            return stored != null && stored.userLevel == role.userLevel;
        });
        return main;
    }

    @Test
    public void moderatePosts() {
        UserInfo author = TestServer.signUp("小红");
        UserInfo me = follower(author, "[2]");
        Posts.Post a = post(author, "2", "第一条");
        Posts.Post b = post(author, "2", "第二条");
        Posts.Post c = post(author, "3", "电影帖");
        // A topic role: audit level 2 over topic 2, with a roleScope listing three actions that
        // match the three extra sheet items.
        PostActions.Role travel = new PostActions.Role();
        travel.auditLevel = 2;
        travel.auditTid = 2;
        travel.roleScope = "post_top,post_highlighted,question_offline";
        PostActions.Role moderator = new PostActions.Role();
        moderator.topicsRoleInfo = Arrays.asList(travel);
        final XListView feed = followedFeed(moderatorsMain(me, moderator));
        // The feed shows newest first: the topic-3 post, then the two topic-2 posts.
        assertEquals(Arrays.asList("电影帖", "第二条", "第一条"), contents(feed));

        // a topic's moderator: nothing more on a post of another topic
        assertEquals(Arrays.asList("微信", "朋友圈", "QQ空间", "QQ", "微博", "趣友", "复制链接", "举报"), shareSheet(feed, 0));
        // Closes the sheet so the next one opened becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_cancel).performClick();

        // top: the post goes up the list
        assertEquals(Arrays.asList("置顶", "精华", "屏蔽"), shareSheet(feed, 2).subList(8, 11));
        share("置顶");
        // Topping moves the post to the head of the list; the other two keep their order.
        TestServer.idleUntil(() -> "第一条".equals(contents(feed).get(0)));
        assertEquals(Arrays.asList("第一条", "电影帖", "第二条"), contents(feed));
        assertEquals(1, a.topFlag);

        // highlight
        assertEquals(Arrays.asList("取消置顶", "精华", "屏蔽"), shareSheet(feed, 0).subList(8, 11));
        share("精华");
        TestServer.idleUntil(() -> posts(feed).get(0).highlighted == 1);
        assertEquals(1, a.highlighted);

        // hide: the post leaves the list, and the server's
        shareSheet(feed, 2);
        share("屏蔽");
        // Hiding removes the row from the list on the screen, and the server sets its shieldFlag.
        TestServer.idleUntil(() -> contents(feed).size() == 2);
        assertEquals(Arrays.asList("第一条", "电影帖"), contents(feed));
        assertEquals(1, b.shieldFlag);
        pullDown(feed);
        // After a refresh the server's feed leaves the hidden post out, in the order asserted
        // here.
        TestServer.idleUntil(() -> contents(feed).equals(Arrays.asList("电影帖", "第一条")));

        // an administrator may delete any post, once confirmed
        PostActions.Role admin = new PostActions.Role();
        // An administrator role: userLevel 3 with no topic roles.
        admin.userLevel = 3;
        final XListView all = followedFeed(moderatorsMain(me, admin));
        // For an administrator the first post's sheet has a twelfth item, "删除", even on the
        // topic-3 post.
        assertEquals("删除", shareSheet(all, 0).get(11));
        share("删除");
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting first asks for confirmation in a dialog; its right button confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_right_btn).performClick();
        TestServer.idleUntil(() -> contents(all).size() == 1);
        assertEquals(Arrays.asList("第一条"), contents(all));
        // The server marks the post deleted and the feed drops it.
        assertTrue(c.deleted);
        // the confirmation stays open until closed
        confirm.findViewById(R.id.dialog_left_btn).performClick();
    }

    @Test
    public void moderationNeedsTheRole() {
        UserInfo author = TestServer.signUp("小红");
        follower(author, "[2]");
        Posts.Post p = post(author, "2", "第一条");
        NewMainActivity main = MainScreenTest.openMain();

        // no rights: the sheet offers no moderation
        assertEquals(Arrays.asList("微信", "朋友圈", "QQ空间", "QQ", "微博", "趣友", "复制链接", "举报"),
                shareSheet(followedFeed(main), 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_cancel).performClick();

        // and the server refuses it, sent as the sheet sends it
        AuthorizedRequest req = new AuthorizedRequest(main, "/juyouqu/post/operate");
        req.addBizParam("type", "8");
        req.addBizParam("postId", p.postId);
        // One-element array so the callback can report back to the test; it stays null until an
        // answer comes.
        final String[] answer = new String[1];
        main.doRequest(req, Void.class, new SimpleRequestCallback<Void>(main) {
            @Override
            public void onResponseSucceed(Response<Void> result) {
                answer[0] = "done";
            }

            @Override
            public void onResponseFailure(Response<Void> result) {
                answer[0] = result.message;
            }
        });
        TestServer.idleUntil(() -> answer[0] != null);
        // The server refuses with "没有权限", and the post's topFlag stays 0.
        assertEquals("没有权限", answer[0]);
        assertEquals(0, p.topFlag);
    }

    /** The share card of the last message of the chat with a user. */
    private static JSONObject lastCard(UserInfo to) throws Exception {
        // The conversation is keyed by the recipient's hxUserName. A share card is a message whose
        // type attribute is "100", with the card carried as a JSON attribute named share.
        EMMessage message = EMChatManager.getInstance().getConversation(to.hxUserName).getLastMessage();
        assertEquals("100", message.getStringAttribute("type"));
        return message.getJSONObjectAttribute("share");
    }

    /** In the friend picker the share sheet opened: sends to the first friend; the card's title. */
    private static String sendToFirstFriend(String nickName) {
        // The picker is the activity the sheet just started; the wait ends once it lists at least
        // one friend past its headers and footers.
        final XListView friends = (XListView) TestServer.nextActivity().findViewById(R.id.my_friends_layout);
        TestServer.idleUntil(() -> friends.getAdapter().getCount() > friends.getHeaderViewsCount() + friends.getFooterViewsCount());
        int position = friends.getHeaderViewsCount();
        // Checks the first friend's nickname before tapping it, so the card goes to the user the
        // caller expects.
        assertEquals(nickName, ((UserInfo) friends.getAdapter().getItem(position)).nickName);
        friends.performItemClick(friends.getAdapter().getView(position, null, friends), position, 0);
        Dialog card = ShadowDialog.getLatestDialog();
        // Tapping a friend shows a confirmation card; its title is read before the right button
        // sends it.
        String title = text(card.findViewById(android.R.id.content), R.id.content_title);
        card.findViewById(R.id.dialog_right_btn).performClick();
        return title;
    }

    @Test
    public void sendPostsAndMagazinesIntoChats() throws Exception {
        UserInfo friend = TestServer.signUp("小红");
        UserInfo me = follower(friend, "[2]");
        Posts.Post p = post(friend, "2", "新开的面馆");
        // A post by the signed-in follower, which the chat's content picker lists later.
        Posts.Post mine = post(me, "2", "我做的蛋糕");
        NewMainActivity main = MainScreenTest.openMain();

        // a post from the share sheet, to a friend picked from my list
        XListView feed = followedFeed(main);
        // Opens the sheet on whichever row holds the friend's post, found by postId.
        shareSheet(feed, index(feed, p));
        share("趣友");
        assertEquals("新开的面馆", sendToFirstFriend("小红"));
        // The card links to the post through the app's router URL plus the postId.
        assertEquals(QuizUpRouter.ROUTER_POST_URL + p.postId, lastCard(friend).getString("url"));
        assertEquals("新开的面馆", lastCard(friend).getString("title"));

        // a magazine, from the share button of its page (the sheet as the page opens it)
        Seed.Magazine seeded = TestServer.backend().accounts.seed.magazines.get(1);
        MagazineInfo magazine = new MagazineInfo();
        // Both mid and midStr carry the same text.
        magazine.mid = magazine.midStr = String.valueOf(seeded.mid);
        magazine.title = seeded.title;
        magazine.user = new UserInfo();
        magazine.user.nickName = seeded.creator.nickName;
        // Opens the magazine share sheet directly, as the magazine page's share button would.
        new ShareDialog().getMagazineDialog(main, magazine, ShareDialog.PAGE_MAGAZINE_SHARE, null);
        share("趣友");
        // A magazine card has a fixed title, and the magazine's title goes into its content.
        assertEquals("推荐了一本杂志", sendToFirstFriend("小红"));
        assertEquals(QuizUpRouter.ROUTER_MAGAZINE_URL + seeded.mid, lastCard(friend).getString("url"));
        assertEquals("好电影不等人", lastCard(friend).getString("content"));

        // one of my posts, from the chat with the friend
        Intent chat = new Intent(main, ChatHXActivity.class);
        chat.putExtra("chat_user", friend);
        main.startActivity(chat);
        ChatHXActivity chatting = (ChatHXActivity) TestServer.nextActivity();
        // The share-content button starts the picker for a result; peeking keeps that intent so
        // the result can be delivered against it.
        chatting.findViewById(R.id.chat_hx_share_content).performClick();
        Intent select = shadowOf(chatting).peekNextStartedActivityForResult().intent;
        SelectContentActivity picker = (SelectContentActivity) TestServer.nextActivity();
        final XListView posts = fragment(picker.getSupportFragmentManager().getFragments(), TopicDetailNewFeedFragment.class).getXListView();
        TestServer.idleUntil(() -> !posts(posts).isEmpty());
        // The picker lists only the signed-in user's posts.
        assertEquals(Arrays.asList("我做的蛋糕"), contents(posts));
        int position = posts.getHeaderViewsCount();
        posts.performItemClick(posts.getAdapter().getView(position, null, posts), position, 0);
        // Idles long enough for the preview dialog that the tap opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog preview = ShadowDialog.getLatestDialog();
        // Sharing from the preview finishes the picker with its result.
        preview.findViewById(R.id.share).performClick();
        assertTrue(picker.isFinishing());
        preview.dismiss(); // as the system closes the windows of a finished screen
        // Hands the picker's result to the chat by hand, which then asks to confirm the card.
        shadowOf(chatting).receiveResult(select, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertEquals(QuizUpRouter.ROUTER_POST_URL + mine.postId, lastCard(friend).getString("url"));
        assertEquals("我做的蛋糕", lastCard(friend).getString("content"));
        // The chat list holds three items, matching the three cards sent to this friend in this
        // test.
        assertEquals(3, ((ListView) chatting.findViewById(R.id.chat_hx_list)).getAdapter().getCount());
    }
}
