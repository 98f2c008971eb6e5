/*
 * Shows a grid of topics taken from one of three sources chosen by the intent extras, filters it
 * as the user types, and on a tap either opens that topic's detail screen or returns the topic to
 * the caller. onCreate reads the extras and wires the views, then initData fills mDataList once.
 * The text watcher and onResponseSucceed both push items to the adapter from mDataList. The
 * watcher goes through searchFriends, and the response first merges focus and count fields into
 * the same Topic objects. The clear icon only empties the search box, and the watcher turns that
 * back into the full list.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.brireno.juyouqu.adapter.TopicGridAdapter;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.TopicCategory;
import com.brireno.juyouqu.utils.UTools;
import com.brireno.net.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类下的话题列表
 * 
 */
public class TopicCategoryDetailActivity extends QuizUpBaseActivity<Void> implements View.OnClickListener {

    /**
     * Category passed in as "Topic_category"; its name becomes the title and its topicArray the
     * list, unless searchScope is 1.
     */
    private TopicCategory mData;

    private GridView mList;
    private TopicGridAdapter mAdapter;
    /**
     * Full unfiltered list, filled once in initData; filtering never changes it, so clearing the
     * search can always restore it.
     */
    private List<Topic> mDataList = new ArrayList<Topic>();
    private EditText mSearchEditText;
    /**
     * Latest filter result, replaced each time the keyword changes.
     */
    private List<Topic> mSearchDataList = new ArrayList<Topic>();
    private View contentCleanView;
    /**
     * True opens the detail screen on tap; false turns this screen into a picker that returns the
     * topic as its result. Defaults to true when the extra is absent.
     */
    private boolean canGotoTopicDetail = true;
    /**
     * 1 means list every known topic under the generic search title; any other value (default 0)
     * uses mData or topicIds.
     */
    private int searchScope;
    /**
     * Only read when no category was passed and searchScope is not 1.
     */
    private int[] topicIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_category_detail_layout);
        setNaviColor2StatusColor();
        mSearchEditText = (EditText)findViewById(R.id.recommend_top_title_search_edittext);
        contentCleanView = findViewById(R.id.content_clean_iv);
        mSearchEditText.addTextChangedListener(textWatcher);
        mData = (TopicCategory)getIntent().getSerializableExtra("Topic_category");
        canGotoTopicDetail = getIntent().getBooleanExtra("canGotoTopicDetail", true);
        searchScope = getIntent().getIntExtra("search_all_topic", 0);
        topicIds = getIntent().getIntArrayExtra("topic_ids");
        // Example: searchScope 1 together with a category still shows the search title, because
        // the scope check comes first.
        if (searchScope != 1 && mData != null) {
            setTitle(mData.name);
        } else {
            setTitle(getString(R.string.search_topic));
        }
        UTools.setCursorDrawableColor(mSearchEditText);
        contentCleanView.setOnClickListener(this);
        mList = (GridView)findViewById(R.id.list);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);
                // Ignores any item the adapter returns that is not a Topic.
                if (obj instanceof Topic) {
                    if (canGotoTopicDetail) {
                        Topic topic = (Topic)obj;

                        Intent intent = new Intent(TopicCategoryDetailActivity.this, NewTopicDetailActivity.class);
                        intent.putExtra("topic", topic);
                        startActivity(intent);
                    } else {
                        Topic topic = (Topic)obj;
                        // In picker mode a tap on a topic for which isPostTopic is true does
                        // nothing, and the screen stays open.
                        if (!BasicDataManager.isPostTopic(topic.tid)) {
                            // Reuses the launching intent as the result data, so the caller gets
                            // its own extras back plus "topic".
                            Intent intent = getIntent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("topic", topic);
                            intent.putExtras(bundle);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
        });
        initData();
    }

    private void initData() {
        // The adapter starts empty; the refreshData call at the end of this method supplies the
        // items.
        mAdapter = new TopicGridAdapter(this, null, 0, canGotoTopicDetail);
        mList.setAdapter(mAdapter);
        // Source precedence: searchScope 1 wins, then topicIds when no category was given, else
        // the category's topicArray; with neither, the list stays empty.
        if (searchScope == 1) {
            mDataList.addAll(BasicDataManager.getAllTopics(this));
        } else if (mData == null) {
            // 按传入的 tid 集合加载话题
            if (topicIds != null && topicIds.length > 0) {
                List<Topic> topics = new ArrayList<Topic>();
                // Keeps the order of topicIds; each id is looked up on its own and whatever
                // getTopic returns is added.
                for (int tid : topicIds) {
                    Topic topic = BasicDataManager.getTopic(this, tid);
                    topics.add(topic);
                }
                mDataList.addAll(topics);
            }
        } else {
            mDataList.addAll(Arrays.asList(mData.topicArray));
        }
        mAdapter.refreshData(mDataList);
    }

    /**
     * Only onTextChanged acts: an empty box shows the full list and hides the clear icon, and any
     * other text shows the icon and the filtered list.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String newKeyword = s.toString();
            if (TextUtils.isEmpty(newKeyword)) {
                mAdapter.refreshData(mDataList);
                contentCleanView.setVisibility(View.GONE);
            } else {
                contentCleanView.setVisibility(View.VISIBLE);
                mSearchDataList = searchFriends(mDataList, s.toString());
                mAdapter.refreshData(mSearchDataList);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Returns a new list of the topics whose name contains searchStr, leaving the input list
     * unchanged. Whitespace-only input gives an empty list, as do a null or empty list.
     */
    public List<Topic> searchFriends(List<Topic> list, String searchStr) {
        List<Topic> resultList;
        if (searchStr.trim().length() == 0) {
            resultList = new ArrayList<Topic>();
        } else {
            resultList = new Vector<Topic>();
            if (list != null && list.size() > 0) {
                for (Topic info : list) {
                    // The script check looks only at the first character, so "ab中" takes the
                    // case-insensitive branch below.
                    char ch = searchStr.charAt(0);
                    String searchChar = Character.toString(ch);
                    // A first character in the CJK range compares the name as it is against the
                    // lowercased query; otherwise both sides are lowercased. Example: "Fo" becomes
                    // "fo", which "football" contains.
                    if (searchChar.matches("[\\u4E00-\\u9FA5]+")) {
                        if (info.name.contains(searchStr.toLowerCase())) {
                            resultList.add(info);
                        }
                    } else {
                        String listStr = info.name.toLowerCase();
                        if (listStr.toLowerCase().contains(searchStr.toLowerCase())) {
                            resultList.add(info);
                        }
                    }
                }
            }
        }
        return resultList;
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
        // The body is a JSON array of per-topic stats, indexed by "tid" so each topic is looked up
        // directly; a later object with the same tid replaces an earlier one.
        if (result != null && !TextUtils.isEmpty(result.dataJson)) {
            try {
                JSONArray array = new JSONArray(result.dataJson);
                Map<Integer, JSONObject> map = new HashMap<Integer, JSONObject>();
                JSONObject obj;
                for (int i = 0; i < array.length(); i++) {
                    obj = array.optJSONObject(i);
                    map.put(obj.optInt("tid"), array.optJSONObject(i));
                }
                for (Topic topic : mDataList) {
                    if (map.containsKey(topic.tid)) {
                        // Topics missing from the response keep their old values; fields missing
                        // from an object become 0 through optInt.
                        topic.isFocus = map.get(topic.tid).optInt("isFocus");
                        topic.contentCount = map.get(topic.tid).optInt("contentCount");
                        topic.focusCount = map.get(topic.tid).optInt("focusCount");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when parsing stopped partway, so topics updated before the exception still
            // show; it shows the full list even while a keyword is typed.
            mAdapter.refreshData(mDataList);
        }
    }

    @Override
    public void onClick(View v) {
        // Setting empty text fires the watcher, which restores the full list and hides this icon.
        if (v == contentCleanView) {
            mSearchEditText.setText("");
        }
    }

}
