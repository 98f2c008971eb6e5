/*
 * Shows paged user search results for a keyword, switching between a list, a loading panel and a
 * no-result panel. onSearch stores a new keyword, empties the results and starts searchPople only
 * while the page is visible. If the page is hidden at that point, setUserVisibleHint starts the
 * first page once it becomes visible. Each successful response appends users to list and advances
 * pageNo, and pull-to-load is turned off after a short page; responses for a keyword that has
 * since changed are ignored. Row clicks open a profile, and the row button unfollows or follows
 * the user, then updates friendFlag in list.
 */
package com.brireno.juyouqu.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.dialog.UserFollowerTypeDialog;
import com.brireno.juyouqu.fragment.QuizUpBaseFragment;
import com.brireno.juyouqu.search.SearchMainActivity;
import com.brireno.juyouqu.search.adapter.SearchTopicOrPopleAdapter;
import com.brireno.juyouqu.search.manager.SearchManager;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchPopleFragment extends QuizUpBaseFragment<Void> implements XListView.IXListViewListener, SearchTopicOrPopleAdapter.SearchAdapterListener<UserInfo> {

    @Bind(R.id.listview)
    XListView mListView;
    @Bind(R.id.search_no_result_layout)
    View mNoResultView;
    @Bind(R.id.search_loading_layout)
    View mProgressView;

    SearchTopicOrPopleAdapter<UserInfo> mAdapter;
    /**
     * Current search term; it stays null until the first onSearch, and while it is empty
     * setUserVisibleHint starts no search.
     */
    String keyword;
    /**
     * Results gathered across pages; refreshData creates it on the first non-null page, and clear
     * empties it but keeps the same instance.
     */
    List<UserInfo> list;
    /**
     * Next page to request, starting at 1; it goes up only on a response with data and is reset by
     * clear, so 1 with an empty list means nothing has loaded yet.
     */
    int pageNo = 1;

    private boolean isVisible = false;// 该页面是否可见

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_list_view_layout, null);
        ButterKnife.bind(this, view);
        // The host activity is cast to QuizUpBaseActivity here and again for every request, so the
        // fragment must live in such an activity.
        mAdapter = new SearchTopicOrPopleAdapter<UserInfo>((QuizUpBaseActivity) getActivity());
        mAdapter.setSearchAdapterListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        // Pull-to-refresh is off, so onRefresh only has to reset the indicators; paging happens
        // through load-more only.
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        // list is still null here, so the page opens on the no-result panel rather than on an
        // empty list.
        showNoResultView();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Starts the first page only when the page becomes visible with a keyword and nothing
        // loaded, for example after onSearch ran while it was hidden; mListView is checked because
        // the hint can arrive before onCreateView has bound the views.
        if(isVisibleToUser && (!TextUtils.isEmpty(keyword)&&( list==null||list.size()==0) && pageNo==1) ) {
            if (mListView != null)
                mListView.setPullLoadEnable(true);
            searchPople();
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
    }

    /**
     * Acts only while no results are loaded, so calling it after every response never hides a list
     * that has entries.
     */
    private void showNoResultView() {
        if (null == list || list.size() == 0) {
            mNoResultView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mProgressView.setVisibility(View.GONE);
        }
    }

    private void showProgressView() {
        // Only an empty first-page request shows the loading panel; load-more requests keep the
        // list on screen.
        if ((null == list || list.size() == 0) && pageNo == 1) {
            if (mProgressView != null)
                mProgressView.setVisibility(View.VISIBLE);
            if (mNoResultView != null)
                mNoResultView.setVisibility(View.GONE);
            if (mListView != null)
                mListView.setVisibility(View.GONE);
        }
    }

    /**
     * keyword must not be null because equals is called on it; a repeated keyword is ignored, so
     * paging is not reset, and while the page is hidden only the state is reset.
     */
    public void onSearch(String keyword) {
        if (!keyword.equals(this.keyword)) {
            this.keyword = keyword;
            clear();
            if (isVisible) {
                // Turns paging back on, since a short last page of the previous keyword may have
                // turned it off.
                mListView.setPullLoadEnable(true);
                searchPople();
            }
        }
    }

    private void clear() {
        // The existing list is emptied rather than replaced, and that same instance is passed to
        // the adapter again.
        if (null != list)
            list.clear();

        this.pageNo = 1;
        if (null != mAdapter)
            mAdapter.refreshData(list);
    }

    @Override
    public void onRefresh() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * Asks for pageNo, which already points one past the last page loaded.
     */
    @Override
    public void onLoadMore() {
        searchPople();
    }

    private void searchPople() {
        showProgressView();
        // The keyword at send time is kept so the callback can tell whether onSearch has changed
        // it since.
        final String requestKeyword = keyword;
        SearchManager.searchUser((QuizUpBaseActivity) getActivity(), keyword, pageNo, new SimpleRequestCallback<UserInfo[]>(getActivity()) {
            @Override
            public void onResponseSucceed(Response<UserInfo[]> result) {
                // A response for a keyword that has since been replaced is dropped.
                if (!TextUtils.equals(requestKeyword, SearchPopleFragment.this.keyword))
                    return;
                // pageNo is still 1 here for a first-page reply because it is only incremented
                // below; only that reply's raw JSON is passed to setCountValue, and only when the
                // host is a SearchMainActivity.
                if (SearchPopleFragment.this.pageNo == 1 && !TextUtils.isEmpty(result.rawJson) && SearchPopleFragment.this.getActivity() instanceof SearchMainActivity) {
                    ((SearchMainActivity) SearchPopleFragment.this.getActivity()).setCountValue(result.rawJson);
                }
                // A null data array ends paging and leaves pageNo and list unchanged.
                if (result.data != null) {
                    pageNo++;
                    refreshData(result.data);
                    showListView();
                } else
                    mListView.setPullLoadEnable(false);

                // A page shorter than 20 is treated as the last one: 19 users, or an empty array,
                // turns load-more off, while exactly 20 leaves it on.
                if (result.data != null && result.data.length < 20)
                    mListView.setPullLoadEnable(false);
                mListView.stopLoadMore();
                // Replaces the list with the no-result panel only if nothing has loaded in total,
                // for example a first page with zero users.
                showNoResultView();
            }

            // Cancellation, errors and failures leave pageNo and list unchanged, so the next
            // load-more asks for the same page again.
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
            public void onResponseFailure(Response<UserInfo[]> result) {
                super.onResponseFailure(result);
                mListView.stopLoadMore();
                showNoResultView();
            }
        });
    }

    private void refreshData(UserInfo[] data) {
        // Appends a page to the accumulated list and passes the whole list to the adapter again.
        if (null == list)
            list = new ArrayList<UserInfo>();
        list.addAll(Arrays.asList(data));
        mAdapter.refreshData(list);
    }

    @Override
    public void onItemClick(int postion, UserInfo data) {
        Intent intent = new Intent(getActivity(), ProfileCenterActivity.class);
        intent.putExtra("uid", data.uid);
        intent.putExtra("uidStr", data.uidStr);
        getActivity().startActivity(intent);
    }

    @Override
    public void onBtnClick(final int postion, final UserInfo data) {
        if (data.isFriend()) {
            SearchManager.unfollowerFriend((QuizUpBaseActivity) getActivity(), data.uid, new SimpleRequestCallback<Void>(getActivity()) {
                @Override
                public void onResponseSucceed(Response<Void> result) {
                    list.get(postion).friendFlag = 0;
                    mAdapter.refreshData(list);
                }
            });
        } else {
            // Follow goes through a dialog opened for data.uid with mode 2; only its follow
            // callback marks the row with friendFlag 1, and friendPush changes nothing here.
            new UserFollowerTypeDialog(getActivity(), data.uid, 2).setCallback(new UserFollowerTypeDialog.Callback() {
                @Override
                public void follow(int followType, List<Integer> topicIdList) {
                    list.get(postion).friendFlag = 1;
                    mAdapter.refreshData(list);
                }

                @Override
                public void friendPush(int pushType) {

                }
            }).show();
        }
    }

}
