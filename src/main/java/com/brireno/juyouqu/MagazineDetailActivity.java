/*
 * Shows one magazine: a header with its cover, title, description, owner, and content and follower
 * counts, above a feed held by a TopicDetailNewFeedFragment. That feed is filtered by one of four
 * tabs or by a search keyword. The MagazineInfo passed in the launch intent is drawn at once, then
 * replaced by the copy returned from the "/juyouqu/magazine/info" request, and initParams redraws
 * the header. Follow, unfollow and edit results update the shared info and set isUpdate, which
 * back() turns into a result for the caller. The fragment reports list scrolling through onScroll,
 * which slides the header and fades in the action bar, and Otto bus events adjust the content
 * count shown.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.adapter.NewFriendFeedListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.clickevent.ChangeListStyleClick;
import com.brireno.juyouqu.clickevent.TopicClick;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.QuestionReply;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.TopicTypeVo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.dialog.MagazineMenuDialog;
import com.brireno.juyouqu.dialog.MagazineMoreDialog;
import com.brireno.juyouqu.dialog.MagazinePushSettingDialog;
import com.brireno.juyouqu.dialog.ShareDialog;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.fragment.TopicDetailNewFeedFragment;
import com.brireno.juyouqu.home.MainPlusActivity;
import com.brireno.juyouqu.linkshare.SendContentActivity;
import com.brireno.juyouqu.misc.ResponseCodes;
import com.brireno.juyouqu.misc.SharedPreferenceUtil;
import com.brireno.juyouqu.ui.CustomHorizontalListView;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.juyouqu.utils.UTools;
import com.brireno.juyouqu.viewholder.topic.TopicTypeViewHolder;
import com.brireno.log.Logger;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.util.DeviceUtils;
import com.brireno.util.ViewInjector;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 杂志详情
 */
