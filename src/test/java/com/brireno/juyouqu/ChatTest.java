/*
 * Tests one-to-one chat, group chat, team notices and clearing unread counts by driving
 * NewMainActivity and ChatHXActivity, with several users taking turns on one device. For each
 * turn, a user is saved as the signed-in user, the main screen is built, and the test idles until
 * QuizUpApplication.isLoginHx becomes true. Screens the app starts are built from the intent the
 * application last recorded and kept in open, so closeAll can end them and sign out of chat after
 * each test. Assertions build rows straight from the list adapters and compare them as
 * "name|message|unread" strings. Wherever the result depends on asynchronous work, they poll with
 * TestServer.idleUntil.
 */
package com.brireno.juyouqu;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brireno.TestServer;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.ui.MNavigationBar;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat through the in-process chat stand-in: two users take turns on this device; what one sends
 * arrives when the other signs in, announced by the new-message broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the controllers of activities this test built and has not yet closed. close removes
     * entries as they are destroyed, and closeAll destroys whatever is left.
     */
    private final List<ActivityController<?>> open = new ArrayList<ActivityController<?>>();

    @After
    public void closeAll() {
        for (ActivityController<?> c : open) {
            // Every activity still open goes through pause, stop and destroy. Logging out and
            // forgetting the user afterwards means the next test starts with no chat session and
            // no saved user.
            c.pause().stop().destroy();
        }
        EMChatManager.getInstance().logout();
        TestServer.forgetUser();
    }

    /** The user opens the app: the main screen, signed in to chat as NewMainActivity.onStart does. */
    private ActivityController<NewMainActivity> openMain(UserInfo user) {
        BasicDataManager.saveMyUserInfo(app, user);
        // The flag is reset before the screen is built, so the wait below sees a fresh chat
        // sign-in and can't pass on a true left over from the previous user.
        QuizUpApplication.isLoginHx = false;
        TestServer.startServices();
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class,
                new Intent(app, NewMainActivity.class)).setup();
        open.add(main);
        // The assertion after the wait checks that the sign-in was for this user, not for whoever
        // was signed in before.
        TestServer.idleUntil(() -> QuizUpApplication.isLoginHx);
        assertEquals(user.hxUserName, QuizUpApplication.getInstance().getUserName());
        return main;
    }

    /** The main screen opens a screen: it pauses and stops, and the screen is started. */
    private <T> T openFrom(ActivityController<NewMainActivity> main, Intent intent, Class<T> type) {
        // Starting an activity only records the intent. next(type) takes it back off the
        // application's queue and builds it, while pause and stop put the main screen in the
        // background the way the system would.
        main.get().startActivity(intent);
        main.pause().stop();
        return next(type);
    }

    /** Back from a screen to the main screen: it restarts (signing in to chat again) and resumes. */
    private void backTo(ActivityController<NewMainActivity> main, Object screen) {
        close(screen);
        // As in openMain, resetting the flag makes the wait below depend on the sign-in that the
        // restart triggers.
        QuizUpApplication.isLoginHx = false;
        main.restart().resume();
        TestServer.idleUntil(() -> QuizUpApplication.isLoginHx);
    }

    private void close(Object activity) {
        // The loop iterates over a copy because matching controllers are removed from open inside
        // it. An activity that isn't in open is simply ignored.
        for (ActivityController<?> c : new ArrayList<ActivityController<?>>(open)) {
            if (c.get() == activity) {
                c.pause().stop().destroy();
                open.remove(c);
            }
        }
    }

    /** Starts the next activity the app asked for, keeping its controller for closing. */
    private <T> T next(Class<T> type) {
        // The next started intent is taken off the queue, so it is consumed. If the app started
        // nothing, getComponent fails on null, and a different class fails the assertEquals.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ActivityController<?> c = Robolectric.buildActivity((Class<? extends android.app.Activity>) type, intent).setup();
        open.add(c);
        return type.cast(c.get());
    }

    private static ChatHXActivity sendText(ChatHXActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_hx_input)).setText(text);
        // The text must be set before send is clicked. oneToOneChat later checks that sending
        // empties the input.
        chat.findViewById(R.id.chat_hx_send).performClick();
        return chat;
    }

    static String title(android.app.Activity screen) {
        return ((TextView) screen.getWindow().getDecorView().findViewById(R.id.header_bar_tv_title)).getText().toString();
    }

    private static List<String> messages(ChatHXActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.chat_hx_list);
        List<String> texts = new ArrayList<String>();
        // Rows are built from the adapter with no recycled view rather than taken from visible
        // children, so every message counts, each one as "name:content", for example "小明:你好".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(R.id.chat_hx_item_name)).getText() + ":"
                    + ((TextView) row.findViewById(R.id.chat_hx_item_content)).getText());
        }
        return texts;
    }

    /** The messages tab's rows: name, last message and the unread count (empty when hidden). */
    private static View row(NewMainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.chat_list);
        ListAdapter adapter = list.getAdapter();
        // The messages tab's list carries header views, so its adapter is unwrapped. The positions
        // tests pass in are therefore counted in the wrapped adapter, with headers excluded.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Returns null past the end, so a test can assert that a row is absent, as
        // assertNull(row(mine, 3)) does.
        return position < adapter.getCount() ? adapter.getView(position, null, list) : null;
    }

    private static String describe(View row) {
        // Passing null through means a poll such as "x".equals(describe(row(...))) keeps waiting
        // when the row doesn't exist yet, instead of throwing.
        if (row == null) {
            return null;
        }
        // The unread count is added only while it is visible. One unread message gives "小红|你好|1",
        // and after reading it gives "小红|你好|".
        TextView unread = (TextView) row.findViewById(R.id.chat_item_unread);
        return ((TextView) row.findViewById(R.id.chat_item_name)).getText() + "|"
                + ((TextView) row.findViewById(R.id.chat_item_message)).getText() + "|"
                + (unread.getVisibility() == View.VISIBLE ? unread.getText() : "");
    }

    private static String badge(NewMainActivity main) {
        TextView badge = (TextView) main.findViewById(R.id.me_tab_badge);
        // An empty string stands for a hidden badge, so assertEquals("", badge(...)) means no
        // count is shown.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void oneToOneChat() {
        // 小红 and 小明 are onboarded because each of them opens the app. 小刚 is only signed up, and
        // his message is injected with sendAs.
        UserInfo hong = TestServer.onboard(TestServer.signUp("小红"), "[1]");
        UserInfo ming = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        UserInfo gang = TestServer.signUp("小刚");

        // 小明 opens a chat with 小红 from her profile and sends a text
        ActivityController<NewMainActivity> main = openMain(ming);
        ChatHXActivity chat = openFrom(main, new Intent(main.get(), ChatHXActivity.class).putExtra("chat_user", hong),
                ChatHXActivity.class);
        sendText(chat, "你好");
        assertEquals("小红", title(chat));
        assertEquals("[小明:你好]", messages(chat).toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_hx_input)).getText().toString());
        // Closes the chat and restarts the main screen, which signs in to chat again.
        backTo(main, chat);
        // his messages tab lists it; her name is looked up with /user/get
        final NewMainActivity mingMain = main.get();
        mingMain.findViewById(R.id.main_activity_message).performClick();
        // Polled because the name comes from an asynchronous lookup. The empty unread part shows
        // that the user's own message leaves nothing unread.
        TestServer.idleUntil(() -> "小红|你好|".equals(describe(row(mingMain, 3))));
        close(mingMain);

        // 小红 opens the app: the message arrives, unread, and the main screen's badge counts it
        main = openMain(hong);
        final NewMainActivity hongMain = main.get();
        // Both conditions are polled together because the row's count and the main screen's badge
        // are updated separately.
        TestServer.idleUntil(() -> "小明|你好|1".equals(describe(row(hongMain, 3))) && "1".equals(badge(hongMain)));
        hongMain.findViewById(R.id.main_activity_message).performClick();
        row(hongMain, 3).performClick();
        // The main screen is stopped after the row's click has started the chat, as openFrom does,
        // and next() then builds that chat.
        main.pause().stop();
        ChatHXActivity reply = next(ChatHXActivity.class);
        assertEquals("[小明:你好]", messages(reply).toString());
        sendText(reply, "你好呀");
        assertEquals("[小明:你好, 小红:你好呀]", messages(reply).toString());
        // opening the chat read it
        backTo(main, reply);
        assertEquals("小明|你好呀|", describe(row(hongMain, 3)));
        assertEquals("", badge(hongMain));

        // while her app is in the background, 小刚 (signed in on his phone) writes to her
        main.pause().stop();
        TestServer.sendAs(gang.hxUserName, hong.hxUserName, "在吗", "nickName", "小刚");
        // back in front, her app signs in to chat again: the new-message broadcast refreshes the list
        QuizUpApplication.isLoginHx = false;
        main.restart().resume();
        TestServer.idleUntil(() -> "小刚|在吗|1".equals(describe(row(hongMain, 3))) && "1".equals(badge(hongMain)));
        assertEquals("小明|你好呀|", describe(row(hongMain, 4)));
    }

    @Test
    public void groupChat() {
        UserInfo ming = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        UserInfo hong = TestServer.onboard(TestServer.signUp("小红"), "[1]");
        // The group's id is the string "hx_group_" followed by 小明's uid; a uid of 7 gives
        // "hx_group_7".
        String group = "hx_group_" + ming.uid;

        // from the group page, as GroupDetailActivity opens it: 小明, then 小红, send to the group
        ActivityController<NewMainActivity> main = openMain(ming);
        ChatHXActivity chat = openFrom(main, new Intent(main.get(), ChatHXActivity.class).putExtra("chat_type", ChatHXActivity.CHATTYPE_GROUP)
                .putExtra("chat_group_id", group), ChatHXActivity.class);
        sendText(chat, "大家好");
        assertEquals(View.GONE, chat.findViewById(R.id.chat_hx_share_bar).getVisibility());
        // Both screens are closed so that only one main screen exists when openMain signs in as
        // 小红.
        close(chat);
        close(main.get());
        main = openMain(hong);
        chat = openFrom(main, new Intent(main.get(), ChatHXActivity.class).putExtra("chat_type", ChatHXActivity.CHATTYPE_GROUP)
                .putExtra("chat_group_id", group), ChatHXActivity.class);
        sendText(chat, "欢迎");
        // 小红's chat lists only her own message, not 小明's "大家好".
        assertEquals("[小红:欢迎]", messages(chat).toString());
        close(chat);
        close(main.get());

        // 小明 has sent to the group: 小红's message arrives for him, unread until he opens it
        main = openMain(ming);
        final NewMainActivity mingMain = main.get();
        // The row's name is the group id string itself, for example "hx_group_7|欢迎|1".
        TestServer.idleUntil(() -> (group + "|欢迎|1").equals(describe(row(mingMain, 3))));
        mingMain.findViewById(R.id.main_activity_message).performClick();
        row(mingMain, 3).performClick();
        main.pause().stop();
        // peekNextStartedActivity does not consume the intent, so next() below still builds the
        // same chat.
        assertEquals(2, shadowOf(app).peekNextStartedActivity().getIntExtra("chat_type", 0));
        ChatHXActivity groupChat = next(ChatHXActivity.class);
        assertEquals("[小明:大家好, 小红:欢迎]", messages(groupChat).toString());
        backTo(main, groupChat);
        assertEquals(group + "|欢迎|", describe(row(mingMain, 3)));
    }

    @Test
    public void teamNoticesArriveInTheNoticeRow() {
        UserInfo fan = TestServer.signUp("小红");
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        // the team's account tells me that 小红 praised my post
        TestServer.sendAs(ChatNoticeActivity.toChatUsername, me.hxUserName, "赞了你的内容", "nickName", "小红", "msg", "赞了你的内容",
                "type", "2", "fid", String.valueOf(fan.uid));

        ActivityController<NewMainActivity> main = openMain(me);
        final NewMainActivity mine = main.get();
        // The notice row at position 2 shows the sender's nickName followed by the message, "小红" +
        // "赞了你的内容".
        TestServer.idleUntil(() -> "消息通知|小红赞了你的内容|1".equals(describe(row(mine, 2))) && "1".equals(badge(mine)));
        // no chat row for the team's account
        assertNull(row(mine, 3));
        mine.findViewById(R.id.main_activity_message).performClick();
        row(mine, 2).performClick();
        main.pause().stop();
        ChatNoticeActivity notices = next(ChatNoticeActivity.class);
        assertEquals("消息通知", title(notices));
        final ListView list = (ListView) notices.findViewById(R.id.chat_notice_list);
        // the praiser's name is looked up with /user/get
        final View notice = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        TestServer.idleUntil(() -> "小红".equals(((TextView) notice.findViewById(R.id.friend_name)).getText().toString()));
        assertEquals(View.VISIBLE, notice.findViewById(R.id.notice_icon).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.notice_content).getVisibility());
        backTo(main, notices);
        assertEquals("消息通知|小红赞了你的内容|", describe(row(mine, 2)));
        assertEquals("", badge(mine));
    }

    @Test
    public void ignoringUnreadClearsTheCounts() {
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        UserInfo fan = TestServer.signUp("小红");
        // 小红 follows 小明 and then writes to him. The badge of 2 counts both the new-friend row at
        // position 1 and the chat message.
        TestServer.post("/juyouqu/friend/add", "accessToken", fan.accessToken, "fid", String.valueOf(me.uid));
        TestServer.sendAs(fan.hxUserName, me.hxUserName, "你好", "nickName", "小红");

        final NewMainActivity mine = openMain(me).get();
        TestServer.idleUntil(() -> "2".equals(badge(mine)) && "新的好友|小红关注了你|1".equals(describe(row(mine, 1))));
        mine.findViewById(R.id.main_activity_message).performClick();
        ((MNavigationBar) mine.findViewById(R.id.message_navibar)).getRightNaviButton().performClick();
        assertEquals("", badge(mine));
        assertEquals("新的好友|小红关注了你|", describe(row(mine, 1)));
        TestServer.idleUntil(() -> "小红|你好|".equals(describe(row(mine, 3))));
        // The server's unread count is polled too, until newFriendCount reaches 0, to show the
        // clearing also reaches the server.
        TestServer.idleUntil(() -> TestServer.post("/juyouqu/message/unread/count", "accessToken", me.accessToken)
                .getAsJsonObject("data").get("newFriendCount").getAsInt() == 0);
    }
}
