/*
 * Lists the magazines that reposted one post, taken from the new_feed_info intent extra. The title
 * shows that post's repost count. A single request sends the post id and its magazine's mid, with
 * pull-to-refresh and load-more both turned off. The adapter is attached to the list only when the
 * response has at least one magazine.
 */
package com.brireno.juyouqu;

import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.viewholder.magazine.HotMagazineViewHolder;
import com.brireno.net.Response;
import com.brireno.ui.xlistview.XListView;

import java.util.Arrays;

public class MagazineRepostActivity extends QuizUpBaseActivity<MagazineInfo[]> {


    @Bind(R.id.list_view)
    XListView listView;

    private QuizUpBaseListAdapter adapter;
    private NewFriendFeedInfo info;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.magazine_repost_activity);
        ButterKnife.bind(this);
        info = (NewFriendFeedInfo) getIntent().getSerializableExtra("new_feed_info");
        setTitle(info.repostCount + "本杂志转藏");
        adapter = new QuizUpBaseListAdapter<>(MagazineRepostActivity.this, R.layout.find_magazine_item_layout, HotMagazineViewHolder.class);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        initData();

    }


    private void initData() {
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/magazine/repost/list");

        req.addBizParam("repostId", info.postId);
        req.addBizParam("mid", info.magazine.mid);
        doRequest(req, MagazineInfo[].class, true);
    }


    @Override
    public void onResponseSucceed(Response<MagazineInfo[]> result) {
        if (result.data != null && result.data.length > 0) {
            // Rows are appended, and the list is given the adapter only here. An empty response
            // therefore leaves the list without an adapter.
            adapter.addData(Arrays.asList(result.data));
            listView.setAdapter(adapter);
        }

    }
}
