/*
 * Loads recommended interest categories from the server and lists them. When the button is
 * pressed, it gathers the tid of every checked topic across all categories and posts them to a
 * topic-focus request. On success it swaps the fragment container to RecommendMagazineFragment and
 * adds the swap to the back stack. listCategory is null until the category response arrives.
 * getSelectTopicList treats null as empty, so a press before then posts an empty array.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.RecommendCategory;
import com.brireno.juyouqu.data.RecommendTopic;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.viewholder.recommend.RecommendTopicViewHolder;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;

import org.json.JSONArray;

public class RecommendTopicFragment extends QuizUpBaseFragment<RecommendCategory[]> implements View.OnClickListener {
    @Bind(R.id.list_view)
    XListView listView;
    private QuizUpBaseListAdapter adapter;
    @Bind(R.id.next_btn)
    Button btn;
    /**
     * Set only in onResponseSucceed and read by getSelectTopicList. It holds the same category
     * objects the adapter displays.
     */
    private List<RecommendCategory> listCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.recommend_topic, null);
        ButterKnife.bind(this, mRootView);
        View headView = inflater.inflate(R.layout.recommend_topic_head, null);
        listView.addHeaderView(headView);

        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        btn.setOnClickListener(this);
        adapter = new QuizUpBaseListAdapter<>(getActivity(), R.layout.recommend_topic_layout, RecommendTopicViewHolder.class);
        listView.setAdapter(adapter);
        // On touch-down the button is restyled. Returning false keeps list scrolling and item taps
        // working.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btn.setBackgroundResource(R.drawable.rectangle_radius_ec584e_bg);
                    btn.setTextColor(getResources().getColor(R.color.color_val_ffffff));
                }
                return false;
            }
        });
        // Runs after the adapter is attached, so the response handler always has an adapter to
        // fill.
        initData();
        return mRootView;
    }

    private void initData() {
        AuthorizedRequest req = new AuthorizedRequest(getActivity(), "/juyouqu/recommend/interests/list");
        // No callback is passed here. The categories are handled in this fragment's
        // onResponseSucceed below.
        doRequest(req, RecommendCategory[].class);
    }

    @Override
    public String getTitle(Context ctx) {
        return null;
    }

    @Override
    public void onResponseSucceed(Response<RecommendCategory[]> result) {
        // A fresh list is always built. Null or empty response data therefore clears the display
        // rather than leaving null in listCategory.
        List<RecommendCategory> list = new ArrayList<>();
        if (result.data != null && result.data.length > 0) {
            list.addAll(Arrays.asList(result.data));
        }
        listCategory = list;
        adapter.setData(listCategory);
    }

    /**
     * Walks each category's topicArray and keeps topics whose defaultChecked is 1. For example,
     * category A with flags [1,0] and category B with [1] give two topics. Categories with a null
     * or empty topicArray are skipped.
     */
    public List<RecommendTopic> getSelectTopicList() {
        List<RecommendTopic> list = new ArrayList<>();
        if (listCategory != null && listCategory.size() > 0) {
            for (RecommendCategory category : listCategory) {
                if (category.topicArray != null && category.topicArray.length > 0) {
                    for (RecommendTopic topic : category.topicArray) {
                        if (topic.defaultChecked == 1) {
                            list.add(topic);
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void onClick(View view) {
        if (view == btn) {
            focusTopic();
        }
    }

    public void focusTopic() {
        JSONArray jsonArray = new JSONArray();
        List<RecommendTopic> list = getSelectTopicList();
        for (RecommendTopic topic : list) {
            // Only the ids are sent, as a flat array such as [3,7]. Nothing else about the topic
            // is included.
            jsonArray.put(topic.tid);
        }
        AuthorizedRequest req = new AuthorizedRequest(getActivity(), "/juyouqu/topic/focus/add");
        req.addBizParam("tidArray", jsonArray.toString());
        req.addBizParam("recommendFlag", 1);
        // The button stays disabled until the request fails or is cancelled. On success it is left
        // disabled while the next fragment replaces this one.
        btn.setEnabled(false);
        // The response is typed UserInfo[], but the success handler never reads its data.
        doRequest(req, UserInfo[].class, new SimpleRequestCallback<UserInfo[]>(getActivity()) {
            @Override
            public void onResponseSucceed(Response<UserInfo[]> result) {
                FragmentTransaction ft = RecommendTopicFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
                RecommendMagazineFragment rsf = new RecommendMagazineFragment();
                ft.replace(R.id.fragment_container, rsf);
                ft.addToBackStack(null);
                // commitAllowingStateLoss keeps the commit from throwing if the activity has
                // already saved its state by the time the response arrives.
                ft.commitAllowingStateLoss();
            }

            @Override
            public void onResponseFailure(Response<UserInfo[]> result) {
                btn.setEnabled(true);
                super.onResponseFailure(result);
            }

            @Override
            public void onRequestCancelled() {
                btn.setEnabled(true);
                super.onRequestCancelled();
            }
        });
    }
}
