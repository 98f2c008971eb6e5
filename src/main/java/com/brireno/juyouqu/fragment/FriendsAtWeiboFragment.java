/*
 * Shows the user's Sina Weibo contacts and splits them into contacts who have an account in the
 * app and everyone else. When the view is created, the fragment checks for a stored access token
 * and a bound Sina open id. If either is missing, it shows a connect prompt. Otherwise it takes
 * the cached contact array or fetches one, then uploads id/name pairs so the server can report
 * which contacts are registered. The response fills matchedUsers, and populateSinaUsers divides
 * mSinaUsers into the matched header region and the main list. Typing in the search header filters
 * the same shared mSinaUsers array.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.SinaUserListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.SinaUserInfo;
import com.brireno.juyouqu.data.SinaUserSimpleInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.misc.SinaWeiboManager;
import com.brireno.juyouqu.misc.ThirdParty;
import com.brireno.log.Logger;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.views.ListLayout;
import com.brireno.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the connect button, receiver of the Weibo login result,
 * watcher of the search box, and pull listener of the list, where load-more re-runs the
 * fetch-and-match cycle.
 */
public class FriendsAtWeiboFragment extends QuizUpBaseFragment<UserInfo[]> implements View.OnClickListener, SinaWeiboManager.OnSinaWeiboLoginReadyCallback, TextWatcher, XListView.IXListViewListener {
    private Logger LOG = Logger.getLogger(FriendsAtWeiboFragment.class);

    private View mListEmptyView;
    private Button mConnectWeiboButton;
    private XListView mListView;
    private ProgressBar mLoadingBar;
    private TextView mTipsView;
    private View mHeaderSearchView;
    private EditText mHeaderSearchText;
    private ProgressBar mSearchLoadingBar;
    private View mMatchedUserRegionView;
    private TextView mMatchedTitleView;
    private ListLayout mMatchedUserListLayout;
    private TextView mUmmatchedTitleView;
    private SinaUserListAdapter mMachedUserListAdapter;
    private SinaUserListAdapter mSinaUserListAdapter;

    /**
     * Full Weibo contact array that matching, searching and the fallback "show all" view all read;
     * it stays null until the cache or a fetch supplies it.
     */
    private SinaUserInfo[] mSinaUsers;
    private SinaWeiboManager mSinaWeiboLoginManager;
    /**
     * Matched holds contacts found in matchedUsers; unmatched holds the rest; search results are
     * rebuilt on every text change.
     */
    private List<SinaUserInfo> mMatchedUserList = new ArrayList<SinaUserInfo>();
    private List<SinaUserInfo> mUnmatchedUserList = new ArrayList<SinaUserInfo>();
    private List<SinaUserInfo> mSearchResultUserList = new ArrayList<SinaUserInfo>();
    private View mRootView;
    /**
     * Created with the fragment, so fetch callbacks posted through it run their UI work on that
     * thread.
     */
    private Handler mHanler = new Handler();
    /**
     * Keyed by Sina open id in string form, which is the same form upload2MatchSinaUsers sends; it
     * is cleared before each upload.
     */
    private HashMap<String, UserInfo> matchedUsers = new HashMap<String, UserInfo>();
    /**
     * Lazily loaded by isMyFriend and reset to null at the start of each populate pass, so the
     * stored friend list is read at most once per pass.
     */
    private List<UserInfo> myFriends;

    @Override
    public void onResponseSucceed(Response<UserInfo[]> result) {
        if (isVisible()) {
            hideEmptyView();
            if (result.data != null && result.data.length > 0) {
                for (UserInfo u : result.data) {
                    matchedUsers.put(u.sinaOpenId, u);
                }
            }
            populateSinaUsers();
        }
    }

