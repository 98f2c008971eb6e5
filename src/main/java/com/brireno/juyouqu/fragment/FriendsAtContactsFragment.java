/*
 * Shows which phone contacts are registered users and lets the user filter them by keyword.
 * onCreateView builds the header views and adapters, then starts initAllContact, which loads the
 * address book off the main thread (reusing BasicDataManager's cached copy), hashes it and sends
 * it to the server, or sends an empty list when the hash matches the stored one. onResponseSucceed
 * stores the hash and passes the returned users to matchMyFriends, which tags every contact in a
 * second background task and fills dadaContactList. Search typing is debounced through handler
 * into searchContact, and every display change goes through showListView.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.ContactItemViewHolder;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.ContactsManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.Contact;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.misc.SharedPreferenceUtil;
import com.brireno.log.Logger;
import com.brireno.net.Response;
import com.brireno.ui.DialogUtils;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.views.ListLayout;
import com.brireno.util.EncryptUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:通讯录
 */
public class FriendsAtContactsFragment extends QuizUpBaseFragment<UserInfo[]> implements View.OnClickListener {

    private final Logger LOG = Logger.getLogger(FriendsAtContactsFragment.class);

    /**
     * Replaced in initAllContact by BasicDataManager.phoneContacts or a fresh ContactsManager
     * read. Those Contact objects are the ones matchMyFriends later tags in place, so the cached
     * list carries the tags too.
     */
    ArrayList<Contact> allContacts = new ArrayList<Contact>();
    /**
     * Rebuilt in matchMyFriends in this order: plain contacts, then registered non-friends, then
     * friends.
     */
    ArrayList<Contact> orderedContacts = new ArrayList<Contact>();// 用于排序以显示
    /**
     * Result buffer reused by searchContact and cleared at the start of each search.
     */
    ArrayList<Contact> searchContacts = new ArrayList<Contact>();
    /** 可得到所有本地通讯录联系人信息 */
    ContactsManager CM;
    /** 保存标记可加其为好友的用户列表 ,基本上是dataUserList的子集 */
    ArrayList<Contact> dadaContactList = new ArrayList<Contact>();
    /** 保存不可加好友 */
    ArrayList<Contact> contactUserList = new ArrayList<Contact>();
    /** 注册达达用户 */
    UserInfo[] dadaUserList;
    /** 达达顶部有几个好友 */
    LinearLayout mFriendLayout;
    /** 存放dadaUserList用于显示 */
    QuizUpBaseListAdapter<Contact, ContactItemViewHolder> mFriendAdapter;
    /** 存放allContacts用于显示 */
    QuizUpBaseListAdapter<Contact, ContactItemViewHolder> mContactAdapter;
    private ListView mContactsListView;
    private ListLayout mFriendsListView;
    /** 点击开始导入通讯录的按钮 */
    LinearLayout mStartContactView;
    private LinearLayout mProgressBar;
    LinearLayout mNoDataLayout;
    /** 是否需要上报给服务器 */
    boolean isUploadContact = true;
    /** 记录联系人的md5 */
    String contactMD5Key;
    /**
     * Read once in onCreateView. Its uid selects the per-user preference store that holds the
     * contact hash, and uid 0 is used when it is null.
     */
    UserInfo mineUser;
    private EditText mSearchFriendsEt;
    private ProgressBar mSearchingLoadingBar; // 搜索时旋转的进度条
    private View mRootView;
    private View noMatchLayout;
    private boolean busRegistered = false;
    /**
     * Time of the latest non-empty edit, compared by handler to drop stale queued searches.
     */
    long lastTextChangeTime = 0;
    /**
     * Clearing the box restores the full registered list at once. Any other edit stamps
     * lastTextChangeTime and queues a search 200 ms later instead of searching on every keystroke.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String newKeyword = s.toString();
            if (TextUtils.isEmpty(newKeyword)) {
                showListView(dadaContactList, contactUserList);
            } else {
                lastTextChangeTime = System.currentTimeMillis();
                handler.sendEmptyMessageDelayed(HANLER_MESSAGE_WHAT_TEXT_CHANGE, 200);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private int HANLER_MESSAGE_WHAT_TEXT_CHANGE = 111;

    /**
     * Runs a queued search only if more than 150 ms have passed since the last edit. Example:
     * edits at t=0 and t=100 queue messages for t=200 and t=300. At 200 only 100 ms have passed,
     * so that message is skipped; at 300, 200 ms have passed, so one search runs with the final
     * text. The text is read again here, so a box emptied in the meantime shows the full list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (System.currentTimeMillis() - lastTextChangeTime > 150) {
                String input = mSearchFriendsEt.getText().toString();
                if (!input.isEmpty()) {
                    searchContact(dadaContactList, input);
                } else {
                    showListView(dadaContactList, contactUserList);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.friends_in_contact, null);
        CM = new ContactsManager(getActivity());
        mineUser = BasicDataManager.getMineUserInfo(getActivity());

        // Both adapters must exist before init, which attaches them to the two lists; both start
        // with no data.
        mContactAdapter = new QuizUpBaseListAdapter<Contact, ContactItemViewHolder>(getActivity(), R.layout.friends_contact_list_item, ContactItemViewHolder.class);
        mFriendAdapter = new QuizUpBaseListAdapter<Contact, ContactItemViewHolder>(getActivity(), R.layout.friends_contact_list_item, ContactItemViewHolder.class);
        // init has to run before initAllContact, whose onPreExecute shows the mProgressBar looked
        // up there.
        init(mRootView);
        // 初始化联系人信息数据
        initAllContact();
        LOG.i("onCreateView");
        if (BasicDataManager.isShowContactTips()) {
            BasicDataManager.setShowContactTips(false);
        }

        // The flag keeps the fragment from registering with the bus a second time if the view is
        // created again; onDestroy unregisters it.
        if (!busRegistered) {
            QuizUpApplication.getBus().register(this);
            busRegistered = true;
        }

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        QuizUpApplication.getBus().unregister(this);
    }

    // 加载进程恢复用户头像
    @Override
    public void onResume() {
        super.onResume();
        if (mContactAdapter != null) {
            mContactAdapter.onResume();
            mContactAdapter.notifyDataSetChanged();
        }
        if (mFriendAdapter != null) {
            mFriendAdapter.onResume();
            mFriendAdapter.notifyDataSetChanged();
        }
    }

    // 加载进程恢复用户头像
    @Override
    public void onPause() {
        super.onPause();
        if (mContactAdapter != null) {
            mContactAdapter.onResume();
        }
        if (mFriendAdapter != null) {
            mFriendAdapter.onResume();
        }
    }

    /**
     * Every widget except the contacts ListView lives in the header inflated here, so the search
     * box, progress, empty-state views and registered-user section all scroll with the list.
     */
    private void init(View rootView) {

        mContactsListView = (ListView) rootView.findViewById(R.id.friend_contact_listview);
        // Touching either list hides the soft keyboard. Returning false lets the list still handle
        // the scroll or tap itself.
        mContactsListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DialogUtils.hideInputMethod(mContactsListView, getActivity());
                return false;
            }
        });
        View listHeader = LayoutInflater.from(getActivity()).inflate(R.layout.friends_in_contact_header, null);
        // The header is added before setAdapter below, because ListView can refuse a header added
        // after an adapter is set.
        mContactsListView.addHeaderView(listHeader);

        mStartContactView = (LinearLayout) listHeader.findViewById(R.id.friend_start_contact_layout);
        mStartContactView.setOnClickListener(this);
        mProgressBar = (LinearLayout) listHeader.findViewById(R.id.friend_progressbar_layout);
        mNoDataLayout = (LinearLayout) listHeader.findViewById(R.id.friend_nodata_view);

        mSearchFriendsEt = (EditText) listHeader.findViewById(R.id.friend_search_et);
        mSearchingLoadingBar = (ProgressBar) listHeader.findViewById(R.id.friend_pb_searching);
        noMatchLayout = listHeader.findViewById(R.id.no_match_layout);
        mSearchingLoadingBar.setVisibility(View.GONE);
        mSearchFriendsEt.addTextChangedListener(textWatcher);
        mFriendLayout = (LinearLayout) listHeader.findViewById(R.id.friend_dada_view);
        mFriendsListView = (ListLayout) listHeader.findViewById(R.id.friend_dada_listview);
        mFriendsListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DialogUtils.hideInputMethod(mFriendsListView, getActivity());
                return false;
            }
        });
        // 注册达达用户ListView,一开始数据为空
        mFriendsListView.setAdapter(mFriendAdapter);
        // 所有通讯录，一开始数据为空
        mContactsListView.setAdapter(mContactAdapter);

    }

    /**
     * Also run again when the start view is tapped. The background step reuses
     * BasicDataManager.phoneContacts only when it is non-empty. Otherwise it reads ContactsManager
     * and stores the result in that cache.
     */
    public void initAllContact() {
        LOG.i("initAllContact -- AsyncTask");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressBar.setVisibility(View.VISIBLE);
            };

            @Override
            protected Void doInBackground(Void... params) {

                if (BasicDataManager.phoneContacts != null && BasicDataManager.phoneContacts.size() > 0) {
                    allContacts = BasicDataManager.phoneContacts;
                } else {
                    // 得到全部联系人信息
                    allContacts = CM.getContacts();
                    BasicDataManager.phoneContacts = allContacts;
                }

                // The MD5 of the list's Gson JSON decides whether to send the contacts: a match
                // with the contact_md5 saved for this uid means they were already sent. If hashing
                // or reading preferences throws, isUploadContact keeps its previous value, which
                // is true on the first run.
                if (allContacts != null) {
                    try {
                        // 得到通讯录的json数据
                        String contactsJson = new Gson().toJson(allContacts);
                        // 将通讯录的json数据转换成md5
                        contactMD5Key = EncryptUtils.toMD5(contactsJson.toString());

                        int uid = 0;
                        if (mineUser != null) {
                            uid = mineUser.uid;
                        }

                        SharedPreferences sharedPreferences = SharedPreferenceUtil.getSharedPreferences(getActivity(), uid);
                        String oldMd5Key = sharedPreferences.getString("contact_md5", "");
                        // 如果相同，则不需要上报
                        if (oldMd5Key.equals(contactMD5Key)) {
                            isUploadContact = false;
                        } else {
                            isUploadContact = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // A non-empty list is shown at once with no registered users yet, and a request is
                // always sent. With an unchanged hash the request carries an empty list, and its
                // response still drives matching.
                if (allContacts != null && allContacts.size() > 0) {
                    showListView(null, allContacts);
                    mProgressBar.setVisibility(View.GONE);
                    if (isUploadContact) {
                        LOG.i("上报通讯录");
                        uploadContact(allContacts);
                    } else {
                        LOG.i("上报空的通讯录");
                        uploadContact(null);
                    }

                } else {
                    // A null or empty address book shows the no-data view and a toast and sends no
                    // request, so no matching follows.
                    mProgressBar.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(getActivity(), "没有找到通讯录联系人", 1000);
                }
            }
        }.execute();

    }

    /**
     * 加好友成功后，更新通讯录中该用户的好友状态
     */
    @Subscribe
    public void addFriendRefresh(BusEvent busEvent) {
        // Acts only on follow_uid events, whose object is the followed uid as an Integer. Only the
        // first row in mFriendAdapter with that uid is marked as a friend and redrawn, then the
        // method returns.
        if (busEvent.event == Event.follow_uid) {
            for (Contact contact : mFriendAdapter.getData()) {
                if (contact.userInfo != null && contact.userInfo.uid == (Integer) busEvent.object) {
                    contact.userType = Contact.USER_TYPE_FRIEND;
                    contact.userInfo.friendFlag = 1; // 1表示已经是好友
                    mFriendAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * dadaData drives the top section: a non-empty list is shown, while an empty or null one hides
     * it. When dadaData is null, as initAllContact passes it, the no-match view appears if
     * contactUserList is non-null (it starts as an empty list), and the no-data view appears if it
     * is null. Any non-null dadaData, even an empty search result, hides both.
     */
    private void showListView(List<Contact> dadaData, List<Contact> contactData) {
        // 普通通讯录列表不显示，contactData 不使用
        boolean showContactList = false;
        List<Contact> contactList = null;

        if (dadaData != null && dadaData.size() > 0) {
            mFriendLayout.setVisibility(View.VISIBLE);
            mFriendAdapter.setData(dadaData);
        } else {
            mFriendLayout.setVisibility(View.GONE);
        }

        if (showContactList && contactList.size() > 0) {
            LOG.i("showListView:普通通讯录");
            mContactAdapter.setData(contactList);
        }

        if (dadaData == null && !showContactList) {

            if (contactUserList == null) {
                mProgressBar.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.VISIBLE);
                noMatchLayout.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.GONE);
                noMatchLayout.setVisibility(View.VISIBLE);
            }

        } else {
            mNoDataLayout.setVisibility(View.GONE);
            noMatchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据关键字搜索联系人
     */
    private void searchContact(ArrayList<Contact> contacts, String keyWord) {
        // Filters only the list it is given, which handler passes as dadaContactList, so plain
        // contacts are never searched. A contact matches when the keyword occurs in its name, its
        // mobile, or its user's non-empty nickname. Each match is inserted at index 0, so results
        // come out reversed: [A, B, C] with A and C matching gives [C, A]. A null or empty input
        // list leaves the view unchanged.
        if (contacts != null && contacts.size() > 0) {
            searchContacts.clear();
            for (Contact contact : contacts) {

                if (contact.name.contains(keyWord) || contact.mobile.contains(keyWord) || (contact.userInfo != null && !TextUtils.isEmpty(contact.userInfo.nickName) && contact.userInfo.nickName.contains(keyWord))) {
                    searchContacts.add(0, contact);
                }
            }
            showListView(searchContacts, null);
        }
    }

    /**
     * 上传通讯录信息
     */
    private void uploadContact(ArrayList<Contact> contactList) {
        // Skipped while the fragment is detached. A null list is sent as an empty mobile_list
        // string, otherwise as the Gson JSON of the contacts. The reply arrives in
        // onResponseSucceed as UserInfo[].
        if (getActivity() != null) {
            AuthorizedRequest req = new AuthorizedRequest(getActivity(), "/juyouqu/user/mobile/mobileList");
            if (contactList != null) {
                Gson gson = new Gson();
                req.addBizParam("mobile_list", gson.toJson(contactList));
            } else {
                req.addBizParam("mobile_list", "");
            }
            doRequest(req, UserInfo[].class);
        }
    }

    @Override
    public void onResponseSucceed(Response<UserInfo[]> result) {

        // A reply that arrives while the fragment is detached or hidden is dropped: no hash is
        // saved and no matching runs.
        if (getActivity() == null || !isVisible())
            return;

        LOG.i("json:" + result.rawJson);
        // 正确上报通讯录成功记录在本地记录
        if (allContacts != null && allContacts.size() > 0) {
            // contactMD5Key is the value computed by the latest initAllContact. Saving it only
            // here, after a successful reply, means a failed request does not mark the list as
            // sent.
            int uid = 0;
            if (mineUser != null) {
                uid = mineUser.uid;
            }
            // 记录上传联系人的MD5Key
            SharedPreferences.Editor editor = SharedPreferenceUtil.getSharedPreferenceEditor(getActivity(), uid);
            editor.putString("contact_md5", contactMD5Key).commit();
        }

        dadaUserList = result.data;
        // A null or empty result turns every contact into a plain one and leaves dadaContactList
        // as it was.
        if (dadaUserList != null && dadaUserList.length > 0) {
            // 根据api服务器根据长传的通讯录信息返回达达注册用户信息
            matchMyFriends(allContacts, dadaUserList);
        } else {
            contactUserList = allContacts;
            LOG.i("通讯录匹配结果为空");
        }
    }

    /**
     * 匹配达达用户与通讯录用户
     */
    private void matchMyFriends(final ArrayList<Contact> allContacts, final UserInfo[] dadaUsers) {

        // These three lists are filled off the main thread and merged into the fields only in
        // onPostExecute. When dadaUsers is non-empty, each contact lands in exactly one of them.
        final ArrayList<Contact> friendList = new ArrayList<Contact>();
        final ArrayList<Contact> matchedDadaList = new ArrayList<Contact>();
        final ArrayList<Contact> matchedContactList = new ArrayList<Contact>();

        // The lists are reset on the main thread before the task runs, and are filled only when
        // it finishes.
        dadaContactList.clear();
        contactUserList = new ArrayList<Contact>();
        if (allContacts != null) {

            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {

                    if (dadaUsers != null && dadaUsers.length > 0) {
                        List<UserInfo> friendsList = BasicDataManager.getFriendsList(getActivity());

                        // Registered users are keyed by mobile, so if two share a number the last
                        // one wins. Friends are keyed by uid for the lookup below.
                        HashMap<String, UserInfo> dadaUserMap = new HashMap<String, UserInfo>();
                        HashMap<Integer, UserInfo> friendsMap = new HashMap<Integer, UserInfo>();

                        for (UserInfo userInfo : dadaUsers) {
                            dadaUserMap.put(userInfo.mobile, userInfo);
                        }

                        if (friendsList != null) {
                            // 将好友列表缓存
                            for (UserInfo userInfo : friendsList) {
                                friendsMap.put(userInfo.uid, userInfo);
                            }
                        }

                        if (dadaUserMap.size() > 0) {
                            // 循环检测被上传的到达达的联系人是否为本地通讯录上报的联系人
                            for (Contact contact : allContacts) {
                                // A mobile match whose uid is in the friend list gives
                                // USER_TYPE_FRIEND, a mobile match alone gives USER_TYPE_DADA, and
                                // no match gives USER_TYPE_CONTACT. The type and userInfo are
                                // written onto the shared Contact objects.
                                if (dadaUserMap.containsKey(contact.mobile)) {
                                    // 所有的达达用户的信息保存进userinfo
                                    contact.userInfo = dadaUserMap.get(contact.mobile);
                                    // 如果已经是好友
                                    if (friendsMap.containsKey(contact.userInfo.uid)) {
                                        contact.userType = Contact.USER_TYPE_FRIEND;
                                        friendList.add(contact);
                                    } else {
                                        contact.userType = Contact.USER_TYPE_DADA;
                                        matchedDadaList.add(contact);
                                    }

                                } else {
                                    contact.userType = Contact.USER_TYPE_CONTACT;
                                    matchedContactList.add(contact);
                                }
                            }
                        }
                    } else {
                        contactUserList = allContacts;
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {

                    super.onPostExecute(result);

                    dadaContactList.addAll(matchedDadaList);
                    contactUserList.addAll(matchedContactList);

                    // Example: with A a friend, B registered and C plain, orderedContacts becomes
                    // [C, B, A].
                    orderedContacts.clear();
                    orderedContacts.addAll(contactUserList);
                    orderedContacts.addAll(dadaContactList);
                    orderedContacts.addAll(friendList);

                    // Friends are prepended only after orderedContacts is built, so they appear
                    // there once. dadaContactList becomes [A, B]: friends first, then other
                    // registered users.
                    dadaContactList.addAll(0, friendList);
                    showListView(dadaContactList, contactUserList);
                }

            }.execute();

        }
    }

    @Override
    public boolean isNeedUmengStatistic() {
        return false;
    }

    @Override
    public String getTitle(Context ctx) {
        return ctx.getString(R.string.friends_in_contact_title);
    }

    @Override
    public void onClick(View v) {
        // Only the start view is handled. Tapping it reloads the contacts and sends them again,
        // subject to the same hash check.
        switch (v.getId()) {
        case R.id.friend_start_contact_layout:
            initAllContact();
            break;

        default:
            break;
        }

    }

}
