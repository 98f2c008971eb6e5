/*
 * Drives the group screens end to end: GroupDetailActivity for joining, applying and posting,
 * CreateGroupActivity's steps, chat invitation cards, and GroupMenuActivity with its settings,
 * members, applications, removal and transfer screens. Groups and memberships are set up with
 * TestServer.post, and outcomes are checked in backend.groups, where groups are kept by gid along
 * with a list of applications. next() picks up screens the app starts by idling until
 * TestServer.nextActivity() returns one. dialogShowing waits until the latest dialog is showing
 * and contains a given view. After each test the user is forgotten and chat is logged out, because
 * the invitation test signs in to chat.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brireno.TestServer;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpRouter;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.GroupInviteInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.TopicCategory;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.fragment.TopicDetailNewFeedFragment;
import com.brireno.juyouqu.group.CreateGroupActivity;
import com.brireno.juyouqu.group.GroupDetailActivity;
import com.brireno.juyouqu.group.GroupMenuActivity;
import com.brireno.juyouqu.linkshare.MultiPhotoActivity;
import com.brireno.juyouqu.linkshare.SendContentActivity;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.ui.xlistview.XListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;

import org.json.JSONObject;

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
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Groups;

import static com.brireno.TestServer.text;
import static com.brireno.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: create and invite, the group page (join, apply, invitation, posting), managing members and settings. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Obtained when the test instance is created. Tests read backend.groups directly to check what
     * the server stored.
     */
    private final Backend backend = TestServer.backend();

    @After
    public void forgetUser() {
        TestServer.forgetUser();
        EMChatManager.getInstance().logout();
    }

    private static Activity next() {
        final Activity[] next = new Activity[1];
        // The one-element array lets the lambda store the activity it got. idleUntil keeps running
        // queued work until a screen appears, so screens started after asynchronous replies are
        // still picked up.
        TestServer.idleUntil(() -> (next[0] = TestServer.nextActivity()) != null);
        return next[0];
    }

    private Groups.Group group(String name) {
        // A linear search by name that returns the first match, or null if none matches. Names are
        // unique within each test.
        for (Groups.Group g : backend.groups.groups.values()) {
            if (g.name.equals(name)) {
                return g;
            }
        }
        return null;
    }

    /** A group made by its owner through the server, with the topic 美食 and a default cover. */
    private static int createGroup(UserInfo owner, String name, int approval) {
        // Tests pass approval 0 for a group that lets people in at once and 1 for one where
        // joining records an application. The id is read from data.gid.
        return TestServer.post("/juyouqu/group/create", "accessToken", owner.accessToken, "name", name, "tid", "1",
                "type", "0", "desc", "一起吃", "approval", String.valueOf(approval), "defaultCover", "cover.png")
                .getAsJsonObject("data").get("gid").getAsInt();
    }

    /** A group's page, as GroupClick opens it for a search result or a chat card: by its id. */
    private GroupDetailActivity openGroup(int gid) {
        // group_info is set to null explicitly, so the page has to load the group from group_id.
        Intent intent = new Intent(app, GroupDetailActivity.class).putExtra("group_info", (GroupInfo) null).putExtra("group_id", gid);
        final GroupDetailActivity page = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        // The page counts as ready once its feed fragment's list has an adapter.
        TestServer.idleUntil(() -> feed(page) != null);
        return page;
    }

    private static XListView feed(GroupDetailActivity page) {
        Fragment f = page.getSupportFragmentManager().findFragmentById(R.id.group_detail_listview);
        // Each missing stage (no fragment, no view, no list, no adapter) gives null, which lets
        // feed(page) != null serve as a readiness check.
        XListView list = f == null || f.getView() == null ? null : ((TopicDetailNewFeedFragment) f).getXListView();
        return list == null || list.getAdapter() == null ? null : list;
    }

    /** The texts of the posts a list shows, top down. */
    private static List<String> shown(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only NewFriendFeedInfo items are collected, so header rows and other kinds of item
            // are skipped.
            if (list.getAdapter().getItem(i) instanceof NewFriendFeedInfo) {
                texts.add(((NewFriendFeedInfo) list.getAdapter().getItem(i)).content);
            }
        }
        return texts;
    }

    private static Dialog dialogShowing(final int id) {
        // Requiring the given view inside the latest dialog means an earlier dialog that is still
        // showing can't satisfy the wait.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void groupPageJoinsAnOpenGroupAndAppliesToAClosedOne() {
        UserInfo owner = TestServer.signUp("小红");
        final UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        final int open = createGroup(owner, "美食探店", 0);
        int closed = createGroup(owner, "私房菜", 1);
        TestServer.post("/juyouqu/post/put", "accessToken", owner.accessToken, "tidArray", "[1]", "mid", "0",
                "content", "这家火锅不错", "gid", String.valueOf(open));

        // a tap on join before the page has its group does nothing
        synchronized (backend) {
            // The page is built and join is tapped while the backend's monitor is held. The
            // assertion after the block checks that no dialog with a group introduction was ever
            // shown.
            Intent byId = new Intent(app, GroupDetailActivity.class).putExtra("group_info", (GroupInfo) null).putExtra("group_id", open);
            Robolectric.buildActivity(GroupDetailActivity.class, byId).setup().get().findViewById(R.id.follow_btn).performClick();
        }
        assertTrue(ShadowDialog.getShownDialogs().stream().allMatch(d -> d.findViewById(R.id.group_introduce) == null));

        final GroupDetailActivity page = openGroup(open);
        TestServer.idleUntil(() -> shown(feed(page)).contains("这家火锅不错"));
        assertEquals("美食探店", text(page.getWindow().getDecorView(), R.id.group_name));
        // The counts read "1" and "1": the owner is the only member, and there is one post.
        assertEquals("1", text(page.getWindow().getDecorView(), R.id.member_count));
        assertEquals("1", text(page.getWindow().getDecorView(), R.id.content_count));
        // A visitor sees the join layout, and the more button stays hidden until they become a
        // member.
        assertEquals(View.VISIBLE, page.findViewById(R.id.unfocus_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.menu_more).getVisibility());
        // The first post sits just after the header views, and it carries its author and group.
        NewFriendFeedInfo item = (NewFriendFeedInfo) feed(page).getAdapter().getItem(feed(page).getHeaderViewsCount());
        assertEquals("小红", item.sharedUser.nickName);
        assertEquals("美食探店", item.shareGroup.name);

        // joining: the group's introduction, and an open group lets me in at once
        page.findViewById(R.id.follow_btn).performClick();
        final Dialog intro = dialogShowing(R.id.group_introduce);
        // The introduction reads as the member count followed by the owner's nickname.
        assertEquals("1名成员 · 群主：小红", text(intro.getWindow().getDecorView(), R.id.group_introduce));
        // Member avatars arrive asynchronously, so the test waits for at least one.
        TestServer.idleUntil(() -> ((ViewGroup) intro.findViewById(R.id.group_member_image_layout)).getChildCount() > 0);
        intro.findViewById(R.id.btn_confirm).performClick();
        // Membership is checked only after every dialog has closed, once the join has gone
        // through.
        TestServer.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(backend.groups.groups.get(open).members.containsKey(me.uid));

        // a closed group records an application with its message
        final GroupDetailActivity closedPage = openGroup(closed);
        closedPage.findViewById(R.id.follow_btn).performClick();
        // For the closed group, confirming the introduction leads to an application dialog instead
        // of membership.
        dialogShowing(R.id.group_introduce).findViewById(R.id.btn_confirm).performClick();
        Dialog apply = dialogShowing(R.id.dialog_right_btn);
        assertEquals("申请加入群组", text(apply.getWindow().getDecorView(), R.id.title_tv));
        ((EditText) apply.findViewById(R.id.content)).setText("我也爱做菜");
        apply.findViewById(R.id.dialog_right_btn).performClick();
        // The test waits until the application is recorded, then takes the last one. It has status
        // 0, and the user is not yet a member.
        TestServer.idleUntil(() -> backend.groups.applies.stream().anyMatch(a -> a.applyUser.uid == me.uid));
        Groups.Apply application = backend.groups.applies.get(backend.groups.applies.size() - 1);
        assertEquals(me.uid, application.applyUser.uid);
        assertEquals("我也爱做菜", application.content);
        assertEquals(0, application.status);
        assertFalse(backend.groups.groups.get(closed).members.containsKey(me.uid));
    }

    @Test
    public void invitationAcceptedThenPostAndChatInTheGroup() throws Exception {
        UserInfo owner = TestServer.signUp("小红");
        final UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        BasicDataManager.saveListCategory(app, new Gson().fromJson(TestServer.post("/juyouqu/category/get",
                "accessToken", me.accessToken).get("data"), TopicCategory[].class));
        final int gid = createGroup(owner, "美食探店", 0);
        // the owner's invitation card (as GroupInviteFriendFragment and ShareContentDialog make it), delivered to me
        TestServer.sendAs(owner.hxUserName, me.hxUserName, "邀请你加入群组", "nickName", owner.nickName, "type", "200",
                "group", new JSONObject().put("title", "邀请你加入群组").put("content", "美食探店")
                        .put("url", QuizUpRouter.ROUTER_GROUP_INVITE_URL + gid + "&type=2").put("type", GroupInviteInfo.TYPE_INVITE));
        TestServer.chatLogin(me.hxUserName);

        // the chat with the owner, as its row in the chat list opens it; a tap on the card shows the invitation
        Intent chatWithOwner = new Intent(app, ChatHXActivity.class).putExtra("chat_user", owner);
        ChatHXActivity chat = Robolectric.buildActivity(ChatHXActivity.class, chatWithOwner).setup().get();
        ((ListView) chat.findViewById(R.id.chat_hx_list)).performItemClick(null, 0, 0);
        Dialog invitation = dialogShowing(R.id.user_nickname);
        assertEquals("美食探店", text(invitation.getWindow().getDecorView(), R.id.group_name));
        assertEquals("小红", text(invitation.getWindow().getDecorView(), R.id.user_nickname));
        assertEquals("接受", text(invitation.getWindow().getDecorView(), R.id.btn_confirm));
        invitation.findViewById(R.id.btn_confirm).performClick();

        // joined, the group's page opens: a member's page, with its "+" to post a picture into the group
        final GroupDetailActivity page = (GroupDetailActivity) next();
        assertTrue(backend.groups.groups.get(gid).members.containsKey(me.uid));
        // After accepting, the card in the conversation gets a dealStatus of 1. The default of 0
        // is what a missing attribute reads as.
        assertEquals(1, EMChatManager.getInstance().getConversation(owner.hxUserName).getLastMessage().getIntAttribute("dealStatus", 0));
        TestServer.idleUntil(() -> feed(page) != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.focused_layout).getVisibility());
        page.findViewById(R.id.send_content).performClick();
        // send_content opens a dialog, and its picture button starts MultiPhotoActivity for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MultiPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        // the picture picker's "next": result 132 with the chosen files
        File photo = new File(app.getCacheDir(), "dish.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 PNG is written so that the post's first picture can later be checked for
            // width 40.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent copies the picker's intent and adds photo_paths, and the page then
        // starts SendContentActivity for a result.
        shadowOf(page).receiveResult(pick.intent, RequestCodeUtils.RESULT_IMAGE_VIDEO, new Intent(pick.intent)
                .putStringArrayListExtra("photo_paths", new ArrayList<String>(Arrays.asList(photo.getPath()))));
        ShadowActivity.IntentForResult send = shadowOf(page).getNextStartedActivityForResult();
        final Activity sender = Robolectric.buildActivity(SendContentActivity.class, send.intent).setup().get();
        type(sender, R.id.content_et, "今天的晚餐");
        // its topic chip: the topic picker answers with the group's topic
        sender.findViewById(R.id.add_topic_iv).performClick();
        // The topic answered here comes from the cache saved at 774, so that save has to come
        // first.
        shadowOf(sender).receiveResult(shadowOf(sender).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("topic", BasicDataManager.getTopic(app, 1)));
        sender.findViewById(R.id.header_bar_btn_right_button).performClick();
        TestServer.idleUntil(() -> sender.isFinishing());
        // The sender's result is delivered to the page by hand, and the page then shows the new
        // post in its feed.
        shadowOf(page).receiveResult(send.intent, shadowOf(sender).getResultCode(), shadowOf(sender).getResultIntent());
        TestServer.idleUntil(() -> shown(feed(page)).contains("今天的晚餐"));
        NewFriendFeedInfo mine = (NewFriendFeedInfo) feed(page).getAdapter().getItem(feed(page).getHeaderViewsCount());
        assertEquals("小明", mine.sharedUser.nickName);
        assertEquals(40, mine.pictures[0].width);

        // the group's chat: a conversation named by the group's chat id
        shadowOf(app).clearNextStartedActivities();
        page.findViewById(R.id.chat_btn).performClick();
        Activity groupChat = next();
        type(groupChat, R.id.chat_hx_input, "晚上一起吃饭吗");
        groupChat.findViewById(R.id.chat_hx_send).performClick();
        // Group messages are stored under the group's hxGroupId, and the message sent last is of
        // type GroupChat.
        EMMessage said = EMChatManager.getInstance().getConversation(backend.groups.groups.get(gid).hxGroupId).getLastMessage();
        assertEquals(EMMessage.ChatType.GroupChat, said.getChatType());
        assertEquals("晚上一起吃饭吗", ((TextMessageBody) said.getBody()).getMessage());
    }

    @Test
    public void createGroupAndInviteAFriend() throws Exception {
        UserInfo friend = TestServer.signUp("小红");
        UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        TestServer.post("/juyouqu/friend/add", "accessToken", me.accessToken, "fid", String.valueOf(friend.uid));
        // the main screen stores the server's settings, with its default group covers
        MainScreenTest.openMain();
        TestServer.idleUntil(() -> BasicDataManager.getAppTools(app).getGroupDefaultCoverArray() != null);

        // the "create group" tile of the joined-groups header opens the first step with no extras
        Activity first = Robolectric.buildActivity(CreateGroupActivity.class, new Intent(app, CreateGroupActivity.class)).setup().get();
        type(first, R.id.group_name, "周末徒步");
        // The picked photo's path is kept so its bytes can be compared with the cover the server
        // received.
        String cover = AccountsTest.takePhoto((CreateGroupActivity) first, R.id.select_image_layout);
        shadowOf(app).clearNextStartedActivities();
        first.findViewById(R.id.header_bar_btn_right_button).performClick();

        Activity second = next();
        assertEquals("周末徒步", ((TextView) second.findViewById(R.id.group_name)).getText().toString());
        // The only change on this step is the tap on group_friend_layout, after which the created
        // group's type is 1.
        second.findViewById(R.id.group_friend_layout).performClick();
        type(second, R.id.group_introduc_edit, "每周六爬山");
        second.findViewById(R.id.header_bar_btn_right_button).performClick();

        Activity invite = next();
        Groups.Group g = group("周末徒步");
        assertEquals(me.uid, g.groupMaster.uid);
        assertEquals(1, g.type);
        assertEquals("每周六爬山", g.desc);
        // Right after creation, the creator is the group's only member.
        assertEquals(Arrays.asList(me.uid), Arrays.asList(g.members.keySet().toArray()));
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get(cover)), backend.upload(g.cover.name)));

        // invite a friend in the app: a chat card with the group's link
        assertEquals("周末徒步", ((TextView) invite.findViewById(R.id.group_name)).getText().toString());
        GridView targets = (GridView) invite.findViewById(R.id.share_content_list);
        // The share target at position 5 is built and clicked, which opens the friend picker.
        targets.getAdapter().getView(5, null, targets).performClick();
        Activity friends = next();
        final ListView list = (ListView) friends.findViewById(R.id.my_friends_layout);
        // The test waits for at least one friend row between the headers and footers, picks the
        // first one, and confirms the dialog.
        TestServer.idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();

        EMMessage card = EMChatManager.getInstance().getConversation(friend.hxUserName).getLastMessage();
        assertEquals("200", card.getStringAttribute("type", ""));
        assertEquals("juyouqu://group?gid=" + g.gid + "&type=2", card.getJSONObjectAttribute("group").getString("url"));
        assertEquals("周末徒步", card.getJSONObjectAttribute("group").getString("content"));

        // a group made with no cover picked gets the default cover the first step chose
        Activity plain = Robolectric.buildActivity(CreateGroupActivity.class, new Intent(app, CreateGroupActivity.class)).setup().get();
        type(plain, R.id.group_name, "周末骑行");
        shadowOf(app).clearNextStartedActivities();
        // No cover is picked this time, so the group should end up with one of the defaults.
        plain.findViewById(R.id.header_bar_btn_right_button).performClick();
        Activity set = next();
        set.findViewById(R.id.group_friend_layout).performClick();
        set.findViewById(R.id.header_bar_btn_right_button).performClick();
        next();
        String defaultCover = group("周末骑行").cover.name;
        // The cover's name must be in the default array, and the backend must hold an upload under
        // that name.
        assertTrue(Arrays.asList(BasicDataManager.getAppTools(app).getGroupDefaultCoverArray()).contains(defaultCover));
        assertNotNull(backend.upload(defaultCover));
    }

    @Test
    public void groupWithoutANameIsRefused() {
        TestServer.onboard(TestServer.signUp("小明"), "[1]");
        Activity first = Robolectric.buildActivity(CreateGroupActivity.class, new Intent(app, CreateGroupActivity.class)).setup().get();
        type(first, R.id.group_name, "   ");
        first.findViewById(R.id.header_bar_btn_right_button).performClick();
        // A name made only of spaces is refused with a toast, and no next step is started.
        assertEquals("请填写聊天室名", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    private static void join(UserInfo user, int gid, String content) {
        // Joins through the server with a message. While approval is 0 this makes a member, and
        // once it is 1 it records an application.
        TestServer.post("/juyouqu/group/entry", "accessToken", user.accessToken, "gid", String.valueOf(gid), "content", content);
    }

    /** The group's menu, from the "more" button of a member's group page. */
    private GroupMenuActivity openMenu(int gid) {
        // The more button only works for members, since it is hidden for visitors (740), so the
        // user has to belong to the group.
        openGroup(gid).findViewById(R.id.menu_more).performClick();
        final GroupMenuActivity menu = (GroupMenuActivity) next();
        // Waits until member avatars are laid out before returning the menu.
        TestServer.idleUntil(() -> ((ViewGroup) menu.findViewById(R.id.member_layout)).getChildCount() > 0);
        return menu;
    }

    /** A new row of a list for its item (header rows counted), as the list would show it. */
    private static View row(final ListView list, String nickName) {
        // The test waits for at least one data row, then builds the rows between headers and
        // footers and matches on user_name. It throws if no row has that nickname.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (nickName.equals(text(row, R.id.user_name))) {
                return row;
            }
        }
        throw new AssertionError("no row of " + nickName);
    }

    /** A view of the list's header rows. */
    private static View inHeader(ListView list, int id) {
        // Header rows are the adapter's positions from 0 up to getHeaderViewsCount() minus 1.
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("not in the list's header");
    }

    @Test
    public void ownerAuditsEditsSettingsExpelsAndHandsOver() {
        UserInfo red = TestServer.signUp("小红");
        final UserInfo gang = TestServer.signUp("小刚");
        final UserInfo li = TestServer.signUp("小丽");
        final UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        final int gid = createGroup(me, "读书会", 0);
        join(red, gid, "");
        join(gang, gid, "");
        // g is the backend's own group object, so polls can watch its fields change.
        final Groups.Group g = backend.groups.groups.get(gid);

        GroupMenuActivity menu = openMenu(gid);
        assertEquals("删除该群", text(menu.getWindow().getDecorView(), R.id.exit_group));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.group_setting_layout).getVisibility());
        // Three members: 小明, 小红 and 小刚.
        assertEquals(3, ((ViewGroup) menu.findViewById(R.id.member_layout)).getChildCount());

        // settings: joining needs my approval from now on, and a notice
        menu.findViewById(R.id.group_setting_layout).performClick();
        final Activity settings = next();
        // The switch sets approval to 1, which is why the join at 967 turns into an application.
        settings.findViewById(R.id.group_agreen_switchbutton).performClick();
        TestServer.idleUntil(() -> g.approval == 1);
        EditText notice = (EditText) settings.findViewById(R.id.group_notice);
        notice.setText("每月读一本书");
        // Ending the edit with the done action is what saves the notice.
        notice.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestServer.idleUntil(() -> "每月读一本书".equals(g.notice));

        // an application, from the member list's applications entry, approved
        join(li, gid, "我爱读书");
        menu.findViewById(R.id.member_row).performClick();
        Activity members = next();
        ListView memberList = (ListView) members.findViewById(R.id.list_view);
        inHeader(memberList, R.id.group_member_apply).performClick();
        Activity applications = next();
        View application = row((ListView) applications.findViewById(R.id.list_view), "小丽");
        // The application row offers "查看", and tapping it opens the audit dialog.
        assertEquals("查看", text(application, R.id.opera_btn));
        application.findViewById(R.id.opera_btn).performClick();
        Dialog audit = dialogShowing(R.id.group_apply_title);
        assertEquals("申请加入读书会", text(audit.getWindow().getDecorView(), R.id.group_apply_title));
        // The applicant's message is shown in quotation marks.
        assertEquals("“我爱读书”", text(audit.getWindow().getDecorView(), R.id.group_apply_content));
        audit.findViewById(R.id.btn_confirm).performClick();
        TestServer.idleUntil(() -> "已同意加入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(g.members.containsKey(li.uid));

        // a member expelled
        settings.findViewById(R.id.exit_member_row).performClick();
        Activity remove = next();
        row((ListView) remove.findViewById(R.id.list_view), "小红").findViewById(R.id.opera_btn).performClick();
        dialogShowing(R.id.dialog_right_btn).findViewById(R.id.dialog_right_btn).performClick();
        TestServer.idleUntil(() -> !g.members.containsKey(red.uid));

        // the group handed over to another member
        settings.findViewById(R.id.tran_master_row).performClick();
        Activity transfer = next();
        row((ListView) transfer.findViewById(R.id.list_view), "小刚").performClick();
        // Idles so the row's selection takes effect before the confirm button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        transfer.findViewById(R.id.header_bar_btn_right_button).performClick();
        dialogShowing(R.id.dialog_right_btn).findViewById(R.id.dialog_right_btn).performClick();
        // The test waits for both the new owner and the settings screen finishing.
        TestServer.idleUntil(() -> g.groupMaster.uid == gang.uid && settings.isFinishing());
        // With 小红 removed, the keys are expected to be in join order: 小明, 小刚, 小丽.
        assertEquals(Arrays.asList(me.uid, gang.uid, li.uid), new ArrayList<Integer>(g.members.keySet()));
    }

    @Test
    public void memberSeesNoOwnerActionsNamesItselfAndQuitsOwnerDeletes() {
        UserInfo red = TestServer.signUp("小红");
        final UserInfo me = TestServer.onboard(TestServer.signUp("小明"), "[1]");
        final int gid = createGroup(red, "读书会", 0);
        join(me, gid, "");
        final Groups.Group g = backend.groups.groups.get(gid);

        final GroupMenuActivity menu = openMenu(gid);
        // A member sees "退出该群", and the settings row is hidden.
        assertEquals("退出该群", text(menu.getWindow().getDecorView(), R.id.exit_group));
        assertEquals(View.GONE, menu.findViewById(R.id.group_setting_layout).getVisibility());
        menu.findViewById(R.id.member_row).performClick();
        Activity members = next();
        ListView memberList = (ListView) members.findViewById(R.id.list_view);
        assertEquals(View.GONE, inHeader(memberList, R.id.group_member_apply).getVisibility());
        // The owner's row carries the role label "群主".
        assertEquals("群主", text(row(memberList, "小红"), R.id.role_text));

        // my nickname in the group
        menu.findViewById(R.id.group_nick_name).performClick();
        // The editor is built from the menu's for-result intent, and its result is passed back to
        // the menu by hand.
        ShadowActivity.IntentForResult edit = shadowOf(menu).getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(SettingProfileDetailActvity.class, edit.intent).setup().get();
        type(editor, R.id.setting_profiledetail_et_nickname, "书虫");
        editor.findViewById(R.id.header_bar_btn_right_button).performClick();
        shadowOf(menu).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The members map stores each member's nickname within the group.
        TestServer.idleUntil(() -> "书虫".equals(g.members.get(me.uid)));
        assertEquals("书虫", text(menu.getWindow().getDecorView(), R.id.group_nick_name));

        // quitting
        menu.findViewById(R.id.exit_group).performClick();
        dialogShowing(R.id.dialog_right_btn).findViewById(R.id.dialog_right_btn).performClick();
        // Quitting finishes the menu, and the user is no longer a member.
        TestServer.idleUntil(() -> menu.isFinishing());
        assertFalse(g.members.containsKey(me.uid));

        // the owner of a group deletes it
        final int mine = createGroup(me, "我的群", 0);
        // A group 小明 owns offers "删除该群", and confirming it removes the group from the backend.
        final GroupMenuActivity own = openMenu(mine);
        assertEquals("删除该群", text(own.getWindow().getDecorView(), R.id.exit_group));
        own.findViewById(R.id.exit_group).performClick();
        dialogShowing(R.id.dialog_right_btn).findViewById(R.id.dialog_right_btn).performClick();
        TestServer.idleUntil(() -> own.isFinishing());
        assertFalse(backend.groups.groups.containsKey(mine));
    }
}
