/*
 * Searches magazines for a keyword page by page, showing a list, a first-page loading view, or an
 * empty view when nothing is loaded. onSearch stores a new keyword, resets paging and re-enables
 * pull-up loading; it fetches at once only while the page is visible, and otherwise
 * setUserVisibleHint starts the fetch. Each reply is applied only if its keyword is still current;
 * a reply with data advances pageNo and appends to list, and a reply without data turns load-more
 * off.
 */
package com.brireno.juyouqu.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.ProfileMagazineSampleListAdapter;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.fragment.QuizUpBaseFragment;
import com.brireno.juyouqu.search.SearchMainActivity;
import com.brireno.juyouqu.search.manager.SearchManager;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchMagazineFragment extends QuizUpBaseFragment<Void> implements XListView
        .IXListViewListener {

    @Bind(R.id.listview)
    XListView mListView;
    @Bind(R.id.search_no_result_layout)
    View mNoResultView;
    @Bind(R.id.search_loading_layout)
    View mProgressView;

    String keyword;

    /**
     * Next page to request; it advances only when a reply carries data and returns to 1 in clear.
     */
    int pageNo=1;

    /**
     * All pages received so far; null until the first reply with data.
     */
    List<MagazineInfo> list;
    private ProfileMagazineSampleListAdapter mListAdapter;
    /**
     * Mirrors setUserVisibleHint; onSearch fetches immediately only when true.
     */
    private boolean isVisible = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view=inflater.inflate(R.layout.search_list_view_layout,null);
        ButterKnife.bind(this,view);

        mListAdapter = new ProfileMagazineSampleListAdapter(getActivity(),null,false,null);

        mListView.setAdapter(mListAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);

        // Shows the empty view unless list already holds results.
        showNoResultView();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Fetches page 1 when the page becomes visible with a keyword and nothing loaded; after a
        // reply with data pageNo is past 1 and this no longer fires.
        if(isVisibleToUser &&!TextUtils.isEmpty(keyword)&&(list==null||list.size()==0)&&pageNo==1){
            searchMagazine();
        }
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {

    }

    private void showListView(){
        mListView.setVisibility(View.VISIBLE);
        mNoResultView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
    }
    /**
     * Acts only when nothing is loaded; with results present the list is left as it is.
     */
    private void showNoResultView(){
        if(list==null || list.size()==0){
            mNoResultView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mProgressView.setVisibility(View.GONE);

        }

    }


    private void showProgressView(){
        // Shows the spinner only for a first-page fetch with nothing loaded; views are
        // null-checked since this can run before they are bound.
        if((list==null||list.size()==0)&&pageNo==1){
            if(mProgressView!=null){
                mProgressView.setVisibility(View.VISIBLE);
            }
            if(mNoResultView!=null){
                mNoResultView.setVisibility(View.GONE);
            }
            if(mListView!=null){
                mListView.setVisibility(View.GONE);
            }
        }
    }

    public void onSearch(String keyword) {
        // keyword must not be null; a repeat is ignored. Load-more is turned back on because a
        // null-data reply for the old keyword may have switched it off, and the list view is
        // checked since onSearch can come before onCreateView.
        if(!keyword.equals(this.keyword)) {
            this.keyword = keyword;
            clear();
            if(mListView!=null) {
                mListView.setPullLoadEnable(true);
            }
            if(isVisible) {
                searchMagazine();
            }
        }
    }

    private void clear(){
        if(list!=null){
            list.clear();
        }
        pageNo=1;
        // Null-checked because the adapter exists only after onCreateView; it receives the emptied
        // list, or null if none existed yet.
        if (mListAdapter!=null){
            mListAdapter.refreshData(list);
        }
    }

    /**
     * Pull-to-refresh is disabled, so this only stops the indicators.
     */
    @Override
    public void onRefresh() {
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        searchMagazine();
    }

    private void searchMagazine(){
        // Captured so a late reply for an earlier keyword is dropped.
        final String requestKeyword = keyword;
        showProgressView();
        SearchManager.searchMagazine((QuizUpBaseActivity) getActivity(), keyword, pageNo, new
                SimpleRequestCallback<MagazineInfo[]>
                (getActivity()) {
            @Override
            public void onResponseSucceed(Response<MagazineInfo[]> result) {
                if(!TextUtils.equals(requestKeyword, keyword)){
                    return;
                }
                // Only page 1 passes its raw JSON to the hosting SearchMainActivity's
                // setCountValue.
                if(pageNo==1&&!TextUtils.isEmpty(result.rawJson)&&getActivity() instanceof
                        SearchMainActivity){
                    ((SearchMainActivity)getActivity()).setCountValue(result.rawJson);
                }
                // Any array, even an empty one, advances pageNo; null data keeps pageNo and ends
                // paging until the next new keyword.
                if(result.data!=null){
                    pageNo++;
                    refreshData(result.data);
                    showListView();
                }else{
                    mListView.setPullLoadEnable(false);
                }
                mListView.stopLoadMore();
                // Runs after every applied reply but changes nothing unless list is still empty,
                // such as a first page of zero magazines.
                showNoResultView();
            }

            // Cancel, error and failure skip the keyword check; each stops the footer and shows
            // the empty view if nothing is loaded.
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
            public void onResponseFailure(Response<MagazineInfo[]> result) {
                super.onResponseFailure(result);
                mListView.stopLoadMore();
                showNoResultView();
            }
        });


    }

    /**
     * Appends a page to list, creating it on first use, and hands the whole list to the adapter.
     */
    private void refreshData(MagazineInfo[] data){
        if(list==null){
            list=new ArrayList<>();
        }
        list.addAll(Arrays.asList(data));
        mListAdapter.refreshData(list);
    }

    @Override
    public String getTitle(Context ctx) {
        return null;
    }
}
