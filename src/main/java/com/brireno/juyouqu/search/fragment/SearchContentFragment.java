/*
 * Searches feed posts for a keyword page by page and switches between a list, a loading view and
 * an empty view. onSearch records a new keyword and resets paging, and a request goes out only
 * while the page is visible, either at once from onSearch or later from setUserVisibleHint;
 * pull-up loading asks for further pages. A reply is applied only if the keyword is unchanged
 * since it was sent; it then advances pageNo and appends to list, and a page shorter than 20 ends
 * loading. Bus update_data events swap a matching post in place.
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

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.NewFriendFeedListAdapter;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.fragment.QuizUpBaseFragment;
import com.brireno.juyouqu.linkshare.SelectSearchLinkActivity;
import com.brireno.juyouqu.search.SearchMainActivity;
import com.brireno.juyouqu.search.manager.SearchManager;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.xlistview.XListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchContentFragment extends QuizUpBaseFragment<Void> implements XListView
        .IXListViewListener,View.OnClickListener {
    @Bind(R.id.listview)
    XListView mListView;
    @Bind(R.id.search_no_result_layout)
    View mNoResultView;
    @Bind(R.id.search_loading_layout)
    View mProgressView;
    @Bind(R.id.text)
    TextView noResultText;
    @Bind(R.id.create_topic)
    TextView createTopic;

    /**
     * Created with no data in onCreateView; scheduleEvent edits its getData() list directly.
     */
    NewFriendFeedListAdapter adapter;

    /**
     * Current search term; null until the first onSearch, and setUserVisibleHint starts no request
     * while it is null or empty.
     */
    String keyword;

    /**
     * Next page to request; 1 means nothing has arrived for the current keyword. It grows only
     * when a reply carries data and goes back to 1 in clear.
     */
    int pageNo=1;

    /**
     * Results of every page so far, in arrival order; null until the first reply with data.
     */
    List<NewFriendFeedInfo> list;
    /**
     * Last value passed to setUserVisibleHint; decides whether onSearch fetches at once or waits.
     */
    private boolean isVisible = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view=inflater.inflate(R.layout.search_list_view_layout,null);
        ButterKnife.bind(this,view);
        adapter = new NewFriendFeedListAdapter(getActivity(), null, false, NewFriendFeedListAdapter
                .PAGE_FROM_HOME_FOCUS, null);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setAdapter(adapter);
        // A keyword set before the view existed gets the spinner; the fetch itself comes from
        // setUserVisibleHint or onSearch.
        if(!TextUtils.isEmpty(keyword)) {
            showProgressView();
        }
        else {
            showNoResultView();
        }
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        QuizUpApplication.getBus().register(this);
        return view;
    }

    @Override
    public String getTitle(Context ctx) {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        QuizUpApplication.getBus().unregister(this);
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
    }

    /**
     * Replaces the first entry with the same postId and a matching collectMagazine (both null, or
     * both present with equal mid) at its own index, so list order is kept. Nothing changes if the
     * event has no post, the adapter has no data, or nothing matches.
     */
    @Subscribe
    public void scheduleEvent(BusEvent event) {
        if(event.event== Event.update_data){
            NewFriendFeedInfo info= (NewFriendFeedInfo) event.object;
            if(info==null || adapter.getData()==null || adapter.getData().size()<=0){
                return;
            }
            int index=-1;
            for (int i=0;i<adapter.getData().size();i++){
                if(adapter.getData().get(i).postId==info.postId &&
                        ((adapter.getData().get(i).collectMagazine!=null && info.collectMagazine
                                !=null && adapter.getData().get(i).collectMagazine.mid.equals(info.collectMagazine.mid)) ||
                                (adapter.getData().get(i).collectMagazine==null && info
                                        .collectMagazine==null))){
                    index=i;
                    break;
                }
            }
            if(index>-1){
                adapter.getData().remove(index);
                adapter.getData().add(index,info);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Fetches page 1 when the page becomes visible with a keyword and nothing loaded; once a
        // reply with data has arrived pageNo is past 1 and this no longer fires. mListView is
        // checked because the hint can come before onCreateView.
        if(isVisibleToUser &&!TextUtils.isEmpty(keyword)&&(list==null||list.size()==0)&&pageNo==1){

            if(mListView!=null){
                mListView.setPullLoadEnable(true);
            }
            searchContent();
        }
    }

    private void showListView(){
        mListView.setVisibility(View.VISIBLE);
        mNoResultView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
    }
    /**
     * Switches to the empty view only when nothing is loaded; with results present it leaves the
     * list up and marks it as having no more data. With a keyword it also sets the message and
     * shows the link.
     */
    private void showNoResultView(){
        if (list==null || list.size()==0) {
            mNoResultView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mProgressView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(keyword)) {
                noResultText.setText(getString(R.string.no_result_content));
                String txt = "网搜 " + keyword + " 内容";
                SpannableString ss = new SpannableString(txt);
                // Searching from index 2 skips the prefix so the grey span lands on the keyword:
                // for keyword "abc" the text is 3 prefix chars, "abc", then 3 more, and the span
                // covers 3 to 6.
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#c0c0c0")),txt.indexOf(keyword,2),
                        txt.indexOf(keyword,2)+keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                createTopic.setText(ss);
                createTopic.setOnClickListener(this);
                createTopic.setVisibility(View.VISIBLE);
            }
        }else{
            mListView.setNoMoreData();
        }

    }

    /**
     * Shows the spinner only for a first-page fetch of a non-empty keyword with nothing loaded;
     * later pages keep the list up. Views are null-checked since this can run before they are
     * bound.
     */
    private void showProgressView(){
        if((list==null||list.size()==0)&&pageNo==1&&!TextUtils.isEmpty(keyword)){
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

    /**
     * keyword must not be null. Repeating the current keyword does nothing; a new one clears old
     * results and fetches page 1 at once only if the page is visible.
     */
    public void onSearch(String keyword) {
        if(!keyword.equals(this.keyword)) {
            this.keyword = keyword;
            clear();
            if(isVisible) {
                mListView.setPullLoadEnable(true);
                searchContent();
            }
        }
    }

    /**
     * Empties list in place and pushes it to the adapter so old results vanish; pageNo of 1
     * re-arms the first-page checks.
     */
    private void clear(){
        if(list!=null){
            list.clear();
            adapter.refreshData(list);
        }
        pageNo=1;
    }

    /**
     * Refresh is disabled in onCreateView; this only stops both indicators and turns load-more
     * back on.
     */
    @Override
    public void onRefresh() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        searchContent();
    }

    private void searchContent(){
        // Captured so a reply sent for an earlier keyword can be recognised and dropped.
        final String requestKeyword = keyword;
        showProgressView();
        SearchManager.searchContent((QuizUpBaseActivity) getActivity(), keyword, pageNo, new
                SimpleRequestCallback<NewFriendFeedInfo[]>
                (getActivity()) {
            @Override
            public void onResponseSucceed(Response<NewFriendFeedInfo[]> result) {
                if(!TextUtils.equals(requestKeyword, keyword)){
                    return;
                }
                // Only a first-page reply hands its raw JSON to the hosting SearchMainActivity's
                // setCountValue.
                if(pageNo==1&&!TextUtils.isEmpty(result.rawJson)&&getActivity() instanceof SearchMainActivity){
                    ((SearchMainActivity)getActivity()).setCountValue(result.rawJson);
                }
                // Null data ends paging without advancing pageNo; any array, even an empty one,
                // advances it.
                if(result.data!=null){
                    pageNo++;
                    refreshData(result.data);
                    showListView();
                    // Fewer than 20 items is taken as the last page: a reply of 20 keeps load-more
                    // on, one of 7 turns it off.
                    if(result.data.length<20){
                        mListView.setPullLoadEnable(false);
                    }
                }else{
                    mListView.setPullLoadEnable(false);
                }
                mListView.stopLoadMore();
                // Runs after a success that ends the pages, so an empty result for a new keyword
                // ends on the empty state and not on the spinner.
                if(result.data==null||result.data.length<20){
                    showNoResultView();
                }

            }

            @Override
            public void onResponseFailure(Response<NewFriendFeedInfo[]> result) {
                // Failure, error and cancel skip the keyword check; each stops the footer and
                // falls back to the empty view when nothing is loaded, or marks the list finished
                // otherwise.
                super.onResponseFailure(result);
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
            public void onRequestCancelled() {
                super.onRequestCancelled();
                mListView.stopLoadMore();
                showNoResultView();
            }
        });


    }

    /**
     * Appends a page to list, creating it on first use, and passes the whole list to the adapter.
     */
    private void refreshData(NewFriendFeedInfo[] data){
        if(list==null){
            list=new ArrayList<>();
        }
        list.addAll(Arrays.asList(data));
        adapter.refreshData(list);
    }


    @Override
    public void onClick(View v) {
        // createTopic is the only view given this listener, in showNoResultView.
        if(v==createTopic){
            Intent intent=new Intent(getActivity(), SelectSearchLinkActivity.class);
            intent.putExtra("keyword",keyword);
            getActivity().startActivity(intent);
        }
    }
}
