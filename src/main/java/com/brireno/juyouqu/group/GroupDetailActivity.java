/*
 * Shows one group's detail page: a header with cover, name, counts, notice and
 * membership-dependent buttons, above a feed fragment that lists the group's posts. Group data
 * comes from the launching intent, or from a request when only an id is given; the request's
 * success callback then renders the header and creates the feed. The header height is measured
 * once on the first pre-draw and handed to the feed. The feed reports scroll offsets back through
 * onScroll, which slides the header and fades in the action bar. Bus events for the same group
 * re-render the header or close the page, and clicks other than back are ignored until group data
 * exists.
 */
package com.brireno.juyouqu.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.ChatHXActivity;
import com.brireno.juyouqu.NewTopicDetailActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.ShareChatInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.fragment.TopicDetailNewFeedFragment;
import com.brireno.juyouqu.group.dialog.GroupAddPlusDialog;
import com.brireno.juyouqu.group.dialog.GroupApplyIntroduceDialog;
import com.brireno.juyouqu.group.fragment.CreateGroupFragment;
import com.brireno.juyouqu.linkshare.SendContentActivity;
import com.brireno.juyouqu.misc.SharedPreferenceUtil;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.juyouqu.utils.UTools;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.IconCenterEditText;
import com.brireno.ui.ToastUtils;
import com.brireno.util.DeviceUtils;
import com.squareup.otto.Subscribe;

public class GroupDetailActivity extends QuizUpBaseActivity<GroupInfo> implements View.OnClickListener, NewTopicDetailActivity.FragmentScrollListener {

    /**
     * Feed list for the group; it is null until initData runs, which is why the search, pre-draw
     * and refresh paths check it first.
     */
    private TopicDetailNewFeedFragment fragment;

    @Bind(R.id.action_bar) View actionBar;
    @Bind(R.id.back) View back;
    @Bind(R.id.group_name) TextView groupName;
    @Bind(R.id.menu_more)View menuMore;

    @Bind(R.id.head_layout) View headLayout;
    @Bind(R.id.head_img_layout) View headImageLayout;
    @Bind(R.id.group_info_img_iv) SimpleDraweeView groupImage;

    @Bind(R.id.focused_layout) View focusedLayout;
    @Bind(R.id.unfocus_layout) View unfocusLayout;

    @Bind(R.id.chat_btn) View chatBtn;
    @Bind(R.id.send_content) View sendContent;
    @Bind(R.id.follow_btn) View followBtn;

    @Bind(R.id.member_count) TextView memberCount;
    @Bind(R.id.content_count) TextView contentCount;

    @Bind(R.id.search_edit)
    IconCenterEditText searchEdit;

    @Bind(R.id.invite_layout)
    View inviteLayout;

    @Bind(R.id.notice_layout) View noticeLayout;

    @Bind(R.id.invite_close)
    View inviteClose;

    @Bind(R.id.invite_btn)
    View inviteBtn;

    @Bind(R.id.notice_content)
    TextView noticeContent;

    /**
     * Id from the intent extra, 0 when absent; it is used for the fetch request and as the key in
     * the closed-invite list.
     */
    private int gid;
    /**
     * Measured header height, 0 until the first pre-draw.
     */
    private int mViewHeight;
    private String searchkeyword;
    private String hx;

    private GroupInfo groupInfo;
    /**
     * Copy of the header's layout params taken at the first pre-draw, used only on old API levels
     * to move the header by its top margin.
     */
    private RelativeLayout.LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        autoSetStatusBarColor(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_detail_activity_layout);
        hideActionBar();
        hideStatusBar();
        // Binding must come before any of the view fields below are touched.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        groupInfo = (GroupInfo)intent.getSerializableExtra("group_info");
        gid = intent.getIntExtra("group_id", 0);

        // Only a missing group object with a positive id triggers a fetch. onResponseSucceed then
        // runs the same showViews and initData pair that the else branch runs immediately.
        if (groupInfo == null && gid > 0) {
            getGroupInfo();
        } else {
            showViews();
            initData();
        }

        initParams();
        initListener();

