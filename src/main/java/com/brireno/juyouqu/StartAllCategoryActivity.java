/*
 * Lists every interest category by embedding NewFindFragment, configured through arguments, and
 * opens a topic search from the search bar. The "go_to_topic_detail" flag from the intent is
 * passed to both the fragment and the search screen. When the search returns a Topic with
 * RESULT_OK, this activity returns that Topic to its own caller and closes.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.fragment.NewFindFragment;
import com.brireno.net.Response;

public class StartAllCategoryActivity extends QuizUpBaseActivity<Void> {

    // 搜索
    private View searchLayout;

    private NewFindFragment fragment;

    private View frameLayout;

    /**
     * Defaults to false when the launching intent has no "go_to_topic_detail" extra.
     */
    private boolean gotoTopicDetail=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_all_category);
        gotoTopicDetail=getIntent().getBooleanExtra("go_to_topic_detail", false);
        setTitle("所有兴趣");
        initView();
    }

    private void initView() {
        searchLayout = findViewById(R.id.search_layout);
        frameLayout = findViewById(R.id.frame_layout);
        fragment = new NewFindFragment();
        // Arguments must be set before the fragment is added; here the banner is off and the empty
        // footer is on.
        Bundle b = new Bundle();
        b.putBoolean("go_to_topic_detail", gotoTopicDetail);
        b.putBoolean("show_banner", false);
        b.putBoolean("need_empty_foot_layout", true);
        fragment.setArguments(b);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = null;
        // On recreation the fragment manager already holds the tagged fragment, so it is reused
        // and the new instance built above is dropped, which keeps a second copy out of the
        // container.
        if (fm.findFragmentByTag("profile_center_fragment") == null) {
            ft = fm.beginTransaction();
            ft.add(R.id.frame_layout, fragment, "profile_center_fragment");
            ft.commit();
        } else {
            fragment = (NewFindFragment) fm.findFragmentByTag("profile_center_fragment");
        }
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartAllCategoryActivity.this, TopicCategoryDetailActivity.class);
                intent.putExtra("search_all_topic", 1);
                intent.putExtra("canGotoTopicDetail", gotoTopicDetail);
                // Request code 111 is the only one onActivityResult acts on.
                startActivityForResult(intent, 111);
            }
        });
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results do nothing, and the activity stays open.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                Topic topic = (Topic) data.getSerializableExtra("topic");
                // The launching intent itself is reused as the result, so the caller gets its own
                // extras back plus "topic".
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("topic", topic);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
