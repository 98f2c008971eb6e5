/*
 * Shows a list of recommended feed posts for the current item and opens a post's detail on tap.
 * fillData gives the list a fresh adapter, registers the holder as the item click listener and
 * starts the recommendation request. A non-empty reply is appended to that adapter and shows the
 * card; an empty reply hides it.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.NewFriendFeedSimpleList2Adapter;
import com.brireno.juyouqu.clickevent.ToContentDetail;
import com.brireno.juyouqu.content.manager.ContentManager;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.ui.FullListView;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;

import net.tsz.afinal.core.Arrays;

public class RecommendViewHolder extends BaseViewHolder<NewFriendFeedInfo> implements AdapterView.OnItemClickListener {
    @Bind(R.id.recommend_listview)
    FullListView mListView;

    private NewFriendFeedSimpleList2Adapter sampleListAdapter;

    public RecommendViewHolder(Activity activity, View view, NewFriendFeedInfo data) {
        super(activity, view, data);
    }

    @Override
    protected void setupView() {
        ButterKnife.bind(this, mView);
    }

    @Override
    protected void fillData(NewFriendFeedInfo data) {

        sampleListAdapter = new NewFriendFeedSimpleList2Adapter(mActivity);

        mListView.setAdapter(sampleListAdapter);

        mListView.setOnItemClickListener(this);

        requestComment();
    }

    /**
     * 请求推荐列表数据
     */
    private void requestComment() {
        // A later fillData swaps in a new adapter; comparing against this captured one drops
        // replies to earlier requests so they don't land in the newer list.
        final NewFriendFeedSimpleList2Adapter requestAdapter = sampleListAdapter;
        ContentManager.requestRecommendList(mActivity, data.magazine.mid, 0, 0, 10, data.postId, 1, new SimpleRequestCallback<NewFriendFeedInfo[]>(mActivity) {
            @Override
            public void onResponseSucceed(Response<NewFriendFeedInfo[]> result) {

                if (requestAdapter != sampleListAdapter) {
                    return;
                }

                // Null or empty data hides the whole card.
                if (result.data != null && result.data.length > 0) {

                    sampleListAdapter.addData(Arrays.asList(result.data));

                    mView.setVisibility(View.VISIBLE);

                } else {

                    mView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        NewFriendFeedInfo data = sampleListAdapter.getItem(position);

        // A position without an item is ignored.
        if (data != null) {

            ToContentDetail toContentDetail = new ToContentDetail(mActivity, data);

            toContentDetail.onClick(view);

        }

    }
}
