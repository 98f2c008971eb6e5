/*
 * Edits a group's settings and sends each change to the server as an update of the whole editable
 * group record. The GroupInfo from the intent is the shared state: initViews fills the rows,
 * fields and approval switch from it, and every edit writes into it. updateGroup posts it,
 * replaces it with the server's reply and broadcasts update_group. Description and notice are
 * saved on focus loss, on the keyboard's done action, or when the layout grows enough to mean the
 * keyboard closed.
 */
package com.brireno.juyouqu.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.TopicMoreActivity;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToggleButton;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DeviceUtils;
import com.squareup.otto.Subscribe;

public class GroupSettingActivity extends QuizUpBaseActivity<Void> implements View.OnClickListener, ToggleButton.OnToggleChanged, View.OnLayoutChangeListener {

    @Bind(R.id.group_name)
    TextView groupName;
    @Bind(R.id.group_name_row)
    RelativeLayout groupNameRow;
    @Bind(R.id.topic_name)
    TextView topicName;
    @Bind(R.id.topic_image)
    RoundedImageView topicImage;
    @Bind(R.id.group_topic_row)
    RelativeLayout groupTopicRow;
    @Bind(R.id.group_desc)
    EditText groupDesc;
    @Bind(R.id.group_notice)
    EditText groupNotice;
    @Bind(R.id.group_agreen_switchbutton)
    ToggleButton groupAgreenSwitchbutton;
    @Bind(R.id.exit_member_row)
    RelativeLayout exitMemberRow;
    @Bind(R.id.tran_master_row)
    RelativeLayout tranMasterRow;
    @Bind(R.id.layout)
    View layout;
    private GroupInfo groupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_setting_activity);
        ButterKnife.bind(this);
        // groupInfo must be read, and the views bound, before initViews uses them.
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("group_info");
        setTitle("管理群组");
        initViews();
        // Threshold for onLayoutChange to tell a keyboard closing from smaller layout changes; a
        // 1920-pixel-high screen gives 640.
        keyHeight = DeviceUtils.getScreenHeight(this) / 3;
        // Lets scheduleEvent receive bus events until onDestroy unregisters.
        QuizUpApplication.getBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuizUpApplication.getBus().unregister(this);
    }

    @Subscribe
    public void scheduleEvent(BusEvent busEvent) {
        // A master transfer of this same group, matched by gid, closes the screen; transfers of
        // other groups are ignored.
        if (busEvent.event == Event.transfer_group_master) {
            if (((GroupInfo) busEvent.object).gid == groupInfo.gid) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        layout.addOnLayoutChangeListener(this);
    }

    /**
     * Runs again after each change, redrawing the screen from the current groupInfo.
     */
    private void initViews() {
        groupName.setText(groupInfo.name);
        int tid = groupInfo.tid;
        Topic topic = BasicDataManager.getTopic(this, tid);
        // A tid with no known topic leaves the topic name and image as they were.
        if (topic != null) {
            topicName.setText(topic.name);
            ImageUtils.displayTopicPic(this, topicImage, topic.iconUrl);
        }
        groupDesc.setText(groupInfo.desc);
        groupNotice.setText(groupInfo.notice);
        // The switch is on exactly when approval equals GROUP_NEED_AUDIT.
        groupAgreenSwitchbutton.setChecked(groupInfo.approval == GroupInfo.GROUP_NEED_AUDIT ? true : false);
        groupNameRow.setOnClickListener(this);
        groupTopicRow.setOnClickListener(this);
        exitMemberRow.setOnClickListener(this);
        tranMasterRow.setOnClickListener(this);
        groupAgreenSwitchbutton.setOnToggleChanged(this);
        groupDesc.setOnFocusChangeListener(new SaveContentListener(groupDesc));
        groupNotice.setOnFocusChangeListener(new SaveContentListener(groupNotice));
        groupDesc.setOnEditorActionListener(new SaveContentEditorListener());
        groupNotice.setOnEditorActionListener(new SaveContentEditorListener());
    }

    private int keyHeight;

    /**
     * Zero bottoms are skipped because they come from a first layout. A bottom rising from 1000 to
     * 1800 grows by 800, which is above a 640 threshold, so the text is saved.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        // the layout grew by more than a third of the screen: the soft keyboard was closed
        if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            saveContent();
        }
    }

    private void saveContent() {
        // Both texts are copied and sent when either differs from its stored value.
        // TextUtils.equals counts a null stored value as different from any text, even an empty
        // field, so while one is null every call sends an update. A stored desc "abc" against a
        // field reading "abcd" sends both.
        if (!TextUtils.equals(groupDesc.getText().toString(), groupInfo.desc)
                || groupInfo.desc == null && TextUtils.isEmpty(groupDesc.getText().toString())
                || !TextUtils.equals(groupNotice.getText().toString(), groupInfo.notice)
                || groupInfo.notice == null && TextUtils.isEmpty(groupNotice.getText().toString())) {
            groupInfo.desc = groupDesc.getText().toString();
            groupInfo.notice = groupNotice.getText().toString();
            updateGroup();
        }
    }

    class SaveContentEditorListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveContent();
            }
            // Returning false leaves the done action unconsumed, so the editor's default handling
            // still runs.
            return false;
        }

    }

    class SaveContentListener implements View.OnFocusChangeListener {
        private EditText et;

        public SaveContentListener(EditText et) {
            this.et = et;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus leaving either field saves both texts, not only this one.
            if (!hasFocus) {
                saveContent();
            }
        }

    }

    @Override
    public void onResponseSucceed(Response<Void> response) {

    }

    @Override
    public void onClick(View v) {
        if (v == groupNameRow) {
            // Name and cover are edited in CreateGroupActivity in update mode, which hands a new
            // GroupInfo back to onActivityResult.
            Intent intent = new Intent(this, CreateGroupActivity.class);
            intent.putExtra("group_info", groupInfo);
            intent.putExtra("update_group_cover", true);
            startActivityForResult(intent, RequestCodeUtils.REQUEST_UPDATE_GROUP_COVER);
        } else if (v == groupTopicRow) {
            Intent intent = new Intent(this, TopicMoreActivity.class);
            startActivityForResult(intent, RequestCodeUtils.REQUEST_SELECT_TOPIC);
        } else if (v == exitMemberRow) {
            Intent intent = new Intent(this, RemoveGroupMemberActivity.class);
            intent.putExtra("group_info", groupInfo);
            startActivity(intent);
        } else if (v == tranMasterRow) {
            // No result is awaited; a finished transfer reaches this screen through scheduleEvent
            // instead.
            Intent intent = new Intent(this, TransferGroupMasterActivity.class);
            intent.putExtra("group_info", groupInfo);
            startActivity(intent);
        }
    }

    @Override
    public void onToggle(View view, boolean toggleOn) {
        // Only a toggle that disagrees with the stored approval sends an update; switching on
        // while approval is already GROUP_NEED_AUDIT sends nothing.
        if ((groupInfo.approval == GroupInfo.GROUP_NEED_AUDIT) != toggleOn) {
            groupInfo.approval = toggleOn ? GroupInfo.GROUP_NEED_AUDIT : GroupInfo.GROUP_NO_AUDIT;
            updateGroup();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodeUtils.REQUEST_UPDATE_GROUP_COVER && resultCode == RESULT_OK && data != null) {
            // The returned GroupInfo replaces the local one and is broadcast as it is, without an
            // update request from here.
            groupInfo = (GroupInfo) data.getSerializableExtra("group_info");
            initViews();
            QuizUpApplication.getBus().post(new BusEvent(Event.update_group, groupInfo));
        } else if (requestCode == RequestCodeUtils.REQUEST_SELECT_TOPIC && resultCode == RESULT_OK && data != null) {
            Topic topic = (Topic) data.getSerializableExtra("topic");
            // Picking the current topic again sends nothing; a new tid is stored, redrawn and
            // sent.
            if (topic.tid != groupInfo.tid) {
                groupInfo.tid = topic.tid;
                initViews();
                updateGroup();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateGroup() {
        // Every call sends description, member limit, approval, topic and notice with the gid,
        // whatever changed; the name is not sent.
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/group/update");
        req.addBizParam("gid", groupInfo.gid);
        req.addBizParam("desc", groupInfo.desc);
        req.addBizParam("memberLimit", groupInfo.memberLimit);
        req.addBizParam("approval", groupInfo.approval);
        req.addBizParam("tid", groupInfo.tid);
        req.addBizParam("notice", groupInfo.notice);
        doRequest(req, GroupInfo.class, new SimpleRequestCallback<GroupInfo>(this) {
            @Override
            public void onResponseSucceed(Response<GroupInfo> response) {
                // The server's GroupInfo replaces the local copy, so its values override the
                // screen; a reply without data changes nothing.
                if (response.data != null) {
                    groupInfo = response.data;
                    QuizUpApplication.getBus().post(new BusEvent(Event.update_group, groupInfo));
                    initViews();
                }
            }
        }, false);
    }

}
