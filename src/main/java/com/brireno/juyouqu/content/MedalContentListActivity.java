/*
 * Lists the posts for which one user received medals. It does this by placing a
 * TopicDetailNewFeedFragment into fragment_content_listview, given the uid extra and the
 * PAGE_FROM_USER_MEDAL page type. The fragment is added only on a fresh start, since after
 * recreation the FragmentManager restores it. uid defaults to 0 when the extra is absent.
 */
package com.brireno.juyouqu.content;

import android.os.Bundle;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.NewFriendFeedListAdapter;
import com.brireno.juyouqu.fragment.TopicDetailNewFeedFragment;
import com.brireno.net.Response;

public class MedalContentListActivity extends QuizUpBaseActivity<Void> {
    private int uid;
    private TopicDetailNewFeedFragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medal_content_list_layout);
        setTitle("获得奖牌内容");
        hideTwoHeaderRightLayout();
        initData();
        if (savedInstanceState == null) {
            initFeedFragment();
        }
    }

    public void initData(){
        uid = getIntent().getIntExtra("uid",0);
    }

    public void initFeedFragment(){
        fragment = new TopicDetailNewFeedFragment();
        Bundle b = new Bundle();
        b.putInt("uid",uid);
        b.putInt("page_type", NewFriendFeedListAdapter.PAGE_FROM_USER_MEDAL);
        fragment.setArguments(b);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_content_listview,fragment).commit();
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {

    }
}
