/*
 * Lets the group master choose another member and hand the group over to them. Members arrive in
 * pages from the member list endpoint, keyed by a uid cursor. Each page, minus the current user,
 * is appended to the adapter and kept in oldList, so the search box can filter it locally without
 * new requests. Tapping a row posts a message to ClickHandler, which keeps at most one member
 * flagged as the pick. The header's right button asks for confirmation and sends the transfer
 * request; on success it posts a bus event with the updated group and closes.
 */
package com.brireno.juyouqu.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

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
import com.brireno.juyouqu.fragment.DialogConfirmFragment;
import com.brireno.juyouqu.viewholder.group.GroupMemberViewHolder;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.IconCenterEditText;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 转移群主
 */
public class TransferGroupMasterActivity extends QuizUpBaseActivity<GroupMemberInfo[]> implements XListView.IXListViewListener, View.OnClickListener {


    @Bind(R.id.search_edit)
    IconCenterEditText searchEdit;
    @Bind(R.id.list_view)
    XListView listView;

    private QuizUpBaseListAdapter<GroupMemberInfo, GroupMemberViewHolder> adapter;

    /**
     * Page size sent to the server and also the test for the last page: a response with fewer than
     * count members turns load-more off.
     */
    private int count = 20;
    /**
     * Paging cursor: 0 for the first request, then the uid of the last member in the previous
     * response, so a page ending with uid 1234 makes the next request send memberUid=1234.
     */
    private int memberUid = 0;

    /**
     * Read from the "group_info" extra; it must be present, because initData reads its gid during
     * onCreate.
     */
    private GroupInfo groupInfo;

