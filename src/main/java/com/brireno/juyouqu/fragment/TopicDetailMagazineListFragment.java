/*
 * Lists a topic's magazines in a pull-to-refresh list, paged by the mid of the last row received.
 * Each request asks "/juyouqu/magazine/list" for count magazines after mid. onRefresh resets mid
 * to "0" and sets refresh so that the reply replaces the rows, while onLoadMore keeps mid so that
 * the reply is appended; a short or empty page turns load-more off. An empty spacer header with
 * the height given by setHeaderHeight leaves room above the rows, and onScroll reports that
 * spacer's top to the host so it can move its own header.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.MagazineDetailActivity;
import com.brireno.juyouqu.NewMainActivity;
import com.brireno.juyouqu.NewTopicDetailActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.MagazineRowAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.net.Response;
import com.brireno.ui.pulltozoomview.QuizupPullToZoomListView;
import com.brireno.ui.xlistview.XListView;

public class TopicDetailMagazineListFragment extends QuizUpBaseFragment<MagazineInfo[]> implements
        AbsListView.OnScrollListener, XListView.IXListViewListener {
    /**
     * Paging cursor: "0" asks for the first page; otherwise it is the mid of the last magazine
     * received.
     */
    private String mid = "0";
    private View emptyHeadView;
    private int mHeadViewHeight;
    private MagazineRowAdapter adapter;
    private Topic topic;
    /**
     * When set before onCreateView, a pull-to-zoom list is built instead of the plain XListView.
     */
    private View zoomView;
    private QuizupPullToZoomListView zoomListView;
    private XListView xlistView;
    private NewTopicDetailActivity.FragmentScrollListener mListener;
    /**
     * True between onRefresh and the handling of the next reply.
     */
    private boolean refresh = false;
    /**
     * Page size; a reply shorter than this means there are no more pages.
     */
    private int count = 30;

    @Override
    public String getTitle(Context ctx) {

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getRootView();
        // Adds the spacer if a height was set before the view existed.
        addHeadView();

        getXListView().setOnScrollListener(this);
        getXListView().setXListViewListener(this);
        getXListView().setPullRefreshEnable(true);
        getXListView().setPullLoadEnable(true);
        getXListView().setScrollDissmissFootView(getActivity().findViewById(R.id.main_tab_layout));
        getXListView().setHorizontalScrollBarEnabled(false);
        getXListView().setVerticalScrollBarEnabled(false);
        topic = (Topic) getBundle().getSerializable("topic");
        adapter = new MagazineRowAdapter(getActivityOfQuizup());
        // The first page is requested as soon as the view is created; the adapter is attached only
        // when a reply arrives.
        initData();
        if (getActivity() instanceof NewTopicDetailActivity) {
            mListener = ((NewTopicDetailActivity) getActivity()).scrollListener;
        }
        return view;
    }

    private View getRootView() {
        View view = null;
        // zoomView picks which list type is built; each is created once and reused if onCreateView
        // runs again.
        if (zoomView == null) {
            if (xlistView == null) {
                xlistView = new XListView(getActivity());
                AbsListView.LayoutParams l = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT);
                xlistView.setLayoutParams(l);
                // #00000000 is fully transparent, so the host's background shows through while
                // scrolling.
                xlistView.setBackgroundColor(Color.parseColor("#00000000"));
                xlistView.setCacheColorHint(Color.parseColor("#00000000"));
                xlistView.setDivider(null);
            }
            view = xlistView;
        } else {
            if (zoomListView == null) {
                zoomListView = new QuizupPullToZoomListView(getActivity());
                AbsListView.LayoutParams l = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT);
                zoomListView.setLayoutParams(l);
                zoomListView.setBackgroundColor(Color.parseColor("#00000000"));
                getXListView().setCacheColorHint(Color.parseColor("#00000000"));
                getXListView().setDivider(null);
            }
            view = zoomListView;
        }
        return view;
    }

    public XListView getXListView() {

        // Returns the plain list when one exists, otherwise the list inside the zoom view.
        return xlistView != null ? xlistView : zoomListView.getPullRootView();
    }

    private void initData() {

        AuthorizedRequest req = new AuthorizedRequest(getActivity(), "/juyouqu/magazine/list");
        req.addBizParam("type", "1");
        req.addBizParam("tid", topic.tid);
        req.addBizParam("mid", mid);
        req.addBizParam("count", count);
        doRequest(req, MagazineInfo[].class, true);
    }

    @Override
    public void onResponseSucceed(Response<MagazineInfo[]> result) {

        if (result != null && result.data != null && result.data.length > 0) {
            // A refresh replaces the rows and an ordinary load appends them; the flag clears once
            // the reply is handled.
            if (refresh) {
                adapter.refresh(result.data);
            } else {
                adapter.addData(result.data);
            }

            // With count 30, a reply of 12 rows turns load-more off; a reply of exactly 30 keeps
            // it on, and the next load asks for rows after the 30th row's mid.
            if (result.data.length < count) {
                getXListView().setPullLoadEnable(false);
            }
            // The last row's mid becomes the cursor for the next load-more.
            mid = result.data[result.data.length - 1].mid;
            getXListView().stopRefresh();
            getXListView().stopLoadMore();
            refresh = false;
        } else {
            // An empty refresh clears the list; an empty load-more keeps the rows but stops
            // further loading.
            if (refresh) {
                adapter.refresh(new MagazineInfo[0]);
                adapter.notifyDataSetChanged();
            }
            getXListView().setPullLoadEnable(false);
            getXListView().stopRefresh();
            getXListView().stopLoadMore();
            refresh = false;
        }

        // The adapter is attached on the first reply, whether it is empty or not.
        if (getXListView().getAdapter() == null) {
            getXListView().setAdapter(adapter);
        }
    }

    public void setHeaderHeight(int mHeadViewHeight) {

        this.mHeadViewHeight = mHeadViewHeight;
        addHeadView();
    }

    private void addHeadView() {
        // Skipped while the height is 0; a later call removes the old spacer before adding it back
        // with the new height, so only one spacer exists.
        if (mHeadViewHeight > 0 && getXListView() != null) {
            if (emptyHeadView == null) {
                emptyHeadView = new View(getActivity());
            } else {
                getXListView().removeHeaderView(emptyHeadView);
            }
            emptyHeadView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    mHeadViewHeight));
            getXListView().addHeaderView(emptyHeadView);
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // There is nothing to report until a spacer or zoom view exists.
        if (zoomView == null && emptyHeadView == null) {
            return;
        }
        int translationY;
        if (zoomView == null) {
            // The spacer's top goes negative as the list scrolls up, for example -120 after
            // scrolling up 120 pixels while it is still on screen.
            translationY = emptyHeadView.getTop();
        } else {
            translationY = zoomListView.getHeadContainer().getTop();
        }
        // The listener captured in onCreateView is preferred; otherwise the host activity, or a
        // profile parent fragment, is looked up on each scroll.
        if (mListener != null) {
            mListener.onScroll(TopicDetailNewFeedFragment.class, translationY);
        } else if (getActivity() instanceof NewTopicDetailActivity) {
            ((NewTopicDetailActivity) getActivity()).scrollListener.onScroll(TopicDetailNewFeedFragment.class,
                    translationY);
        } else if (getActivity() instanceof MagazineDetailActivity) {
            ((MagazineDetailActivity) getActivity()).onScroll(TopicDetailNewFeedFragment.class, translationY);
        } else if (getActivity() instanceof NewMainActivity && getParentFragment() != null
                && getParentFragment() instanceof ProfileContentFragment) {
            ((ProfileContentFragment) getParentFragment()).onScroll(TopicDetailNewFeedFragment.class, translationY);
        }
    }

    @Override
    public void onRefresh() {
        mid = "0";
        refresh = true;
        // Load-more is turned back on because a refresh starts paging over.
        getXListView().setPullLoadEnable(true);
        initData();
    }

    @Override
    public void onLoadMore() {
        // Keeps mid and leaves refresh false, so the reply is appended.
        initData();

    }

    public void setZoomView(View zoomView) {
        // Takes effect only on the next getRootView call, which happens in onCreateView.
        this.zoomView = zoomView;
    }
}