public class MagazineDetailActivity extends QuizUpBaseActivity<MagazineInfo>
        implements View.OnClickListener, AdapterView.OnItemClickListener, NewTopicDetailActivity.FragmentScrollListener {

    private Logger LOG = Logger.getLogger(MagazineDetailActivity.class);

    /**
     * Root of the header; its measured height is handed to the fragment, and it is moved as the
     * list scrolls.
     */
    private View mHeaderView;//headview =头布局
    private TextView mMagazineNameTV;//杂志名称
    private TextView mMagazineDesTV;//杂志描述
    private TextView mMagazineEditBtn;//杂志编辑按钮
    private TextView mMagazineSortBtn;//杂志排序按钮
    private View mMagaizneFollowBtn;//杂志关注按钮
    private View headLayout;

    private View menuMoreBtn;//更多
    private Dialog moreDialog;
    private SimpleDraweeView mUserIconIV;//用户icon
    private TextView mUserNameTV;//用户name
    private TextView mQuestionCountTV;//问题数量
    private TextView mFollowCountTV;//关注数量

    private FrameLayout mListView;
    private ImageView mEmptyViewImg;
    private TextView mEmptyViewTips;

    /**
     * The magazine being shown; set from the intent, then replaced by the server response and by
     * the edit screen's result. Most handlers dereference it without a null check, so the launch
     * intent must carry it.
     */
    private MagazineInfo info = null;
    /**
     * The four feed tabs; one has click set at a time, and lastType points at it.
     */
    private List<TopicTypeVo> types;
    private TopicTypeVo lastType;

    private SimpleDraweeView mMagazineImgIV;
    
    private CustomHorizontalListView typeLayout;

    @ViewById(id = R.id.action_bar_title)
    TextView actionBarTitle;

    @ViewById(id = R.id.change_style_view)
    View changeView;

    @ViewById(id = R.id.search_icon)
    View searchIcon;
    @ViewById(id = R.id.cancel)
    View cancel;
    @ViewById(id = R.id.share_btn)
    View shareBtn;
    @ViewById(id = R.id.topic_name)
    TextView topicName;// 参与话题信息

    @ViewById(id = R.id.topic_detail_search_layout)
    View searchLayout;
    @ViewById(id = R.id.main_topic_detail_radiogroup)
    View typesLayout;

    @ViewById(id = R.id.search_edit)
    EditText editText;

    @ViewById(id = R.id.content_clean_iv)
    View cleanContentView;

    @ViewById(id = R.id.magazine_menu_view)
    View magazineMenuView;

    /**
     * Owns the feed list; search keyword, tab type and refreshes are all pushed into it from here.
     */
    private TopicDetailNewFeedFragment fragment;
    /**
     * Current search text; reset to empty when search is cancelled.
     */
    private String searchkeyword = "";

    /**
     * True only when the signed-in user's uid matches the magazine owner's; it hides the magazine
     * menu and is passed to the fragment.
     */
    private boolean isMyMagazine = false;

    private View mEmptyFooterView;

    private View headerSticyView;
    private View actionBar;
    private View back;

    private UserInfo mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        autoSetStatusBarColor(false);
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.magazine_detail_layout);
        hideStatusBar();
        // Injection needs the content view set first, and initIntent must run before initView,
        // initParams and initData because each reads info. The bus is registered last, so events
        // posted during setup are not received here.
        ViewInjector.initInjectedView(this, this);
        initIntent();
        initView();
        initParams();
        initListener();
        initData();
        QuizUpApplication.getBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the register in onCreate, so the bus keeps no reference to this activity once it
        // is destroyed.
        QuizUpApplication.getBus().unregister(this);
    }

    /**
     * 杂志base 的事件 消息
     * 
     * @param event
     */
    @Subscribe
    public void scheduleEvent(BusEvent event) {
        // add_content carries a NewFriendFeedInfo; if it belongs to this magazine, the label shows
        // one more than info.questionCount, e.g. a stored 12 shows 13, while the field itself
        // keeps its value.
        if (event.event == Event.add_content) {
            NewFriendFeedInfo info = (NewFriendFeedInfo) event.object;
            if (info.magazine.mid.equals(this.info.mid)) {// 如果发内容 发到本杂志
                mQuestionCountTV.setText(this.info.questionCount + 1 + "");// 问题数量 ++
            }
        } else if (event.event == Event.delete_content) {
            NewFriendFeedInfo info = (NewFriendFeedInfo) event.object;
            if (info.magazine.mid.equals(this.info.mid)) {// 如果删除的内容属于本杂志
                mQuestionCountTV.setText(this.info.questionCount - 1 + "");// 问题数量 --
            }
        } else if (event.event == Event.sub_magazine_detail_content_count) {
            if (TextUtils.equals(info.mid, (String) event.object)) {
                mQuestionCountTV.setText(info.questionCount - 1 + "");// 问题数量 --
            }
        }

    }

    /**
     * Reads the signed-in user and the magazine from the intent extra "data", then decides
     * ownership; a null user, magazine or owner all count as not mine.
     */
    private void initIntent() {
        mUser = BasicDataManager.getMineUserInfo(this);
        Intent intent = getIntent();
        if (intent != null) {
            info = (MagazineInfo) intent.getSerializableExtra("data");
        }

        if(mUser != null && info != null && info.user != null && mUser.uid == info.user.uid){
            isMyMagazine = true;
        } else {
            isMyMagazine = false;
        }
    }

    /**
     * Binds the header views, creates the feed fragment with this magazine's arguments, builds the
     * tab strip and wires up search; it reads info and isMyMagazine, so initIntent must run first.
     */
    private void initView() {
        mListView = (FrameLayout) findViewById(R.id.magazine_detail_listview);

        mHeaderView = this.findViewById(R.id.head_layout);
        mMagazineImgIV = (SimpleDraweeView) mHeaderView.findViewById(R.id.magazine_info_img_iv);
        headLayout = mHeaderView.findViewById(R.id.head_img_layout);
        mMagazineDesTV = (TextView) mHeaderView.findViewById(R.id.magazine_info_description_tv);
        mMagazineNameTV = (TextView) mHeaderView.findViewById(R.id.magazine_info_name_tv);

        mMagazineEditBtn = (TextView) findViewById(R.id.magazine_edit_btn);
        mMagazineSortBtn = (TextView) findViewById(R.id.magazine_sort_btn);
        menuMoreBtn = findViewById(R.id.menu_more);
        mMagaizneFollowBtn = mHeaderView.findViewById(R.id.follow_btn);

        mUserIconIV = (SimpleDraweeView) mHeaderView.findViewById(R.id.magazine_user_icon_iv);
        mUserNameTV = (TextView) mHeaderView.findViewById(R.id.magazine_user_name_tv);
        mQuestionCountTV = (TextView) mHeaderView.findViewById(R.id.magazine_question_count_tv);
        mFollowCountTV = (TextView) mHeaderView.findViewById(R.id.magazine_follow_count_tv);
        typeLayout = (CustomHorizontalListView) mHeaderView.findViewById(R.id.type_scrolllayout);
        headerSticyView = mHeaderView.findViewById(R.id.sticky);

        back = findViewById(R.id.back);// 返回按钮
        mEmptyFooterView = LayoutInflater.from(this).inflate(R.layout.profile_magazine_empty_view, null);
        mEmptyViewImg = (ImageView) mEmptyFooterView.findViewById(R.id.empty_view_img);
        mEmptyViewTips = (TextView) mEmptyFooterView.findViewById(R.id.empty_view_tips);

        actionBar = findViewById(R.id.action_bar);
        mEmptyViewImg.setImageResource(R.drawable.icon_no_contribution);
        mEmptyViewTips.setText("暂无内容");

        fragment = new TopicDetailNewFeedFragment();

        Bundle args = new Bundle();
        args.putSerializable("magazine_info", info);
        // mid is stored as a String but is also given to the fragment as an int, so a mid that is
        // not a plain decimal number makes parseInt throw here.
        args.putInt("midStr", Integer.parseInt(info.mid));
        args.putInt("key_type", TopicTypeVo.TYPE_MAGAZINE_HOT);
        args.putString("magazine_mid", info.mid);
        args.putBoolean("my_magazine_flag", isMyMagazine);
        args.putInt("page_type", NewFriendFeedListAdapter.PAGE_FROM_MAGAZINE);
        fragment.setArguments(args);

        fragment.setScrollListener(this);
        // The fragment reports scrolling to this activity's onScroll and replaces whatever sits in
        // the list container.
        getSupportFragmentManager().beginTransaction().replace(R.id.magazine_detail_listview, fragment).commit();

        // Tabs appear in this order; the first, hot, starts selected and matches the key_type
        // given to the fragment.
        types = new ArrayList<TopicTypeVo>();
        types.add(new TopicTypeVo(TopicTypeVo.TYPE_MAGAZINE_HOT, "最热",true));
        types.add(new TopicTypeVo(TopicTypeVo.TYPE_MAGAZINE_NEW, "最新",false));
        types.add(new TopicTypeVo(TopicTypeVo.TYPE_MAGAZINE_VIDEO, "视频",false));
        types.add(new TopicTypeVo(TopicTypeVo.TYPE_MAGAZINE_PICTURE_AND_LINK, "图文",false));

        lastType = types.get(0);
        QuizUpBaseListAdapter adapter1 = new QuizUpBaseListAdapter<TopicTypeVo, TopicTypeViewHolder>(MagazineDetailActivity.this,
                R.layout.topic_type_item, TopicTypeViewHolder.class);
        adapter1.setData(types);
        typeLayout.setAdapter(adapter1);
        typeLayout.setOnItemClickListener(this);
        changeView.setVisibility(View.VISIBLE);
       
        // The style toggle starts in the big style and notifies the fragment's list-style listener
        // when tapped.
        changeView.setOnClickListener(
                new ChangeListStyleClick(this, ChangeListStyleClick.STYLE_BIG,changeView, fragment.getContentListStyleLisenter()));

       
        LinearLayout.LayoutParams searchLayoutParams = (LinearLayout.LayoutParams) searchIcon.getLayoutParams();
        searchLayoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.margin_val_20px), 0);
        searchIcon.setLayoutParams(searchLayoutParams);
        cancel.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        UTools.setCursorDrawableColor(editText);
        // Only the keyboard search action runs a query: it stores the text, asks the fragment for
        // first-load behaviour and reloads the current tab with the keyword. Returning false
        // leaves the event to the default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchkeyword = editText.getText().toString();
                    fragment.setFirstLoading(true);
                    fragment.setSearchKeyword(searchkeyword);
                    fragment.refreshType(lastType.id);
                }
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
            
            // The clear button is shown only while the box has text; tapping it empties the box,
            // which comes back through here and hides it.
            @Override
            public void afterTextChanged(Editable s) {
                
                if (TextUtils.isEmpty(editText.getText().toString())){
                    cleanContentView.setVisibility(View.GONE);
                }else {
                    cleanContentView.setVisibility(View.VISIBLE);
                }
                
            }
        });
        
        cleanContentView.setOnClickListener(this);

        int width = DeviceUtils.getScreenWidth(this);

        // With a full-screen theme the content runs under the status bar, so the action bar grows
        // by the status bar height and pads its content down by the same amount, e.g. a 96px bar
        // with a 48px status bar becomes 144px tall.
        if (DeviceUtils.isSupportFullTheme()){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)actionBar.getLayoutParams();
            lp.height = this.getResources().getDimensionPixelSize(R.dimen.action_bar_default_height)+DeviceUtils.getStatusBarHeight(this);;
            actionBar.setLayoutParams(lp);
            actionBar.setPadding(0,DeviceUtils.getStatusBarHeight(this),0,0);
            
            marginStatusView(findViewById(R.id.menu_layout));
            
        }
        // The cover area is sized from the screen width: its height is the width minus
        // margin_val_100px, e.g. 1080 - 100 = 980 pixels if that dimension resolves to 100px.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)headLayout.getLayoutParams();
        lp.height = width - this.getResources().getDimensionPixelSize(R.dimen.margin_val_100px);
        headLayout.setLayoutParams(lp);
        
        
        // Owners get edit and sort buttons instead, so the magazine menu is hidden for them.
        if (isMyMagazine){
            magazineMenuView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Pushes the view below the status bar; the view's parent must be a RelativeLayout or the cast
     * fails.
     */
    private void marginStatusView(View view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(0, DeviceUtils.getStatusBarHeight(this), 0, 0);
        view.setLayoutParams(params);
    }

    /**
     * Copy of the header's layout params taken at the first pre-draw; only the margin-based
     * scrolling path uses it, and it stays null until then.
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Fills the header from info; it runs once at start with the intent's data and again after
     * every successful info response.
     */
    private void initParams() {
        initBtnDisplay();

        displayImage(mMagazineImgIV, ImageUtils.getFullUrl(info.cover, "width", 680));
        if (info.user != null) {
            displayImage(mUserIconIV, ImageUtils.getFullUrl(info.user.avatarName, "width", 320));
            mUserNameTV.setText(info.user.nickName);
        }
        mMagazineNameTV.setText(info.title);
        mMagazineDesTV.setText(info.description);
        mQuestionCountTV.setText(info.questionCount + "");
        mFollowCountTV.setText(info.collectCount + "");
        // The topic is looked up by tid in local basic data; with no match, the topic label keeps
        // its layout text and gets no click handler.
        Topic topic = BasicDataManager.getTopic(this, info.tid);
        if (topic != null) {
            topicName.setText(getString(R.string.magazine_detail_topic, topic.name));
            topicName.setOnClickListener(new TopicClick(this, topic));
        }
        ViewTreeObserver vto = mHeaderView.getViewTreeObserver();
        // The header's height is only known once it is measured, so a one-shot pre-draw listener
        // removes itself, keeps a copy of the layout params for old devices and gives the height
        // to the fragment both as an argument and through a setter. Each call to initParams
        // registers another one.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mHeaderView.getViewTreeObserver().removeOnPreDrawListener(this);
                layoutParams = new RelativeLayout.LayoutParams(mHeaderView.getLayoutParams());
                int mViewHeight = mHeaderView.getMeasuredHeight();// 在这获取到了Height;
                fragment.getArguments().putInt("head_height", mViewHeight);
                fragment.setHeaderHeight(mViewHeight);
                return true;
            }
        });
        
       
        // privateFlag 1 marks a private magazine, shown as a privacy icon right of the name with
        // 10dp padding; any other value clears the icon, which matters when the header is redrawn
        // after a response.
        if (info.privateFlag == 1) {
            Drawable padIcon = getResources().getDrawable(R.drawable.icon_magazine_privacy);
            padIcon.setBounds(0, 0, padIcon.getIntrinsicWidth(), padIcon.getMinimumHeight());
            mMagazineNameTV.setCompoundDrawables(null, null, padIcon, null);
            mMagazineNameTV.setCompoundDrawablePadding(DeviceUtils.dip2px(this, 10));
        } else {
            mMagazineNameTV.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Asks for fresh magazine data by mid; the reply arrives in onResponseSucceed. The inherited
     * firstLoading is passed once and then cleared, so later requests made through it see false.
     */
    private void initData() {
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/magazine/info");
        req.addBizParam("mid", info.mid);
        doRequest(req, MagazineInfo.class, firstLoading);
        firstLoading = false;
    }

    /**
     * Sets the buttons for the viewer: the owner sees edit and sort plus a white 发内容 action on the
     * follow button, while others see follow or unfollow depending on followFlag. mUser is
     * dereferenced without a check, so a signed-in user is required. The follower count is
     * rewritten every time so it tracks collectCount after a follow.
     */
    private void initBtnDisplay(){
        if(info.user != null && mUser.uid == info.user.uid){
            mMagazineEditBtn.setVisibility(View.VISIBLE);
            mMagazineSortBtn.setVisibility(View.VISIBLE);
            menuMoreBtn.setVisibility(View.GONE);
            mMagaizneFollowBtn.findViewById(R.id.image).setVisibility(View.VISIBLE);
            mMagaizneFollowBtn.findViewById(R.id.image).setBackgroundResource(R.drawable.icon_magazine_content_plus);
            ((TextView) mMagaizneFollowBtn.findViewById(R.id.text)).setText("发内容");
            ((TextView) mMagaizneFollowBtn.findViewById(R.id.text)).setTextColor(0xffffffff);
        } else {

            mMagazineEditBtn.setVisibility(View.GONE);
            mMagazineSortBtn.setVisibility(View.GONE);
            if(info.followFlag == 0){
                mMagaizneFollowBtn.setVisibility(View.VISIBLE);
                mMagaizneFollowBtn.findViewById(R.id.image).setVisibility(View.VISIBLE);
                mMagaizneFollowBtn.findViewById(R.id.image).setBackgroundResource(R.drawable.icon_add_magazine);
                ((TextView) mMagaizneFollowBtn.findViewById(R.id.text)).setText("关注");
                ((TextView) mMagaizneFollowBtn.findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.red));
            } else {
                mMagaizneFollowBtn.findViewById(R.id.image).setVisibility(View.GONE);
                ((TextView) mMagaizneFollowBtn.findViewById(R.id.text)).setText("取消关注");
                ((TextView) mMagaizneFollowBtn.findViewById(R.id.text)).setTextColor(Color.parseColor("#999999"));
            }
        }
        mFollowCountTV.setText("" + info.collectCount);
        
        // A userLevel of 3 also shows the edit button to a non-owner, while sort stays hidden for
        // them.
        if (null!=mUser.roleInfo&&mUser.roleInfo.userLevel==3){
            mMagazineEditBtn.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {

        mMagaizneFollowBtn.setOnClickListener(this);
        mFollowCountTV.setOnClickListener(this);
        mMagazineEditBtn.setOnClickListener(this);
        mMagazineSortBtn.setOnClickListener(this);
        menuMoreBtn.setOnClickListener(this);
        mUserIconIV.setOnClickListener(this);
        mUserNameTV.setOnClickListener(this);
        back.setOnClickListener(this);
        magazineMenuView.setOnClickListener(this);

    }

    @Override
    public void onResponseSucceed(Response<MagazineInfo> result) {
        // Only a success code replaces info; otherwise the intent's copy stays on screen.
        if (result != null) {
            if (result.result == ResponseCodes.RESULT_SUCCESS) {
                info = result.data;
                initParams();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The switch handles views by id and the if chain below handles the rest by reference;
        // both run on every click, so a view must not match in both.
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.magazine_follow_count_tv:
                Intent focusUserIntent = new Intent(this, MagazineFocusUserActivity.class);
                focusUserIntent.putExtra("magazine_mid", info.mid);
                startActivity(focusUserIntent);
                break;
            case R.id.menu_more:
                // The first tap only stores the dialog returned by getDialog; later taps show that
                // same instance.
                if (moreDialog == null) {
                    moreDialog = new MagazineMoreDialog(this).getDialog();
                } else {
                    moreDialog.show();
                }
                break;
            case R.id.follow_btn:
                // For the owner the follow button is the publish action: it opens MainPlusActivity
                // with a blurred snapshot of the screen and this magazine.
                if (info.user != null && mUser.uid == info.user.uid) {
                    Intent plusIntent = new Intent(this, MainPlusActivity.class);
                    plusIntent.putExtra("bitmap", ImageUtils.getBlurByte(getWindow().getDecorView()));
                    plusIntent.putExtra("magazine_info", info);
                    startActivity(plusIntent);
                    getWindow().getDecorView().destroyDrawingCache();//清空Bitmap缓存
                } else {
                    if (info.followFlag == 0) {
                        followMagezine(1);// 1 关注，2 取消关注
                    } else {
                        followMagezine(2);// 1 关注，2 取消关注
                    }
                }
                break;
            case R.id.magazine_question_count_tv:
                Intent contentSortIntent = new Intent(this, MagazineContentSortActivity.class);
                contentSortIntent.putExtra("magazine_info", info);
                startActivity(contentSortIntent);
                break;
            case R.id.magazine_sort_btn:
                // Unlike the count label, this starts the sort screen for a result under
                // SEND_CONTENT, so an add-content choice made there is forwarded in
                // onActivityResult.
                Intent sortIntent = new Intent(this, MagazineContentSortActivity.class);
                sortIntent.putExtra("magazine_info", info);
                startActivityForResult(sortIntent, RequestCodeUtils.SEND_CONTENT);
                break;
            case R.id.magazine_menu_view:
                showMagazineMenu();
                break;
            case R.id.magazine_edit_btn:
                // Edits come back under UPDATE_MAGAZINE, either with the changed magazine or with
                // a delete result.
                Intent intent = new Intent(this, CreateMagazineActivity.class);
                intent.putExtra("magazine_info", info);
                startActivityForResult(intent, RequestCodeUtils.UPDATE_MAGAZINE);
                break;
        }

        if (v == searchIcon) {
       

            // Search swaps the tab strip for the search box.
            searchLayout.setVisibility(View.VISIBLE);
            typesLayout.setVisibility(View.GONE);

        } else if (v == cancel) {
           

            // Cancelling brings the tab strip back, clears the keyword in the fragment and asks it
            // to recover its earlier data.
            searchLayout.setVisibility(View.GONE);
            typesLayout.setVisibility(View.VISIBLE);

            searchkeyword = "";
            fragment.setSearchKeyword(searchkeyword);
            fragment.recoverData();

        } else if (v == shareBtn) {

            new ShareDialog().getMagazineDialog(this, info, ShareDialog.PAGE_MAGAZINE_SHARE,null);
        } else if ((v == mUserIconIV || v == mUserNameTV) && info.user != null) {
            // Opening the profile needs info.user, which the condition above checks.
            Intent intent = new Intent(this, ProfileCenterActivity.class);
            intent.putExtra("uid", info.user.uid);
            startActivity(intent);
        } else if (v == cleanContentView) {
            // Setting empty text fires afterTextChanged, which hides the clear button again.
            editText.setText("");
        }
    }


    private void showMagazineMenu(){

        new MagazineMenuDialog(this).showDialog(info);
    }

    /**
     * type 1 follows and 2 unfollows. isUpdate is set on any response so back() reports the
     * magazine to the caller. Only a success changes followFlag and collectCount by one and posts
     * the matching bus events, e.g. 20 followers becomes 21 after following.
     */
    private void followMagezine(final int type) {
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/magazine/focus");
        req.addBizParam("mid", info.mid);
        req.addBizParam("type", type);
        doRequest(req, QuestionReply.class, new SimpleRequestCallback<QuestionReply>(this) {
            @Override
            public void onResponseSucceed(Response<QuestionReply> result) {
                if(!TextUtils.isEmpty(result.message)) {
                    Toast.makeText(MagazineDetailActivity.this, result.message, Toast.LENGTH_SHORT).show();
                }
                isUpdate = true;
                if (result.result == ResponseCodes.RESULT_SUCCESS && type == 1) {//关注
                    info.followFlag = 1;
                    info.collectCount += 1;
                    QuizUpApplication.getBus().post(new BusEvent(Event.add_focus_magazine_count, 1));
                    QuizUpApplication.getBus().post(new BusEvent(Event.focus_magazine, info));
                    // Offered only after a successful follow, never after unfollowing.
                    showMagazinePushSettingDialog();
                } else if (result.result == ResponseCodes.RESULT_SUCCESS && type == 2) {//取消关注
                    info.followFlag = 0;
                    info.collectCount -= 1;
                    QuizUpApplication.getBus().post(new BusEvent(Event.minus_focus_magazine_count, 1));
                    QuizUpApplication.getBus().post(new BusEvent(Event.un_focus_magazine, info));
                }
                // Redraws the button and follower count from info, changed or not.
                initBtnDisplay();
            }
        });
    }

    /**
     * The no-remind flag is kept in preferences scoped to the signed-in user's uid, so each
     * account decides separately; the default false means the dialog shows.
     */
    private void showMagazinePushSettingDialog(){
        UserInfo user = BasicDataManager.getMineUserInfo(this);
        boolean notShow  = SharedPreferenceUtil.getSharedPreferences(this,user.uid).getBoolean("magazine_push_setting_no_remind",false);
        if(!notShow){
            new MagazinePushSettingDialog(this,info).show();
        }
    }
    
    /**
     * When something changed, the launch intent is reused as the result, carrying the current info
     * under "data" with result code UPDATE_MAGAZINE; otherwise no result is set.
     */
    private void back(){
        
        if (isUpdate) {
            Intent intent = getIntent();
            if (intent != null) {
                intent.putExtra("data", info);
            }
            setResult(RequestCodeUtils.UPDATE_MAGAZINE, intent);
        }

        finish();
    
    }
    
    
    @Override
    public void onBackPressed() {
        // back() runs first so the result is set before the activity finishes; super.onBackPressed()
        // then runs the default handling.
        back();
        super.onBackPressed();
    }

    /**
     * Set by a follow response or an edit result, and read only by back().
     */
    boolean isUpdate = false;// 是否更新了该杂志

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // UPDATE_MAGAZINE serves both as this request code and as a result code.
        if (requestCode == RequestCodeUtils.UPDATE_MAGAZINE) {
            if (resultCode == RequestCodeUtils.UPDATE_MAGAZINE) {
                // data is dereferenced without a check, so the edit screen must return an intent
                // whose extras hold "magazineInfo". Only name, description, cover and title are
                // redrawn; counts and buttons keep their earlier state.
                MagazineInfo mi = (MagazineInfo) data.getExtras().getSerializable("magazineInfo");
                if (mi != null) {
                    isUpdate = true;
                    info = mi;
                    mMagazineDesTV.setText(info.description);
                    mMagazineNameTV.setText(info.title);
                    displayImage(mMagazineImgIV, ImageUtils.getFullUrl(info.cover,"width",680));
                  
                    setTitle(info.title);
                }
            } else if (resultCode == RequestCodeUtils.DELETE_MAGAZINE) {
                // A deleted magazine passes the delete result and its data up to this activity's
                // caller and closes this screen.
                setResult(RequestCodeUtils.DELETE_MAGAZINE, data);
                finish();
            }
        } else if (requestCode == RequestCodeUtils.QUESTION_COMMENT) {

        } else if (requestCode == RequestCodeUtils.SEND_CONTENT) {
            if (resultCode == RequestCodeUtils.RESULT_IMAGE_VIDEO) {// 排序页返回添加内容，中转到SendContentActivity
                // A positive topic id is required because the send screen receives the topic
                // looked up by it.
                if (info != null && info.tid > 0) {
                    // The returned intent is retargeted rather than rebuilt, so extras set by the
                    // sort screen reach SendContentActivity. SEND_CONTENT is reused as the request
                    // code, so that screen's RESULT_OK lands in the branch below.
                    data.setClass(this, SendContentActivity.class);
                    data.putExtra("start_activity_tag", RequestCodeUtils.START_FROM_PICTURE);// 目标页面
                    data.putExtra("topic", BasicDataManager.getTopic(this, info.tid));// 当前杂志所属话题数据
                    data.putExtra("magazine_info", info);// 当前杂志数据
                    startActivityForResult(data, RequestCodeUtils.SEND_CONTENT);
                }
            } else if(resultCode == Activity.RESULT_OK){
                // Reloads the selected tab so new or re-sorted content appears.
                fragment.refreshType(lastType.id);
            }
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Switching tabs moves the click flag from the old tab to the new one and reloads the
        // fragment with the new type; tapping the already selected tab skips the reload.
        if (!types.get(position).click){
            
            types.get(position).click = true;
            lastType.click = false;
            fragment.setFirstLoading(true);
            fragment.refreshType(types.get(position).id);
            
        }
        

        // Either way lastType follows the tap and the strip is told its data changed so it redraws
        // the selection.
        lastType = types.get(position);
        typeLayout.getmDataObserver().onChanged();


    }

    float scrollY = 0;
    int maxScrollY = 0;

    /**
     * Called by the fragment with the list's top offset, which is negative once the list scrolls
     * up. The header moves by the same amount, and the action bar fades in over 150dp: at 2x
     * density fadeDistance is 300px, so top -150 gives alpha 0.5 and top -600 gives 2, capped at
     * 1.
     */
    @Override
    public void onScroll(Class<?> clazz, float top) {
        maxScrollY = headerSticyView.getMeasuredHeight() - mHeaderView.getMeasuredHeight();
        // scrollY keeps a negative offset and is zero otherwise, while the header is moved by top
        // in both branches.
        if (top < 0) {
            scrollY = top;

            translationToHeaderViewY(top);
        } else {
            scrollY = 0;
            translationToHeaderViewY(top);
        }
        //透明度
        int fadeDistance = DeviceUtils.dip2px(this,150);
        float newAlpha = -top/fadeDistance;
        if (newAlpha > 1)
            newAlpha = 1;
        actionBar.setAlpha(newAlpha);
    }

    private void translationToHeaderViewY(float translationY) {
        // On API 11 and below the header is moved by its top margin through the saved
        // layoutParams, so nothing moves until the pre-draw listener has run; newer versions use
        // setTranslationY.
        if (Build.VERSION.SDK_INT <= 11) {// 旧版本通过修改 margin 移动头部
            if (layoutParams != null) {
                layoutParams.setMargins(0, (int) translationY, 0, 0);
                mHeaderView.setLayoutParams(layoutParams);
            }
        } else {
            mHeaderView.setTranslationY(translationY);

        }
    }

}