    /**
     * The member picked as new master, set only by ClickHandler; it stays null until a row is
     * tapped, which the done button checks.
     */
    private GroupMemberInfo selectMasterInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_group_member_activity);
        ButterKnife.bind(this);

        setTitle("指定新群主");
        setHeaderBarRightButtonText("完成");
        setHeaderBarRightButtonImage(0);
        getHeaderBarRightButton().setOnClickListener(this);
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("group_info");

        adapter = new QuizUpBaseListAdapter<>(this,R.layout.group_member_item,GroupMemberViewHolder.class);
        // The tag switches GroupMemberViewHolder into its select-master row type, and the handler
        // receives the row taps that drive selection.
        adapter.setTag(GroupMemberViewHolder.ViewType.select_master);
        adapter.setHandler(new ClickHandler());

        initViews();
        initData();

        hideKeyboard();
    }

    private void initViews(){

        listView.setAdapter(adapter);
        // Only forward paging is used: pull-to-refresh is off, matching the empty onRefresh, and
        // reaching the end calls onLoadMore for the next page.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String keyword = s.toString();

                search(keyword);

            }
        });

    }


    /**
     * oldList holds every member loaded so far, excluding the current user, and is the source for
     * searching; matchList is reused and cleared on each search.
     */
    private List<GroupMemberInfo> matchList = new ArrayList<>();
    private List<GroupMemberInfo> oldList = new ArrayList<>();

    private void search(final String keyword){

        matchList.clear();
        if(oldList !=null && oldList.size()>0) {
            for (GroupMemberInfo info : oldList) {
                // Matching is a case-sensitive substring test on the nickname, and members with an
                // empty or null nickname never match.
                if (!TextUtils.isEmpty(info.getUser().nickName) && info.getUser().nickName.contains(keyword)) {
                    matchList.add(info);
                }
            }
        }
        if(matchList !=null && matchList.size()>0) {
            adapter.refreshData(matchList);
            listView.setPullLoadEnable(false);
        }
        // A non-empty keyword shows only the matches, possibly none, and turns load-more off while
        // filtered. Clearing the box shows all loaded members again and turns load-more back on.
        if (!TextUtils.isEmpty(keyword)) {
            adapter.refreshData(matchList);
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
            adapter.refreshData(oldList);
        }

    }
    private void initData(){
        AuthorizedRequest req = new AuthorizedRequest(this,"/juyouqu/group/member/list");
        req.addBizParam("gid",groupInfo.gid);
        req.addBizParam("count",count);
        req.addBizParam("memberUid",memberUid);
        // firstLoading is the base class flag for the first request; onResponseSucceed clears it,
        // so later pages are requested with it false.
        doRequest(req, GroupMemberInfo[].class, firstLoading);
    }

    @Override
    public void onResponseSucceed(Response<GroupMemberInfo[]> result) {
        if(result != null && result.data != null && result.data.length>0){
            for (GroupMemberInfo info:result.data) {
                // The current user is left out of both the list and oldList, so they cannot pick
                // themselves; the raw page length is still used for the size check and the cursor
                // below.
                if(info.getUser().uid != BasicDataManager.getMineUserInfo(this).uid) {
                    adapter.appendData(info);
                    oldList.add(info);
                }
            }
            // With count 20, for example, a page of 7 members means no further pages, so load-more
            // is switched off.
            if(result.data.length<count){
                listView.setPullLoadEnable(false);
            }
            // The cursor comes from the last raw entry, even when that entry was the current user
            // and was filtered out above.
            memberUid = result.data[result.data.length -1].getUser().uid;
        }

        // On an empty or null response the cursor and load-more enable stay unchanged, but the
        // load-more spinner is stopped either way.
        listView.stopLoadMore();
        firstLoading = false;

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Load-more reuses initData, which sends the cursor advanced by the last response.
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only the header's right button is handled, and a selected member is required before the
        // confirmation dialog is shown.
        if(v==getHeaderBarRightButton()){
            // 调用接口转移群主
            if(selectMasterInfo==null){
                ToastUtils.showToast(this,"请先指定新群主");
                return;
            }
            final DialogConfirmFragment dialog = new DialogConfirmFragment();
            dialog.setText("确定将群主指定给"+selectMasterInfo.getUser().nickName+"吗");
            dialog.setTitle("指定新群主提示");
            dialog.setLeftButtonText(this, R.string.cancel);
            dialog.setRightButtonText(this, R.string.confirm);
            dialog.setOnRightButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On confirm, the transfer request sends the group id and the chosen member's
                    // uid as newMaster.
                    AuthorizedRequest req = new AuthorizedRequest(TransferGroupMasterActivity.this,"/juyouqu/group/transfer");
                    req.addBizParam("gid",groupInfo.gid);
                    req.addBizParam("newMaster",selectMasterInfo.getUser().uid);
                    doRequest(req, Void.class, new SimpleRequestCallback<Void>(TransferGroupMasterActivity.this){
                        @Override
                        public void onResponseSucceed(Response<Void> result) {
                            // The local GroupInfo gets its new master before it is posted on the
                            // bus, so subscribers receive the updated group; the activity then
                            // closes.
                            groupInfo.groupMaster = selectMasterInfo.getUser();
                            QuizUpApplication.getBus().post(new BusEvent(Event.transfer_group_master, groupInfo));
                            TransferGroupMasterActivity.this.finish();
                        }
                    },true);

                    // The dialog closes as soon as the request is sent, without waiting for the
                    // reply; the success callback is the only place here that finishes the
                    // activity.
                    dialog.dismiss();
                }
            });
            dialog.setOnLeftButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show(getSupportFragmentManager(), "tran_master");
        }

    }

    /**
     * Receives row taps from GroupMemberViewHolder. On CLICK_SELECT it moves the local_master flag
     * from the previous pick to the tapped member and redraws the list, so at most one row shows
     * as selected. Other messages go straight to the normal Handler dispatch.
     */
    class ClickHandler extends Handler{
        @Override
        public void dispatchMessage(Message msg) {
            if(msg.what == GroupMemberViewHolder.CLICK_SELECT){
                GroupMemberInfo newSelectMasterInfo = (GroupMemberInfo)msg.obj;
                if (selectMasterInfo != null){
                    selectMasterInfo.setLocal_master(false);
                }
                newSelectMasterInfo.setLocal_master(true);
                selectMasterInfo = newSelectMasterInfo;
                adapter.notifyDataSetChanged();
            }
            super.dispatchMessage(msg);
        }
    }

}
