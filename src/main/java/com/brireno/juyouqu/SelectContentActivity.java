/*
 * Lets the user pick one of their own feed items to share and hands the choice back to the caller.
 * A list fragment scoped to the current user's uid shows the items under a search-bar header; a
 * search action or clearing the bar resets the fragment's keyword and reloads it. Tapping an item
 * opens a share dialog configured with the "share_type" extra. When the dialog reports a share,
 * the ShareChatInfo is returned under "share_chat_info" with RESULT_OK and the activity finishes.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.ShareChatInfo;
import com.brireno.juyouqu.data.TopicTypeVo;
import com.brireno.juyouqu.dialog.ShareContentOrMagazineDialog;
import com.brireno.juyouqu.fragment.TopicDetailNewFeedFragment;
import com.brireno.juyouqu.ui.SearchBar;
import com.brireno.net.Response;

/**
 * 选择内容
 */
public class SelectContentActivity extends QuizUpBaseActivity<Void> implements AdapterView.OnItemClickListener, ShareContentOrMagazineDialog.ShareClick {

    public static int SHARE_TO_GROUP = 1;
    private TopicDetailNewFeedFragment fragment;
    private SearchBar searchBar;

    /**
     * Read from the "share_type" extra in onCreate (0 when it is absent) and passed to every share
     * dialog this screen opens.
     */
    private int shareType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_content_activity);
        ButterKnife.bind(this);

        setTitle("分享我的内容");
        setTwoHeaderBarLeftText("取消");
        setTwoHeaderBarLeftIcon(0);
        showTwoHeaderLeftLayout();

        // The search bar must exist before initFrame runs, because initFrame adds it to the
        // fragment as a list header.
        initSearchBar();
        initFrame();
        shareType = getIntent().getIntExtra("share_type", 0);
    }

    private void initSearchBar() {
        searchBar = new SearchBar(this);
        searchBar.setSearchHint("搜索内容");
        searchBar.getSearchEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // 设置搜索事件
        searchBar.getSearchEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; for any other action,
                // returning false leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyword is set before refreshType is called, so the reload uses the text
                    // that is currently in the box.
                    fragment.setFirstLoading(true);
                    fragment.setSearchKeyword(searchBar.getSearchEditText().getText().toString());
                    fragment.refreshType(1);
                    return true;
                }
                return false;
            }
        });
        searchBar.setCleanContentListener(new SearchBar.OnCleanContentListener() {
            @Override
            public void cleanContent(SearchBar v) {
                // Clearing the bar runs the same reload sequence as a search, but with an empty
                // keyword.
                fragment.setFirstLoading(true);
                fragment.setSearchKeyword("");
                fragment.refreshType(1);
            }
        });
        searchBar.showLine(true);
    }

    private void initFrame() {
        // Guarded so that repeated calls do not add a second fragment to R.id.frame_layout. A
        // fragment restored on recreation has lost its header and click listener, and re-adding
        // the header to it would add it twice, so replace swaps it for a freshly set-up one.
        if (fragment == null) {
            fragment = new TopicDetailNewFeedFragment();
            Bundle b = new Bundle();
            // The list is scoped to the signed-in user's uid, which is read from the locally
            // stored user info.
            b.putInt("uid", BasicDataManager.getMineUserInfo(this).uid);
            fragment.setArguments(b);
            fragment.setIntArgument("key_type", TopicTypeVo.TYPE_PERSON_ALL);
            fragment.setBooleanArgument("need_empty_head_layout", false);
            fragment.setBooleanArgument("simple_list_adapter", true);
            // The header and the item listener are attached to the fragment before the transaction
            // commits.
            fragment.addHeaderView(searchBar);
            fragment.setItemClickListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
        }
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The fragment's adapter is asked for the tapped row, and that row is cast to a feed item;
        // a null item is skipped and no dialog opens.
        NewFriendFeedInfo feedInfo = (NewFriendFeedInfo) fragment.getXListView().getAdapter().getItem(position);
        if (feedInfo != null) {
            ShareContentOrMagazineDialog dialog = new ShareContentOrMagazineDialog(this);
            dialog.setShareClick(this);
            dialog.setShareType(shareType);
            dialog.shareContent(feedInfo);
        }
    }


    @Override
    public void share(ShareChatInfo info) {
        Intent intent = new Intent();
        intent.putExtra("share_chat_info", info);
        setResult(RESULT_OK, intent);
        finish();
    }
}
