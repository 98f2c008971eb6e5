/*
 * Shows one feed post in full: its author header, link, question or vote, photos, forwarded post,
 * recommendations, topic label and a comment list fragment. It then returns the possibly changed
 * post to the screen that opened it. The post either arrives as a serialized extra or is fetched
 * by id, after which showData builds the section view holders and attaches the comment fragment.
 * Later changes from praise callbacks, the share dialog, an edit screen's result or Otto bus
 * events all replace mInfo and go through refreshData to the existing holders. Leaving by back key
 * or header button goes through onBack, which hands mInfo and result_code to the caller.
 */
package com.brireno.juyouqu.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.clickevent.PraiseClick;
import com.brireno.juyouqu.clickevent.TopicClick;
import com.brireno.juyouqu.content.adapter.ContentMagazineAdapter;
import com.brireno.juyouqu.content.event.CollectSuccessEvent;
import com.brireno.juyouqu.content.holder.BottomViewHolder;
import com.brireno.juyouqu.content.holder.CommentViewHolder;
import com.brireno.juyouqu.content.holder.ContentImageViewHolder;
import com.brireno.juyouqu.content.holder.FeedMagazineViewHolder;
import com.brireno.juyouqu.content.holder.ForwardViewHolder;
import com.brireno.juyouqu.content.holder.LinkWebViewHolder;
import com.brireno.juyouqu.content.holder.MedalViewHolder;
import com.brireno.juyouqu.content.holder.PraiseImageViewHolder;
import com.brireno.juyouqu.content.holder.QuestionAndVoteViewHolder;
import com.brireno.juyouqu.content.holder.RecommendViewHolder;
import com.brireno.juyouqu.content.holder.UserHeadViewHolder;
import com.brireno.juyouqu.content.manager.ContentManager;
import com.brireno.juyouqu.data.ContentCommentInfo;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.dialog.MedalDialog;
import com.brireno.juyouqu.dialog.ShareDialog;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.fragment.ContentCommentFragment;
import com.brireno.juyouqu.ui.CustomHorizontalListView;
import com.brireno.juyouqu.ui.Pull2RefreshScrollView;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.pull2refresh.PullToRefreshBase;
import com.squareup.otto.Subscribe;

import net.tsz.afinal.core.Arrays;

public class ContentDetailActivity extends QuizUpBaseActivity<NewFriendFeedInfo> implements PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener, PraiseClick.PraiscCallback {

    /**
     * The post on screen; the holders and the result returned by onBack read from it, so each
     * update path reassigns it before refreshing.
     */
    NewFriendFeedInfo mInfo;

    @Bind(R.id.pull_refresh_srollview)
    Pull2RefreshScrollView mPull2RefreshScrollView;

    @Bind(R.id.content_head_user_layout)
    View mHeadInclude;
    UserHeadViewHolder mUserHeadViewHolder;

    @Bind(R.id.link_layout)
    View mLinkInclude;
    LinkWebViewHolder mLinkWebViewHolder;

    @Bind(R.id.question_layout)
    View mQuestionInclude;
    QuestionAndVoteViewHolder mQuestionAndVoteViewHolder;

    @Bind(R.id.photo_layout)
    View mPhoteInclude;
    ContentImageViewHolder mContentImageViewHolder;

    @Bind(R.id.forward_layout)
    View mForwardInclude;
    ForwardViewHolder mForwardViewHolder;

    @Bind(R.id.praize_layout)
    View mPraiseInclude;
    PraiseImageViewHolder mPraiseImageViewHolder;

    @Bind(R.id.content_comment_layout)
    View mCommentInclude;
    CommentViewHolder mCommentViewHolder;

    @Bind(R.id.content_bottom_layout)
    View mBottomInclude;
    BottomViewHolder mBottomViewHolder;

    @Bind(R.id.content_magazine_layout)
    View contentMagazineLayout;

    @Bind(R.id.content_magazine_list)
    CustomHorizontalListView contentMagazineList;
    ContentMagazineAdapter contentMagazineAdapter;

    @Bind(R.id.magazine_info)
    View magazineLayout;
    FeedMagazineViewHolder mFeedMagazineViewHolder;
    @Bind(R.id.medal_layout)
    public View medalView;
    @Bind(R.id.medal_img)
    public ImageView medalImgView;
    @Bind(R.id.medal_praise_up_count)
    public TextView praseUpCount;
    @Bind(R.id.seq_number)
    public TextView seqNumber;
    @Bind(R.id.top_topic_tv)
    public TextView topTopicTv;
    @Bind(R.id.praise_layout)
    public RelativeLayout praiseLayout;
    MedalViewHolder medalViewHolder;

