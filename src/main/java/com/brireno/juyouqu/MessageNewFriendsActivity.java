/*
 * Lists the user's followers, 20 per page, under an inflated header row, with pull-to-refresh and
 * load-more. The activity registers with the application bus in onCreate and unregisters in
 * onDestroy. initFriendsData sends the cursor pageUid and a forward flag taken from isRefresh. The
 * success handler replaces rows on refresh or appends them otherwise, advances pageUid, turns
 * load-more on or off, stops both spinners and clears isRefresh. Tapping the add-friends layout
 * opens the friends screen.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.viewholder.message.MessageNewFriendsViewHolder;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;

public class MessageNewFriendsActivity extends QuizUpBaseActivity<UserInfo[]> implements View.OnClickListener,
        XListView.IXListViewListener {

    @Bind(R.id.my_friends_list_view)
    XListView mMyFriendsListView;
    @Bind(R.id.add_friends_view)
    LinearLayout mAddFriendsLayout;
    private QuizUpBaseListAdapter adapter;
    private int count = 20;
    private int pageUid = 0;
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_new_friends_layout);
        QuizUpApplication.getBus().register(this);
        ButterKnife.bind(this, this);
        mMyFriendsListView.addHeaderView(getLayoutInflater().inflate(R.layout.message_new_friends_head_layout, null));
        adapter = new QuizUpBaseListAdapter<UserInfo, MessageNewFriendsViewHolder>(MessageNewFriendsActivity.this, R.layout.message_new_friends_item, MessageNewFriendsViewHolder.class);
        mMyFriendsListView.setAdapter(adapter);
        // Load-more starts off and is first turned on by a successful response.
        mMyFriendsListView.setPullLoadEnable(false);
        mMyFriendsListView.setPullRefreshEnable(true);
        mMyFriendsListView.setFooterDividersEnabled(false);
        mMyFriendsListView.setXListViewListener(this);

        mAddFriendsLayout.setOnClickListener(this);
        setTitle(R.string.new_friends);

        initFriendsData();
    }


    private void initFriendsData() {
        Request req = new AuthorizedRequest(this, "/juyouqu/user/follower/list");

        req.addBizParam("count", count);
        req.addBizParam("pageUid", pageUid);
        if (isRefresh) {
            req.addBizParam("forward", 1);
        } else {
            req.addBizParam("forward", 0);
        }

        // firstLoading is passed through and then cleared, so only the first request after start
        // or after a refresh carries true.
        doRequest(req, UserInfo[].class, firstLoading);
        firstLoading = false;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(mAddFriendsLayout)) {
            Intent intent = new Intent(MessageNewFriendsActivity.this, FriendsActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onResponseSucceed(Response<UserInfo[]> result) {
        // Load-more is turned on first and turned off again below when the page is empty or short.
        // For example, 12 rows with count 20 turn it off.
        mMyFriendsListView.setPullLoadEnable(true);
        if (result != null && result.data != null && result.data.length > 0) {
            // pageUid becomes the uid of the last row, so the next load-more continues after it.
            pageUid = result.data[result.data.length - 1].uid;
            if (isRefresh) {
                adapter.refreshData(Arrays.asList(result.data));
            } else {
                adapter.addData(Arrays.asList(result.data));
            }
            if (result.data.length < count) {
                mMyFriendsListView.setPullLoadEnable(false);
            }
        } else {
            if (isRefresh) {
                // An empty refresh clears the existing rows instead of leaving stale data.
                adapter.refreshData(new ArrayList<UserInfo>());
            }
            mMyFriendsListView.setPullLoadEnable(false);
        }
        // Both spinners are stopped whatever the mode, because only one of them is running.
        mMyFriendsListView.stopLoadMore();
        mMyFriendsListView.stopRefresh();
        isRefresh = false;
    }

    @Override
    protected void onDestroy() {
        QuizUpApplication.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Resets the cursor and firstLoading so that the refresh request starts over from the
        // first page.
        pageUid = 0;
        firstLoading = true;
        initFriendsData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        mMyFriendsListView.setPullRefreshEnable(true);
        initFriendsData();
    }

}
