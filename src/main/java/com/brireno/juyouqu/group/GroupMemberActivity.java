/*
 * Shows a group's members in a paged list, under a header with invite and apply entries and a
 * local nickname filter. onCreate reads the GroupInfo extra, builds the header and adapter, then
 * requests the first page. Each successful response appends to both the adapter and oldList and
 * advances the memberUid cursor. Load-more calls initData again with that cursor. Search box edits
 * filter oldList into matchList and switch the adapter between the two lists, while a bus
 * subscription hides the apply entry when mastership of this group is transferred.
 */
package com.brireno.juyouqu.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.GroupMemberInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.viewholder.group.GroupMemberViewHolder;
import com.brireno.net.Response;
import com.brireno.ui.IconCenterEditText;
import com.brireno.ui.xlistview.XListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The type argument is the response payload that doRequest parses and hands to onResponseSucceed.
 */
public class GroupMemberActivity extends QuizUpBaseActivity<GroupMemberInfo[]> implements XListView.IXListViewListener, View.OnClickListener {
    @Bind(R.id.search_edit)
    IconCenterEditText searchEdit;

    @Bind(R.id.list_view)
    XListView listView;
    ViewHolder headViewHolder;
    private QuizUpBaseListAdapter<GroupMemberInfo, GroupMemberViewHolder> adapter;
    /**
     * Page size sent with each request; a page shorter than this ends paging.
     */
    private int count = 20;
    private GroupInfo groupInfo;
    /**
     * Paging cursor: 0 on the first request, then the uid of the last member received, so each
     * load-more asks for the members after it.
     */
    private int memberUid = 0;
    /**
     * Reused for every search; holds the current filter result.
     */
    private List<GroupMemberInfo> matchList = new ArrayList<>();
    /**
     * Collects every loaded member in arrival order; it is the source for filtering and the list
     * restored when the keyword is cleared.
     */
    private List<GroupMemberInfo> oldList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_activity);
        ButterKnife.bind(this);
        setTitle("所有成员");
        // The group_info extra is required: initViews and initData dereference groupInfo without a
        // check.
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("group_info");

        adapter = new QuizUpBaseListAdapter<GroupMemberInfo, GroupMemberViewHolder>(
                this, R.layout.group_member_item, GroupMemberViewHolder.class);
        initViews();
        initData();
        hideKeyboard();
        // Registration comes after initViews, so headViewHolder exists before any bus event
        // reaches scheduleEvent.
        QuizUpApplication.getBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering to a destroyed
        // activity.
        QuizUpApplication.getBus().unregister(this);
    }

    @Subscribe
    public void scheduleEvent(BusEvent event) {
        // Only a master transfer for this same gid matters. It hides the apply entry, in line with
        // initViews, which shows that entry only to the group master.
        if (event.event == Event.transfer_group_master) {
            GroupInfo info = (GroupInfo) event.object;
            if (info.gid == groupInfo.gid) {
                headViewHolder.groupMemberApply.setVisibility(View.GONE);
            }
        }
    }


    private void initViews() {
        // Inflated without a parent because the list attaches it through addHeaderView below.
        View headView = getLayoutInflater().inflate(R.layout.group_member_activity_head_layout, null);
        headViewHolder = new ViewHolder(headView);
        // The apply entry stays visible only when the signed-in user's uid equals the master's
        // uid.
        if (groupInfo.groupMaster.uid != BasicDataManager.getMineUserInfo(this).uid) {
            headViewHolder.groupMemberApply.setVisibility(View.GONE);
        }

        listView.setAdapter(adapter);
        // Pull-to-refresh is off (onRefresh is empty). Load-more stays on until a short page or a
        // search turns it off.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.addHeaderView(headView);
        // Uses the total from GroupInfo, not the number of members loaded so far.
        headViewHolder.memberCount.setText("所有成员  ("+groupInfo.memberCount+")");
        headViewHolder.groupMemberApply.setOnClickListener(this);
        headViewHolder.groupMemberInvite.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                search(keyword);
            }
        });
    }

    /**
     * The match is case-sensitive and uses contains, so an empty keyword matches every loaded
     * member that has a nickname. Load-more stays off while a keyword is set, so paging never
     * mixes with filtered results.
     */
    private void search(String keyword) {
        matchList.clear();
        if (oldList != null && oldList.size() > 0) {
            for (GroupMemberInfo info : oldList) {
                if (!TextUtils.isEmpty(info.getUser().nickName) && info.getUser().nickName.contains(keyword)) {
                    matchList.add(info);
                }
            }
        }

        if (matchList.size() > 0) {
            adapter.refreshData(matchList);
            listView.setPullLoadEnable(false);
        }

        // A non-empty keyword always shows matchList, even when it is empty. For example, with
        // "Tom" and "tommy" loaded, "om" shows both, "To" shows only "Tom", and "x" shows an empty
        // list.
        if (!TextUtils.isEmpty(keyword)) {
            adapter.refreshData(matchList);
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
            adapter.refreshData(oldList);
        }
    }

    private void initData() {
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/group/member/list");
        req.addBizParam("gid", groupInfo.gid);
        req.addBizParam("count", count);
        req.addBizParam("memberUid", memberUid);
        // firstLoading is cleared in onResponseSucceed, so it can be true only until the first
        // successful response.
        doRequest(req, GroupMemberInfo[].class, firstLoading);
    }


    @Override
    public void onResponseSucceed(Response<GroupMemberInfo[]> result) {
        // A null or empty result leaves the data and cursor unchanged but still ends the load-more
        // state below.
        if (result != null && result.data != null && result.data.length > 0) {
            adapter.appendData(result.data);
            // With count 20, a page of 13 means no more members, so load-more is turned off.
            if (result.data.length < count)
                listView.setPullLoadEnable(false);
            oldList.addAll(Arrays.asList(result.data));
            // If the last member in a page has uid 5012, the next initData sends memberUid 5012.
            this.memberUid = result.data[result.data.length-1].getUser().uid;
        }
        listView.stopLoadMore();
        firstLoading = false;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Reuses initData, which reads the cursor set by the last response.
     */
    @Override
    public void onLoadMore() {
        initData();
    }

    @Override
    public void onClick(View v) {
        // Matches by view identity against the two clickable header rows.
        if (headViewHolder.groupMemberInvite == v) {
            Intent intent = new Intent(this, CreateGroupActivity.class);
            intent.putExtra("group_page", CreateGroupActivity.GROUP_INVITE);
            intent.putExtra("group_info", groupInfo);
            intent.putExtra("has_back_icon", true);
            startActivity(intent);
        } else if (headViewHolder.groupMemberApply == v) {
            Intent intent = new Intent(this, GroupApplyUserActivity.class);
            // The apply screen receives only the group id, while the invite screen receives the
            // whole GroupInfo.
            intent.putExtra("group_id", groupInfo.gid);
            startActivity(intent);

        }
    }
    /**
     * Holds the header's views. They are bound when the holder is constructed with the inflated
     * header.
     */
    static class ViewHolder {
        @Bind(R.id.badge)
        TextView badge;
        @Bind(R.id.group_member_apply)
        RelativeLayout groupMemberApply;
        @Bind(R.id.group_member_invite)
        RelativeLayout groupMemberInvite;
        @Bind(R.id.member_count)
        TextView memberCount;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