    @Bind(R.id.content_recommend_layout)
    public View recommendView;
    RecommendViewHolder mRecommendViewHolder;

    /**
     * Paging parameters sent with requestComment; requestCount is the number of comments asked for
     * per request.
     */
    private int lastCommentId;
    private int type = 0;
    private int forward = 0;
    private int requestCount = 20;

    private int postId;
    private int middleContentHeight;

    /**
     * Returned by onBack through setResult. It stays 0, which is Activity.RESULT_CANCELED, unless
     * a share dialog action sets one of the codes below.
     */
    private int result_code = 0;

    /**
     * Tells the caller that the post changed after a top or highlighted action and should be
     * replaced with the returned result_data.
     */
    public static final int RESULT_CODE_UPDATE = 10001;
    /**
     * Used for both delete and mask.
     */
    public static final int RESULT_CODE_DELETE_MASK = 10002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, which looks the bound views up in it.
        setContentView(R.layout.content_message_detail_layout);
        // Registered here and unregistered in onDestroy, so the bus stops delivering events to a
        // destroyed activity.
        QuizUpApplication.getBus().register(this);
        ButterKnife.bind(this, this);
        mInfo = (NewFriendFeedInfo) getIntent().getSerializableExtra("content_data");
        postId = getIntent().getIntExtra("key_post_id", 0);
        // The adapter starts with no data; requestCollectedMagazine appends items to it later.
        contentMagazineAdapter = new ContentMagazineAdapter(null, this);
        contentMagazineList.setAdapter(contentMagazineAdapter);
        initActionBar();
        // A passed-in post is shown at once. Otherwise a positive key_post_id starts a fetch whose
        // response calls showData. With neither, only the action bar is set up.
        if(mInfo != null){
            showData();
        } else if(postId > 0){
            getInfoData();
        }
    }

    private void initActionBar() {
        showActionBar();
        setTitle("内容详情");
        hideTwoHeaderRightLayout();
    }

    @Bind(R.id.frame_layout)
    public FrameLayout frameLayout;
    /**
     * Builds the section holders, then attaches the comment fragment to frame_layout and sizes it
     * to its content once comments load.
     */
    private void showData() {
        setupView();
        mCommentInclude.setVisibility(View.GONE);
        FragmentManager fm = this.getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager has already restored the fragment,
        // so it is reused instead of adding a second one on top.
        ContentCommentFragment restored = (ContentCommentFragment) fm.findFragmentById(R.id.frame_layout);
        final ContentCommentFragment fragment = restored != null ? restored : new ContentCommentFragment();
        if (restored == null) {
            Bundle b = new Bundle();
            b.putSerializable("new_feed_info", mInfo);
            b.putInt("page_type", 0);
            fragment.setArguments(b);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.frame_layout, fragment);
            ft.commit();
        }
        // The callback is set on both paths because it is not kept across recreation.
        fragment.setCallback(new ContentCommentFragment.LoadCompleteCallback() {
            @Override
            public void loadComplete() {
                // Size the comment container to the full height of its list items
                BaseAdapter listAdapter = fragment.getAdapter();
                if(listAdapter != null){
                    int totalHeight = 0;
                    View listItem=null;
                    // Passing the previous item as convertView lets the adapter reuse one view for
                    // every measurement. measure(0, 0) uses unspecified specs, so each item
                    // reports its natural height.
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        listItem=listAdapter.getView(i,listItem,fragment.getListView());
                        listItem.measure(0, 0);
                        totalHeight+=listItem.getMeasuredHeight();
                    }
                    // Example: three items measuring 120, 90 and 150 px give 360 px plus the
                    // margin_val_100px dimension. With no items, the margin_val_80px dimension is
                    // added as well.
                    totalHeight += getResources().getDimensionPixelSize(R.dimen.margin_val_100px);
                    if(listAdapter.getCount() <= 0){
                        totalHeight += getResources().getDimensionPixelSize(R.dimen.margin_val_80px);
                    }
                    // The cast holds only while frame_layout sits inside a LinearLayout.
                    LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)frameLayout.getLayoutParams();
                    params.height = totalHeight;
                    frameLayout.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * The comment section stays hidden while the post is fetched; onResponseSucceed then builds
     * the screen through showData.
     */
    private void getInfoData() {
        mCommentInclude.setVisibility(View.GONE);
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/post/get");
        req.addBizParam("postId", postId);
        doRequest(req, NewFriendFeedInfo.class, true);
    }

    /**
     * Each holder receives the same mInfo. Pull-to-refresh is switched off, so the scroll view
     * only scrolls.
     */
    private void setupView() {
        mUserHeadViewHolder = new UserHeadViewHolder(this, mHeadInclude, mInfo, mPraiseImageViewHolder);
        mLinkWebViewHolder = new LinkWebViewHolder(this, mLinkInclude, mInfo);
        mBottomViewHolder = new BottomViewHolder(BottomViewHolder.PAGE_CONTENT_DETAIL, this, mBottomInclude, mInfo, this, null, null, false);
        mQuestionAndVoteViewHolder = new QuestionAndVoteViewHolder(this, mQuestionInclude, mInfo);
        mContentImageViewHolder = new ContentImageViewHolder(this, mPhoteInclude, mInfo);
        mForwardViewHolder = new ForwardViewHolder(this, mForwardInclude, mInfo);
        mRecommendViewHolder = new RecommendViewHolder(this,recommendView,mInfo);
        mPull2RefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        dispalyTopic(mInfo);
    }

    /**
     * The holders are created in setupView, so each one is refreshed only when it exists; before
     * the post is shown, the call just replaces mInfo.
     */
    private void refreshData(NewFriendFeedInfo data) {
        mInfo = data;
        if (mUserHeadViewHolder != null) {
            mUserHeadViewHolder.refreshData(data);
        }
        if (mLinkWebViewHolder != null) {
            mLinkWebViewHolder.refreshData(data);
        }
        if (mQuestionAndVoteViewHolder != null) {
            mQuestionAndVoteViewHolder.refreshData(data);
        }
        if (mContentImageViewHolder != null) {
            mContentImageViewHolder.refreshData(data);
        }
        if (mForwardViewHolder != null) {
            mForwardViewHolder.refreshData(data);
        }
        if (mPraiseImageViewHolder != null) {
            mPraiseImageViewHolder.refreshData(data);
        }
        if (mCommentViewHolder != null) {
            mCommentViewHolder.refreshData(data);
        }
        if (mBottomViewHolder != null) {
            mBottomViewHolder.refreshData(data);
        }
        if (mFeedMagazineViewHolder != null) {
            mFeedMagazineViewHolder.refreshData(data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a normal result for request code 173 carries an updated post; other results are
        // ignored.
        if (requestCode == 173 && resultCode == RequestCodeUtils.RESULT_NORMAL) {
            NewFriendFeedInfo info = (NewFriendFeedInfo) data.getSerializableExtra("result_data_new_friend_feed_info");
            if (info != null) {
                mInfo = info;
                refreshData(mInfo);
            }
        }
    }

    @Override
    public void onResponseSucceed(com.brireno.net.Response<NewFriendFeedInfo> result) {
        // A response without data leaves the sections unbuilt, since this is the only path from
        // getInfoData to showData.
        if (result != null && result.data != null) {
            mInfo = result.data;
            showData();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        mPull2RefreshScrollView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    /**
     * Loads a page of comments using the paging fields; the comment section is shown only when the
     * response has data.
     */
    private void requestComment() {
        ContentManager.requestCommentList(this, mInfo.postId, forward, requestCount, lastCommentId, type, new SimpleRequestCallback<ContentCommentInfo[]>(this) {

            @Override
            public void onResponseSucceed(com.brireno.net.Response<ContentCommentInfo[]> result) {
                if (result.data != null) {
                    refreshCommentList(result.data);
                    mCommentInclude.setVisibility(View.VISIBLE);
                } else {
                    mCommentInclude.setVisibility(View.GONE);
                }
                mPull2RefreshScrollView.onRefreshComplete();
            }
        });
    }

    private void refreshCommentList(ContentCommentInfo[] data) {
        mCommentViewHolder.refreshCommentData(data);
    }


    /**
     * The magazine strip stays hidden until the request returns a non-null list, whose items are
     * appended to the adapter. The post's magazine id is sent when the post has a magazine.
     */
    private void requestCollectedMagazine() {
        contentMagazineLayout.setVisibility(View.GONE);
        String mid = "";
        if(mInfo.magazine != null){
            mid = mInfo.magazine.mid;
        }
        ContentManager.requestCollectedMagazine(this, mInfo.postId, mid, new SimpleRequestCallback<MagazineInfo[]>(this) {

            @Override
            public void onResponseSucceed(com.brireno.net.Response<MagazineInfo[]> result) {
                if (result.data != null) {
                    contentMagazineLayout.setVisibility(View.VISIBLE);
                    contentMagazineAdapter.addData(Arrays.asList(result.data));
                } else {
                    contentMagazineLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onHeaderBarRightButtonClick(View v) {

        // mInfo takes the dialog's post before branching, so onBack returns the updated post.
        new ShareDialog().getContentDialog(this, mInfo, ShareDialog.PAGE_HOME, new ShareDialog.OperaSuccess() {
            @Override
            public void success(NewFriendFeedInfo newInfo, ShareDialog.Opera opera) {
                mInfo = newInfo;
                // Delete and mask both close the screen with RESULT_CODE_DELETE_MASK. Top and
                // highlighted keep it open and refresh it. Any other operation only replaces mInfo
                // and leaves result_code as it is.
                if(opera == ShareDialog.Opera.delete){
                    result_code = RESULT_CODE_DELETE_MASK;
                    onBack();
                } else if(opera == ShareDialog.Opera.top || opera == ShareDialog.Opera.highlighted){
                    result_code = RESULT_CODE_UPDATE;
                    refreshData(newInfo);
                } else if(opera == ShareDialog.Opera.mask){
                    result_code = RESULT_CODE_DELETE_MASK;
                    onBack();
                }
            }
        });
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Medal values 1, 2 and 3 map to the gold, silver and copper images; any other value hides the
     * medal view. The praise count and sequence number are always hidden here. A tap opens the
     * medal detail dialog when medal is positive.
     */
    private void fillMedal(final NewFriendFeedInfo info) {
        praiseLayout.setVisibility(View.GONE);
        seqNumber.setVisibility(View.GONE);
        if (info.medal == 1) {
            medalImgView.setBackgroundResource(R.drawable.icon_content_medal_gold);
            medalView.setVisibility(View.VISIBLE);
        } else if (info.medal == 2) {
            medalImgView.setBackgroundResource(R.drawable.icon_content_medal_silver);
            medalView.setVisibility(View.VISIBLE);
        } else if (info.medal == 3) {
            medalImgView.setBackgroundResource(R.drawable.icon_content_medal_copper);
            medalView.setVisibility(View.VISIBLE);
        } else {
            medalView.setVisibility(View.GONE);
        }
        if (info.medal > 0) {
            medalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MedalDialog().getMedalDetailDialog(ContentDetailActivity.this, info);
                }
            });
        }

    }

    @Subscribe
    public void onCollectContentToMagazineCallBack(CollectSuccessEvent event){
        mInfo.collectCount = mInfo.collectCount + 1;
        refreshData(mInfo);
    }

   @Override
   public boolean onHeaderBarLeftButtonClick(View v) {
       onBack();
       return true;
   }

   @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Puts mInfo back into the launching intent as result_data, so the caller gets the latest post
     * along with the original extras, then closes with result_code. The back key and the header's
     * left button both end here.
     */
    private void onBack() {
        Intent intent = getIntent();
        intent.putExtra("result_data", mInfo);
        setResult(result_code, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the register call in onCreate.
        QuizUpApplication.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPraiseCallback(NewFriendFeedInfo info) {
        refreshData(info);
    }

    /**
     * Reuses the medal strip as a topic label, showing the strip while hiding its medal image,
     * praise count and sequence number. A missing topic is looked up by tid and stored on the
     * post, so later calls skip the lookup. If no topic is found, the label is left untouched.
     */
    private void dispalyTopic(NewFriendFeedInfo data) {
        medalView.setVisibility(View.VISIBLE);
        medalImgView.setVisibility(View.GONE);
        praiseLayout.setVisibility(View.GONE);
        seqNumber.setVisibility(View.GONE);
        if(data.topic == null){
            Topic topic = BasicDataManager.getTopic(this,data.tid);
            data.topic = topic;
        }
        if(data.topic != null){
            topTopicTv.setText(data.topic.name);
            topTopicTv.setVisibility(View.VISIBLE);
            topTopicTv.setOnClickListener(new TopicClick(this,data.topic));
        }
    }

    @Subscribe
    public void scheduleEvent(BusEvent event){
        Object obj = event.object;
        switch (event.event){
            case update_data:
                if(obj != null){
                    NewFriendFeedInfo info = (NewFriendFeedInfo) obj;
                    refreshData(info);
                }
                break;
        }
    }
    
}