    /**
     * Rebuilds both lists from mSinaUsers against matchedUsers and tags each match as a friend or
     * as another registered user.
     */
    public void populateSinaUsers() {
        myFriends = null;
        resetMatchUserList();
        if (mSinaUsers != null) {
            for (SinaUserInfo su : mSinaUsers) {
                // The numeric id is turned into a string so it can be looked up under the same key
                // that was uploaded.
                if (matchedUsers.containsKey(su.id + "")) {
                    su.matchedUser = matchedUsers.get(su.id + "");
                    if (isMyFriend(su.matchedUser)) {
                        su.matchedUserType = SinaUserInfo.USER_TYPE_FRIEND;
                    } else {
                        su.matchedUserType = SinaUserInfo.USER_TYPE_DADA;
                    }
                    mMatchedUserList.add(su);
                }

                // Every contact goes into the unmatched list first, and the loop below strips out
                // the matched ones. For example, with contacts A, B and C where B matched, the
                // matched list is [B] and the unmatched list goes from [A, B, C] to [A, C].
                mUnmatchedUserList.add(su);
            }

            for (SinaUserInfo su : mMatchedUserList) {
                mUnmatchedUserList.remove(su);
            }
            mMachedUserListAdapter.setData(mMatchedUserList);
            // The matched header region is attached here even when no contact matched.
            showMatchedUserHeaderViews();
            mSinaUserListAdapter.setData(mUnmatchedUserList);
        }

        // The lists were just cleared, so this toast also appears when mSinaUsers is null.
        if (mMatchedUserList == null || mMatchedUserList.size() <= 0) {
            ToastUtils.showToast(getActivity(), R.string.friends_not_find_friends);
        }

    }

    /**
     * Scans the friend list linearly by uid and returns false when the list cannot be loaded.
     */
    public boolean isMyFriend(UserInfo target) {
        boolean isFriend = false;
        // TODO 三方关注关系在客户端缓存
        if (myFriends == null) {
            myFriends = BasicDataManager.getFriendsList(getActivity());
        }

        if (myFriends != null) {
            for (UserInfo f : myFriends) {
                if (f != null && f.uid == target.uid) {
                    isFriend = true;
                    break;
                }
            }
        }
        return isFriend;
    }

    /**
     * Puts the whole unsplit array into the main list without touching the header views, which is
     * the fallback used when matching fails.
     */
    public void showAllSinaUsers() {
        // 显示所有用户
        if (mSinaUsers != null) {
            mSinaUserListAdapter.setData(mSinaUsers);
        }
    }

    public void showMatchedUserHeaderViews() {
        // Removing before adding stops repeated calls from stacking duplicate headers. The add
        // order places the matched region above the unmatched title, and both sit below the search
        // header added in onCreateView.
        mListView.removeHeaderView(mMatchedUserRegionView);
        mListView.removeHeaderView(mUmmatchedTitleView);

        mMatchedUserRegionView.setVisibility(View.VISIBLE);
        mUmmatchedTitleView.setVisibility(View.VISIBLE);

        mListView.addHeaderView(mMatchedUserRegionView);
        mListView.addHeaderView(mUmmatchedTitleView);

        mHeaderSearchView.setBackgroundColor(getResources().getColor(R.color.friends_other_bg_blue));
    }

    /**
     * Reverses showMatchedUserHeaderViews; used while searching and while a fetch is in progress.
     */
    public void hideMatchedUserHeaderViews() {
        mMatchedUserRegionView.setVisibility(View.GONE);
        mUmmatchedTitleView.setVisibility(View.GONE);
        mListView.removeHeaderView(mMatchedUserRegionView);
        mListView.removeHeaderView(mUmmatchedTitleView);

        // FIXME do it easier..
        mHeaderSearchView.setBackgroundColor(getResources().getColor(R.color.bg_favorite_topic_yellow));
    }

    @Override
    public void onRequestError(int errorCode, String errorMessage) {
        super.onRequestError(errorCode, errorMessage);
        hideEmptyView();
        // 出错时显示所有用户
        showAllSinaUsers();
    }

