/*
 * Shows the users a magazine follows, 10 per request, with pull-to-refresh and load-more. initData
 * builds each request from the cursor lastFid and the isRefresh flag. Refresh resets the cursor to
 * 0 and sends forward 1. The response handler replaces or appends rows depending on isRefresh and
 * moves lastFid to the uid of the last row.
 */
package com.brireno.juyouqu;

import android.os.Bundle;
import android.text.TextUtils;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.UserInfoViewHolder;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.xlistview.XListView;
import com.brireno.util.ViewInjector;

public class MagazineFocusUserActivity extends QuizUpBaseActivity<UserInfo[]> implements XListView.IXListViewListener {

    private String mid;
    private boolean isRefresh = false;
    private int count = 10;
    private int lastFid;
    @ViewById(id = R.id.list)
    XListView listView;
    private QuizUpBaseListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_focus_user_list_layout);
        // The mid comes only from the magazine_mid extra and is sent with every request.
        mid = getIntent().getStringExtra("magazine_mid");
        ViewInjector.initInjectedView(this, getWindow().getDecorView());
        setTitle("关注的人");
        initData();
        adapter = new QuizUpBaseListAdapter<UserInfo, UserInfoViewHolder>(MagazineFocusUserActivity.this, R.layout.user_info_item_layout, UserInfoViewHolder.class);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }

    private void initData() {
        Request req = new AuthorizedRequest(this, "/juyouqu/magazine/focus/user/list");
        if (isRefresh) {
            // Refresh starts again from the beginning. Otherwise the uid of the last loaded row is
            // used as the cursor.
            lastFid = 0;
        }
        if (isRefresh) {
            req.addBizParam("forward", 1);
            listView.setPullLoadEnable(true);
        } else {
            req.addBizParam("forward", 0);
        }
        req.addBizParam("mid", mid);
        req.addBizParam("fid", lastFid);
        req.addBizParam("count", count);
        doRequest(req, UserInfo[].class);
    }



    @Override
    public void onResponseSucceed(Response<UserInfo[]> result) {

        // A non-empty message is treated as an error: it is toasted and the spinner is stopped;
        // refresh mode is left as it is.
        if (result != null && !TextUtils.isEmpty(result.message)) {
            ToastUtils.showToast(MagazineFocusUserActivity.this, result.message);
            if (isRefresh) {
                listView.stopRefresh();
            } else {
                listView.stopLoadMore();
            }
        } else {
            if (isRefresh) {
                adapter.clear();
                listView.stopRefresh();
            } else {
                listView.stopLoadMore();
            }
            adapter.appendData(result.data);
            if (result.data != null && result.data.length > 0) {
                // A page shorter than count means there is no more data. For example, 7 rows with
                // count 10 turns load-more off, while a full page of 10 keeps it on.
                lastFid = result.data[result.data.length - 1].uid;
                if (result.data.length < count) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
            }
            adapter.notifyDataSetChanged();
            // isRefresh is cleared only on this path. After an error message, the next request
            // still runs in refresh mode.
            isRefresh = false;
        }
    }

    @Override
    public void onRefresh() {
        // The flag is set before initData, because initData reads it to reset lastFid and choose
        // forward 1.
        isRefresh = true;
        initData();
    }

    @Override
    public void onLoadMore() {
        initData();
    }
}
