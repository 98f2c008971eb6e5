/*
 * Shows a list of users in one of five modes picked by the "friend_list_type" argument: fans,
 * followed users, user search, choosing a friend to share content with, or choosing a friend to
 * invite to a group. onCreateView reads the arguments and builds the views and the search
 * callback, then initFriendsData picks the data source: a paged server list, a one-shot friend
 * list ordered by recent chats, or the locally stored friend list. Keyword edits either filter the
 * loaded users on the device or pass through a delayed Handler message to a server search. Paging
 * state (pageUid, isRefresh, firstLoading) is shared by the request methods, onResponseSucceed and
 * the XListView pull callbacks, and item clicks open a share dialog or a profile screen.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.brireno.juyouqu.FriendsActivity;
import com.brireno.juyouqu.FriendsAtAppActivity;
import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.GroupInviteInfo;
import com.brireno.juyouqu.data.ShareChatInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.dialog.ShareContentDialog;
import com.brireno.juyouqu.ui.SearchBar;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.juyouqu.utils.SortUtils;
import com.brireno.juyouqu.viewholder.profile.FriendsAtAppViewHolder;
import com.brireno.log.Logger;
import com.brireno.net.FinalRequest;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 好友.
 * FriendsAtAppFragment
 */
public class FriendsAtAppFragment extends QuizUpBaseFragment<UserInfo[]> implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private Logger LOG = Logger.getLogger(FriendsAtAppFragment.class);
    /************
     * 变量
     ****************/
    private Topic mTopic = null;

    /**
     * Id of the user whose list is shown; 0 selects the viewer's own list, and it is forced to 0
     * whenever a topic argument is present.
     */
    private int mUid;
    /**
     * 用于判断时间文字改变
     **/
    long lastTextChangeTime = 0l;
    /**
     * 文字改变 事件
     **/
    private int HANLER_MESSAGE_WHAT_TEXT_CHANGE = 111;
    /**
     * Values of the "friend_list_type" argument; FRIEND_FOLLWER is the default when the argument
     * is absent.
     */
    public final static int FRIEND_FANS = 1;
    public final static int FRIEND_FOLLWER = 2;
    public final static int FRIEND_SERACH = 3;
    public final static int FRIEND_SHARE = 4; //分享给好友
    public final static int FRIEND_GROUP_INVITE = 5; //邀请用户加群
    /**
     * Decides the title, the pull behaviour, the data source in initFriendsData and the click
     * action in onItemClick.
     */
    int friendType = FRIEND_FOLLWER;
    /**
     * 我的好友列表
     **/
    private List<UserInfo> mMyFriendsList = new ArrayList<UserInfo>();
    /**
     * 好友列表
     **/
    private List<UserInfo> mFriendOfFriendList = null;
    /**
     * 搜索结果
     **/
    private List<UserInfo> mSearchFriendList = new ArrayList<UserInfo>();
    /************
     * Request变量
     **************/
    private FinalRequest<Request, UserInfo[]> mCurrentSearchRequest;
    /************
     * 控件
     ****************/
    private SearchBar mSearchBar;
    private View mRootView;
    private LinearLayout mAddFriendsLayout;
    private LinearLayout noFriendsLayout;
    private LinearLayout mShareTipsLayout;
    /**
     * listview
     **/
    private XListView mMyFriendsListView;
    /**
     * One adapter serves every mode; resetFriendData replaces its rows, while paged responses
     * either replace or append them.
     */
    QuizUpBaseListAdapter adapter;

    /**
     * Sent as "type" to the friend list endpoint and also chooses the branch in onResponseSucceed:
     * 1 means the unpaged list sorted by chat time, 0 means the paged list. Fans mode never sets
     * it, so it stays 0 and fans responses take the paged branch.
     */
    private int requestFriendType;

    /**
     * Payloads handed to ShareContentDialog in share mode and group invite mode respectively.
     */
    private ShareChatInfo info;
    private GroupInviteInfo groupInviteInfo;

    public static FriendsAtAppFragment newInstance(Bundle bundle) {
        FriendsAtAppFragment fragment = new FriendsAtAppFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 分页请求参数
     **/
    private int count = 20;  //每次分页请求的个数
    private int len = 0;  //请求的list长度
    /**
     * Passed to doRequest as its third argument; it is true only for the first paged request and
     * again after a pull refresh.
     */
    private boolean firstLoading = true; // 判断是不是首次加载

    /**
     * Paging cursor: the uid of the last user on the previous page, with 0 asking for the first
     * page. For example, if a page ends with uid 5321, the next load-more sends pageUid 5321.
     */
    private int pageUid = 0;
    /**
     * True only during a pull refresh; it sends forward=1 and makes the response replace the rows
     * instead of appending to them.
     */
    private boolean isRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUid = bundle.getInt("uid", 0);
            mTopic = (Topic) bundle.getSerializable("topic");
            friendType = bundle.getInt("friend_list_type", FRIEND_FOLLWER);
            info = (ShareChatInfo) bundle.getSerializable("share_chat_info");
            groupInviteInfo = (GroupInviteInfo) bundle.getSerializable("group_invite_info");
        }
        // A topic's friend list is always requested for uid 0, whatever uid was passed.
        if (mTopic != null) {
            mUid = 0; //如果点击的是 话题的朋友
        }
        mRootView = inflater.inflate(R.layout.friends_in_app, null);
        // The callback must exist before the search bar can trigger a server search.
        initRequestCallbacks();
        initViews(mRootView);
        adapter = new QuizUpBaseListAdapter<UserInfo, FriendsAtAppViewHolder>(
                getActivity(),
                R.layout.friends_list_item,
                FriendsAtAppViewHolder.class
        );
        mMyFriendsListView.setAdapter(adapter);
        mMyFriendsListView.setOnItemClickListener(this);
        mMyFriendsListView.setXListViewListener(this);
        // Runs last because resetFriendData and the paged response both use the adapter and list
        // view set up above.
        initFriendsData();
        return mRootView;
    }

    private boolean isShareType() {
        return friendType == FRIEND_SHARE || friendType == FRIEND_GROUP_INVITE;
    }

    /**
     * Called on creation and again by onRefresh and onLoadMore, so with the current pageUid it
     * fetches either the first page or the next one.
     */
    private void initFriendsData() {
        switch (friendType) {
            case FRIEND_FANS:  //粉丝
                requestFollowerOfFriendList(mUid);
                break;
            case FRIEND_FOLLWER: //关注
                // Another user's follow list is paged from the server, while the viewer's own list
                // comes from local storage with no paging.
                if (mUid != 0) {
                    //如果不是自己的界面
                    requestFriendType = 0;
                    requestFriendOfFriendList(mUid);
                } else {
                    initMyFriendsList();
                }
                break;
            case FRIEND_SERACH: //查找好友
                initMyFriendsList();
                break;
            case FRIEND_SHARE: //好友数据
            case FRIEND_GROUP_INVITE:
                requestFriendType = 1;
                requestFriendOfFriendList(mUid); //获取好友列表
                break;
        }
    }


    /**
     * 初始化网络请求
     */
    private SimpleRequestCallback<UserInfo[]> searchFriendsCallback;

    private void initRequestCallbacks() {
        // 处理搜索结果
        searchFriendsCallback = new SimpleRequestCallback<UserInfo[]>(getActivity()) {
            @Override
            public void beforeRequestStart() {
                super.beforeRequestStart();
                if (!isVisible()) {
                }
            }

            @Override
            public void afterResponseEnd() {
                super.afterResponseEnd();
                if (!isVisible()) {
                }
            }

            @Override
            public void onResponseSucceed(final Response<UserInfo[]> result) {
                // The fragment may already be hidden or detached when the answer arrives, so the
                // result is dropped.
                if (!isVisible()) return;
                if (result.data != null && result.data.length > 0) {
                    //对比我的列表是不是相同
                    List<UserInfo> mInfos = BasicDataManager.getFriendsList(getActivity());
                    List<UserInfo> mResultList = Arrays.asList(result.data);
                    List<UserInfo> mCommonList = new ArrayList<UserInfo>(); //我的关注列表
                    List<UserInfo> mNotCommonList = new ArrayList<UserInfo>(); //非我关注列表
                    if (mInfos != null && mInfos.size() > 0) {
                        for (int i = 0; i < mResultList.size(); i++) {
                            boolean isCommon = false;
                            for (int j = 0; j < mInfos.size(); j++) {
                                if (mResultList.get(i).uid == mInfos.get(j).uid) {  //是否存在同一个人
                                    mCommonList.add(mResultList.get(i));
                                    isCommon = true;
                                    break;
                                }
                            }
                            if (!isCommon)
                                mNotCommonList.add(mResultList.get(i));
                        }
                    } else {
                        //我的关注列表为空，那就全部都不是共同好友
                        mNotCommonList.addAll(mResultList);
                    }
                    mCommonList.addAll(mNotCommonList);
                    resetFriendData(mCommonList);
                    // Load-more would reload the own friends list, not more search results, so it
                    // stays off.
                    mMyFriendsListView.setPullLoadEnable(false);
                } else {
                    // An empty or missing result clears the list instead of leaving stale rows.
                    List<UserInfo> mCommonList = new ArrayList<UserInfo>();
                    resetFriendData(mCommonList);
                    mMyFriendsListView.setPullLoadEnable(false);
                }
            }
        };
    }

    /**
     * The search bar appears only in search, share and invite modes, and only fans and follow
     * modes allow pull refresh.
     */
    private void initViews(View v) {
        mSearchBar = (SearchBar) v.findViewById(R.id.friends_in_app_v_search_bar);
        mSearchBar.setSearchHint(R.string.friends_search_hint);
        mSearchBar.setBackgroundResource(R.color.text_white);
        mMyFriendsListView = (XListView) v.findViewById(R.id.my_friends_layout);
        mAddFriendsLayout = (LinearLayout) v.findViewById(R.id.add_friends_view);
        noFriendsLayout = (LinearLayout) v.findViewById(R.id.no_friends_view);
        mShareTipsLayout = (LinearLayout) v.findViewById(R.id.share_friend_tips);

        mAddFriendsLayout.setOnClickListener(this);
        noFriendsLayout.setOnClickListener(this);
        switch (friendType) {
            case FRIEND_FANS:
                setTitle(R.string.fans);
                mMyFriendsListView.setPullRefreshEnable(true);//粉丝是下拉刷新
                mMyFriendsListView.setPullLoadEnable(false);
                break;
            case FRIEND_FOLLWER:
                setTitle(R.string.follower);
                mMyFriendsListView.setPullRefreshEnable(true);
                mMyFriendsListView.setPullLoadEnable(false);
                break;
            case FRIEND_SERACH:
                setTitle(R.string.friends_find_friends);
                mSearchBar.setVisibility(View.VISIBLE);
                mSearchBar.setOnSearchKeywordChangeListener(mOnSearchKeywordChangeListener);
                mMyFriendsListView.setPullRefreshEnable(false);
                mMyFriendsListView.setPullLoadEnable(false);
                break;
            case FRIEND_SHARE:
            case FRIEND_GROUP_INVITE:
                setTitle(R.string.select_contacts);
                mShareTipsLayout.setVisibility(View.VISIBLE);
                mSearchBar.setVisibility(View.VISIBLE);
                mSearchBar.setSearchHint(R.string.friends_common_search_hint);
                mSearchBar.setOnSearchKeywordChangeListener(mOnSearchKeywordChangeListener);
                ((QuizUpBaseActivity) getActivity()).hideKeyboard();//隐藏键盘
                mMyFriendsListView.setPullRefreshEnable(false);
                mMyFriendsListView.setPullLoadEnable(false);
                break;
        }
    }

    /**
     * Uses the stored friend list; if it is null the adapter keeps whatever it already shows.
     */
    private void initMyFriendsList() {
        mMyFriendsList = BasicDataManager.getFriendsList(getActivity());
        if (mMyFriendsList != null) {
            resetFriendData(mMyFriendsList);
        }
    }

    /**
     * Debounces typing: every keystroke records its time and posts a message 200 ms later, and a
     * message acts only if more than 150 ms have passed since the last keystroke. For example,
     * keys at 0 and 100 ms post messages for 200 and 300 ms; the first sees 100 ms elapsed and is
     * skipped, and the second sees 200 ms and searches.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == HANLER_MESSAGE_WHAT_TEXT_CHANGE) {
                if (System.currentTimeMillis() - lastTextChangeTime > 150) {
                    // An empty box never searches; restoring the full list is left to
                    // onSearchKeywordCleaned.
                    if (!TextUtils.isEmpty(mSearchBar.getSearchEditText().getText().toString())) {
                        if (isShareType()) {
                            searchShareFriend(mSearchBar.getSearchEditText().getText().toString());
                        } else {
                            requestSearchFriendsList(mSearchBar.getSearchEditText().getText().toString());

                        }
                    }
                }
            }
        }
    };

    private SearchBar.OnSearchKeywordChangeListener mOnSearchKeywordChangeListener = new SearchBar.OnSearchKeywordChangeListener() {

        @Override
        public void afterSearchKeywordChanged(String keyword) {
            LOG.d("afterSearchKeywordChanged: " + keyword);
            lastTextChangeTime = System.currentTimeMillis();
            //分享界面的搜索
            if (isShareType()) {
                handler.sendEmptyMessageDelayed(HANLER_MESSAGE_WHAT_TEXT_CHANGE, 200);
                return;
            }
            // The viewer's own list searches the server after the delay, while another user's list
            // is filtered at once on the device.
            if (mUid == 0) {
                handler.sendEmptyMessageDelayed(HANLER_MESSAGE_WHAT_TEXT_CHANGE, 200);
            } else {
                List<UserInfo> resultList = searchFriendsOfFriend(keyword);
                resetFriendData(resultList);
            }
        }

        @Override
        public void onSearchKeywordCleaned() {
            // Clearing the box restores the full friend list in share modes and the stored list
            // for the viewer's own list.
            if (isShareType()) { //分享界面的搜索
                resetFriendData(mFriendOfFriendList);
                return;
            }
            if (mUid == 0) {
                initMyFriendsList();
            } else {
                if (mFriendOfFriendList != null) {
                }
            }
        }
    };

    @Override
    public String getTitle(Context ctx) {
        return ctx.getString(R.string.friend);
    }

    @Override
    public void onPause() {
        // Cancels any search in flight, clears the box and drops a pending debounce message so no
        // search fires while the fragment is paused.
        super.onPause();
        if (mCurrentSearchRequest != null) {
            mCurrentSearchRequest.cancelRequest();
        }
        if (mSearchBar != null) {
            mSearchBar.clear();
        }
        handler.removeMessages(HANLER_MESSAGE_WHAT_TEXT_CHANGE);

        LOG.d("message is remove: still has msg? "
                + handler.hasMessages(HANLER_MESSAGE_WHAT_TEXT_CHANGE));

    }




    /**
     * 获取好友列表
     */
    private void requestFriendOfFriendList(final int uid) {
        // Shared by follow mode (type 0) and share or invite modes (type 1); paging parameters are
        // always sent, but the type 1 response is handled as a single page.
        Request req =
                new AuthorizedRequest(getActivity(),
                        "/juyouqu/user/friend/list");
        req.addBizParam("uid", uid);
        req.addBizParam("type", requestFriendType);
        req.addBizParam("pageUid", pageUid); //翻页：当前页面列表中最后一个用户的ID
        req.addBizParam("count", count); //个数
        if(isRefresh) {
            req.addBizParam("forward", 1);
        } else {
            req.addBizParam("forward", 0);
        }
        // Only the first call after creation or a pull refresh passes true.
        doRequest(req, UserInfo[].class,firstLoading);
        firstLoading  = false;
    }

    /**
     * 获取粉丝列表
     * @param uid
     */
    private void requestFollowerOfFriendList(final int uid) {
        // Same paging scheme as the friend list: pageUid plus count, with forward=1 on a pull
        // refresh.
        Request req =
                new AuthorizedRequest(getActivity(),
                        "/juyouqu/user/follower/list");
        req.addBizParam("uid", uid);
        req.addBizParam("count", count); //个数
        req.addBizParam("pageUid", pageUid); //翻页：当前页面列表中最后一个用户的ID
        if(isRefresh) {
            req.addBizParam("forward", 1);
        } else {
            req.addBizParam("forward", 0);
        }
        doRequest(req, UserInfo[].class,firstLoading);
        firstLoading = false;
    }

    /**
     * 搜索好友
     */
    private void requestSearchFriendsList(final String keyword) {
        // Server search for at most 100 users; the previous request is cancelled before sending,
        // and the new one is kept so onPause can cancel it.
        Request req =
                new AuthorizedRequest(getActivity(),
                        "/juyouqu/user/search");
        req.addBizParam("keyword", keyword);
        req.addBizParam("count", 100);
        if (mCurrentSearchRequest != null) {
            mCurrentSearchRequest.cancelRequest();
        }
        mCurrentSearchRequest = doRequest(req, UserInfo[].class, searchFriendsCallback);
    }

    /**
     * 搜索关注列表的好友
     *
     * @param keyWord
     */
    private List<UserInfo> searchFriendsOfFriend(String keyWord) {
        // Case-insensitive match on nickName or dadaId; the else-if adds each user at most once,
        // and an empty keyword yields an empty list. In paged mode it only searches the rows of
        // the last page received.
        List<UserInfo> searchResult = new ArrayList<UserInfo>();
        if (!TextUtils.isEmpty(keyWord)) {
            if (mFriendOfFriendList != null && mFriendOfFriendList.size() > 0) {
                for (UserInfo u : mFriendOfFriendList) {
                    if (!TextUtils.isEmpty(u.nickName) && u.nickName.toLowerCase().contains(keyWord.toLowerCase())) {
                        searchResult.add(u);
                    } else if (!TextUtils.isEmpty(u.dadaId) && u.dadaId.toLowerCase().contains(keyWord.toLowerCase())) {
                        searchResult.add(u);
                    }
                }
            }
        }
        return searchResult;
    }
    /**
     * 响应成功
     * @param result
     */
    @Override
    public void onResponseSucceed(Response<UserInfo[]> result) {
        // Type 1 shows the whole friend list at once, ordered by recent chats, with an empty list
        // when nothing came back.
        if (requestFriendType == 1) {
            //好友 (这里，暂时没有分页)
            if (result != null && result.data != null && result.data.length > 0) {
               mFriendOfFriendList = sortFriendByChatTime(result.data);
            } else {
                mFriendOfFriendList = new ArrayList<UserInfo>();
            }
            resetFriendData(mFriendOfFriendList);
        } else {
            //粉丝列表  (有分页)
            mMyFriendsListView.setPullLoadEnable(true);
            if (result != null && result.data != null && result.data.length > 0) {
                mFriendOfFriendList = Arrays.asList(result.data);
                // The last user's uid becomes the cursor for the next load-more.
                pageUid = result.data[result.data.length - 1].uid;//刷新下一页使用
                if (isRefresh) {
                    adapter.refreshData(mFriendOfFriendList);
                } else {
                    adapter.addData(mFriendOfFriendList);
                }
                if (result.data.length < count) {
                    mMyFriendsListView.setPullLoadEnable(false);
                }
            } else {
                // An empty page on load-more ends paging; an empty refresh leaves load-more as it
                // was.
                if (!isRefresh)
                    mMyFriendsListView.setPullLoadEnable(false);
            }
            // Both pull indicators are stopped whichever action started the request, and the
            // refresh flag is cleared for the next load-more.
            mMyFriendsListView.stopLoadMore();
            mMyFriendsListView.stopRefresh();
            isRefresh = false;
        }
    }

    /**
     * Replaces every row and turns off both pulls, so after any local filter or search the list no
     * longer pages or refreshes.
     */
    public void resetFriendData(List<UserInfo> list) {
        adapter.refreshData(list);
        mMyFriendsListView.setPullRefreshEnable(false);
        mMyFriendsListView.setPullLoadEnable(false);
    }

    @Override
    public void onClick(View v) {
        // The empty-state view opens this screen again in fans mode for the viewer, while the add
        // view opens FriendsActivity.
        if (v.equals(noFriendsLayout)) {
            Intent intent = new Intent(getActivity(), FriendsAtAppActivity.class);
            intent.putExtra("uid", 0);
            intent.putExtra("friend_list_type", FRIEND_FANS);
            getActivity().startActivity(intent);
        } else if (v.equals(mAddFriendsLayout)) {
            Intent intent = new Intent(getActivity(), FriendsActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 通过 聊天列表时间 对好友列表进行整理
     */
    public List<UserInfo> sortFriendByChatTime(UserInfo[] userArray) {
        if (userArray != null && userArray.length > 0) {
            Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
            List<EMConversation> list1 = new ArrayList<EMConversation>();
            for (EMConversation conversation : conversations.values()) {
                // Conversations without any message are ignored, so they do not affect the order.
                if (conversation.getAllMessages().size() != 0) {
                    list1.add(conversation);
                }
            }
            SortUtils.sortConversationByLastChatTime(list1);
            HashMap<Integer, UserInfo> uidMap = new HashMap<Integer, UserInfo>();
            List<UserInfo> userList = new ArrayList<UserInfo>();
            for (UserInfo user : userArray) {
                userList.add(user);
                uidMap.put(user.uid, user);
            }
            List<UserInfo> chatList = new ArrayList<UserInfo>();
            for (EMConversation conversation : list1) {
                String username = conversation.getUserName();
                if (username.contains("u_")) {
                    // The uid is the text after the first underscore, so "u_42" gives 42.
                    int uid = Integer.parseInt(username.split("_")[1]);
                    if (uidMap.get(uid) != null) {
                        chatList.add(uidMap.get(uid));
                        // Removing the friend from the remainder keeps it from appearing twice.
                        userList.remove(uidMap.get(uid));
                    }
                }
            }
            if (chatList.size() > 0) {
                List<UserInfo> sortUserList = new ArrayList<UserInfo>();
                sortUserList.addAll(chatList);
                sortUserList.addAll(userList);
                return sortUserList;
            } else {
                // With no chat matches this is a copy of the server array in its original order.
                return userList;
            }
        } else {
            return new ArrayList<UserInfo>();
        }
    }

    /**
     * 对好友列表的本地筛选
     *
     * @param keyWord
     */
    private void searchShareFriend(String keyWord) {
        if (!TextUtils.isEmpty(keyWord)) {
            mSearchFriendList.clear();
            if (mFriendOfFriendList != null && mFriendOfFriendList.size() > 0) {
                for (UserInfo friend : mFriendOfFriendList) {
                    if ((!TextUtils.isEmpty(friend.nickName) && friend.nickName.contains(keyWord))
                            || (!TextUtils.isEmpty(friend.dadaId) && friend.dadaId.contains(keyWord))) {
                        mSearchFriendList.add(friend);
                    }
                }
            }
            resetFriendData(mSearchFriendList);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts paging from the first page with the loading flag set again.
        isRefresh = true;
        pageUid = 0;
        firstLoading  = true;
        initFriendsData();
    }


    @Override
    public void onLoadMore() {
        // Keeps pageUid, so initFriendsData asks for the page after the last user shown, and
        // re-enables pull refresh.
        isRefresh = false;
        mMyFriendsListView.setPullRefreshEnable(true);
        initFriendsData();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read through the list view's own adapter, so the position given by the click
        // matches the row tapped.
        UserInfo data = (UserInfo)parent.getAdapter().getItem(position);
        // In share mode the dialog's left button leaves the screen; in invite mode that button
        // does nothing here.
        if(FRIEND_SHARE == friendType){

            new ShareContentDialog(getActivity())
                    .setLeftBtnClickeventListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().onBackPressed();
                        }
                    })
                    .show(info, data);
        } else if(FRIEND_GROUP_INVITE == friendType){
            new ShareContentDialog(getActivity())
                    .setLeftBtnClickeventListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show(groupInviteInfo, data);
        } else {
            Intent intent = new Intent();
            intent.putExtra("uid",data.uid);
            intent.setClass(getActivity(),
                    ProfileCenterActivity.class);

            // Started from the activity with FRIENDS_INFO_CODE, so the result is delivered to the
            // activity rather than to this fragment.
            getActivity().startActivityForResult(intent, RequestCodeUtils.FRIENDS_INFO_CODE);
        }
    }


}
