/*
 * Shows a paged ranking of contributions for one topic, with pull-to-refresh and load-more on an
 * XListView. Both gestures call initData, which builds a single request. isRefresh, set only by
 * onRefresh, selects "forward" 1 and resets the cursor, and onResponseSucceed uses the same flag
 * to clear the list and restart numbering before appending. Each page moves lastFid to the last
 * entry's user uid and gives the entries running seq ranks.
 */
package com.brireno.juyouqu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.ContributionInfo;
import com.brireno.juyouqu.viewholder.topic.TopicContributeViewHolder;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.xlistview.XListView;
import com.brireno.util.ViewInjector;

/**
 * 话题贡献列表
 */
public class TopicContributeActivity extends QuizUpBaseActivity<ContributionInfo[]> implements XListView.IXListViewListener {
    @ViewById(id = R.id.list)
    XListView listView;
    private QuizUpBaseListAdapter adapter; // 贡献列表adapter
    private boolean isRefresh = false; // 是否是下拉刷新
    private int lastFid; // 分页游标
    private int count = 20; // 分页size
    private int tid; // 话题标识
    /**
     * 1-based rank given to the next appended entry; reset to 1 on refresh.
     */
    private int lastSeq = 1; // 位置、顺序

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_contribute_list_layout);
        // 0 when the extra is absent.
        tid = getIntent().getIntExtra("topic_id", 0);
        // Fills listView from the decor view; it must run before the lines below use listView.
        ViewInjector.initInjectedView(this, getWindow().getDecorView());
        setTitle("贡献榜");
        // The first load runs with isRefresh false, so it sends forward 0 and fid 0.
        initData();
        View headView = getLayoutInflater().inflate(R.layout.topic_contribute_list_head_layout, null);
        listView.addHeaderView(headView);
        adapter = new QuizUpBaseListAdapter<ContributionInfo, TopicContributeViewHolder>(this, R.layout.topic_contribute_list_item_layout,
                TopicContributeViewHolder.class);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        hideAllLoadings();
    }

    /**
     * 请求贡献列表
     */
    private void initData() {
        // Example: after a page whose last entry has uid 57, load-more sends forward 0, fid 57,
        // count 20, while refresh sends forward 1, fid 0.
        Request req = new AuthorizedRequest(this, "/juyouqu/contribution/list");
        if (isRefresh) {
            lastFid = 0;
        }
        if (isRefresh) {
            req.addBizParam("forward", 1);
            // Turns load-more back on, since an earlier short page may have turned it off.
            listView.setPullLoadEnable(true);
        } else {
            req.addBizParam("forward", 0);
        }
        req.addBizParam("tid", tid);
        req.addBizParam("fid", lastFid);
        req.addBizParam("count", count);
        doRequest(req, ContributionInfo[].class, true);
    }

    @Override
    public void onResponseSucceed(Response<ContributionInfo[]> result) {
        // Any message in the response is shown as a toast, and the page is then not applied but
        // the pull state is stopped.
        if (result == null || !TextUtils.isEmpty(result.message)) {
            if (result != null) {
                ToastUtils.showToast(this, result.message);
            }
            if (isRefresh) {
                listView.stopRefresh();
            } else {
                listView.stopLoadMore();
            }
        } else {
            if (isRefresh) {
                adapter.clear();
                listView.stopRefresh();
                // Ranking restarts so the refreshed first page is numbered from 1.
                lastSeq = 1;
            } else {
                listView.stopLoadMore();
            }
            if (result.data != null && result.data.length > 0) {
                int len = result.data.length;
                // The cursor for the next load-more is the uid of this page's last entry.
                lastFid = result.data[len - 1].user.uid;
                // A page shorter than count means there is no more data, so load-more is switched
                // off; for example, 13 results with count 20.
                if (len < count) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                for (int i = 0; i < len; i++) {
                    // Example: lastSeq 21 with 20 items gives ranks 21 to 40, and lastSeq then
                    // becomes 41.
                    result.data[i].seq = lastSeq + i;
                }
                lastSeq += len;
            }
            adapter.appendData(result.data);
            adapter.notifyDataSetChanged();
            // Later load-more calls then page forward from lastFid.
            isRefresh = false;
        }
    }

    @Override
    public void onRefresh() {
        // Set before initData, which reads it to reset lastFid and choose the direction.
        isRefresh = true;
        initData();
    }

    @Override
    public void onLoadMore() {
        initData();
    }
}
