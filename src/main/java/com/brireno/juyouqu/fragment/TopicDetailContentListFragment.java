/*
 * Hosts a topic's feed, which is a single child TopicDetailNewFeedFragment under a sticky header
 * that holds four type tabs (hot, new, video, picture-and-link) and a search bar. The child is
 * created on first visit and given the topic arguments and the activity's scroll listener. The
 * header is built only once the child exists and a positive height has arrived through
 * setHeaderHeight, in either order. Tab clicks, search submits and a successful content send each
 * ask the child to reload with setFirstLoading(true) and refreshType, using lastType as the
 * current tab. ViewById fields are filled from the fragment layout in onCreateView and again from
 * the sticky header layout once that is inflated.
 */
package com.brireno.juyouqu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.NewTopicDetailActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.TopicContributeActivity;
import com.brireno.juyouqu.adapter.NewFriendFeedListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.TopicTypeVo;
import com.brireno.juyouqu.ui.CustomHorizontalListView;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.juyouqu.utils.UTools;
import com.brireno.juyouqu.viewholder.topic.TopicTypeViewHolder;
import com.brireno.net.Response;
import com.brireno.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailContentListFragment extends QuizUpBaseFragment<Void> implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    @ViewById(id = R.id.cancel)
    View cancel;
    @ViewById(id = R.id.content_clean_iv)
    View contentCleanView;
    @ViewById(id = R.id.search_edit)
    EditText editText;
    /**
     * fragment三个共用一个
     */
    private TopicDetailNewFeedFragment fragment;
    @ViewById(id = R.id.type_scrolllayout)
    CustomHorizontalListView typeLayout;
    @ViewById(id = R.id.main_topic_detail_radiogroup)
    View typesLayout;
    private List<TopicTypeVo> types;
    /**
     * The tab whose click flag is set; it starts as the hot tab and supplies the type for search
     * and reload requests.
     */
    private TopicTypeVo lastType;
    private Topic mTopic;
    @ViewById(id = R.id.search_icon)
    View searchIcon;
    @ViewById(id = R.id.topic_detail_search_layout)
    View searchLayout;
    /** 搜索关键字 **/
    private String searchKeyword;
    /**
     * Stays 0 until setHeaderHeight, and no header is built at 0.
     */
    private int mHeadViewHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_detail_content_list_fragment, null);

        ViewInjector.initInjectedView(this, view);
        // The "topic" argument must hold a Topic; onItemClick reads its tid for contributions.
        mTopic = (Topic) getBundle().getSerializable("topic");
        return view;
    }

    private void initViews() {
        // Tab order fixes the positions: 0 is hot (selected), 1 new, 2 video and 3
        // picture-and-link.
        types = new ArrayList<TopicTypeVo>();
        types.add(new TopicTypeVo(TopicTypeVo.TYPE_HOME_HOT, "最热", true));
        types.add(new TopicTypeVo(TopicTypeVo.TYPE_HOME_NEW, "最新", false));
        types.add(new TopicTypeVo(TopicTypeVo.TYPE_HOME_VIDEO, "视频", false));
        types.add(new TopicTypeVo(TopicTypeVo.TYPE_HOME_PICTURE_AND_LINK, "图文", false));

        lastType = types.get(0);
        QuizUpBaseListAdapter<TopicTypeVo, TopicTypeViewHolder> adapter = new QuizUpBaseListAdapter<TopicTypeVo, TopicTypeViewHolder>(getActivity(),
                R.layout.topic_type_item, TopicTypeViewHolder.class);
        adapter.setData(types);
        typeLayout.setAdapter(adapter);
        typeLayout.setOnItemClickListener(this);

        cancel.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        UTools.setCursorDrawableColor(editText);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    // A search keeps the current tab: the keyword goes to the child and that tab's
                    // type reloads with first loading set.
                    searchKeyword = editText.getText().toString();
                    fragment.setFirstLoading(true);
                    fragment.setSearchKeyword(searchKeyword);
                    fragment.refreshType(lastType.id);
                    break;
                }

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear button shows only while the box has text.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    contentCleanView.setVisibility(View.GONE);
                } else {
                    contentCleanView.setVisibility(View.VISIBLE);
                }
            }
        });

        contentCleanView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                editText.setText("");
            }
        });
    }

    @Override
    protected void userFirstVisitView() {

        super.userFirstVisitView();
        fragment = new TopicDetailNewFeedFragment();
        // The child's arguments come from getBundle() with key_type set to the hot type and
        // page_type to the topic page, so the child sees the topic as well.
        Bundle b = getBundle();
        b.putInt("key_type", TopicTypeVo.TYPE_HOME_HOT);
        b.putInt("page_type", NewFriendFeedListAdapter.PAGE_FROM_TOPIC);
        fragment.setArguments(b);
        if (getActivityOfQuizup() instanceof NewTopicDetailActivity) {
            fragment.setScrollListener(((NewTopicDetailActivity) getActivityOfQuizup()).scrollListener);
        }
        // If setHeaderHeight already arrived, the header is built now; otherwise setHeaderHeight
        // builds it later.
        setHeadHeight2Fragment();
        Fragment oldFragment = getChildFragmentManager().findFragmentById(R.id.frame_layout);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (fragment == oldFragment) {
            ft.show(fragment);
        } else {
            ft.replace(R.id.frame_layout, fragment);
        }
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of it not being restored.
        ft.commitAllowingStateLoss();

    }

    @Override
    public String getTitle(Context ctx) {

        return null;
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // An item id of -1 opens TopicContributeActivity with the topic's tid instead of switching
        // tabs.
        if (-1 == types.get(position).id) {
            // 还有答案，我来贡献,// 话题ID
            Intent intent = new Intent(getActivityOfQuizup(), TopicContributeActivity.class);
            intent.putExtra("topic_id", mTopic.tid);
            startActivity(intent);
        } else {
            // Tapping the tab that is already selected only redraws. A new tab takes the click
            // flag from lastType and reloads the child; for example, on hot, tapping position 1
            // clears hot's flag, sets new's and calls refreshType with new's id.
            if (types.get(position).click == false) {
                types.get(position).click = true;
                lastType.click = false;
                fragment.setFirstLoading(true);
                fragment.refreshType(types.get(position).id);

            }
            this.lastType = types.get(position);
            // Notifies the horizontal list so the tabs redraw with their changed click flags.
            typeLayout.getmDataObserver().onChanged();
        }

    }

    @Override
    public void onClick(View v) {

        // The search icon swaps the tab row for the search bar; cancel swaps back, clears the
        // child's keyword and calls recoverData rather than refetching.
        if (v == searchIcon) {
            searchLayout.setVisibility(View.VISIBLE);
            typesLayout.setVisibility(View.GONE);
        } else if (v == cancel) {
            searchLayout.setVisibility(View.GONE);
            typesLayout.setVisibility(View.VISIBLE);
            searchKeyword = "";
            fragment.setSearchKeyword(searchKeyword);
            fragment.recoverData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A successful send from the content screen reloads the current tab.
        if (requestCode == RequestCodeUtils.SEND_CONTENT && resultCode == Activity.RESULT_OK) {

            fragment.setFirstLoading(true);
            fragment.refreshType(lastType.id);
        }

    }

    public void setHeaderHeight(int mHeadViewHeight) {

        this.mHeadViewHeight = mHeadViewHeight;
        setHeadHeight2Fragment();
    }

    /**
     * Passes the height on once both a positive height and the fragment exist, whichever arrives
     * last; only the first time it inflates the sticky header and binds the views before
     * initViews uses them.
     */
    private void setHeadHeight2Fragment() {
        if (mHeadViewHeight > 0 && fragment != null) {
            fragment.getArguments().putInt("head_height", mHeadViewHeight);
            fragment.setHeaderHeight(mHeadViewHeight);
            if (types == null) {
                View view = getActivityOfQuizup().getLayoutInflater().inflate(R.layout.new_magazine_detail_stick, null);
                ViewInjector.initInjectedView(this, view);
                fragment.addHeaderView(view);
                initViews();
            }
        }
    }
}
