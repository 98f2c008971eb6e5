/*
 * Shows broadcast notices in a pull-to-refresh list, fetched in pages of count items from
 * "/juyouqu/dada/notice". Each request sends lastId as "nid". Each non-empty page moves lastId to
 * the nid of its last item and prepends its items, while an empty page turns refreshing off.
 * onRefresh clears first, so only the initial load scrolls the list to its bottom.
 */
package com.brireno.juyouqu;

import android.os.Bundle;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.DadaBroadcastMessageInfo;
import com.brireno.juyouqu.ui.RefreshListView;
import com.brireno.juyouqu.viewholder.message.DadaBoradcaseViewHolder;
import com.brireno.net.Response;
import com.brireno.util.ViewInjector;

public class DadaBroadcastActivity extends QuizUpBaseActivity<DadaBroadcastMessageInfo[]> implements
        RefreshListView.OnRefreshListener {
    @ViewById(id = R.id.list_view)
    RefreshListView listView;
    private QuizUpBaseListAdapter<DadaBroadcastMessageInfo, DadaBoradcaseViewHolder> adapter;
    /**
     * Starts at 0 for the first request; afterwards holds the nid of the last item of the latest
     * non-empty page.
     */
    private int lastId = 0;
    private int count = 10;
    private boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dada_broadcast_activity);
        setTitle("聚友趣小喇叭");
        ViewInjector.initInjectedView(this, this);
        adapter = new QuizUpBaseListAdapter<DadaBroadcastMessageInfo, DadaBoradcaseViewHolder>(this,
                R.layout.dada_broadcast_message_item, DadaBoradcaseViewHolder.class);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setRefreshable(true);
        initData();
    }

    private void initData() {
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/dada/notice");
        req.addBizParam("nid", lastId);
        req.addBizParam("count", count);
        doRequest(req, DadaBroadcastMessageInfo[].class);
    }

    @Override
    public void onResponseSucceed(Response<DadaBroadcastMessageInfo[]> result) {
        if (null != result){
            DadaBroadcastMessageInfo[] infos = result.data;
            if (null != infos && infos.length > 0) {
                lastId = infos[infos.length - 1].nid;
                for (int i = 0; i < infos.length; i++) {
                    // Each item is inserted at index 0, so a page is reversed and placed above the
                    // existing rows: page [a, b, c] on rows [x] gives [c, b, a, x].
                    adapter.getData().add(0, infos[i]);
                }
            } else {
                // An empty or missing page leaves nothing more to load, so pull-to-refresh is
                // disabled.
                listView.setRefreshable(false);
            }
            listView.onRefreshComplete();
            // Only the initial load jumps to the last row; pages loaded later keep the current
            // position.
            if (first){
                listView.setSelection(adapter.getData().size() - 1);
            }
        }
    }

    @Override
    public void onRefresh() {
        first = false;
        initData();
    }
}
