/*
 * Shows either the comments or the users who liked one feed post, in a pull-to-refresh list under
 * a header with two tabs and their counts. onCreateView reads the page type and post from the
 * arguments, builds the header, picks the adapter for the current tab, fills in the counts and
 * starts the first load. initData sends the request for the current tab. onRefresh and onLoadMore
 * set isRefresh before calling it, and each response callback reads that flag and then clears it.
 * Tapping a tab swaps in that tab's cached adapter and refreshes, and bus events carrying new post
 * data redraw the counts.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.NetworkBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.content.adapter.CommentAdapter;
import com.brireno.juyouqu.content.adapter.PraiseAdapter;
import com.brireno.juyouqu.data.ContentCommentInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.misc.ResponseCodes;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.xlistview.XListView;
import com.brireno.util.ViewInjector;
import com.squareup.otto.Subscribe;

import net.tsz.afinal.core.Arrays;

public class ContentCommentFragment extends QuizUpBaseFragment<Void> implements XListView.IXListViewListener, View.OnClickListener {
    @ViewById(id = R.id.list)
    XListView listView;
    private NetworkBaseListAdapter adapter;
    private CommentAdapter commentAdapter;
    private PraiseAdapter praiseAdapter;
    private LoadCompleteCallback callback;
    private View headView;
    private View emptyView;

    /**
     * True while the request in flight was started by pull-to-refresh. It decides the paging
     * cursor, where results go and which spinner stops.
     */
    private boolean isRefresh = false;
    private int type = 0;
    /**
     * Sent as the "forward" parameter: 1 for a refresh, 0 for a load-more.
     */
    private int forward = 0;
    /**
     * Page size for both lists. A reply shorter than this usually means there is nothing more to
     * load, so load-more is turned off.
     */
    private int requestCount = 100;

    private TextView commentCount, praiseCount;
    private RelativeLayout commentLayout, praiseLayout;
    private NewFriendFeedInfo data;
    private int pageType = 0;// 0为评论列表;1为点赞列表
    /**
     * Paging cursor for comments: the first shown comment on refresh, the last one on load-more,
     * and 0 when the list is empty.
     */
    private int lastCommentId;
    private View commentLine, praiseLine;
    /**
     * Paging cursor for likes: the uid of the last user received, reset to 0 on a refresh.
     */
    private int lastFid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_comment_fragment, null);
        ViewInjector.initInjectedView(this, view);
        // The "new_feed_info" argument must be present, because setCountData and both requests
        // read fields of data.
        pageType = getIntArgument("page_type", 0);
        data = (NewFriendFeedInfo) getBundle().getSerializable("new_feed_info");
        listView.setXListViewListener(this);
        initHeadAndEmptyView();
        initView();
        setCountData();
        initData();
        // Registered here and unregistered in onDestroyView, so update events only arrive while
        // the view exists.
        QuizUpApplication.getBus().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        QuizUpApplication.getBus().unregister(this);
    }

    @Override
    public String getTitle(Context ctx) {
        return null;
    }

    private void initHeadAndEmptyView() {
        // The header holds both tabs. The empty placeholder is only inflated here and is attached
        // later as an extra header when the current list has no entries.
        headView = getActivityOfQuizup().getLayoutInflater().inflate(R.layout.comment_praise_stick, null);
        commentLayout = (RelativeLayout) headView.findViewById(R.id.comment_layout);
        praiseLayout = (RelativeLayout) headView.findViewById(R.id.praise_layout);
        commentCount = (TextView) headView.findViewById(R.id.comment_count);
        praiseCount = (TextView) headView.findViewById(R.id.praise_count);
        commentLine = headView.findViewById(R.id.comment_line);
        praiseLine = headView.findViewById(R.id.praise_line);
        commentLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        // The header is added before initView sets the adapter, which older ListView versions
        // require.
        listView.addHeaderView(headView);
        emptyView = getActivityOfQuizup().getLayoutInflater().inflate(R.layout.comment_praise_empty, null);
    }

    private void initView() {
        // The active tab gets the darker text colour and a visible underline, and the other tab
        // gets the lighter colour and a hidden one.
        if (pageType == 1) {
            commentCount.setTextColor(getResources().getColor(R.color.color_val_8e8e8e));
            commentLine.setVisibility(View.INVISIBLE);
            praiseCount.setTextColor(getResources().getColor(R.color.color_val_444444));
            praiseLine.setVisibility(View.VISIBLE);
        } else {
            commentCount.setTextColor(getResources().getColor(R.color.color_val_444444));
            commentLine.setVisibility(View.VISIBLE);
            praiseCount.setTextColor(getResources().getColor(R.color.color_val_8e8e8e));
            praiseLine.setVisibility(View.INVISIBLE);
        }
        // Each adapter is created once and kept, so switching back to a tab reuses the entries it
        // already loaded.
        if (pageType == 1) {
            if (praiseAdapter == null) {
                praiseAdapter = new PraiseAdapter(getActivity());
            }
            adapter = praiseAdapter;
        } else {
            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter(getActivityOfQuizup(), null, data);
            }
            adapter = commentAdapter;
        }
        listView.setAdapter(adapter);
    }

    public void setCountData() {
        // Both counts are inserted into format strings from resources, using the current data
        // object.
        commentCount.setText(String.format(getResources().getString(R.string.comment_count), data.commentCount));
        praiseCount.setText(String.format(getResources().getString(R.string.praise_count), data.upCount));
    }

    @Subscribe
    public void scheduleEvent(BusEvent event) {
        // Other event types are ignored. The new post object replaces data, so later requests use
        // it as well.
        if (event.event == Event.update_data) {
            data = (NewFriendFeedInfo) event.object;
            setCountData();
        }
    }

    private void initData() {
        if (pageType == 1) {
            initPaiseData();
        } else {
            initCommentData();
        }
    }

    private void initCommentData() {
        Request req = new AuthorizedRequest(getActivity(), "/juyouqu/post/comment/list");
        if (isRefresh) {
            forward = 1;
            // For example, with comments 90..61 shown, a refresh sends commentId 90 with forward
            // 1, and a load-more sends 61 with forward 0.
            if (commentAdapter != null && commentAdapter.getCount() > 0) {
                lastCommentId = commentAdapter.getItem(0).getCommentId();
            } else {
                lastCommentId = 0;
            }
        } else {
            forward = 0;
            if (commentAdapter != null && commentAdapter.getCount() > 0) {
                lastCommentId = commentAdapter.getItem(adapter.getCount() - 1).getCommentId();
            } else {
                lastCommentId = 0;
            }
        }
        req.addBizParam("postId", data.postId);
        req.addBizParam("forward", forward);
        req.addBizParam("count", requestCount);
        req.addBizParam("type", type);
        req.addBizParam("commentId", lastCommentId);
        // The placeholder is removed before each request so it cannot be added twice. The callback
        // adds it back if the list is still empty.
        listView.removeHeaderView(emptyView);
        listView.setPullLoadEnable(false);
        doRequest(req, ContentCommentInfo[].class, new SimpleRequestCallback<ContentCommentInfo[]>(getActivity()) {
            @Override
            public void onResponseSucceed(Response<ContentCommentInfo[]> result) {
                // result.result == 1 with a message is treated as a server-side error. Only the
                // toast is shown here; afterResponseEnd stops the refresh/load spinner.
                if (result != null && result.result == ResponseCodes.RESULT_FAILED && !TextUtils.isEmpty(result.message)) {
                    ToastUtils.showToast(getActivityOfQuizup(), result.message);
                } else {
                    if (isRefresh) {
                        listView.stopRefresh();
                    } else {
                        listView.stopLoadMore();
                    }
                    if (result.data != null && result.data.length > 0) {
                        // A full page keeps load-more enabled; a short or empty one turns it off,
                        // except on a refresh while a full page of older comments is shown.
                        if (result.data.length < requestCount && !(isRefresh && commentAdapter.getCount() >= requestCount)) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                    } else {
                        // An empty reply only keeps load-more on when it was a refresh and a full
                        // page is already shown.
                        listView.setPullLoadEnable(isRefresh && commentAdapter.getCount() >= requestCount);
                    }
                    if (isRefresh) {
                        // Refresh results are inserted at the top and load-more results are
                        // appended at the bottom.
                        commentAdapter.appendHeadData(result.data);
                    } else {
                        commentAdapter.appendData(result.data);
                    }
                    commentAdapter.notifyDataSetChanged();
                    isRefresh = false;
                    if (commentAdapter.getCount() == 0) {
                        listView.addHeaderView(emptyView);
                    }
                    if (callback != null) {
                        callback.loadComplete();
                    }
                }
            }

            @Override
            public void afterResponseEnd() {
                // Runs after success, failure and error alike, so the spinner stops and the next
                // load is not taken for a refresh.
                listView.stopRefresh();
                listView.stopLoadMore();
                isRefresh = false;
            }
        });
    }

    /**
     * Required by the base class for its Void response type. Both lists use their own callbacks
     * instead.
     */
    @Override
    public void onResponseSucceed(Response<Void> result) {

    }

    private void initPaiseData() {
        Request req = new AuthorizedRequest(getActivity(), "/juyouqu/post/upUsersList");
        // A refresh restarts the like list from the beginning instead of fetching newer entries.
        if (isRefresh) {
            lastFid = 0;
        }
        if (isRefresh) {
            req.addBizParam("forward", 1);
            listView.setPullLoadEnable(true);
        } else {
            req.addBizParam("forward", 0);
        }
        req.addBizParam("postId", data.postId);
        req.addBizParam("lastFid", lastFid);
        req.addBizParam("count", requestCount);
        listView.removeHeaderView(emptyView);
        listView.setPullLoadEnable(false);
        doRequest(req, UserInfo[].class, new SimpleRequestCallback<UserInfo[]>(getActivity()) {
            @Override
            public void onResponseSucceed(Response<UserInfo[]> result) {
                if (result != null && result.result == ResponseCodes.RESULT_FAILED && !TextUtils.isEmpty(result.message)) {
                    ToastUtils.showToast(getActivityOfQuizup(), result.message);
                } else {
                    if (isRefresh) {
                        // Unlike comments, a like refresh replaces the whole list.
                        praiseAdapter.clearData();
                        listView.stopRefresh();
                    } else {
                        listView.stopLoadMore();
                    }
                    if (result.data != null && result.data.length > 0) {
                        praiseAdapter.addData(Arrays.asList(result.data));
                        // The last user's uid becomes the next cursor. For example, a page ending
                        // with uid 512 makes the next load-more send lastFid 512.
                        lastFid = result.data[result.data.length - 1].uid;
                        if (result.data.length < requestCount) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                    } else {
                        // An empty load-more reply means the end of the list was reached.
                        if (!isRefresh) {
                            listView.setPullLoadEnable(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    isRefresh = false;
                    // Shows the placeholder when no user has liked the post.
                    if (praiseAdapter.getCount() == 0) {
                        listView.addHeaderView(emptyView);
                    }
                    if (callback != null) {
                        callback.loadComplete();
                    }
                }
            }

            @Override
            public void afterResponseEnd() {
                // Runs after success, failure and error alike, so the spinner stops and the next
                // load is not taken for a refresh.
                listView.stopRefresh();
                listView.stopLoadMore();
                isRefresh = false;
            }
        });
    }

    @Override
    public void onRefresh() {
        // Marks the next response as a refresh, which affects the cursor, the insert position and
        // which spinner stops.
        isRefresh = true;
        initData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only switching to the other tab does anything. Tapping the active tab is ignored.
        if (v == commentLayout) {
            if (pageType != 0) {
                pageType = 0;
                initView();
                onRefresh();
            }
        } else if (v == praiseLayout) {
            if (pageType != 1) {
                pageType = 1;
                initView();
                onRefresh();
            }
        }
    }

    /**
     * Returns the value sent as the "type" parameter, which is only assigned where the field is
     * declared.
     */
    public int getType() {
        return type;
    }

    /**
     * The callback runs after every successful load of either list, once the adapter has been
     * updated.
     */
    public void setCallback(LoadCompleteCallback callback) {
        this.callback = callback;
    }

    public interface LoadCompleteCallback {
        public void loadComplete();
    }

    public XListView getListView() {
        return listView;
    }

    /**
     * Returns the adapter of the tab currently shown, which changes when the user switches tabs.
     */
    public BaseAdapter getAdapter() {
        return adapter;
    }
}
