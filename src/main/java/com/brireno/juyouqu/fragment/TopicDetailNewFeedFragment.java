/*
 * Shows a paged feed of posts in either a plain pull list or a pull-to-zoom list, with a blank
 * spacer header on top. Fragment arguments pick the server endpoint: medal list, keyword search,
 * topic, magazine, user or group. Each response moves the paging cursor (postId, shareId, lastMid,
 * or pageNo for search) forward from its last item. onRefresh resets that cursor, and isRefresh
 * decides whether the reply replaces or extends the adapter's list. Events from the application
 * bus and results from the detail screen edit that list in place, and scroll offsets are passed to
 * a listener, the host activity or the parent fragment. setZoomView, and any addHeaderView, must
 * come before onCreate, because getRootView builds the list there.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brireno.juyouqu.MagazineDetailActivity;
import com.brireno.juyouqu.NewMainActivity;
import com.brireno.juyouqu.NewTopicDetailActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.NetworkBaseListAdapter;
import com.brireno.juyouqu.adapter.NewFriendFeedListAdapter;
import com.brireno.juyouqu.adapter.NewFriendFeedSimpleListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.clickevent.ChangeListStyleClick;
import com.brireno.juyouqu.clickevent.ToContentDetail;
import com.brireno.juyouqu.content.ContentDetailActivity;
import com.brireno.juyouqu.content.event.CollectSuccessEvent;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.net.Response;
import com.brireno.ui.pulltozoomview.QuizupPullToZoomListView;
import com.brireno.ui.xlistview.XListView;
import com.brireno.util.DeviceUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads pages through the base fragment's doRequest, which returns each page to onResponseSucceed.
 * It also acts as the list's scroll, pull and item-click listener.
 */
