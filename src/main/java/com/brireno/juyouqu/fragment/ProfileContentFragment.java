/*
 * Shows one user's content feed beneath a header that holds a type filter (all, video, picture and
 * text) and a search box; a child TopicDetailNewFeedFragment does the actual listing. Views are
 * bound in onCreateView, but the header is set up only on the first visit, and the child is
 * created only once the header has been measured, so that it gets the real header height. Filter
 * clicks, search actions and cancel pass the type and keyword to the child. Scroll events from the
 * child move the header and, inside ProfileCenterFragment on page 2, the parent's sticky view. The
 * fragment stays registered on the application bus from onCreate until onDestroy.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.NewTopicDetailActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.NewFriendFeedListAdapter;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.TopicTypeVo;
import com.brireno.juyouqu.viewholder.feed.TypeLayoutViewHolder;
import com.brireno.net.Response;
import com.brireno.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileContentFragment extends QuizUpBaseFragment<NewFriendFeedInfo[]> implements View.OnClickListener, AdapterView.OnItemClickListener, TextView
        .OnEditorActionListener, NewTopicDetailActivity.FragmentScrollListener{

    @Bind(R.id.question_listlayout)LinearLayout mHeaderView;
    @Bind(R.id.profile_header_empty_view)View mHeaderEmptyView;
    @Bind(R.id.placeholder)View mPlaceholderView;

    private boolean isProfileCenter = false;
    private View mEmptyFooterView;
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Overwritten with the id of the filter that the user clicks.
     */
    private int type = 1;
    private String searchkeyword = "";
    private TypeLayoutViewHolder mTypeLayoutViewHolder;
    private List<TopicTypeVo> types;
    private int mViewHeight;
    /**
     * Tracks the selected filter, whose click flag is cleared when another filter is chosen.
     */
    private TopicTypeVo lastType;

    private int uid = 0;
    private String uidStr = "";

    private TopicDetailNewFeedFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuizUpApplication.getBus().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_question_fragment, null);
        isProfileCenter = getBoolean("is_Profile_Center", false);
        // The uid defaults to 0 when absent, and it is later passed both to the child feed and to
        // the profile-centre height calculation.
        uid = getBundle().getInt("uid", 0);
        uidStr = getBundle().getString("user_id_str", "");
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void userFirstVisitView() {
        super.userFirstVisitView();
        initView();
    }

    private void initView() {
        mEmptyFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_question_empty_view, null);
        types = new ArrayList<>();
        // Only the first entry starts selected, which matches the TYPE_PERSON_ALL type given to
        // the child feed.
        types.add(new TopicTypeVo(TopicTypeVo.TYPE_PERSON_ALL, "全部", true));
        types.add(new TopicTypeVo(TopicTypeVo.TYPE_PERSON_VIDEO, "视频", false));
        types.add(new TopicTypeVo(TopicTypeVo.TYPE_PERSON_PICTURE_AND_LINK, "图文", false));
        lastType= types.get(0);
        View filterTitleLayout = mHeaderView.findViewById(R.id.sticky);

        // This fragment acts as the click, item-click and editor listener for the filter row and
        // the search box.
        mTypeLayoutViewHolder = new TypeLayoutViewHolder(getActivity(), filterTitleLayout, types, this, this, this);

        if (isProfileCenter) {
            // Inside the profile centre, the spacer height is the profile-centre fragment height
            // less one action bar height.
            int height = ProfileCenterFragment.getFragmentHight(getActivity(), uid) - getResources().getDimensionPixelSize
                    (R.dimen.action_bar_default_height);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            mHeaderEmptyView.setLayoutParams(params);
        }

        ViewTreeObserver vto = mHeaderView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the setup below runs only on the first
                // pre-draw pass.
                mHeaderView.getViewTreeObserver().removeOnPreDrawListener(this);
                // This copy is what the margin path in translationToHeaderViewY uses; until it is
                // set, that path does nothing.
                layoutParams = new RelativeLayout.LayoutParams(mHeaderView.getLayoutParams());
                mViewHeight = mHeaderView.getMeasuredHeight();
                initFeedFragment();
                return true;
            }
        });
    }

    public void initFeedFragment(){
        // Guarded so that later calls never create or replace a second child.
        if(this.fragment == null){
            this.fragment = new TopicDetailNewFeedFragment();
            Bundle b = new Bundle();
            b.putInt("uid", uid);
            this.fragment.setArguments(b);
            this.fragment.setScrollListener(this);
            this.fragment.setIntArgument("key_type", TopicTypeVo.TYPE_PERSON_ALL);

            this.fragment.setIntArgument("head_height", mViewHeight);
            this.fragment.setBooleanArgument("need_empty_head_layout",
                    false);
            this.fragment.setIntArgument("page_type", NewFriendFeedListAdapter.PAGE_FROM_USER_CONTENT);
            getChildFragmentManager().beginTransaction().replace(R.id.magazine_detail_listview, this.fragment).commit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (null != fragment) {
            fragment.getArguments().putInt("head_height", mViewHeight);
            fragment.setHeaderHeight(mViewHeight);
        }
    }

    public void setListViewPosition(int position){

    }

    @Override
    public String getTitle(Context ctx) {
        return null;
    }

    @Override
    public void onResponseSucceed(Response<NewFriendFeedInfo[]> result) {
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        QuizUpApplication.getBus().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Re-clicking the selected filter skips the refresh. Going from all to video, for example,
        // marks video selected, clears all, and refreshes the child with the video id. The adapter
        // is notified in either case.
        if(!types.get(position).click){
            types.get(position).click = true;
            lastType.click = false;
            type = types.get(position).id;
            fragment.refreshType(type);
        }
        lastType = types.get(position);
        mTypeLayoutViewHolder.getTypeLayout().getmDataObserver().onChanged();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The search uses the filter that is currently selected. Returning false leaves the action
        // unconsumed, so the editor's default handling still runs.
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            searchkeyword = mTypeLayoutViewHolder. getEditText().getText().toString();
            fragment.setSearchKeyword(searchkeyword);
            fragment.refreshType(lastType.id);
        }
        return false;
    }

    @Override
    public void onScroll(Class<?> clazz,float y) {
        // The header follows the child's scroll offset y on every event.
        translationToHeaderViewY(y);

        if (this.getParentFragment() instanceof ProfileCenterFragment) {
            if (((ProfileCenterFragment) this.getParentFragment()).getCurrentItem() == 2) {
                // The sticky view sits at y, but never above the action bar (and status bar) minus
                // the placeholder's top. For example, with a placeholder top of 600 and a bar
                // height of 150 the floor is -450, so a y of -500 is clamped to -450.
                int topHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.action_bar_default_height);
                if (DeviceUtils.isSupportFullTheme()) {
                    topHeight += DeviceUtils.getStatusBarHeight(getActivity());
                }

                ((ProfileCenterFragment) this.getParentFragment()).setStickyViewPosition(Math.max((int) y, 0 - mPlaceholderView.getTop() + topHeight));
            }
        }
    }


    private void translationToHeaderViewY(float translationY) {
        // On API 11 and below the header is moved through its top margin; newer versions use
        // setTranslationY.
        int delta = Build.VERSION.SDK_INT;
        if (delta <= 11) {
            if (layoutParams != null) {
                layoutParams.setMargins(0,(int)  translationY, 0, 0);
                mHeaderView.setLayoutParams(layoutParams);
            }
        } else {
            mHeaderView.setTranslationY(translationY);
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel clears the keyword and has the child restore its data without a search.
        if(view.getId() == R.id.cancel){
            searchkeyword = "";
            fragment.setSearchKeyword(searchkeyword);
            fragment.recoverData();
        }
    }
}
