/*
 * Shows a fixed list of topic categories, optionally under a banner hosted in a child fragment,
 * with a search field that opens SearchMainActivity. onCreateView reads three boolean arguments,
 * builds the adapter, adds blank spacer rows according to them and ties the list's scrolling to
 * the navigation bar and the host activity's tab bar. It then calls initData, which either adds
 * the banner header or hides the navigation bar, and fills the adapter from BasicDataManager. Pull
 * refresh and load more are switched off, and no request is sent, so the list is filled once each
 * time the view is created.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.TopicCategory;
import com.brireno.juyouqu.search.SearchMainActivity;
import com.brireno.juyouqu.viewholder.topic.TopicCategoryViewHolder;
import com.brireno.net.Response;
import com.brireno.ui.xlistview.XListView;
import com.brireno.util.DeviceUtils;
import com.brireno.util.ViewInjector;

import java.util.List;

@Deprecated
public class NewFindFragment extends QuizUpBaseFragment<Void> implements View.OnClickListener {

    /**
     * Assigned from the inflated layout by ViewInjector.initInjectedView, which onCreateView runs
     * before any of these three views is used.
     */
    @ViewById(id = R.id.list_view)
    XListView listView;

    @ViewById(id = R.id.search_content_et)
    EditText search;
    @ViewById(id = R.id.find_head_layout)
    View navibar;

    /**
     * These defaults are overwritten from the fragment arguments in onCreateView, and the same
     * values are passed there as fallbacks for absent keys.
     */
    private boolean needFootEmpty = false;
    private boolean gotoTopicDetail = true;
    private boolean showBanner = true;

    private QuizUpBaseListAdapter adapter;
    private List<TopicCategory> listCategory;

    @Nullable
    @Override
    @Deprecated
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_find_fragment, null);

        // Must come before any use of listView, search or navibar below, which stay null until it
        // runs.
        ViewInjector.initInjectedView(this, view);

        gotoTopicDetail = getBoolean("go_to_topic_detail", true);
        needFootEmpty = getBoolean("need_empty_foot_layout", false);
        showBanner = getBoolean("show_banner", true);

        // The adapter creates a TopicCategoryViewHolder for each topic_category_item_layout row
        // and carries the topic-detail flag as its tag.
        adapter = new QuizUpBaseListAdapter<>(getActivity(), R.layout.topic_category_item_layout, TopicCategoryViewHolder.class);
        adapter.setTag(gotoTopicDetail);

        // With no banner, a blank 10 dp header leaves a gap above the first category row.
        if (!showBanner) {
            View emptyHeadView = new View(getActivity());
            emptyHeadView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(getActivity(), 10)));
            listView.addHeaderView(emptyHeadView);
        }

        // A blank 70 dp footer gives the last rows extra room to scroll at the bottom.
        if (needFootEmpty) {
            View emptyHeadView = new View(getActivity());
            emptyHeadView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(getActivity(), 70)));
            listView.addFooterView(emptyHeadView);
        }
        listView.setAdapter(adapter);
        search.setOnClickListener(this);

        // Both pull gestures are off because the categories come only from initData, with no
        // paging or reloading.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // Registers navibar as the head view and the activity's main_tab_layout as the foot view
        // for XListView's scroll-dismiss handling.
        listView.setScrollDismissHeadView(navibar);
        listView.setScrollDissmissFootView(getActivity().findViewById(R.id.main_tab_layout));
        // navibar has no measured height until layout, so it is read in the first pre-draw pass
        // instead of here.
        navibar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the padding update run only once.
                navibar.getViewTreeObserver().removeOnPreDrawListener(this);
                listView.setListViewPaddingTopHeight(navibar.getMeasuredHeight());
                // Returning false cancels this frame, so the next draw already uses the new top
                // padding and avoids one frame with rows under the bar.
                return false;
            }
        });
        // Runs after the flags are read and the adapter is attached, because initData depends on
        // both.
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume puts the scroll-dismissed foot view back into its reset state.
        listView.resetFootView();
    }

    /**
     * A new instance is made on every initData call and shown inside the banner_layout container
     * of the header.
     */
    private BannerFragment mBannerFragment;

    private void initData() {
        if (showBanner) {
            View headView = getActivity().getLayoutInflater().inflate(R.layout.new_find_fragment_head_view, null);
            listView.addHeaderView(headView);

            ViewInjector.initInjectedView(this, headView);

            mBannerFragment = new BannerFragment();
            // Margins and background are set before the transaction below attaches the banner.
            mBannerFragment.setMargins(getActivity(), 10, 0, 10, 0);
            mBannerFragment.setBgColorResId(getActivity(), R.color.main_bg_color);
            // Looks up whatever child fragment already occupies banner_layout: the same instance
            // is only shown, anything else is replaced, which keeps a single banner in the
            // container.
            Fragment oldFragment = getChildFragmentManager().findFragmentById(R.id.banner_layout);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
             if (mBannerFragment == oldFragment) {
                 ft.show(mBannerFragment);
             } else {
                 ft.replace(R.id.banner_layout, mBannerFragment);
             }
             // Commits even after the host has saved its state instead of throwing
             // IllegalStateException; the cost is that this change may not be restored.
             ft.commitAllowingStateLoss();
        } else {
            // Without a banner the whole navigation bar is removed from the layout, search field
            // included.
            navibar.setVisibility(View.GONE);
        }

        // Categories are read synchronously on the main thread, which is why onResponseSucceed has
        // nothing to handle.
        listCategory = BasicDataManager.getTopicCategories(getActivity());
        adapter.setData(listCategory);
    }

    @Override
    public String getTitle(Context ctx) {
        return null;
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
    }


    public void loadTopicsData() {
    }

    @Override
    public void onClick(View v) {
        // Only the search field is registered with this listener, and the check keeps any other
        // sender from opening search.
        if (v == search) {
            startActivity(new Intent(getActivity(), SearchMainActivity.class));
        }
    }

}
