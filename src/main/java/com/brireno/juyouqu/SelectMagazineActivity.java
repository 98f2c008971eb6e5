/*
 * Lets the user pick one of their own magazines to share and hands the choice back to the caller.
 * Magazines load page by page from "/juyouqu/magazine/list", with the mid of the last item
 * received used as the cursor for the next page. Every loaded item is also kept in saveList, and
 * the search bar filters that local copy by title without a network call. Tapping a magazine opens
 * a share dialog, and a confirmed share is returned under "share_chat_info" with RESULT_OK. The
 * fields mid, refresh, saveList and adapter are shared between the request, response and search
 * code.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.adapter.ProfileMagazineSampleListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.ShareChatInfo;
import com.brireno.juyouqu.dialog.ShareContentOrMagazineDialog;
import com.brireno.juyouqu.ui.ObservableListView;
import com.brireno.juyouqu.ui.SearchBar;
import com.brireno.net.Response;
import com.brireno.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择杂志
 */
public class SelectMagazineActivity extends QuizUpBaseActivity<MagazineInfo[]> implements ShareContentOrMagazineDialog.ShareClick, ProfileMagazineSampleListAdapter.MagazineClickCallback, XListView.IXListViewListener {

    /**
     * Paging cursor: "0" asks for the first page, and after each non-empty response it becomes the
     * mid of the last item in that page.
     */
    private String mid = "0";
    /**
     * Page size; a response shorter than this is taken as the last page, and load-more is switched
     * off.
     */
    private int count = 40;
    /**
     * True until the first response arrives and again after onRefresh, so that response replaces
     * the list; every response sets it back to false, so later pages append.
     */
    private boolean refresh = true;
    private ProfileMagazineSampleListAdapter adapter;
    @Bind(R.id.magazine_listlayout)
    ObservableListView listView;
    private SearchBar searchBar;
    private List<MagazineInfo> saveList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_magazine_activity);
        ButterKnife.bind(this);

        adapter = new ProfileMagazineSampleListAdapter(this, true);

        setTitle("分享我的杂志");
        setTwoHeaderBarLeftText("取消");
        setTwoHeaderBarLeftIcon(0);
        showTwoHeaderLeftLayout();

        initSearchBar();
        initData();

        // The header is added before setAdapter because ListView on older platform versions
        // rejects headers added after an adapter is set.
        listView.addHeaderView(searchBar);
        listView.setAdapter(adapter);
        adapter.setMagazineClick(this);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // saveList is created only at the end of onCreate, after initData has issued the first
        // request; onResponseSucceed writes to it, so it must exist before that response is
        // delivered.
        saveList = new ArrayList<>();
    }


    private void initData() {
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/magazine/list");
        req.addBizParam("mid", mid);
        req.addBizParam("count", count);
        req.addBizParam("fid", BasicDataManager.getMineUserInfo(this).uid);
        doRequest(req, MagazineInfo[].class, refresh);

    }

    private void initSearchBar() {
        searchBar = new SearchBar(this);
        searchBar.setSearchHint("搜索内容");
        searchBar.getSearchEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // 设置搜索事件
        searchBar.getSearchEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = searchBar.getSearchEditText().getText().toString();
                    // Repeats the filtering that afterTextChanged already applies on every edit.
                    search(content);
                    return true;
                }
                return false;
            }
        });
        searchBar.getSearchEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the list is filtered live as the user types.
                String content = searchBar.getSearchEditText().getText().toString();
                search(content);
            }
        });
        searchBar.setCleanContentListener(new SearchBar.OnCleanContentListener() {
            @Override
            public void cleanContent(SearchBar v) {
                // Clearing the search restores the full list of every magazine loaded so far.
                adapter.refreshData(saveList);
                hideKeyboard();
            }
        });
        searchBar.showLine(true);
    }

    /**
     * Filters only the locally kept magazines. The match is a case-sensitive substring test on the
     * title, and items with a null title are skipped: "Cat" matches "My Cat" but not "cat". An
     * empty keyword instead builds a new adapter filled with saveList and puts it on the list,
     * which replaces the adapter field, so later responses and clears go to the new adapter.
     */
    private void search(String keyWord) {
        List<MagazineInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(keyWord)) {
            if (saveList != null && saveList.size() > 0) {
                for (MagazineInfo info : saveList) {
                    if (info.title != null && info.title.contains(keyWord)) {
                        list.add(info);
                    }
                }
            }
            adapter.refreshData(list);
        } else {
            adapter = new ProfileMagazineSampleListAdapter(this, true);
            adapter.setMagazineClick(SelectMagazineActivity.this);
            adapter.addData(saveList);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onResponseSucceed(Response<MagazineInfo[]> result) {
        // Example: with count 40, a page of 40 items keeps load-more on, while a page of 25 turns
        // it off. On a refresh the adapter is replaced and saveList is cleared before the items
        // are added, so saveList always mirrors what has been loaded.
        if (result.data != null && result.data.length > 0) {
            if (result.data.length < count) {
                listView.setPullLoadEnable(false);
            }
            if (refresh) {
                adapter.refreshData(Arrays.asList(result.data));
                saveList.clear();
            } else {
                adapter.addData(Arrays.asList(result.data));
            }
            saveList.addAll(Arrays.asList(result.data));
            // The cursor advances to the last item so the next onLoadMore continues after it.
            mid = result.data[result.data.length - 1].mid;
        } else {
            // An empty or null page ends paging; the empty addData call lets the adapter update
            // its view without adding any rows.
            adapter.addData(new ArrayList<MagazineInfo>());
            listView.stopRefresh();
            listView.setPullLoadEnable(false);
        }
        listView.stopLoadMore();
        listView.stopRefresh();
        // Reset after every response, including an empty one, so only an explicit onRefresh
        // replaces the list again.
        refresh = false;
    }

    @Override
    public void share(ShareChatInfo info) {
        Intent intent = new Intent();
        intent.putExtra("share_chat_info", info);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void click(MagazineInfo info) {
        ShareContentOrMagazineDialog dialog = new ShareContentOrMagazineDialog(this);
        dialog.shareMagazine(info);
        dialog.setShareClick(this);
    }


    /**
     * Restarts paging from the first page. Pull-to-refresh is turned off in onCreate, so this runs
     * only if the list view calls it some other way.
     */
    @Override
    public void onRefresh() {
        refresh = true;
        mid = "0";
        initData();
    }

    /**
     * Requests the page after the current mid, with refresh still false so the items are appended.
     */
    @Override
    public void onLoadMore() {
        initData();
    }
}
