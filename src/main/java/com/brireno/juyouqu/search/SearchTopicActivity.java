/*
 * Lets the user pick a topic by searching the locally held topic list. The keyboard's search
 * action runs BasicDataManager.searchTopics on the typed text and the grid shows the matches.
 * Tapping a match returns it to the caller as the "topic" extra with RESULT_OK and closes the
 * screen. The grid stays hidden until a search returns at least one topic.
 */
package com.brireno.juyouqu.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.TopicGridAdapter;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.ui.TopicFullGridView;
import com.brireno.net.Response;

import java.util.List;

public class SearchTopicActivity extends QuizUpBaseActivity<Void> implements
        TextView.OnEditorActionListener {
    @Bind(R.id.back_btn)
    ImageButton mleftBtnView;
    @Bind(R.id.search_content_et)
    EditText mSearchEdt;
    @Bind(R.id.search_topic_list)
    TopicFullGridView searchTopicListView;

    TopicGridAdapter myTopicAdapter;

    /**
     * Assigned nowhere else in this class, so it is false throughout: the adapter is told not to
     * open topic details, and topics flagged by isPostTopic cannot be picked.
     */
    private boolean canGotoTopicDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_topic_activity);
        hideActionBar();
        ButterKnife.bind(this, this);
        mSearchEdt.setOnEditorActionListener(this);
        // Starts with no data; searchTopic fills it through refreshData.
        myTopicAdapter = new TopicGridAdapter(this, null, 0, canGotoTopicDetail);
        searchTopicListView.setAdapter(myTopicAdapter);
        searchTopicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof Topic) {
                    Topic topic = (Topic) obj;
                    if (!canGotoTopicDetail) {// 如果不能跳入话题页面
                        if (BasicDataManager.isPostTopic(topic.tid)) {
                            // 如果是发帖的默认的热闹等话题，不能点击
                            return;
                        }
                    }
                    // The result reuses the launching intent, so any extras the caller sent come
                    // back along with the chosen topic.
                    Intent data = getIntent();
                    Bundle b = new Bundle();
                    b.putSerializable("topic", topic);
                    data.putExtras(b);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        searchTopicListView.setVisibility(View.GONE);
        mleftBtnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onHeaderBarLeftButtonClick(v);
            }
        });
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                String searchkeyword = mSearchEdt.getText().toString();
                if (!TextUtils.isEmpty(searchkeyword)) {
                    searchTopic(searchkeyword);
                }
                closeInput();
                break;
            default:
                break;
        }
        return false;
    }

    private void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs a token of the window showing the keyboard; the search box
        // supplies it.
        imm.hideSoftInputFromWindow(mSearchEdt.getWindowToken(), 0);
    }

    /**
     * Runs inline against the application context. An empty result hides the grid, so a search
     * with no matches also hides the matches left from a previous search.
     */
    private void searchTopic(String key) {
        List<Topic> list = BasicDataManager.searchTopics(
                getApplicationContext(), key);
        myTopicAdapter.refreshData(list);
        if (list.size() > 0) {
            searchTopicListView.setVisibility(View.VISIBLE);
        } else {
            searchTopicListView.setVisibility(View.GONE);
        }

    }
}
