/*
 * Shows a paged news list fetched through AuthorizedRequest from /juyouqu/info/list, optionally
 * filtered by a topic id from the arguments. getNewsList sends the request, and onResponseSucceed
 * replaces the list on a refresh or appends on load more. The infoId field is the paging cursor:
 * it is reset to 0 on refresh and otherwise holds the infoId of the last item received. isLoading
 * allows one request at a time and is cleared by every completion callback, which also stop the
 * list's refresh and load animations. Tapping an item that has a link opens it in
 * LinkWebViewActivity.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.NewsListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.NewsInfo;
import com.brireno.juyouqu.linkshare.LinkWebViewActivity;
import com.brireno.net.Response;
import com.brireno.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;

public class NewsFragment extends QuizUpBaseFragment<NewsInfo[]> implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener{

    private XListView mListView;
    private NewsListAdapter mListAdapter;
    /**
     * Read from the loading argument and passed to doRequest; it is cleared after the first
     * successful response, so later requests show no dialog.
     */
    private boolean showLoadingDialog = false;
    /**
     * Set when a request is sent and cleared in every completion callback; onRefresh and
     * onLoadMore send nothing while it is set.
     */
    private boolean isLoading = false;
    /**
     * Mode of the request in flight: true replaces the adapter data, false appends to it.
     */
    private boolean isRefresh = true;
    private int infoId = 0;
    /**
     * Topic filter taken from the topic_id argument; 0 means it is left out of the request.
     */
    private int tid = 0;
    private boolean showListViewTopPadding = true;

    /**
     * Page size; a full page of 20 means more items may follow.
     */
    private static final int COUNT = 20;
    
    /**
     * Must be set through setTopicScrollLayout before onCreateView, because initView hands it to
     * the list only once.
     */
    private View topicScrollLayout;
    private int headHeight;
    
    /** 空提示视图 */
    private View mJuyouquView;
    /**
     * Built once in initView; it is added as a footer only when a refresh returns nothing, and
     * removed at the start of each successful response.
     */
    private View mEmptyFooterView;
    private ImageView mEmptyViewImg;
    private TextView mEmptyViewTips;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.news_fragment, null);
        showLoadingDialog = getBoolean("loading", false);
        showListViewTopPadding = getBoolean("show_list_view_top_padding", true);
        // A missing topic_id gives 0, so the request carries no tid.
        tid = getBundle().getInt("topic_id", 0);
        // The adapter is created before initView because initView attaches it to the list.
        mListAdapter = new NewsListAdapter(getActivity());
        mListAdapter.setTid(tid);
        initView(mView);
        // First load runs as a refresh, so the request starts from cursor 0.
        getNewsList(true);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume puts the activity's head bar back at offset 0.
        View headView = getActivity().findViewById(R.id.head_naviga);

        int newHeadTranslationY = 0;

        // At API level 11 and below the offset is written as a top margin, which needs
        // head_naviga's layout params to be LinearLayout.LayoutParams; newer levels use
        // setTranslationY.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            LinearLayout.LayoutParams headLp = (LinearLayout.LayoutParams)headView.getLayoutParams();
            if (headLp != null) {
                headLp.setMargins(0, newHeadTranslationY, 0,0);
                headView.setLayoutParams(headLp);
            }
        } else {
            if (headView != null) {
                headView.setTranslationY(newHeadTranslationY);
            }
        }
        mListView.resetDissmissView();
    }

    public void setTopicScrollLayout(View topicScrollLayout) {
        this.topicScrollLayout = topicScrollLayout;
    }

    private void initView(View v) {
        mListView = (XListView) v.findViewById(R.id.list);

        mJuyouquView = v.findViewById(R.id.empty_juyouqu_view_img);
        mEmptyFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_magazine_empty_view, null);
        mEmptyViewImg = (ImageView)mEmptyFooterView.findViewById(R.id.empty_view_img);
        mEmptyViewTips = (TextView)mEmptyFooterView.findViewById(R.id.empty_view_tips);
        mEmptyViewImg.setImageResource(R.drawable.img_magazine_search_non);
        mEmptyViewTips.setText("暂无内容");

        // Load more starts off and is turned on only after a full page arrives.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        // head_naviga and any topicScrollLayout are both handed to the list for scroll-dismiss
        // handling.
        mListView.setScrollDismissHeadView(getActivity().findViewById(R.id.head_naviga), topicScrollLayout);
        mListView.setScrollDissmissFootView(getActivity().findViewById(R.id.main_tab_layout));
        getActivity().findViewById(R.id.head_naviga).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The head bar height is read once, on the first pre-draw after layout, and the
                // listener removes itself so it does not run again; returning true lets that frame
                // draw.
                getActivity().findViewById(R.id.head_naviga).getViewTreeObserver().removeOnPreDrawListener(this);
                headHeight = getActivity().findViewById(R.id.head_naviga).getMeasuredHeight();
                return true;
            }
        });

        // Without top padding the list's top margin is forced to 0, which needs its layout params
        // to be MarginLayoutParams.
        if (!showListViewTopPadding) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mListView.getLayoutParams();
            lp.topMargin = 0;
            mListView.setLayoutParams(lp);
        }
    }

    /**
     * Example: a refresh sends infoId 0 with forward 1; a load more after a page whose last item
     * had infoId 500 sends infoId 500 with forward 0, both with count 20.
     */
    private void getNewsList(boolean isRefresh) {
        isLoading = true;
        this.isRefresh = isRefresh;
        if (this.isRefresh) {
            infoId = 0;
        }

        AuthorizedRequest req = new AuthorizedRequest(getActivity(), "/juyouqu/info/list");
        req.addBizParam("infoId", infoId);
        if (tid > 0) {
            req.addBizParam("tid", tid);
        }
        if (this.isRefresh) {
            req.addBizParam("forward", 1);
        } else {
            req.addBizParam("forward", 0);
        }
        req.addBizParam("count", COUNT);

        // The result arrives in onResponseSucceed, or in onRequestError, onRequestCancelled or
        // onResponseFailure.
        doRequest(req, NewsInfo[].class, showLoadingDialog);
    }

    @Override
    public String getTitle(Context ctx) {
        return null;
    }

    @Override
    public void onResponseSucceed(Response<NewsInfo[]> result) {
        // Both empty views are cleared first, so at most one footer is ever attached.
        mJuyouquView.setVisibility(View.GONE);
        mListView.removeFooterView(mEmptyFooterView);

        if (result.data != null && result.data.length > 0) {
            if (isRefresh) {
                mListAdapter.refreshData(Arrays.asList(result.data));
            } else {
                mListAdapter.addData(Arrays.asList(result.data));
            }
            // The last item sets the cursor for the next load more.
            infoId = result.data[result.data.length -1].infoId;
            // Example: 20 items turns load more on, 7 items turns it off because the end has been
            // reached.
            if (result.data.length < COUNT) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
        } else {
            // An empty refresh clears the list and shows the empty footer; an empty load more
            // keeps the current items.
            if (isRefresh) {
                mListView.addFooterView(mEmptyFooterView);
                mListAdapter.refreshData(new ArrayList<>());
            } else {
                mListAdapter.addData(new ArrayList<>());
            }
            mListView.setPullLoadEnable(false);
        }
        isLoading = false;
        mListView.stopLoadMore();
        mListView.stopRefresh();
        // Reset so that nothing is treated as a refresh until getNewsList sets the mode again.
        isRefresh = false;
        if (showLoadingDialog) {
            showLoadingDialog = false;
        }
    }

    @Override
    public void onRequestError(int errorCode, String errorMessage) {
        super.onRequestError(errorCode, errorMessage);
        // A failed request leaves the items and the cursor as they were, so the same page can be
        // asked for again.
        isLoading = false;
        mListView.stopLoadMore();
        mListView.stopRefresh();        
    }
    @Override
    public void onRequestCancelled() {
        super.onRequestCancelled();
        isLoading = false;
        mListView.stopLoadMore();
        mListView.stopRefresh();        
    }
    @Override
    public void onResponseFailure(Response<NewsInfo[]> result) {
        super.onResponseFailure(result);
        isLoading = false;
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }

    /**
     * Public entry to a refresh, under the same in-flight guard as a pull.
     */
    public void refreshAdapter() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // A pull while a request is in flight only leaves the list spinner running until that
        // request ends.
        if (!isLoading) {
            getNewsList(true);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            getNewsList(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // Reads through the list's own adapter, which counts any header rows in position; the item
        // is cast to NewsInfo and a null item is skipped.
        NewsInfo data = (NewsInfo)parent.getAdapter().getItem(position);
        if (data != null) {
            // Only items with a non-empty link open a page; the intent carries the whole NewsInfo
            // along with the url.
            if (data.linkInfo != null && !TextUtils.isEmpty(data.linkInfo.link)) {
                Intent intent = new Intent(getActivity(), LinkWebViewActivity.class);
                intent.putExtra("from_list", true);
                intent.putExtra("news_info", data);
                intent.putExtra("url", data.linkInfo.link);
                startActivity(intent);
            }
        }
    }
}