        // Registration pairs with the unregister in onDestroy, so bus events stop reaching a
        // finished activity.
        QuizUpApplication.getBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuizUpApplication.getBus().unregister(this);
    }

    private void initParams() {
        DeviceUtils.getScreenWidth(this);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)headImageLayout.getLayoutParams();
        // Sets the cover area to 426/1175 of screen height; on a 1920-pixel screen that is
        // 426*1920/1175 = 696.1, truncated to 696.
        lp.height = (int) (426.0 * DeviceUtils.getScreenHeight(this) / 1175.0);
        headImageLayout.setLayoutParams(lp);

        ViewTreeObserver vto = headLayout.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first, so the measurement runs only on the first frame. When the
                // group came with the intent, the feed already exists here and receives the
                // height. When the group is fetched later, initData reads the measured mViewHeight
                // instead.
                headLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                layoutParams = new RelativeLayout.LayoutParams(headLayout.getLayoutParams());
                mViewHeight = headLayout.getMeasuredHeight();

                if (fragment != null) {
                    Bundle bundle = fragment.getArguments();
                    bundle.putInt("head_height", mViewHeight);
                    fragment.setHeaderHeight(mViewHeight);
                }

                return true;
            }
        });

        // On full-theme devices, the action bar grows by the status bar height and pads its
        // content down by the same amount. The top menu is pushed below the status bar by a
        // margin.
        if (DeviceUtils.isSupportFullTheme()) {
            RelativeLayout.LayoutParams actionBarParams = (RelativeLayout.LayoutParams)actionBar.getLayoutParams();
            actionBarParams.height = getResources().getDimensionPixelSize(R.dimen.action_bar_default_height) + DeviceUtils.getStatusBarHeight(GroupDetailActivity.this);
            actionBar.setLayoutParams(actionBarParams);
            actionBar.setPadding(0, DeviceUtils.getStatusBarHeight(GroupDetailActivity.this), 0, 0);
            marginStatusView(findViewById(R.id.top_menu_layout));
        }

        UTools.setCursorDrawableColor(searchEdit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // the feed fragment only exists once the group info is loaded
                if (actionId == EditorInfo.IME_ACTION_SEARCH && fragment != null) {
                    // The new keyword replaces any previous one; the feed is flagged for a first
                    // load and then refreshed with it. Returning false leaves the event
                    // unconsumed, so default handling still runs.
                    searchkeyword = searchEdit.getText().toString();
                    fragment.setFirstLoading(true);
                    fragment.setSearchKeyword(searchkeyword);
                    fragment.onRefresh();
                }
                return false;
            }
        });
    }

    private void marginStatusView(View view){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        params.setMargins(0, DeviceUtils.getStatusBarHeight(this), 0, 0);
        view.setLayoutParams(params);
    }

    /**
     * Requires groupInfo to be non-null. Reuses a feed fragment restored by the fragment manager,
     * otherwise adds a new one to the container.
     */
    private void initData() {

        // A fragment restored into the container keeps its own arguments, so only the scroll
        // listener is set again before returning.
        if (getSupportFragmentManager().findFragmentById(R.id.group_detail_listview) instanceof TopicDetailNewFeedFragment) {
            fragment = (TopicDetailNewFeedFragment) getSupportFragmentManager().findFragmentById(R.id.group_detail_listview);
            fragment.setScrollListener(this);
            return;
        }
        fragment = new TopicDetailNewFeedFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        fragment.setScrollListener(this);
        // head_height is 0 when this runs before the first pre-draw; the pre-draw listener then
        // updates it.
        fragment.setIntArgument("head_height", mViewHeight);
        fragment.setBooleanArgument("need_empty_head_layout", false);
        fragment.setIntArgument("group_id", groupInfo.gid);
        getSupportFragmentManager().beginTransaction().add(R.id.group_detail_listview, fragment).commit();

    }

    private void initListener(){
        back.setOnClickListener(this);
        menuMore.setOnClickListener(this);
        chatBtn.setOnClickListener(this);
        sendContent.setOnClickListener(this);
        followBtn.setOnClickListener(this);
        inviteClose.setOnClickListener(this);
        inviteBtn.setOnClickListener(this);
    }

    private void getGroupInfo(){
        // The reply arrives in onResponseSucceed below, typed as GroupInfo.
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/group/get");

        req.addBizParam("gid", gid);
        doRequest(req, GroupInfo.class, true);
    }


    @Override
    public void onResponseSucceed(Response<GroupInfo> result) {
        // A null response or empty data leaves the page blank, with no feed.
        if (result != null && result.data != null) {
            groupInfo = result.data;
            showViews();
            initData();
        }
    }

    private Dialog applyIntroduceDialog;
    private GroupAddPlusDialog addPlusDialog;

    private void showViews() {

        if ( groupInfo == null ){
            return;
        }
        boolean focus = false;
        // Only an isEntry of exactly 1 counts as joined; any other value shows the unjoined layout
        // with the follow button.
        if (groupInfo.isEntry == 1) {
            focus = true;
        }

        // Counts are concatenated onto an empty string to turn the ints into text.
        memberCount.setText(""+groupInfo.memberCount);
        contentCount.setText(""+groupInfo.postCount);
        groupName.setText(groupInfo.name);
        displayImage(groupImage,
                        ImageUtils.getFullUrl(groupInfo.cover.name, "width", CreateGroupFragment.CONVER_SIZE));

        if ( focus ){
            focusedLayout.setVisibility(View.VISIBLE);
            unfocusLayout.setVisibility(View.GONE);
            menuMore.setVisibility(View.VISIBLE);

            // Joined members see the invite banner unless this group's id is in the closed list.
            if ( hasCloseInvite() ){
                inviteLayout.setVisibility(View.GONE);
            } else {
                inviteLayout.setVisibility(View.VISIBLE);
            }

        } else {
            focusedLayout.setVisibility(View.GONE);
            unfocusLayout.setVisibility(View.VISIBLE);
            menuMore.setVisibility(View.GONE);
        }

        // An empty or null notice hides the notice area.
        if ( TextUtils.isEmpty(groupInfo.notice) ){
            noticeLayout.setVisibility(View.GONE);
        } else {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeContent.setText(groupInfo.notice);
        }

    }

    /**
     * Preference key holding the ids whose invite banner was closed, stored as a comma-joined
     * string.
     */
    private String KEY_CLOSE_INVITE = "key_close_invite";

    /**
     * Splits the stored string on commas and compares each piece with gid as text. With ",12,34"
     * stored, gid 34 is found and gid 3 is not, since pieces are compared whole.
     */
    private boolean hasCloseInvite(){

        boolean found = false;

        SharedPreferences sp = SharedPreferenceUtil.getSharedPreferences(this, 0);
        String closedIds = sp.getString(KEY_CLOSE_INVITE, "");

        if ( ! TextUtils.isEmpty(closedIds) ) {
            String[] slist = TextUtils.split(closedIds, ",");
            if ( slist != null && slist.length > 0 ){
                for ( String s : slist ){
                    if ( TextUtils.equals(s, ""+gid) ){
                        found = true;
                        break;
                    }
                }

            }
        }
        return found;
    }

    private void addCloseHistory(){

        SharedPreferences sp = SharedPreferenceUtil.getSharedPreferences(this, 0);
        String closedIds = sp.getString(KEY_CLOSE_INVITE, "");
        // Each close appends a comma and the id, so closing group 12 and then 34, starting from
        // empty, stores ",12,34". A repeated close appends the id again.
        closedIds += "," + gid;
        SharedPreferences.Editor edit =sp.edit();
        edit.putString(KEY_CLOSE_INVITE, closedIds);
        // commit writes synchronously, so the next hasCloseInvite call sees the new id.
        edit.commit();
    }

    @Override
    public void onClick(View v) {
        // Back is handled before the groupInfo check, so it works while the group is still
        // loading.
        if ( v == back ){
            onBackPressed();
        } else if ( groupInfo == null ) {
            return;
        } else if ( v == menuMore ) {
            Intent intent = new Intent(this, GroupMenuActivity.class);
            intent.putExtra("group_info", groupInfo);
            intent.putExtra("group_id", gid);
            startActivity(intent);
        } else if ( v == chatBtn ) {
            Intent intent = new Intent(this, ChatHXActivity.class);
            intent.putExtra("chat_type", ChatHXActivity.CHATTYPE_GROUP);
            intent.putExtra("chat_group_id", groupInfo.hxGroupId);
            startActivity(intent);
        } else if ( v == sendContent ) {
            // send the content
            if ( addPlusDialog == null ){
                addPlusDialog = new GroupAddPlusDialog(this);
                addPlusDialog.show(groupInfo);
            } else {
                addPlusDialog.show();
            }

        } else if ( v == followBtn ) {
            // The apply dialog is built once per activity, with the group as it was at that
            // moment, and is shown again on later clicks.
            if ( applyIntroduceDialog == null ) {
                applyIntroduceDialog = new GroupApplyIntroduceDialog().getDialog(this, groupInfo);
            }

            applyIntroduceDialog.show();
        } else if ( v == inviteBtn ) {
            Intent intent = new Intent(this, CreateGroupActivity.class);
            intent.putExtra("group_page", CreateGroupActivity.GROUP_INVITE);
            intent.putExtra("group_info", groupInfo);
            intent.putExtra("has_back_icon", true);
            startActivity(intent);
        } else if ( v == inviteClose ) {
            // Hiding the banner and recording the id keeps it closed on this visit and on later
            // visits to the group.
            inviteLayout.setVisibility(View.GONE);
            addCloseHistory();
        }
    }

    @Override
    public void onScroll(Class<?> clazz, float top) {
        if(top < 0 ){
            translationToHeaderViewY(top);
        }else{
            translationToHeaderViewY(top);
        }
        // The action bar fades in as the feed scrolls up. Alpha is -top divided by 150dp, capped
        // at 1, so at density 3 (450 px) a top of -225 gives 0.5. Only the upper bound is clamped.
        int maxDistance = DeviceUtils.dip2px(this, 150);
        float newAlpha = (-top)/maxDistance;
        newAlpha = newAlpha > 1.0f ? 1.0f : newAlpha;

        actionBar.setAlpha(newAlpha);

    }

    private void translationToHeaderViewY(float translationY) {
        // Up to API 11, the header moves through its top margin using the params copied at
        // pre-draw, so it cannot move before that copy exists. Newer versions use setTranslationY.
        if(Build.VERSION.SDK_INT <= 11) {
            if (layoutParams != null) {
                layoutParams.setMargins(0, (int) translationY, 0, 0);
                headLayout.setLayoutParams(layoutParams);
            }
        }else{
            headLayout.setTranslationY(translationY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 0x84 result from the send-content flow is forwarded into SendContentActivity with the same
        // request code; a later RESULT_OK on that code refreshes the feed.
        if(requestCode == RequestCodeUtils.SEND_CONTENT && resultCode == RequestCodeUtils.RESULT_IMAGE_VIDEO){
            data.setClass(this, SendContentActivity.class);
            data.putExtra("start_activity_tag", RequestCodeUtils.START_FROM_PICTURE);
            data.putExtra("topic", BasicDataManager.getTopic(this, groupInfo.tid));
            data.putExtra("group_id", groupInfo.gid);
            startActivityForResult(data, RequestCodeUtils.SEND_CONTENT);
        }else if(resultCode == Activity.RESULT_OK) {

            if(requestCode == RequestCodeUtils.REQUEST_CODE_SELECT_CONTENT){
                // Only a shared item with a positive post id is posted to the group.
                ShareChatInfo shareChatInfo = (ShareChatInfo)data.getSerializableExtra("share_chat_info");
                if(shareChatInfo != null && shareChatInfo.postId > 0){
                    postContentToGroup(shareChatInfo.postId);
                }
            }else if(requestCode == RequestCodeUtils.SEND_CONTENT) {
                if (fragment != null) {
                    fragment.onRefresh();
                }
            }
        }

    }

    private void postContentToGroup(int postId){
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/group/post/put");
        req.addBizParam("gid", groupInfo.gid);
        req.addBizParam("postId", postId);

        doRequest(req, GroupInfo.class, new SimpleRequestCallback<GroupInfo>(this){

            @Override
            public void onResponseSucceed(Response<GroupInfo> result) {
                // Shows the server's message when it has one, then refreshes the feed so the new
                // post appears.
                if(!TextUtils.isEmpty(result.message)){
                    ToastUtils.showToast(GroupDetailActivity.this, result.message);
                }

                if ( fragment != null ){
                    fragment.onRefresh();
                }

            }
        }, true);
    }

    @Subscribe
    public void scheduleEvent(BusEvent event) {

        Object eventObject = event.object;

        new GroupInfo();

        if ( eventObject instanceof GroupInfo ){

            GroupInfo gi = (GroupInfo)eventObject;
            // Events for other groups are ignored, as are events before the group has loaded.
            if ( groupInfo != null && gi.gid == groupInfo.gid ) {

                // Exit, update and master-transfer events replace the local group with the event's
                // copy and redraw the header. Delete closes the page, and other event types are
                // ignored.
                switch (event.event) {
                    case exit_group:
                    case update_group:
                    case transfer_group_master:
                        groupInfo = gi;
                        showViews();
                        break;
                    case delete_group:
                        finish();
                        break;
                }
            }
        }

    }

}
