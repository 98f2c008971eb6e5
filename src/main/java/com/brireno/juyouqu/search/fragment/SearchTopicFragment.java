/*
 * Shows paged topic search results for a keyword, following the same flow as the user search:
 * onSearch resets the state, setUserVisibleHint starts a search that was left waiting, and each
 * response appends to list and advances pageNo. Pages shorter than 10 turn off load-more. Topics
 * that arrive are saved to local storage when no local copy exists. onItemClick relies on that
 * store when it opens a topic's detail. When nothing is found for a keyword, the no-result panel
 * offers a create-topic link with the keyword greyed, and clicking it opens a web page for that
 * keyword.
 */
package com.brireno.juyouqu.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.NewTopicDetailActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.fragment.QuizUpBaseFragment;
import com.brireno.juyouqu.linkshare.LinkWebViewActivity;
import com.brireno.juyouqu.misc.ServerUrls;
import com.brireno.juyouqu.search.SearchMainActivity;
import com.brireno.juyouqu.search.adapter.SearchTopicOrPopleAdapter;
import com.brireno.juyouqu.search.manager.SearchManager;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTopicFragment extends QuizUpBaseFragment<Void> implements XListView.IXListViewListener, SearchTopicOrPopleAdapter.SearchAdapterListener<Topic>, View.OnClickListener {

    @Bind(R.id.listview)
    XListView mListView;
    @Bind(R.id.search_no_result_layout)
    View mNoResultView;
    @Bind(R.id.search_loading_layout)
    View mProgressView;
    @Bind(R.id.create_topic)
    TextView createTopic;
    @Bind(R.id.text)
    TextView noResultText;

    SearchTopicOrPopleAdapter<Topic> mAdapter;
    String keyword;
    /**
     * Results gathered across pages; refreshData creates it on the first non-null page and clear
     * empties it without replacing it.
     */
    List<Topic> list;
    /**
     * Next page to request; it goes up only when a reply carries data, so 1 with an empty list
     * means nothing has loaded.
     */
    int pageNo = 1;

    private boolean isVisible = false;// 该页面是否可见

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_list_view_layout, null);
        ButterKnife.bind(this, view);
        mAdapter = new SearchTopicOrPopleAdapter<Topic>((QuizUpBaseActivity) getActivity());
        mAdapter.setSearchAdapterListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        // Clicks on the create-topic prompt are handled in onClick.
        createTopic.setOnClickListener(this);
        showNoResultView();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Runs the waiting first-page search once the page is visible with a keyword and no
        // results; mListView may still be unbound if the hint comes before onCreateView.
        if (isVisibleToUser &&  !TextUtils.isEmpty(keyword) && ( null == list || list.size() == 0) && pageNo == 1) {
            if (mListView != null)
                mListView.setPullLoadEnable(true);
            searchTipic();
        }
    }

    @Override
    public String getTitle(Context ctx) {
        return null;
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
    }

    private void showListView() {
        mListView.setVisibility(View.VISIBLE);
        mNoResultView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
        // The create-topic prompt belongs to the empty state, so it is hidden whenever results
        // show.
        createTopic.setVisibility(View.GONE);
    }

    private void showNoResultView() {
        if (null == list || list.size() == 0) {
            mNoResultView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mProgressView.setVisibility(View.GONE);
            // Before any keyword is set, the panel shows without the create-topic prompt, and the
            // no-result text is left as the layout defines it.
            if (!TextUtils.isEmpty(keyword)){
                createTopic.setVisibility(View.VISIBLE);
                String str = "创建 "+keyword+" 兴趣";
                SpannableString s = new SpannableString(str);
                // Greys only the keyword inside the prompt: for keyword "cat" the string is "创建
                // cat 兴趣", indexOf gives 3, and the span covers 3 to 6.
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#c0c0c0")), str.indexOf(keyword), str.indexOf(keyword)+keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                createTopic.setText(s);
                noResultText.setText(getString(R.string.no_result_topic));
            }
        }
    }

    private void showProgressView() {
        // Shows the loading panel only for an empty first-page request; null checks cover a call
        // from setUserVisibleHint before the views exist.
        if ((null == list || list.size() == 0) && pageNo == 1) {
            if (mProgressView != null)
                mProgressView.setVisibility(View.VISIBLE);
            if (mNoResultView != null)
                mNoResultView.setVisibility(View.GONE);
            if (mListView != null)
                mListView.setVisibility(View.GONE);
        }
    }

    public void onSearch(String keyword) {
        // keyword must not be null; the same keyword twice keeps the current pages, and a hidden
        // page only resets its state until it becomes visible.
        if (!keyword.equals(this.keyword)) {
            this.keyword = keyword;
            clear();
            if (isVisible) {
                mListView.setPullLoadEnable(true);
                searchTipic();
            }
        }
    }

    private void clear() {
        if (null != list)
            list.clear();

        this.pageNo = 1;
        if (null != mAdapter)
            mAdapter.refreshData(list);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is disabled, so this only stops the indicators.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        searchTipic();
    }

    private void searchTipic() {
        showProgressView();
        // Kept so a reply that arrives after onSearch has switched keywords is dropped below.
        final String requestKeyword = keyword;
        SearchManager.searchTopic((QuizUpBaseActivity) getActivity(), keyword, pageNo, new SimpleRequestCallback<Topic[]>(getActivity()) {
            @Override
            public void onResponseSucceed(Response<Topic[]> result) {
                if (!TextUtils.equals(requestKeyword, SearchTopicFragment.this.keyword))
                    return;
                // Only the first page's raw JSON goes to setCountValue, checked before pageNo is
                // incremented and only for a SearchMainActivity host.
                if (SearchTopicFragment.this.pageNo == 1 && !TextUtils.isEmpty(result.rawJson) && SearchTopicFragment.this.getActivity() instanceof SearchMainActivity) {
                    ((SearchMainActivity) SearchTopicFragment.this.getActivity()).setCountValue(result.rawJson);
                }
                if (result.data != null) {
                    pageNo++;
                    refreshData(result.data);
                    showListView();

                    // Each topic whose tid has no local record is saved, and existing records are
                    // not overwritten; onItemClick later looks topics up by tid in this store.
                    for (Topic t:result.data){
                        Topic localTopic = BasicDataManager.getTopic(SearchTopicFragment.this.getActivity(), t.tid);
                        if (null == localTopic)
                            BasicDataManager.save2LocalTopic(SearchTopicFragment.this.getActivity(), t);
                    }

                } else
                    mListView.setPullLoadEnable(false);

                // Fewer than 10 topics marks the last page: 9 topics, or an empty array, turns
                // load-more off, while 10 leaves it on.
                if (result.data != null && result.data.length < 10)
                    mListView.setPullLoadEnable(false);
                mListView.stopLoadMore();
                // Shows the empty panel, with the create-topic prompt, only when the total list is
                // still empty.
                showNoResultView();
            }

            // Cancellation, errors and failures keep pageNo and list as they were, so the next
            // load-more repeats the same page.
            @Override
            public void onRequestCancelled() {
                super.onRequestCancelled();
                mListView.stopLoadMore();
                showNoResultView();
            }

            @Override
            public void onRequestError(int errorCode, String errorMessage) {
                super.onRequestError(errorCode, errorMessage);
                mListView.stopLoadMore();
                showNoResultView();
            }

            @Override
            public void onResponseFailure(Response<Topic[]> result) {
                super.onResponseFailure(result);
                mListView.stopLoadMore();
                showNoResultView();
            }
        });
    }

    private void refreshData(Topic[] data) {
        if (null == list)
            list = new ArrayList<Topic>();
        list.addAll(Arrays.asList(data));
        mAdapter.refreshData(list);
    }

    @Override
    public void onItemClick(int postion, Topic data) {

        Intent topicIntent = new Intent(getActivity(), NewTopicDetailActivity.class);
        // The detail screen gets the Topic stored locally under this tid, not the row object;
        // search results are stored there as they arrive in searchTipic.
        Topic topic = BasicDataManager.getTopic(getActivity(), data.tid);
        topicIntent.putExtra("topic", topic);
        getActivity().startActivity(topicIntent);
    }

    @Override
    public void onBtnClick(final int postion, final Topic data) {
        // isFocus 1 leads to an unfollow and anything else to a follow; the row's isFocus changes
        // to match only when the server reports success, at index postion in list.
        if (data.isFocus == 1) {
            SearchManager.unfollowerTopic((QuizUpBaseActivity) getActivity(), data.tid, new SimpleRequestCallback<Void>(getActivity()) {
                @Override
                public void onResponseSucceed(Response<Void> result) {
                    list.get(postion).isFocus = 0;
                    mAdapter.refreshData(list);
                }
            });
        } else {
            SearchManager.followerTopic((QuizUpBaseActivity) getActivity(), data.tid, new SimpleRequestCallback<Void>(getActivity()) {
                @Override
                public void onResponseSucceed(Response<Void> result) {
                    list.get(postion).isFocus = 1;
                    mAdapter.refreshData(list);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == createTopic) {
            Intent intent = new Intent(getActivity(), LinkWebViewActivity.class);
            // The create-topic page URL is built from the current user's uidStr and the keyword
            // that produced no results, so it fills in the keyword shown in the prompt.
            intent.putExtra("url", ServerUrls.getCreateTopicUrl(BasicDataManager.getMineUserInfo(getActivity()).uidStr, keyword));
            intent.putExtra("from_list", true);
            startActivity(intent);
        }
    }

}