    @Override
    public void onResponseFailure(Response<UserInfo[]> result) {
        super.onResponseFailure(result);
        hideEmptyView();
        // 出错时显示所有用户
        showAllSinaUsers();
    }

    @Override
    public String getTitle(Context ctx) {
        return ctx.getString(R.string.friends_at_weibo);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHeaderSearchText.removeTextChangedListener(this);
        if (mSinaUserListAdapter != null) {
            mSinaUserListAdapter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mSearchLoadingBar.setVisibility(View.GONE);
        mHeaderSearchText.addTextChangedListener(this);
        if (mSinaUserListAdapter != null) {
            mSinaUserListAdapter.onResume();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mHeaderSearchView = inflater.inflate(R.layout.search_bar, null);
        mHeaderSearchText = (EditText) mHeaderSearchView.findViewById(R.id.search_bar_et_keyword);
        mSearchLoadingBar = (ProgressBar) mHeaderSearchView.findViewById(R.id.search_bar_pb_searching);
        mSearchLoadingBar.setVisibility(View.GONE);

        mMatchedUserRegionView = inflater.inflate(R.layout.colorful_titled_list_layout, null);

        mMatchedTitleView = (TextView) mMatchedUserRegionView.findViewById(R.id.colorful_titled_listlayout_tv_title);
        mMatchedUserListLayout = (ListLayout) mMatchedUserRegionView.findViewById(R.id.colorful_titled_listlayout_ll_topics);
        mMatchedUserRegionView.findViewById(R.id.colorful_titled_listlayout_btn_view_all).setVisibility(View.GONE);
        mMatchedUserRegionView.setBackgroundColor(getResources().getColor(R.color.friends_other_bg_blue));
        mMatchedTitleView.setText(R.string.friends_in_contact_others);

        mUmmatchedTitleView = (TextView) inflater.inflate(R.layout.friends_at_weibo_title, null);
        mUmmatchedTitleView.setText(R.string.friends_at_weibo);
        mUmmatchedTitleView.setVisibility(View.GONE);

        mMachedUserListAdapter = new SinaUserListAdapter(getActivity());
        mMatchedUserListLayout.setAdapter(mMachedUserListAdapter);

        mRootView = inflater.inflate(R.layout.friends_at_weibo, null);
        mListView = (XListView) mRootView.findViewById(R.id.friends_at_weibo_lv_list);

        mListEmptyView = mRootView.findViewById(R.id.friends_at_weibo_lyt_empty_view);

        mConnectWeiboButton = (Button) mListEmptyView.findViewById(R.id.friends_at_weibo_btn_bind);
        mLoadingBar = (ProgressBar) mListEmptyView.findViewById(R.id.friends_at_weibo_pb_loading);
        mConnectWeiboButton.setOnClickListener(this);
        mTipsView = (TextView) mListEmptyView.findViewById(R.id.friends_at_weibo_tv_tips);

        mSinaUserListAdapter = new SinaUserListAdapter(getActivity());

        // Added first, so the search bar stays at the top of the list.
        mListView.addHeaderView(mHeaderSearchView);
        mMatchedUserRegionView.setVisibility(View.GONE);
        mListView.setXListViewListener(this);
        mListView.setAdapter(mSinaUserListAdapter);

        // Loads the token from storage into the shared static field when it is not already in
        // memory.
        if (ThirdParty.Sina.mAccessToken == null) {
            ThirdParty.Sina.mAccessToken = SinaWeiboManager.readAccessToken(getActivity());
        }

        // The account counts as unconnected when there is no token or no bound open id. The expiry
        // toast appears only when the token is missing or its session is invalid.
        if (ThirdParty.Sina.mAccessToken == null || TextUtils.isEmpty(getMyInfo().sinaOpenId)) {
            // 新浪微博未登录
            showEmptyView(R.string.connect_to_weibo_tips, true, false);

            if (ThirdParty.Sina.mAccessToken == null || !ThirdParty.Sina.mAccessToken.isSessionValid()) {
                ToastUtils.showToast(getActivity(), R.string.weibo_autho_expired);
            }

        } else {
            // Cached contacts are shown at once and then uploaded for matching. Without a cache, a
            // fetch starts only if the session is still valid.
            mSinaUsers = BasicDataManager.getSinaUsers(getActivity());
            if (mSinaUsers == null) {
                if (ThirdParty.Sina.mAccessToken.isSessionValid()) {
                    findSinaWeiboUsers(true);
                } else {
                    // session expired...
                    showEmptyView(R.string.connect_to_weibo_tips, true, false);
                    ToastUtils.showToast(getActivity(), R.string.weibo_autho_expired);
                }
            } else {
                mSinaUserListAdapter.setData(mSinaUsers);
                upload2MatchSinaUsers();
            }
        }
        return mRootView;
    }

    /**
     * Each contact becomes an id/name pair, and the array is sent as JSON under "friendList". An
     * empty contact array still serialises to a non-empty "[]" and is sent. When mSinaUsers is
     * null, the matching spinner is left showing.
     */
    private void upload2MatchSinaUsers() {
        showEmptyView(R.string.matching_weibo_friends, false, true);
        matchedUsers.clear();
        resetMatchUserList();
        if (mSinaUsers != null) {
            SinaUserSimpleInfo[] users = new SinaUserSimpleInfo[mSinaUsers.length];
            for (int i = 0; i < mSinaUsers.length; i++) {
                SinaUserSimpleInfo us = new SinaUserSimpleInfo();
                us.sinaOpenId = mSinaUsers[i].id + "";
                us.name = mSinaUsers[i].screen_name;
                users[i] = us;
            }
            Request req = new AuthorizedRequest(getActivity(), "/juyouqu/user/sina/friendList");
            String json =new Gson().toJson(users);
            if(!TextUtils.isEmpty(json)){
                req.addBizParam("friendList",json);
                // No callback is passed here; the UserInfo[] result type matches this fragment's
                // own response overrides.
                doRequest(req, UserInfo[].class);
            }

        }
    }

    /**
     * Clears only the two split lists; matchedUsers is cleared separately in
     * upload2MatchSinaUsers.
     */
    public void resetMatchUserList() {
        mMatchedUserList.clear();
        mUnmatchedUserList.clear();
    }

    /**
     * Links the logged-in Sina uid to the app account. On success it stores and persists the
     * returned open id, then fetches contacts with matching. On failure it shows the message,
     * returns to the connect prompt and clears the cached contacts.
     */
    private void bindSinaUser() {
        LOG.i("bindSinaUser....");
        showEmptyView(R.string.connect_to_weibo, false, true);
        Request req = new AuthorizedRequest(getActivity(), "/juyouqu/user/sina/bind");
        req.addBizParam("sinaOpenId", ThirdParty.Sina.uid + "");
        doRequest(req, UserInfo.class, new SimpleRequestCallback<UserInfo>(getActivity()) {

            @Override
            public void onResponseSucceed(Response<UserInfo> result) {
                if (result.data != null) {
                    getMyInfo().sinaOpenId = result.data.sinaOpenId;
                    BasicDataManager.saveMyUserInfo(FriendsAtWeiboFragment.this.getActivity(), getMyInfo());
                }

                LOG.i("bindSinaUser succeed: " + result.message);
                findSinaWeiboUsers(true);
            }

            @Override
            public void onResponseFailure(Response<UserInfo> result) {
                super.onResponseFailure(result);
                ToastUtils.showToast(FriendsAtWeiboFragment.this.getActivity(), result.message);
                FriendsAtWeiboFragment.this.showEmptyView(R.string.connect_to_weibo_tips, true, false);

                BasicDataManager.clearSinaUsers(FriendsAtWeiboFragment.this.getActivity());
            }

        });
    }

    /**
     * Passing true attaches a callback that stores the contacts and then uploads them for
     * matching. Passing false starts the request with no callback, so nothing in this fragment
     * reacts to the result. A null result brings back the connect prompt.
     */
    public void findSinaWeiboUsers(final boolean need2UpdateWhenFound) {
        showEmptyView(R.string.searching_weibo_friends, false, true);
        ToastUtils.showToast(getActivity(), "查找微博好友,请稍候...");
        hideMatchedUserHeaderViews();
        BasicDataManager.DataRequestCallback callback = new BasicDataManager.DataRequestCallback() {

            @Override
            public void onFinish(Object obj) {
                if (obj != null) {
                    mSinaUsers = (SinaUserInfo[]) obj;
                    mHanler.post(new Runnable() {

                        @Override
                        public void run() {
                            LOG.d("SinaUsers is ready.");
                            if (need2UpdateWhenFound) {
                                upload2MatchSinaUsers();
                            }
                        }
                    });
                } else {
                    mHanler.post(new Runnable() {

                        @Override
                        public void run() {
                            showEmptyView(R.string.connect_to_weibo_tips, true, false);
                        }
                    });
                }
            }
        };
        if (need2UpdateWhenFound) {
            BasicDataManager.requestSinaUsers(getActivity(), callback);
        } else {
            BasicDataManager.requestSinaUsers(getActivity(), null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mConnectWeiboButton) {
            mSinaWeiboLoginManager = new SinaWeiboManager(getActivity());
            mSinaWeiboLoginManager.loginWeibo(getActivity(), this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSinaWeiboLoginManager != null) {
            mSinaWeiboLoginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWeiboLoginSuccess() {
        ToastUtils.showToast(getActivity(), R.string.connect_to_weibo_success);
        SinaWeiboManager.keepAccessToken(getActivity(), ThirdParty.Sina.mAccessToken);
        if (TextUtils.isEmpty(getMyInfo().sinaOpenId)) {
            bindSinaUser();
            findSinaWeiboUsers(false);
        } else {
            findSinaWeiboUsers(true);
        }
    }

    @Override
    public void onWeiboLoginFailed(String errorMessage) {
        ToastUtils.showToast(getActivity(), R.string.connect_to_weibo_failed);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mSearchResultUserList.clear();
        String keyword = "";
        if (s != null) {
            keyword = s.toString();
        }
        if (mSinaUsers != null) {
            if (!TextUtils.isEmpty(keyword)) {
                for (SinaUserInfo user : mSinaUsers) {
                    if (user.screen_name != null && user.screen_name.toLowerCase().contains(keyword.toLowerCase())) {
                        mSearchResultUserList.add(user);
                    }
                }

                mSinaUserListAdapter.setData(mSearchResultUserList);
                hideMatchedUserHeaderViews();
            } else {
                if (mMatchedUserList.size() > 0) {
                    showMatchedUserHeaderViews();
                    mSinaUserListAdapter.setData(mUnmatchedUserList);
                } else {
                    showAllSinaUsers();
                }
            }
        }

    }

    public void hideEmptyView() {
        mListEmptyView.setVisibility(View.GONE);
    }

    /**
     * The tip text is always shown. The connect prompt uses the button without the spinner, and
     * the progress states use the spinner without the button.
     */
    public void showEmptyView(int showTextResId, boolean displayButton, boolean showLoading) {
        mListEmptyView.setVisibility(View.VISIBLE);

        if (showLoading) {
            mLoadingBar.setVisibility(View.VISIBLE);
        } else {
            mLoadingBar.setVisibility(View.GONE);
        }

        mTipsView.setVisibility(View.VISIBLE);
        mTipsView.setText(showTextResId);

        if (displayButton) {
            mConnectWeiboButton.setVisibility(View.VISIBLE);
        } else {
            mConnectWeiboButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isNeedUmengStatistic() {
        return false;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        findSinaWeiboUsers(true);
    }
}
