/*
 * A picker screen listing the signed-in user's topics and all topic categories, which hands the
 * chosen topic back to its caller as the "topic" extra. A topic picked directly, through a
 * category screen or through the search screen always ends with setResult RESULT_OK and finish.
 * Both child screens are started with request code 111, and onActivityResult forwards their
 * results. Because canGotoTopicDetail is false, TopicCategoryDetailActivity opens in picker mode.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.adapter.CategoryGridAdapter;
import com.brireno.juyouqu.adapter.TopicGridAdapter;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.MyTopicDataManager;
import com.brireno.juyouqu.data.PlayedTopic;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.TopicCategory;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.search.SearchTopicActivity;
import com.brireno.juyouqu.ui.TopicFullGridView;
import com.brireno.net.Response;

import java.io.Serializable;
import java.util.List;

/**
 * 更多兴趣&兴趣分类
 * 
 */
public class TopicMoreActivity extends QuizUpBaseActivity<Void> {

    @Bind(R.id.my_interest_list)
    TopicFullGridView myTopicView;
    @Bind(R.id.all_interest_list)
    TopicFullGridView categoryView;
    @Bind(R.id.topic_search_edittext)
    EditText mSearchEditText; // 关键字搜索edittext
    @Bind(R.id.main)
    ScrollView main;
    TopicGridAdapter myTopicAdapter;
    CategoryGridAdapter categoryAdapter;
    /**
     * Never set to true here; passed to the adapter and to the category screen so that taps select
     * a topic instead of opening details.
     */
    private boolean canGotoTopicDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_more_layout);
        // Must follow setContentView so the @Bind fields can find their views; every line after it
        // uses them.
        ButterKnife.bind(this);
        setTitle("更多兴趣");
        hideTwoHeaderLeftLayout();
        initData();
        // The search box acts as a button that opens the search screen; its result comes back
        // through onActivityResult with code 111.
        mSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(TopicMoreActivity.this, SearchTopicActivity.class);
                startActivityForResult(intent, 111);
            }
        });
    }

    private void initData() {
        myTopicAdapter = new TopicGridAdapter(this, null, 0, canGotoTopicDetail);
        myTopicView.setAdapter(myTopicAdapter);
        myTopicView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof Topic) {
                    Topic topic = (Topic)obj;
                    // With canGotoTopicDetail false this reduces to one rule: topics for which
                    // isPostTopic is true cannot be picked.
                    if (canGotoTopicDetail || !BasicDataManager.isPostTopic(topic.tid)) {
                        // Returns the launching intent with "topic" added.
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("topic", topic);
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        // 获取登录用户topic
        UserInfo mine = BasicDataManager.getMineUserInfo(getApplicationContext());
        // Without a signed-in user this grid stays empty; otherwise it is filled in the callback
        // when the data arrives.
        if (mine != null) {
            MyTopicDataManager.getMyTopicSortByTime(mine.uid, this, new BasicDataManager.DataRequestCallback() {
                @Override
                public void onFinish(Object obj) {
                    // The callback object is cast to a list of PlayedTopic, and each entry runs
                    // fillData with the application context before it is shown.
                    List<PlayedTopic> data = (List<PlayedTopic>)obj;
                    for (PlayedTopic playTopic : data) {
                        playTopic.fillData(getApplicationContext());
                    }
                    myTopicAdapter.refreshData(data);
                }
            });
        }
        // Categories are read directly from BasicDataManager when the adapter is built.
        categoryAdapter = new CategoryGridAdapter(getApplicationContext(),
                BasicDataManager.getTopicCategories(getApplicationContext()));
        categoryView.setAdapter(categoryAdapter);
        categoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof TopicCategory) {
                    Intent categoryIntent = new Intent(TopicMoreActivity.this, TopicCategoryDetailActivity.class);
                    // The cast selects the Serializable overload of putExtra, which the category
                    // screen reads back with getSerializableExtra.
                    categoryIntent.putExtra("Topic_category", (Serializable)obj);
                    categoryIntent.putExtra("canGotoTopicDetail", canGotoTopicDetail);
                    startActivityForResult(categoryIntent, 111);
                }
            }
        });
        myTopicView.setFocusable(false);
        categoryView.setFocusable(false);
    }

    /**
     * Left empty: this screen sends no request of its own.
     */
    @Override
    public void onResponseSucceed(Response<Void> result) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen and category screens share code 111, so both results are forwarded the
        // same way; a cancelled child leaves this screen open.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // The child puts the topic under "topic", and it is copied into this screen's own
            // result.
            Topic topic = (Topic)data.getSerializableExtra("topic");
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("topic", topic);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

}