public class TopicDetailNewFeedFragment extends QuizUpBaseFragment<NewFriendFeedInfo[]> implements
        AbsListView.OnScrollListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * The plain list, built lazily by getRootView and used only when no zoom view was set by then.
     */
    XListView xlistView;

    private Topic mTopic;
    private MagazineInfo magazineInfo;
    /**
     * Page size sent as "count". A reply shorter than this turns load-more off.
     */
    private int count = 10;
    /**
     * Sent as the "type" request parameter and also picks the empty-list tip. It is overwritten
     * from "key_type" in onCreateView and by refreshType.
     */
    private int type = 3;
    /**
     * Set only by onRefresh and cleared after every response. While true, requests send forward=1
     * and the reply replaces the list instead of being appended.
     */
    private boolean isRefresh = false;
    // 上一次记录的postId
    private String postId = "0";
    // 上一次记录的shareId.
    private int shareId = 0;
    // 上一次记录的mid
    private String lastMid = "0";

    /** 搜索的关键字 */
    private String searchKeyword = "";
    /**
     * Paging for search requests only. It rises after each non-empty search reply and returns to 1
     * on onRefresh or setSearchKeyword.
     */
    private int pageNo = 1;

    /**
     * Read from "midStr". It is used only to decide whether the first item gets its head top: a
     * value above zero means no.
     */
    private int mid;

    /**
     * The adapter currently shown. The list-style listener may swap it between the full and simple
     * adapters.
     */
    private NetworkBaseListAdapter<NewFriendFeedInfo> adapter;
    /**
     * Empty-state header. It is non-null only while inflated for an empty list and cleared once
     * items arrive.
     */
    private View emptyContentLayout;
    private TextView emptyHeadTextView;
    private TextView emptySearchTipsTextView;
    private boolean isMyMagazine;
    /**
     * Full adapter created lazily by the list-style listener when switching back from the simple
     * form.
     */
    private NewFriendFeedListAdapter listAdapter;

    /**
     * Used instead of xlistView when setZoomView ran before getRootView first built the list.
     */
    QuizupPullToZoomListView zoomListView;
    private View zoomView;

    /**
     * Passed as the third argument of doRequest and set false after each request. onRefresh and
     * setFirstLoading set it again.
     */
    private boolean firstLoading = true;

    /**
     * Read from "simple_list_adapter". It decides which adapter initAdapter builds and whether the
     * head-top flag is applied.
     */
    private boolean isSimpleListAdapter = false;
    private int uid;
    private int gid;
    
    /**
     * When set before onCreateView, it takes the place of this fragment's own onItemClick.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    
    private ChangeListStyleClick.ChangeListStyle contentListStyle;
    
    /**
     * Simple adapter created lazily by the list-style listener and reused on later switches.
     */
    private NewFriendFeedSimpleListAdapter sampleListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers so the @Subscribe methods below receive events until onDestroy unregisters.
        // getRootView is called here so header calls made before onCreateView already find a list.
        QuizUpApplication.getBus().register(this);
        getRootView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QuizUpApplication.getBus().unregister(this);
    }

    /**
     * From "page_type". PAGE_FROM_USER_MEDAL selects the medal endpoint and a visible vertical
     * scrollbar.
     */
    private int pageType = 0;

    /**
     * Last height given to setHeaderHeight, applied again when a zoom list view is recreated.
     */
    private int mHeight = 0;

    /**
     * Extra header stored by addHeaderView and added under the spacer on the first view.
     */
    private View headView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getRootView();
        mid = getArguments().getInt("midStr");
        isMyMagazine = getArguments().getBoolean("my_magazine_flag");
        mTopic = (Topic) getArguments().getSerializable("topic");
        magazineInfo = (MagazineInfo) getArguments().getSerializable("magazine_info");
        this.type = getArguments().getInt("key_type");
        this.uid = getArguments().getInt("uid");
        this.pageType = getArguments().getInt("page_type");
        // Defaults to true. False forces the first item's head top off whatever the scope.
        boolean needEmptyHead = getBoolean("need_empty_head_layout", true);
        // A positive value gives the spacer a fixed height; otherwise it wraps its content.
        int headHeight = getBundle().getInt("head_height");
        magazineId = getBundleValue("magazine_mid");
        isSimpleListAdapter = getBoolean("simple_list_adapter", false);
        gid = getIntArgument("group_id", 0);
        // The spacer survives view recreation, so a null spacer marks the first view. Headers are
        // added only then, so a rebuilt view does not stack them twice.
        boolean firstView = nullWhiteLayout == null;
        if (firstView) {
            nullWhiteLayout = new View(getActivity());
        }
        if (headHeight > 0) {
            nullWhiteLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headHeight));
        } else {
            nullWhiteLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        
        // With a zoom view the spacer is not added as a list header here; setHeaderHeight installs
        // it as the zoom header instead.
        if (zoomView != null) {
            zoomListView.setParallax(true);
            zoomListView.setZoomEnabled(true);
            zoomListView.setZoomView(zoomView);
            if(mHeight>0){
                setHeaderHeight(mHeight);
            }
        }
        else if (firstView) {
            // The spacer goes in first, so any headView sits below it.
            xlistView.addHeaderView(nullWhiteLayout);
            if (headView != null) {
                xlistView.addHeaderView(headView);
            }
        }
        
        getXListView().setOnScrollListener(this);
        getXListView().setXListViewListener(this);
        getXListView().setPullRefreshEnable(true);
        getXListView().setPullLoadEnable(true);
        getXListView().setScrollDissmissFootView(getActivity().findViewById(R.id.main_tab_layout));

        // Only the medal page shows a vertical scrollbar. Both branches hide the horizontal one.
        if (pageType == NewFriendFeedListAdapter.PAGE_FROM_USER_MEDAL) {
            getXListView().setHorizontalScrollBarEnabled(false);
            getXListView().setVerticalScrollBarEnabled(true);
        } else {
            getXListView().setHorizontalScrollBarEnabled(false);
            getXListView().setVerticalScrollBarEnabled(false);
        }

        adapter = initAdapter();

        boolean needEmptyLayout;

        // Example: no topic and mid 0 give true, so the first item gets its head top; mid 5 or any
        // topic gives false. needEmptyHead=false always overrides this to false.
        if (mTopic != null) {
            needEmptyLayout = false;
        } else {
            needEmptyLayout = mid > 0 ? false : true;
        }
        if (!needEmptyHead) {
            needEmptyLayout = false;
        }

        // The cast holds only here, because the simple adapter is built whenever
        // isSimpleListAdapter is true.
        if (!isSimpleListAdapter) {
            ((NewFriendFeedListAdapter) adapter).setShowFirstItemHeadTop(needEmptyLayout);
        }

        // A list kept from an earlier view gets the new adapter now and loads again from the top.
        if (getXListView().getAdapter() != null) {
            if (zoomListView != null) {
                zoomListView.setAdapter(adapter);
            } else {
                xlistView.setAdapter(adapter);
            }
            onRefresh();
        } else {
            // A fresh list does not get its adapter here; onResponseSucceed attaches it when the
            // first reply arrives.
            initData();
        }

        if (itemClickListener != null) {
            // 设置监听器
            getXListView().setOnItemClickListener(itemClickListener);
        } else {
            getXListView().setOnItemClickListener(this);
        }

        return rootView;
    }

    /**
     * Also stores the result in the adapter field. Only the full adapter receives magazineId,
     * isMyMagazine and pageType.
     */
    private NetworkBaseListAdapter initAdapter() {
        if (isSimpleListAdapter) {
            adapter = new NewFriendFeedSimpleListAdapter(getActivity());
        } else {
            adapter = new NewFriendFeedListAdapter(getActivity(), magazineId, isMyMagazine, pageType, null);
        }
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nullWhiteLayout != null && nullWhiteLayout.getHeight() == 0 && getBundle().getInt("head_height") > 0) {
            if (nullWhiteLayout.getLayoutParams() instanceof AbsListView.LayoutParams) {
                nullWhiteLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getBundle().getInt("head_height")));
            } else if (nullWhiteLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getBundle()
                        .getInt("head_height"));
                nullWhiteLayout.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * Picks one endpoint in fixed priority: medal page, then a non-empty keyword, then topic,
     * magazine, user or group in that order. Called by onRefresh and onLoadMore.
     */
    private void initData() {
        AuthorizedRequest req = null;
        if (pageType == NewFriendFeedListAdapter.PAGE_FROM_USER_MEDAL) {
            req = new AuthorizedRequest(getActivity(), "/juyouqu/post/medal/list");
            req.addBizParam("fid", uid);
            req.addBizParam("postId", postId);
            // The medal cursor is not reset in this method; it relies on onRefresh having set
            // postId to "0".
            if (isRefresh) {
                req.addBizParam("forward", 1);
                getXListView().setPullLoadEnable(true);
            } else {
                req.addBizParam("forward", 0);
            }
            req.addBizParam("count", count);
            doRequest(req, NewFriendFeedInfo[].class, firstLoading);
            firstLoading = false;
        } else if (!TextUtils.isEmpty(searchKeyword)) {
            // Search pages by pageNo rather than the postId cursor. Each known scope is added as a
            // filter, so several filters can be sent together.
            req = new AuthorizedRequest(getActivity(), "/juyouqu/post/search");
            req.addBizParam("keyword", searchKeyword);
            req.addBizParam("pageNo", pageNo);
            if (mTopic != null) {
                req.addBizParam("tid", mTopic.tid);
            }
            if (magazineInfo != null) {
                req.addBizParam("mid", magazineInfo.mid);
            }
            if (uid > 0) {
                req.addBizParam("fid", uid);
            }
            if (gid > 0) {
                req.addBizParam("gid", gid);
            }
            doRequest(req, NewFriendFeedInfo[].class, firstLoading);
            firstLoading = false;
        } else {
            if (mTopic != null) {
                req = new AuthorizedRequest(getActivity(), "/juyouqu/post/list");
                req.addBizParam("tid", mTopic.tid);
            } else if (magazineInfo != null) {
                req = new AuthorizedRequest(getActivity(), "/juyouqu/magazine/post/list");
                req.addBizParam("mid", magazineInfo.mid);
            }
            else if (uid > 0) {
                // The user feed also sends lastMid, taken from the previous page's last item.
                req = new AuthorizedRequest(getActivity(), "/juyouqu/user/post/list");
                req.addBizParam("fid", uid);
                req.addBizParam("mid", lastMid);
            } else if (gid > 0) {
                req = new AuthorizedRequest(getActivity(), "/juyouqu/group/post/list");
                req.addBizParam("gid", gid);
            }

            // On refresh all three cursors restart at zero, so the request asks for the newest
            // items.
            if (isRefresh) {
                postId = "0";
                lastMid = "0";
                shareId = 0;
            }
            // With no topic, magazine, uid or gid, req stays null and nothing is sent.
            if (req != null) {
                req.addBizParam("postId", postId);
                req.addBizParam("shareId", shareId);
                req.addBizParam("type", type);
                if (isRefresh) {
                    req.addBizParam("forward", 1);
                    getXListView().setPullLoadEnable(true);
                } else {
                    req.addBizParam("forward", 0);
                }
                req.addBizParam("count", count);
                doRequest(req, NewFriendFeedInfo[].class, firstLoading);
                firstLoading = false;
            }
        }


    }
    /**
     * A listener set here takes precedence over every host-based target in onScroll.
     */
    public void setScrollListener(NewTopicDetailActivity.FragmentScrollListener listener){
        mListener = listener;
    }
    private NewTopicDetailActivity.FragmentScrollListener mListener;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int translationY = 0;
        if(zoomView==null){
            translationY = nullWhiteLayout.getTop();            
        }
        else{
            translationY = zoomListView.getHeadContainer().getTop();
        }
        if (mListener != null) {
            mListener.onScroll(TopicDetailNewFeedFragment.class, translationY);
        } else if (getActivity() instanceof NewTopicDetailActivity) {
            ((NewTopicDetailActivity) getActivity()).scrollListener.onScroll(TopicDetailNewFeedFragment.class, translationY);
        } else if (getActivity() instanceof MagazineDetailActivity) {
            ((MagazineDetailActivity) getActivity()).onScroll(TopicDetailNewFeedFragment.class, translationY);
        } else if (getActivity() instanceof NewMainActivity && getParentFragment() != null
                && getParentFragment() instanceof ProfileContentFragment) {
            ((ProfileContentFragment) getParentFragment()).onScroll(TopicDetailNewFeedFragment.class,translationY);
        }
    }

    @Override
    public String getTitle(Context ctx) {
        return null;
    }

    @Override
    public void onResponseSucceed(Response<NewFriendFeedInfo[]> result) {
        if (result.data != null) {
            if (result.data.length > 0) {
                if (emptyContentLayout != null) {
                    getXListView().removeHeaderView(emptyContentLayout);
                    emptyContentLayout = null;
                }
                if (isRefresh) {
                    // A refresh replaces the whole list; a load-more reply is appended.
                    adapter.refreshData(Arrays.asList(result.data));
                } else {
                    adapter.addData(Arrays.asList(result.data));
                }
                // The cursor comes from the last item. Example: the last postId 120 and shareId 8
                // are sent as postId "120" and shareId 8 by the next load-more.
                postId = "" + result.data[result.data.length - 1].postId;
                // lastMid prefers the last item's collectMagazine mid, then its magazine mid, and
                // otherwise is "0".
                lastMid = result.data[result.data.length - 1].collectMagazine != null ? result.data[result.data.length - 1].collectMagazine.mid : result.data[result.data.length-1].magazine != null ? result.data[result.data.length-1].magazine.mid : "0";
                shareId = result.data[result.data.length - 1].shareId;
                // pageNo moves only for search, which pages by number instead of by cursor.
                if (!TextUtils.isEmpty(searchKeyword)) {
                    pageNo++;
                }
            } else {
                if (isRefresh) {
                    // An empty refresh still replaces the list, so earlier items are cleared.
                    adapter.refreshData(new ArrayList<NewFriendFeedInfo>());
                } else {
                    adapter.addData(new ArrayList<NewFriendFeedInfo>());
                }
                getXListView().setPullLoadEnable(false);
            }
            getXListView().stopLoadMore();
            getXListView().stopRefresh();
            // With count 10, a reply of 7 items turns load-more off, while 10 items keep it on.
            if (result.data.length < count) {
                getXListView().setPullLoadEnable(false);
            } else {
                getXListView().setPullLoadEnable(true);
            }
        } else {
            // A null data array on refresh empties the list. On load-more it only stops further
            // loading.
            if (isRefresh) {
                adapter.clearData();
                getXListView().stopLoadMore();
                getXListView().stopRefresh();
            } else {
                getXListView().setPullLoadEnable(false);
            }
        }
        // Runs after the data change so the empty header matches the current list.
        showEmptyView();
        adapter.notifyDataSetChanged();
        // A fresh list gets its adapter on the first response rather than in onCreateView, so the
        // header views added there are already in place before setAdapter.
        if (getXListView().getAdapter() == null) {
            if (zoomListView != null) {
                zoomListView.setAdapter(adapter);
            } else {
                xlistView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            // Runs the spacer-height check again now that the list has an adapter and can lay out
            // its rows.
            onResume();
            getRootView().postInvalidate();
        }

        // Cleared after every reply, so the next onLoadMore appends.
        isRefresh = false;
        // With nothing to show, the zoom header is removed from the zoom list.
        if(adapter.getCount()<=0&&zoomListView!=null) {
            zoomListView.removeZoomView();
        }

    }

    /**
     * When the list is empty, the empty layout is inflated once and reused. It is removed before
     * being added again, so it is never attached twice.
     */
    private void showEmptyView() {
        if (adapter.getData() == null || adapter.getData().size() <= 0) {
            if (emptyContentLayout == null) {
                emptyContentLayout = LayoutInflater.from(getActivity()).inflate(R.layout.feed_empty_layout, null);
            } else {
                if (zoomListView != null) {
                    zoomListView.removeHeaderView(emptyContentLayout);
                } else {
                    xlistView.removeHeaderView(emptyContentLayout);
                }
            }
            emptyHeadTextView = (TextView) emptyContentLayout.findViewById(R.id.feed_empty_tips);
            emptySearchTipsTextView = (TextView) emptyContentLayout.findViewById(R.id.feed_search_key_tips);
            if (TextUtils.isEmpty(searchKeyword)) {
                emptySearchTipsTextView.setVisibility(View.GONE);
                // Types 1, 2, 3 or 8, and 4 or 7 each get their own tip. Other types keep whatever
                // text the layout holds.
                if (type == 1) {
                    emptyHeadTextView.setText(R.string.feed_all_empty_tips);
                } else if (type == 2) {
                    emptyHeadTextView.setText(R.string.feed_new_empty_tips);
                } else if (type == 3 || type == 8) {
                    emptyHeadTextView.setText(R.string.feed_good_empty_tips);
                } else if (type == 4 || type == 7) {
                    emptyHeadTextView.setText(R.string.feed_hot_empty_tips);
                }
            } else {
                emptySearchTipsTextView.setVisibility(View.VISIBLE);
                emptyHeadTextView.setText(R.string.feed_search_empty_tips);
            }
            if (zoomListView != null) {
                zoomListView.setHeaderView(emptyContentLayout);
            } else {
                xlistView.addHeaderView(emptyContentLayout);
            }
            // An empty list also ends both pull indicators and blocks load-more.
            getXListView().stopLoadMore();
            getXListView().stopRefresh();
            getXListView().setPullLoadEnable(false);

        } else {
            if (emptyContentLayout != null) {
                if (zoomListView != null) {
                    zoomListView.removeHeaderView(emptyContentLayout);
                } else {
                    xlistView.removeHeaderView(emptyContentLayout);
                }
                emptyContentLayout = null;
            }
        }
    }


    
    /**
     * Stores the height for later views and resizes the spacer. With a zoom view the spacer
     * becomes the zoom header, sized screen width by this height. Before onCreateView the spacer
     * is null, so only the stored value changes.
     */
    public void setHeaderHeight(int height){
        mHeight = height;
        if(nullWhiteLayout!=null){
            ViewGroup.LayoutParams lp = nullWhiteLayout.getLayoutParams();
            lp.height = height;
            nullWhiteLayout.setLayoutParams(lp);
            if(zoomView!=null){             
                zoomListView.setHeaderView(nullWhiteLayout);
                zoomListView.setHeaderViewSize(DeviceUtils.getScreenWidth(getActivity()), height);
            }
        }       
    }

    /** refresh data loaded */
    public void refreshType(int updateType) {
        this.type = updateType;
        if (adapter != null) {
            if (!TextUtils.isEmpty(searchKeyword)) {
                adapter.saveAndClearData();
            } else {
                adapter.clearData();
            }
        }
        onRefresh();
    }

    /** recover the data loaded */
    public void recoverData() {
        // Calls the adapter's recoverData, then checks the empty header against whatever list
        // results.
        if (adapter != null) {
            adapter.recoverData();
        }
        showEmptyView();
    }

    @Subscribe
    public void scheduleEvent(BusEvent event) {
        Object obj = event.object;
        NewFriendFeedInfo newFriendFeedInfo = null;
        switch (event.event) {
        case add_content:
            onRefresh();
            break;
        case update_data:
            if (obj != null) {
                newFriendFeedInfo = (NewFriendFeedInfo) obj;
                updateData(newFriendFeedInfo, false);
            }
            break;
        case delete_content:
            if (obj != null) {
                newFriendFeedInfo = (NewFriendFeedInfo) obj;
                updateData(newFriendFeedInfo, true);
            }
            break;
        case delete_magazine:
            // Each post whose magazine mid equals the deleted magazine's mid is gathered first,
            // then all are removed at once, so the loop never edits the list it walks.
            MagazineInfo magazine = (MagazineInfo) obj;
            if (magazine != null && adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                List<NewFriendFeedInfo> removeList = new ArrayList<NewFriendFeedInfo>();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (adapter.getData().get(i) != null && adapter.getData().get(i).magazine != null
                            && !TextUtils.isEmpty(adapter.getData().get(i).magazine.mid)
                            && adapter.getData().get(i).magazine.mid.equals(magazine.mid)) {
                        removeList.add(adapter.getData().get(i));
                    }
                }
                if (removeList.size() > 0) {
                    // The count event goes out only on the signed-in user's own profile. It
                    // carries the number of posts removed.
                    if (getParentFragment() instanceof ProfileContentFragment) {
                        if (uid == BasicDataManager.getMineUserInfo(getActivity()).uid) {
                            QuizUpApplication.getBus().post(new BusEvent(Event.delete_magazine_content_count, removeList.size()));
                        }
                    }
                    adapter.getData().removeAll(removeList);
                    adapter.notifyDataSetChanged();
                }
            }
            break;
        case refresh_magazine_content_list:
            String refreshMid = (String) obj;
            if (magazineInfo != null) {
                if (TextUtils.equals(magazineInfo.mid, refreshMid)) {
                    onRefresh();
                }
            }
            break;
        case change_list_item_play_icon:
            // The event object is a post id. Every item and forwarded post with a different id has
            // hasPlay cleared, and the matching one keeps its flag.
            for (int i = 0; i < adapter.getData().size(); i++) {
                NewFriendFeedInfo info = adapter.getData().get(i);
                int id = (int) obj;
                if (info.postId != id) {
                    info.hasPlay = false;
                    adapter.notifyDataSetChanged();
                }
                if (info.forwardPost != null && info.forwardPost.postId != id) {
                    info.forwardPost.hasPlay = false;
                }
            }
            break;
        }
    }
    @Subscribe
    public void onCollectionSuccess(CollectSuccessEvent event){
        if(TextUtils.equals(magazineId, event.getData().collectMagazine.mid)){
            adapter.getData().add(0,event.getData());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces, or with isDelete removes, matching items. Items with a collectMagazine must also
     * match its mid. The new item goes at the first match's index.
     */
    private void updateData(NewFriendFeedInfo newFriendFeedInfo, boolean isDelete) {
        // Example: the list holds postIds 1, 2, 1 and the update has postId 1 with no
        // collectMagazine. Both 1s are removed and the update goes in at index 0, leaving [new,
        // 2].
        if (newFriendFeedInfo == null) {
            return;
        }
        if (adapter.getData() == null || adapter.getData().size() <= 0) {
            return;
        }
        int position = -1;
        List<NewFriendFeedInfo> routList = new ArrayList<NewFriendFeedInfo>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            NewFriendFeedInfo info = adapter.getData().get(i);
            // Without a collectMagazine on the update, posts match on postId alone, whatever their
            // own collectMagazine.
            if (newFriendFeedInfo.collectMagazine == null) {
                if (newFriendFeedInfo.postId == info.postId) {
                    routList.add(info);
                    if (position < 0) position = i;
                }
            } else {
                if (info.collectMagazine != null && newFriendFeedInfo.postId == info.postId
                        && newFriendFeedInfo.collectMagazine.mid.equals(info.collectMagazine.mid)) {
                    routList.add(info);
                    if (position < 0) position = i;
                }
            }
        }
        if (position > -1) {
            adapter.getData().removeAll(routList);
            if (!isDelete) {
                adapter.getData().add(position, newFriendFeedInfo);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        postId = "0";
        shareId = 0;
        lastMid = "0";
        pageNo = 1;
        getXListView().setPullRefreshEnable(true);
        firstLoading = true;
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QuizUpBaseActivity.TO_FEED_DETAIL) {
            NewFriendFeedInfo info = (NewFriendFeedInfo) data.getSerializableExtra("result_data");
            int index = -1;
            for (int i = 0; info != null && i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).postId == info.postId) {
                    index = i;
                    break;
                }
            }
            if (resultCode == ContentDetailActivity.RESULT_CODE_DELETE_MASK) {
                if (index > -1) {
                    adapter.getData().remove(index);
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            if (resultCode == ContentDetailActivity.RESULT_CODE_UPDATE) {
                if (index > -1) {
                    adapter.getData().remove(index);
                    adapter.getData().add(index, info);
                    adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    /** set search keyword */
    public void setSearchKeyword(String keyWord) {
        // Only stores the keyword and restarts paging. No request is sent until onRefresh,
        // refreshType or onLoadMore.
        pageNo = 1;
        this.searchKeyword = keyWord;
    }

    @Override
    public void onLoadMore() {
        // isRefresh is false here, so this sends forward=0 with the cursor from the last reply and
        // appends.
        initData();
    }

    /**
     * Overrides the flag passed to the next doRequest. initData sets it back to false after each
     * request.
     */
    public void setFirstLoading(boolean firstLoading) {
        this.firstLoading = firstLoading;
    }

    /**
     * From "magazine_mid". It is passed to the full adapter and compared in onCollectionSuccess.
     */
    private String magazineId;
    /** 头部空view */
    private View nullWhiteLayout;

    /**
     * Builds one list on first call and returns the same instance after that. Whether zoomView is
     * set at that moment decides which kind of list it is. Both kinds get a transparent background
     * and no divider.
     */
    public View getRootView() {
        if (zoomView == null) {
            if (xlistView == null) {
                xlistView = new XListView(getActivity());
                AbsListView.LayoutParams l = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT);
                xlistView.setLayoutParams(l);
                xlistView.setBackgroundColor(Color.parseColor("#00000000"));
                xlistView.setCacheColorHint(Color.parseColor("#00000000"));
                ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
                xlistView.setSelector(drawable);
                xlistView.setDivider(null);
            }
            return xlistView;
        } else {
            if (zoomListView == null) {
                zoomListView = new QuizupPullToZoomListView(getActivity());
                AbsListView.LayoutParams l = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT);
                zoomListView.setLayoutParams(l);
                zoomListView.setBackgroundColor(Color.parseColor("#00000000"));
                // xlistView is null in this branch, so getXListView styles the zoom list's inner
                // pull list.
                getXListView().setCacheColorHint(Color.parseColor("#00000000"));
                getXListView().setDivider(null);
            }
            return zoomListView;
        }
    }

    public XListView getXListView() {
        // With the zoom list, the inner pull list receives all XListView calls; none before either
        // is built.
        return xlistView != null ? xlistView : zoomListView != null ? zoomListView.getPullRootView() : null;
    }

    /**
     * The header is added at once if a list exists. It is also stored so onCreateView adds it on
     * the first view.
     */
    public void addHeaderView(View headView){
        this.headView = headView;
        if(getXListView()!=null){
            getXListView().addHeaderView(headView);
        }
    }

    /**
     * Read in onCreateView, so it must be set before the view is created.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up through the list's own adapter, so header rows also pass through
        // here. A null item is skipped.
        NewFriendFeedInfo data = (NewFriendFeedInfo) parent.getAdapter().getItem(position);
        if (data != null) {
            new ToContentDetail(getActivity(), data).onClick(view);
        }
    }

    /**
     * Builds one listener and reuses it. Each changeStyle call toggles between the full and simple
     * adapters while keeping the current items; the newStyle argument is not read.
     */
    public ChangeListStyleClick.ChangeListStyle getContentListStyleLisenter() {
        if(contentListStyle==null){
            contentListStyle = new ChangeListStyleClick.ChangeListStyle() {
                
                @Override
                public void changeStyle(int newStyle) {
                    // The current items are held before the old adapter is given an empty list.
                    // They are then handed to the new adapter once it is attached.
                    List<NewFriendFeedInfo> data = adapter.getData();
                    adapter.updateData(new ArrayList<NewFriendFeedInfo>());
                    if (adapter instanceof NewFriendFeedListAdapter) {
                        if (sampleListAdapter == null) {
                            sampleListAdapter = new NewFriendFeedSimpleListAdapter(getActivity());
                        }
                        adapter = sampleListAdapter;
                    } else if (adapter instanceof NewFriendFeedSimpleListAdapter) {
                        if (listAdapter == null) {
                            // Unlike initAdapter, this full adapter gets a null magazine id and
                            // false for isMyMagazine.
                            listAdapter = new NewFriendFeedListAdapter(getActivity(), null, false, pageType, null);
                        }
                        adapter = listAdapter;
                    }
                    if (zoomListView != null) {
                        zoomListView.setAdapter(adapter);
                    } else {
                        xlistView.setAdapter(adapter);
                    }
                    adapter.refreshData(data);
                }
            };        
        }        
        return contentListStyle;
    }
    /**
     * Decides which list getRootView builds. It must run before the fragment's onCreate for the
     * zoom list to be used.
     */
    public void setZoomView(View view){
        zoomView = view;
    }
}
