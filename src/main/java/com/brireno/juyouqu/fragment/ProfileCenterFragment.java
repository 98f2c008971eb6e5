/*
 * Shows one user's profile page: a header pager, a sticky tab strip, and a ViewPager of child list
 * pages (favorites, magazines, content, and a download page only when the profile is the signed-in
 * user's own). onCreate reads the uid, uidStr and flags from the arguments and decides isMe. The
 * first-visit hook then builds the pages in initView and, for another user, fetches their info
 * from /juyouqu/user/get; the reply reaches initScrollViewData through OtherUserInfoCallBack. On
 * the user's own profile, bus events change the counters cached in BasicDataManager and redraw the
 * tab counts. setStickyViewPosition moves the tab strip and fades the action bar, and tab switches
 * line up each child list with the strip.
 */
package com.brireno.juyouqu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brireno.download.DownLoadManager;
import com.brireno.download.DownLoadService;
import com.brireno.download.TaskInfo;
import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.SettingActivity;
import com.brireno.juyouqu.adapter.ProfileCenterFragmentAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.dialog.OtherUserMoreDialog;
import com.brireno.juyouqu.dialog.ShareDialog;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.fragment.profile.ProfileDownloadFragment;
import com.brireno.juyouqu.fragment.profile.ProfileFavoriteFragment;
import com.brireno.juyouqu.ui.ProfileFragmentTitleTextView;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.juyouqu.viewholder.profile.ProfileHeadViewHolder;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;
import com.brireno.util.DeviceUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ProfileCenterFragment extends QuizUpBaseFragment<UserInfo> implements View.OnClickListener {

    private ViewPager headPager;
    private ViewPager mViewPager;
    private View mBackBtn;
    private View mMoreBtn;
    private View mShareBtn;
    private Dialog dialog;
    private OtherUserMoreDialog mOtherUserMoreDialog;
    private TextView dadaNum;
    private TextView userName;
    private View userNameLayout;
    private View rightMenuLayout;
    private View actionBar;
    /**
     * Built once on first use, from the sticky strip's measured size, on API 11 and below; later
     * calls only change its top margin.
     */
    RelativeLayout.LayoutParams relParams;
    /**
     * Page order is fixed as favorite 0, magazine 1, content 2, download 3, and the listeners and
     * onActivityResult rely on these numbers; downloadFragment stays null unless isMe.
     */
    private Fragment profileHomeFragment, profileMagazineFragment,profileContentFragment ,downloadFragment;
    private View mProfileToolbarTitle;
    private ProfileFragmentTitleTextView mHomeTitleView;
    private ProfileFragmentTitleTextView mMagazineTitleView;
    private ProfileFragmentTitleTextView mQuestionTitleView;
    private ProfileFragmentTitleTextView downloadTitleView;
    private RelativeLayout mStickyView;
    private ProfileHeadViewHolder mProfileHeadViewHolder;
    /**
     * Static, so every instance of this fragment shares it; it holds the last offset given to
     * setStickyViewPosition and is added to the strip's bottom when child lists are aligned.
     */
    private static int mPositionY = 0;
    private ArrayList<Fragment> fragmentsList;
    /**
     * Zero means no numeric id was passed; initData then falls back to uidStr.
     */
    public int uid = 0;//id
    public String uidStr = "";//id_str
    private UserInfo resultInfo;
    private boolean canMoreBtnShow = false;
    private boolean hasBackIcon = false;//控制mBackBtn 向左的小箭头是否显示
    private boolean needFootEmpty = false;
    private boolean isMe;
    private DownLoadManager downLoadManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These argument keys are copied back into the Bundle that initView hands to every child
        // page.
        needFootEmpty = getBundle().getBoolean("need_empty_foot_layout", false);
        uid = getBundle().getInt("uid", 0);
        uidStr = getBundle().getString("user_id_str", "");
        hasBackIcon = getBoolean("has_back_icon", false);
        UserInfo mineUser = BasicDataManager.getMineUserInfo(getActivity());
        // The profile is the user's own if either the numeric id or the string id matches the
        // cached signed-in user.
        isMe = (mineUser.uid == uid) || TextUtils.equals(mineUser.uidStr, uidStr);
        downLoadManager = DownLoadService.getDownLoadManager();
        // Points the download manager at the signed-in user before initScrollViewData reads its
        // task lists for the download count.
        downLoadManager.changeUser(mineUser.uidStr);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.profile_center_activity, null);

        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        mMoreBtn = v.findViewById(R.id.user_center_more_btn);
        mShareBtn = v.findViewById(R.id.user_center_share_btn);
        userName = (TextView) v.findViewById(R.id.user_name);
        dadaNum = (TextView) v.findViewById(R.id.dada_num);
        rightMenuLayout = v.findViewById(R.id.right_menu_layout);
        actionBar = v.findViewById(R.id.action_bar);
        mProfileToolbarTitle = v.findViewById(R.id.profile_toolbar_title);
        mHomeTitleView = (ProfileFragmentTitleTextView) v.findViewById(R.id.profile_home);
        mQuestionTitleView = (ProfileFragmentTitleTextView) v.findViewById(R.id.profile_question);
        mMagazineTitleView = (ProfileFragmentTitleTextView) v.findViewById(R.id.profile_magazine);
        downloadTitleView = (ProfileFragmentTitleTextView) v.findViewById(R.id.profile_download);
        mStickyView = (RelativeLayout) v.findViewById(R.id.profile_fragment_title);
        mBackBtn = v.findViewById(R.id.user_center_back_btn);
        headPager = (ViewPager) v.findViewById(R.id.head_pager);
        // Registered here and unregistered in onDestroyView, so a recreated view registers once
        // per view; keep the two calls paired if either one moves.
        QuizUpApplication.getBus().register(this);
        // Inside ProfileCenterActivity the fragment sets its visible hint itself; in other hosts
        // the hint is left to whatever sets it.
        if(getActivityOfQuizup() instanceof ProfileCenterActivity){
            setUserVisibleHint(true);
        }
        // The download tab is shown only on the user's own profile, matching initView, which
        // creates the download page only in that case.
        if(isMe){
            downloadTitleView.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        QuizUpApplication.getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null head holder means the page has been set up; the cached info is reloaded only
        // when the numeric uid matches, so changes made on other screens show on return.
        if(mProfileHeadViewHolder != null){
            UserInfo mineInfo = BasicDataManager.getMineUserInfo(getActivity());
            if(mineInfo.uid == uid){
                initScrollViewData(mineInfo);
            }
        }
    }

    protected void userFirstVisitView(){
        super.userFirstVisitView();
        initView();
        initData();
        UserInfo mineInfo = BasicDataManager.getMineUserInfo(getActivity());

        // && binds tighter than ||, so this reads (uid != 0 and equal) or (uidStr non-empty and
        // equal). For the user's own profile the cached info fills the header, because initData
        // sends no request when isMe.
        if(uid != 0 && uid == mineInfo.uid || !uidStr.isEmpty() && uidStr.equals(mineInfo.uidStr)){
            initScrollViewData(mineInfo);
            setMagazineCount(mineInfo);
        }
    }



    @Override
    public String getTitle(Context ctx) {
        return null;
    }

    private void initView() {
        fragmentsList = new ArrayList<Fragment>();
        profileHomeFragment = new ProfileFavoriteFragment();// 我喜欢的 favorite
        profileMagazineFragment = new ProfileMagazineFragment();// 故事 magazine
        profileContentFragment = new ProfileContentFragment();//兴趣 content
        if(isMe) {
            downloadFragment = new ProfileDownloadFragment();//缓存 download
        }

        // All children receive this same Bundle object, which is also this fragment's own, with
        // is_Profile_Center added for them.
        Bundle b = getBundle();
        b.putInt("uid", uid);
        b.putString("user_id_str", uidStr);
        b.putBoolean("need_empty_foot_layout", needFootEmpty);
        b.putBoolean("is_Profile_Center",true);

        profileHomeFragment.setArguments(b);
        profileContentFragment.setArguments(b);
        profileMagazineFragment.setArguments(b);
        fragmentsList.add(profileHomeFragment);
        fragmentsList.add(profileMagazineFragment);
        fragmentsList.add(profileContentFragment);
        if(downloadFragment != null) {
            downloadFragment.setArguments(b);
            fragmentsList.add(downloadFragment);
        }
        mViewPager.setAdapter(new ProfileCenterFragmentAdapter(getChildFragmentManager(), fragmentsList));
        // A limit equal to the page count keeps every page alive, so the casts in the listeners
        // below always reach a fragment that still exists.
        mViewPager.setOffscreenPageLimit(fragmentsList.size());
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The back button is hidden on the user's own profile unless the has_back_icon argument
        // asks for it.
        if (uid != 0 && uid == BasicDataManager.getMineUserInfo(getActivity()).uid && !hasBackIcon) {
            mBackBtn.setVisibility(View.GONE);
        }
        mBackBtn.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        initTabTitle();
        initUserInfoHead();
        // Opens on the magazine page; the page listener is already set, so onPageSelected updates
        // the tab highlights from the default set in initTabTitle.
        mViewPager.setCurrentItem(1);
        // From KitKat on, the action bar grows by the status bar height and takes it as top
        // padding, and the back button and right menu move down by the same margin so they sit
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionBar.getLayoutParams();
            lp.height = getActivity().getResources().getDimensionPixelSize(R.dimen.action_bar_default_height) + DeviceUtils.getStatusBarHeight(getActivity());
            actionBar.setLayoutParams(lp);
            actionBar.setPadding(0, DeviceUtils.getStatusBarHeight(getActivity()), 0, 0);
            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) mBackBtn.getLayoutParams();
            lp3.setMargins(0, DeviceUtils.getStatusBarHeight(getActivity()), 0, 0);
            mBackBtn.setLayoutParams(lp3);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) rightMenuLayout.getLayoutParams();
            lp2.setMargins(0, DeviceUtils.getStatusBarHeight(getActivity()), 0, 0);
            rightMenuLayout.setLayoutParams(lp2);
        }

        // Another user's profile gets a different more icon; on the user's own profile that button
        // opens Settings in onClick.
        if(!isMe){
            mMoreBtn.findViewById(R.id.image).setBackgroundResource(R.drawable.icon_title_more2);
        }
    }

    @Subscribe
    public void scheduleEvent(BusEvent event) {
        // Counter events are handled only on the user's own profile. Each branch re-reads the
        // cached user, moves one counter by one, saves it, and redraws the magazine tab, which
        // shows magazines plus focusMagazines.
        if(isMe){
            if (event.event == Event.delete_magazine) {
                UserInfo mine = BasicDataManager.getMineUserInfo(getActivity());
                mine.magazines-- ;
                BasicDataManager.updateQuestionAndMagazineCount(getActivity(), mine.contributions, mine.magazines, mine.focusMagazines);
                setMagazineCount(mine);
            } else if (event.event == Event.create_magazine || event.event == Event.add_magazine_count) {
                UserInfo mine = BasicDataManager.getMineUserInfo(getActivity());
                mine.magazines++ ;
                BasicDataManager.updateQuestionAndMagazineCount(getActivity(), mine.contributions, mine.magazines, mine.focusMagazines);
                setMagazineCount(mine);
            } else if (event.event == Event.delete_magazine_content_count) {
                // resultInfo is null until initScrollViewData has run (the page never shown: no
                // count to change), and the subtraction is not saved, so the count is for display only.
                int removeCount = (Integer) event.object;
                if (resultInfo != null) {
                    mQuestionTitleView.setCount("" + (resultInfo.contributions - removeCount));
                }
            }else if(event.event == Event.add_content){
                // The stored contribution count changes here but the question tab is not redrawn;
                // it shows the new value the next time initScrollViewData runs, for example from
                // onResume.
                UserInfo mine = BasicDataManager.getMineUserInfo(getActivity());
                mine.contributions++;
                BasicDataManager.updateMineUserInfo(getActivity(),mine);
            }else if(event.event == Event.delete_content){
                UserInfo mine = BasicDataManager.getMineUserInfo(getActivity());
                mine.contributions--;
                BasicDataManager.updateMineUserInfo(getActivity(),mine);
            }else if (event.event == Event.minus_focus_magazine_count) {
                UserInfo mine = BasicDataManager.getMineUserInfo(getActivity());
                mine.focusMagazines-- ;
                BasicDataManager.updateQuestionAndMagazineCount(getActivity(), mine.contributions, mine.magazines, mine.focusMagazines);
                setMagazineCount(mine);
            } else if (event.event == Event.add_focus_magazine_count) {
                UserInfo mine = BasicDataManager.getMineUserInfo(getActivity());
                mine.focusMagazines++ ;
                BasicDataManager.updateQuestionAndMagazineCount(getActivity(), mine.contributions, mine.magazines, mine.focusMagazines);
                setMagazineCount(mine);
            }
        }
    }

    /**
     * On the first call from initView, resultInfo can still be null, since only initScrollViewData
     * sets it; later calls push the current info into the existing holder.
     */
    public void initUserInfoHead() {
        if (mProfileHeadViewHolder == null) {
            mProfileHeadViewHolder = new ProfileHeadViewHolder(getActivity(), mStickyView, resultInfo, headPager, getChildFragmentManager());
        } else {
            mProfileHeadViewHolder.setData(resultInfo);
            mProfileHeadViewHolder.onResume();
        }
    }

    private void initData() {
        // Only another user's info is fetched; uid wins over uidStr, and with neither set no
        // request is made and the header keeps a null user.
        if (!isMe) {
            if (uid != 0) {
                getOtherUserAsync(uid);
            } else if (uidStr != null && !uidStr.equals("")) {
                getOtherUserByUidStrAsync(uidStr);
            }
        }
    }


    /**
     *
     * 设置StickyView在Y方向的的偏移位置
     *
     * @param positionY
     *            移动距离，负值代表上移，正数代表下移
     *
     */
    public void setStickyViewPosition(int positionY) {
        // On API 11 and below the strip is moved by its top margin, applied only for zero or
        // negative offsets; above that, by translationY. Either way the offset is stored and
        // drives the action bar fade.
        if (Build.VERSION.SDK_INT <= 11) {
            if (relParams == null) {
                relParams = new RelativeLayout.LayoutParams(mStickyView.getMeasuredWidth(), mStickyView.getMeasuredHeight());
            }
            relParams.setMargins(0, positionY, 0, 0);
            if (positionY <= 0) {
                mStickyView.setLayoutParams(relParams);
            }
        } else {
            mStickyView.setTranslationY(positionY);
        }
        mPositionY = positionY;
        showActionBarColor(mPositionY);
    }
    private void showActionBarColor(int positionY) {
        // Alpha grows as the strip moves up and is capped at 1. If dip2px returns 300, total is
        // 290, so an offset of -145 gives alpha 0.5 and any offset of -290 or less gives 1.
        int total = DeviceUtils.dip2px(getActivity(), 150) - 10;
        int i = -positionY;
        dadaNum.setTextColor(getResources().getColor(R.color.white));
        userName.setTextColor(getResources().getColor(R.color.white));

        float newAlpha = (float) i / total;
        if (newAlpha > 1) {
            newAlpha = 1;
        }
        actionBar.setAlpha(newAlpha);
    }

    public int getCurrentItem() {
        // Used by onActivityResult to forward content results only while the content page is
        // showing.
        return mViewPager.getCurrentItem();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Re-edit and comment results go to the content page only when it is page 2 on screen;
            // the settings result reloads the cached own info; a created magazine is forwarded to
            // the magazine page whatever page is showing.
            case RequestCodeUtils.QUESTION_INFO_REEDIT:
            case RequestCodeUtils.QUESTION_COMMENT:
                if (resultCode == Activity.RESULT_OK) {
                    if (profileContentFragment != null && getCurrentItem() == 2) {
                        ((ProfileContentFragment)profileContentFragment).onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case RequestCodeUtils.PROFILE_SETTING:
                if (resultCode == Activity.RESULT_OK) {
                    initScrollViewData(BasicDataManager.getMineUserInfo(getActivity()));
                }
                break;
            case RequestCodeUtils.CREATE_MAGAZINE:
                if (resultCode == Activity.RESULT_OK) {
                    if (profileMagazineFragment != null) {
                        ((ProfileMagazineFragment)profileMagazineFragment).onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // When a drag starts, every page other than the current one gets its list positioned
            // at the strip's bottom plus the stored offset, so the page sliding in lines up with
            // the strip. For example, a bottom of 600 and an offset of -200 give 400. The download
            // page is not aligned.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                if (profileHomeFragment != null && mViewPager.getCurrentItem() != 0) {
                    if (Build.VERSION.SDK_INT <= 11) {
                        ((ProfileFavoriteFragment) profileHomeFragment).setListViewPosition(mStickyView.getMeasuredHeight() + mPositionY);
                    } else {
                        ((ProfileFavoriteFragment) profileHomeFragment).setListViewPosition(mStickyView.getBottom() + mPositionY);
                    }
                }
                if (profileMagazineFragment != null && mViewPager.getCurrentItem() != 1) {
                    if (Build.VERSION.SDK_INT <= 11) {
                        ((ProfileMagazineFragment) profileMagazineFragment).setListViewPosition(mStickyView.getMeasuredHeight() + mPositionY);
                    } else {
                        ((ProfileMagazineFragment) profileMagazineFragment).setListViewPosition(mStickyView.getBottom() + mPositionY);
                    }
                }
                if (profileContentFragment != null && mViewPager.getCurrentItem() != 2) {
                    if (Build.VERSION.SDK_INT <= 11) {
                        ((ProfileContentFragment)profileContentFragment).setListViewPosition(mStickyView.getMeasuredHeight() + mPositionY);
                    } else {
                        ((ProfileContentFragment)profileContentFragment).setListViewPosition(mStickyView.getBottom() + mPositionY);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            // setNormal(false) marks the selected tab, so exactly the tab whose page index equals
            // index is highlighted; the question tab maps to page 2 and the magazine tab to page
            // 1.
            mHomeTitleView.setNormal(index != 0);
            mQuestionTitleView.setNormal(index != 2);
            mMagazineTitleView.setNormal(index != 1);
            if(isMe)
            {
                downloadTitleView.setNormal(index != 3);
            }
        }

    }

    /**
     * Tab click handler bound to one page index: it switches to that page and aligns its list with
     * the strip, using the same sum as the drag handler; index 3 gets no alignment.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            mViewPager.setCurrentItem(index);

            if (profileHomeFragment != null && index == 0) {
                if (Build.VERSION.SDK_INT <= 11) {
                    ((ProfileFavoriteFragment) profileHomeFragment).setListViewPosition(mStickyView.getMeasuredHeight() + mPositionY);
                } else {
                    ((ProfileFavoriteFragment) profileHomeFragment).setListViewPosition(mStickyView.getBottom() + mPositionY);
                }
            }
            if (profileContentFragment != null && index == 2) {
                if (Build.VERSION.SDK_INT <= 11) {
                    ((ProfileContentFragment)profileContentFragment).setListViewPosition(mStickyView.getMeasuredHeight() + mPositionY);
                } else {
                    ((ProfileContentFragment)profileContentFragment).setListViewPosition(mStickyView.getBottom() + mPositionY);
                }
            }
            if (profileMagazineFragment != null && index == 1) {
                if (Build.VERSION.SDK_INT <= 11) {
                    ((ProfileMagazineFragment) profileMagazineFragment).setListViewPosition(mStickyView.getMeasuredHeight() + mPositionY);
                } else {
                    ((ProfileMagazineFragment) profileMagazineFragment).setListViewPosition(mStickyView.getBottom() + mPositionY);
                }
            }
        }

    }

    /**
     * Tab indices here must match the page order built in initView; the favorite tab starts
     * highlighted until onPageSelected runs.
     */
    private void initTabTitle() {
        mHomeTitleView.setOnClickListener(new MyOnClickListener(0));
        mMagazineTitleView.setOnClickListener(new MyOnClickListener(1));
        mQuestionTitleView.setOnClickListener(new MyOnClickListener(2));
        if(downloadTitleView != null){
            downloadTitleView.setOnClickListener(new MyOnClickListener(3));
            downloadTitleView.setText("缓存");
        }
        mHomeTitleView.setText(getResources().getString(R.string.profile_title_favorite));
        mQuestionTitleView.setText(getResources().getString(R.string.profile_title_question));
        mMagazineTitleView.setText(getResources().getString(R.string.profile_title_magazine));
        mHomeTitleView.setNormal(false);
    }
    /**
     * 初始化ScrollView数据
     *
     * @param mInfo
     */
    private void initScrollViewData(UserInfo mInfo) {
        // resultInfo is what the more and share buttons and the content-count event read.
        resultInfo = mInfo;
        // 初始化userinfo
        if (mProfileHeadViewHolder == null) {
            mProfileHeadViewHolder = new ProfileHeadViewHolder(getActivity(), mStickyView, mInfo, headPager, getChildFragmentManager());
        }
        mProfileHeadViewHolder.setData(mInfo);
        mProfileHeadViewHolder.onResume();
        dadaNum.setText(getString(R.string.profile_dada_number) + mInfo.dadaId);
        userName.setText(mInfo.nickName);

        // 以下为Tab 我的问题/我的杂志
        mQuestionTitleView.setText(getResources().getString(R.string.profile_title_question));
        // Negative counters are clamped to 0 on the passed object itself, which can be the cached
        // own info read by onResume or onActivityResult.
        if (mInfo.contributions <= 0) {
            mInfo.contributions = 0;
        }

        if (mInfo.magazines <= 0) {
            mInfo.magazines = 0;
        }

        if (mInfo.focusMagazines <= 0) {
            mInfo.focusMagazines = 0;
        }
        mQuestionTitleView.setCount("" + mInfo.contributions);
        mMagazineTitleView.setText(getResources().getString(R.string.profile_title_magazine));
        int count = mInfo.magazines + mInfo.focusMagazines;
        if (count < 0)
            count = 0;
        mMagazineTitleView.setCount("" + count);
        if(isMe){
            // The download count is the number of tasks from getAllTask, 0 when that list is null
            // or empty, plus the completed tasks; for example 2 tasks and 3 completed show 5.
            ArrayList<TaskInfo> taskList = downLoadManager.getAllTask();
            int downloadCount = 0;
            if(taskList != null && taskList.size()>0){
                downloadCount = taskList.size();
            }
            downloadCount += downLoadManager.getCompletedTask().size();
            downloadTitleView.setCount("" + downloadCount);
        }
    }

    /**
     * A null user is ignored; otherwise the magazine tab shows magazines plus focusMagazines,
     * floored at 0, and the magazine page receives the same info.
     */
    public void setMagazineCount(UserInfo userInfo) {
        if(userInfo != null) {
            int count = userInfo.magazines + userInfo.focusMagazines;
            if (count < 0)
                count = 0;

            mMagazineTitleView.setCount("" + count);
            if(profileMagazineFragment != null) {
                ((ProfileMagazineFragment) profileMagazineFragment).setUserInfo(userInfo);
            }
        }
    }


    /**
     * Counts of zero or below are shown as 0.
     */
    public void setFavoriteCount(int count) {
        if (count <= 0)
            count = 0;
        mHomeTitleView.setCount("" + count);
    }

    /**
     * 通过User_id_str获取用户信息
     * @param uidStr
     */
    private void getOtherUserByUidStrAsync(String uidStr) {

        // Same endpoint as getOtherUserAsync, keyed by the string id instead of the numeric one;
        // both share one callback.
        Request req = new AuthorizedRequest(getActivity(), "/juyouqu/user/get");
        req.addBizParam("uidStr", uidStr);
        doRequest(req, UserInfo.class, new OtherUserInfoCallBack(getActivity()));
    }

    private class OtherUserInfoCallBack extends SimpleRequestCallback<UserInfo> {

        public OtherUserInfoCallBack(Context ctx) {
            super(ctx);
        }

        @Override
        public void onResponseSucceed(Response<UserInfo> result) {
            // A reply without data changes nothing. Counts are saved to BasicDataManager only when
            // the profile is the user's own and the favorite page is visible.
            if (result != null && result.data != null) {
                initScrollViewData(result.data);
                setMagazineCount(result.data);
                if(profileHomeFragment != null && profileHomeFragment.isVisible()) {
                    if (isMe) {
                        BasicDataManager.updateQuestionAndMagazineCount(ProfileCenterFragment.this.getActivity(), result.data.contributions, result.data.magazines, result.data.focusMagazines);
                    }
                }
            }
        }

        /**
         * Failures are left as they are; the header keeps whatever info it held.
         */
        @Override
        public void onResponseFailure(Response<UserInfo> result) {
        }
    }

    /**
     * 获取其他人的个人信息
     * @param uid
     */
    private void getOtherUserAsync(int uid) {
        // Sends the numeric id as the uid parameter.
        Request req = new AuthorizedRequest(getActivity(), "/juyouqu/user/get");
        req.addBizParam("uid", uid);
        doRequest(req, UserInfo.class, new OtherUserInfoCallBack(getActivity()));
    }

    /**
     * Required by the base class; the requests here pass their own callbacks, so nothing is done.
     */
    @Override
    public void onResponseSucceed(Response<UserInfo> result) {
    }


    @Override
    public void onClick(View v) {
        // The more button opens the other-user dialog when resultInfo belongs to someone else,
        // creating it once and then reusing it with fresh info; with no resultInfo, or on the
        // user's own profile, it opens Settings.
        if (v == mBackBtn) {
            getActivity().onBackPressed();
        } else if (v == mMoreBtn) {
            if (resultInfo != null && resultInfo.uid != BasicDataManager.getMineUserInfo(getActivity()).uid) {
                if(dialog == null) {
                    mOtherUserMoreDialog = new OtherUserMoreDialog(getActivity(),resultInfo);
                    dialog = mOtherUserMoreDialog.getDialog();
                }else{
                    mOtherUserMoreDialog.setResultInfo(resultInfo);
                    dialog = mOtherUserMoreDialog.getDialog();
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent);
            }
        } else if (v == mShareBtn) {
            new ShareDialog().getPersonDialog(getActivity(), resultInfo, ShareDialog.PAGE_PERSON_SHARE, null);
        }
    }

    /**
     * 过滤用户
     * @param uid
     */
    private void blockAdd(int uid) {
        // The id is sent as a string; on success the loaded user's blockFlag is set to 1 and a
        // toast confirms it.
        Request req = new AuthorizedRequest(getActivity(), "/juyouqu/user/block/add");
        req.addBizParam("blockUid", uid + "");
        doRequest(req, Void.class, new SimpleRequestCallback<Void>(getActivity()) {

            @Override
            public void onResponseSucceed(Response<Void> result) {
                resultInfo.blockFlag = 1;
                ToastUtils.showToast(ProfileCenterFragment.this.getActivity(), "加入黑名单成功", 0);
            }
        });
    }

    /**
     * 解除过滤
     * @param uid
     */
    private void blockRemove(int uid) {
        // The reverse of blockAdd: on success blockFlag goes back to 0 with its own toast.
        Request req = new AuthorizedRequest(getActivity(), "/juyouqu/user/block/remove");
        req.addBizParam("blockUid", uid + "");
        doRequest(req, Void.class, new SimpleRequestCallback<Void>(getActivity()) {

            @Override
            public void onResponseSucceed(Response<Void> result) {
                resultInfo.blockFlag = 0;
                ToastUtils.showToast(ProfileCenterFragment.this.getActivity(), "解除黑名单成功", 0);
            }
        });
    }

    /**
     * Passes a null id list to the magazine page's focusAllMagazines; nothing happens before
     * initView has built that page.
     */
    public void focusAllMagazines() {
        if(profileMagazineFragment != null)
        {
            ((ProfileMagazineFragment) profileMagazineFragment).focusAllMagazines(null);
        }
    }

    /**
     * Same as the no-argument form but with the given id list.
     */
    public void focusAllMagazines(List<Integer> tidList) {
        if(profileMagazineFragment != null)
        {
            ((ProfileMagazineFragment) profileMagazineFragment).focusAllMagazines(tidList);
        }
    }

    /**
     * Delegates to the magazine page's unfollow once that page has been built.
     */
    public void unfollow() {
        if(profileMagazineFragment != null)
        {
            ((ProfileMagazineFragment) profileMagazineFragment).unfollow();
        }
    }

    /**
     * The height comes only from the margin_val_500px dimension, so it is the same for every uid.
     */
    public static int getFragmentHight(Context context, int uid) {
        return (int) context.getResources().getDimension(R.dimen.margin_val_500px);
    }
}
