/*
 * Adapter that turns feed entries into cards in a list, reusing one inflated card layout per
 * recycled row. getView caches the injected child views in a ViewHolder tag. On every bind it then
 * builds fresh section helpers for the current item: user head, question and vote, link, images,
 * forward, medal, horizontal type, interest title and the optional bottom bar. It also wires click
 * handlers that open reply screens, send a best-comment praise request or open the content detail.
 * The item list belongs to the base adapter. Refresh, append, update, single-item replace, delete,
 * top and mask all rerun calcDataRank before the view is redrawn.
 */
package com.brireno.juyouqu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.brireno.juyouqu.CreateReplyActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.clickevent.ChangeListStyleClick;
import com.brireno.juyouqu.clickevent.GroupClick;
import com.brireno.juyouqu.clickevent.MagazineDetailClick;
import com.brireno.juyouqu.clickevent.PraiseClick;
import com.brireno.juyouqu.clickevent.ToContentDetail;
import com.brireno.juyouqu.clickevent.UserClick;
import com.brireno.juyouqu.content.holder.BottomViewHolder;
import com.brireno.juyouqu.content.holder.ContentImageViewHolder;
import com.brireno.juyouqu.content.holder.FeedMagazineViewHolder;
import com.brireno.juyouqu.content.holder.ForwardViewHolder;
import com.brireno.juyouqu.content.holder.InterestTitleViewHolder;
import com.brireno.juyouqu.content.holder.LinkWebViewHolder;
import com.brireno.juyouqu.content.holder.MedalViewHolder;
import com.brireno.juyouqu.content.holder.PraiseImageViewHolder;
import com.brireno.juyouqu.content.holder.QuestionAndVoteViewHolder;
import com.brireno.juyouqu.content.holder.UserHeadViewHolder;
import com.brireno.juyouqu.data.CommentInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.dialog.ShareDialog;
import com.brireno.juyouqu.fragment.FocusContentFragment;
import com.brireno.juyouqu.viewholder.feed.ViewHolder;
import com.brireno.juyouqu.viewholder.magazine.HorizontalTypeViewHolder;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.util.DateTimeUtils;
import com.brireno.util.ViewInjector;

import java.util.List;

/**
 * Handles clicks, praise results and share-dialog results. The adapter passes itself into the
 * bottom bar and interest-title helpers, so their outcomes come back to onPraiseCallback and
 * success below.
 */
public class NewFriendFeedListAdapter extends NetworkBaseListAdapter<NewFriendFeedInfo>
        implements View.OnClickListener, PraiseClick.PraiscCallback, ShareDialog.OperaSuccess
{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Affects only the top spacer of the row at position 0; every other row always shows its top
     * spacer.
     */
    private boolean showFirstItemHeadTop = true;
    /**
     * Read on each getView to decide whether content_bottom_layout is shown and a BottomViewHolder
     * is built for the row.
     */
    private boolean showBottomLayout = true;
    private boolean showUpdate;
    /**
     * Passed unchanged, together with isMyMagazine, to every BottomViewHolder the adapter creates.
     */
    private String mid;
    private boolean isMyMagazine;
    /**
     * Stays 0 unless the five-argument constructor sets it. It is forwarded to the user head,
     * medal, horizontal type and interest title helpers, and it decides whether calcDataRank does
     * anything.
     */
    private int pageType = 0;
    /**
     * Origin codes compared with pageType; within this class only PAGE_FROM_HOME_TOPIC is tested
     * directly.
     */
    public static int PAGE_FROM_HOME_FOCUS = 1;
    public static int PAGE_FROM_HOME_TOPIC_MEDAL = 2;
    public static int PAGE_FROM_HOME_TOPIC = 3;
    public static int PAGE_FROM_USER_CONTENT = 4;
    public static int PAGE_FROM_TOPIC = 5;
    public static int PAGE_FROM_MAGAZINE = 6;
    public static int PAGE_FROM_USER_MEDAL = 7;
    public static int PAGE_FROM_CONTENT_RECOMMEND = 8;
    private FocusContentFragment focusContentFragment;


    /**
     * Each of these fields is replaced on every getView call, so after a layout pass it refers to
     * the helper built for the last row bound.
     */
    UserHeadViewHolder mUserHeadViewHolder;
    FeedMagazineViewHolder mFeedMagazineViewHolder;
    BottomViewHolder mBottomViewHolder;
    ContentImageViewHolder mContentImageViewHolder;
    QuestionAndVoteViewHolder mQuestionAndVoteViewHolder;
    LinkWebViewHolder mLinkWebViewHolder;
    ForwardViewHolder mForwardViewHolder;
    MedalViewHolder medalViewHolder;
    PraiseImageViewHolder mPraiseImageViewHolder;
    HorizontalTypeViewHolder mHorizontalTypeViewHolder;

    private ScaleAnimation progressScaleAnim;
    /**
     * A single instance shared by all rows and handed, together with the row position, to each
     * UserHeadViewHolder, so its state outlives recycled views.
     */
    private SparseBooleanArray mCollapsedStatus;
    /**
     * Prepared once with bounds in the constructor. The best-comment praise handler below loads
     * its own copies of these icons rather than using these fields.
     */
    Drawable commentGoodDrawable;
    Drawable commentGoodedDrawable;

    /**
     * Set only through the five-argument constructor and handed to each InterestTitleViewHolder.
     */
    private ChangeListStyleClick.ChangeListStyle interestListChangeStyle ;
    /**
     * The context is cast to Activity for the base class, so passing any other kind of Context
     * fails with a ClassCastException.
     */
    public NewFriendFeedListAdapter(Context context, String mid,
            boolean isMyMagazine)
    {
        super((Activity) context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mid = mid;
        this.isMyMagazine = isMyMagazine;

        // Scales the X axis from 0 to full width while Y stays at full height, over 300 ms, and
        // holds the final frame because fill-after is set.
        progressScaleAnim = new ScaleAnimation(0, 1, 1, 1);
        progressScaleAnim.setDuration(300);
        progressScaleAnim.setFillAfter(true);

        // Bounds are set to the minimum size because setCompoundDrawables draws a drawable with
        // whatever bounds it already has, and unset bounds would make it invisible.
        commentGoodDrawable = mContext.getResources().getDrawable(
                R.drawable.icon_comment_good);
        commentGoodDrawable.setBounds(0, 0,
                commentGoodDrawable.getMinimumWidth(),
                commentGoodDrawable.getMinimumHeight());
        commentGoodedDrawable = mContext.getResources().getDrawable(
                R.drawable.icon_comment_gooded);
        commentGoodedDrawable.setBounds(0, 0,
                commentGoodedDrawable.getMinimumWidth(),
                commentGoodedDrawable.getMinimumHeight());
        mCollapsedStatus = new SparseBooleanArray();
    }

    /**
     * Delegates all shared setup to the three-argument constructor first, then records the page
     * origin and the style callback.
     */
    public NewFriendFeedListAdapter(Context context, String mid,boolean isMyMagazine, int pageType,ChangeListStyleClick.ChangeListStyle  interestListChangeStyle)
    {
       this(context,mid,isMyMagazine);
        this.pageType = pageType;
        this.interestListChangeStyle=interestListChangeStyle;
    }

    /**
     * Every row reports id 0, so item ids cannot be used to tell rows apart.
     */
    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // A new card is inflated only when there is no view to recycle; otherwise the cached
        // holder comes from the view tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.friend_feed_card_v2, null);
            holder = new ViewHolder();
            // Order matters: injecting the outer holder fills fields such as questionItemView,
            // which the question sub-holder then uses as its root. That injection in turn fills
            // questionItem.photoItemView, which is used a few steps later.
            ViewInjector.initInjectedView(holder, convertView);
            ViewInjector.initInjectedView(holder.contentItem,
                    convertView.findViewById(R.id.content_layout));
            ViewInjector.initInjectedView(holder.linkItem,
                    convertView.findViewById(R.id.link_layout));
            ViewInjector.initInjectedView(holder.photoItem,
                    convertView.findViewById(R.id.photo_layout));
            ViewInjector.initInjectedView(holder.questionItem,
                    holder.questionItemView);
            ViewInjector.initInjectedView(holder.forwardItem,
                    convertView.findViewById(R.id.forward_layout));
            ViewInjector.initInjectedView(holder.wordLayout,
                    convertView.findViewById(R.id.word_layout));
            ViewInjector.initInjectedView(holder.questionItem.contentItem,
                    convertView.findViewById(R.id.question_layout)
                            .findViewById(
                                    R.id.content_item_layout));
            ViewInjector.initInjectedView(holder.questionItem.photoItem,
                    holder.questionItem.photoItemView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        final NewFriendFeedInfo info = getItem(position);

        // Both branches set the visibility explicitly, because a recycled view still carries
        // whatever state it had for its previous row.
        if (position == 0) {
            holder.emptyTop
                    .setVisibility(showFirstItemHeadTop ? View.VISIBLE
                            : View.GONE);
        } else {
            holder.emptyTop.setVisibility(View.VISIBLE);
        }

        // Only the last item shows the footer spacer
        if (position != getCount() - 1) {
            holder.footEmptyView.setVisibility(View.GONE);
        } else {
            holder.footEmptyView.setVisibility(View.VISIBLE);
        }
        // The collect/share header is filled before the bottom bar, and before the section helpers
        // are built, for the same item.
        fillCollection(holder, info, position);

        // Both branches hide the praise area and the last-comment area; only content_bottom_layout
        // and the creation of a BottomViewHolder depend on the flag.
        if (showBottomLayout) {
            convertView.findViewById(R.id.praize_layout)
                    .setVisibility(View.GONE);
            holder.commentLayout.setVisibility(View.GONE);
            convertView.findViewById(R.id.content_bottom_layout)
                    .setVisibility(View.VISIBLE);
            // This adapter is passed twice as a listener argument; as the praise and share-result
            // implementer, it receives the bar's results in onPraiseCallback and success.
            mBottomViewHolder = new BottomViewHolder(
                    BottomViewHolder.PAGE_CONTENT_LIST,
                    this.mActivity,
                    convertView.findViewById(R.id.content_bottom_layout),
                    info, this, this, this.mid, this.isMyMagazine);
        } else {
            convertView.findViewById(R.id.praize_layout)
                    .setVisibility(View.GONE);
            holder.commentLayout.setVisibility(View.GONE);
            convertView.findViewById(R.id.content_bottom_layout)
                    .setVisibility(View.GONE);
        }

        // A new helper object is created for each section on every bind, from the current item and
        // the views of the possibly recycled card.
        mUserHeadViewHolder = new UserHeadViewHolder(getActivity(),
                convertView.findViewById(R.id.content_head_user_layout),
                info, mPraiseImageViewHolder,
                mCollapsedStatus, position, this.pageType);
        mQuestionAndVoteViewHolder = new QuestionAndVoteViewHolder(
                getActivity(), convertView.findViewById(R.id.question_layout),
                info);
        mLinkWebViewHolder = new LinkWebViewHolder(getActivity(),
                convertView.findViewById(R.id.link_layout), info);
        mContentImageViewHolder = new ContentImageViewHolder(this.mActivity,
                convertView.findViewById(
                        R.id.photo_layout),
                info);
        mForwardViewHolder = new ForwardViewHolder(this.mActivity,
                convertView, info);

        // Attaches reply, reference, best-comment praise and content-detail listeners for this
        // item, replacing any left from a previous row.
        fillClickEvent(holder, info);

        medalViewHolder=new MedalViewHolder(this.mActivity, convertView, info, this.pageType,position);
        mHorizontalTypeViewHolder=new HorizontalTypeViewHolder(this.mActivity, convertView, info, this.pageType,position);
        // Gets the previous item, or null for the first row; the new helper object is not kept in
        // a field.
        new InterestTitleViewHolder(this.mActivity, convertView, info,position>0?getItem(position-1):null, this.pageType,this.interestListChangeStyle,this);
        return convertView;
    }

    /**
     * Shows a header line when the item has either a collector with a magazine or a sharer with a
     * group. When both pairs are present, the magazine branch wins.
     */
    private void fillCollection(final ViewHolder holder,
            final NewFriendFeedInfo info, int position) {
        if ((info.collectMagazine != null && info.collectUser != null)
                || (info.sharedUser != null && info.shareGroup != null)) {
            holder.collecLayout.setVisibility(View.VISIBLE);
            holder.collectionLine.setVisibility(View.VISIBLE);
            if (info.collectMagazine != null && info.collectUser != null) {
                holder.collecUserName.setText(info.collectUser.nickName);
                displayImageSmallest(holder.collecUserImage,
                        info.collectUser.getHeadPic160());
                holder.collecMagazineName.setText(info.collectMagazine.title);
                // Writes the collector onto the magazine object before the MagazineDetailClick is
                // created, so that handler sees the collector as the magazine's user. This changes
                // the item itself.
                info.collectMagazine.user = info.collectUser;
                holder.collecMagazineName
                        .setOnClickListener(new MagazineDetailClick(
                                getActivity(), info.collectMagazine));
                holder.collecTime.setText(DateTimeUtils.computeHowLongAgo(
                        mActivity, info.collectedAt));
                holder.collecUserName.setOnClickListener(new UserClick(
                        getActivity(), info.collectUser));
                holder.collecUserImage.setOnClickListener(new UserClick(
                        getActivity(), info.collectUser));
                holder.collecText.setVisibility(View.VISIBLE);
                holder.groupText.setVisibility(View.GONE);
            }else if (info.sharedUser != null && info.shareGroup != null) {
                holder.collecText.setVisibility(View.GONE);
                holder.groupText.setVisibility(View.VISIBLE);
                holder.collecUserName.setText(info.sharedUser.nickName+"  在  ");
                displayImageSmallest(holder.collecUserImage,
                        info.sharedUser.getHeadPic160());
                holder.collecMagazineName.setText(info.shareGroup.name);
                holder.collecMagazineName
                        .setOnClickListener(new GroupClick(
                                mContext, info.shareGroup));
                holder.collecTime.setText(DateTimeUtils.computeHowLongAgo(
                        mActivity, info.sharedAt));
                holder.collecUserName.setOnClickListener(new UserClick(
                        getActivity(), info.sharedUser));
                holder.collecUserImage.setOnClickListener(new UserClick(
                        getActivity(), info.sharedUser));
            }
        } else {
            // The collection line is only set visible in the branch above; this branch hides just
            // the outer layout.
            holder.collecLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the reply, explore and best-comment praise buttons and the content detail clicks
     */
    private void fillClickEvent(final ViewHolder holder,
            final NewFriendFeedInfo info) {
        // Opens CreateReplyActivity in explain mode with the item's question object as an extra.
        // The next listener does the same in question-reference mode.
        holder.questionItem.writeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, CreateReplyActivity.class);
                intent.putExtra("reply_type", CreateReplyActivity.REPLY_TYPE_EXPLAIN);
                intent.putExtra("question", info.question);
                mContext.startActivity(intent);
            }
        });

        holder.questionItem.baidu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, CreateReplyActivity.class);
                intent.putExtra("reply_type", CreateReplyActivity.REPLY_TYPE_QUESTION_REFERENCE);
                intent.putExtra("question", info.question);
                mContext.startActivity(intent);
            }
        });

        // Praise the best comment
        holder.questionItem.bestGood.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request is sent only while the best comment is not already marked up; the
                // operation type is always 1.
                if (info.question.bestComment.isUp != 1) {
                    int type = 1;

                    AuthorizedRequest req = new AuthorizedRequest(mActivity,
                            "/juyouqu/question/comments/operate");
                    req.addBizParam("qidStr", info.question.qidStr);
                    req.addBizParam("commentId", info.question.bestComment.id);
                    req.addBizParam("type", type);
                    doRequest(req, Void.class,
                            new SimpleRequestCallback<Void>(mActivity) {
                                @Override
                                public void onResponseSucceed(
                                        Response<Void> result) {
                                    // Any non-empty message from the server is shown as a short
                                    // toast before the local state changes.
                                    if (!TextUtils.isEmpty(result.message)) {
                                        Toast.makeText(mActivity,
                                                result.message,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    // The local toggle follows the current isUp value. A value of
                                    // 1 reverts to the plain icon and decrements upCount, and 0
                                    // switches to the filled icon and increments it, for example
                                    // from 4 to 5. Any other value leaves the view unchanged.
                                    if (info.question.bestComment.isUp == 1) {
                                        info.question.bestComment.isUp = 0;
                                        Drawable zanDrawable = getActivity()
                                                .getResources()
                                                .getDrawable(
                                                        R.drawable.icon_comment_good);
                                        zanDrawable
                                                .setBounds(
                                                        0,
                                                        0,
                                                        zanDrawable
                                                                .getMinimumWidth(),
                                                        zanDrawable
                                                                .getMinimumHeight());
                                        holder.questionItem.bestGood
                                                .setCompoundDrawables(
                                                        zanDrawable, null, null,
                                                        null);
                                        info.question.bestComment.upCount--;
                                        holder.questionItem.bestGood
                                                .setText(""
                                                        + info.question.bestComment.upCount);
                                    } else if (info.question.bestComment.isUp == 0) {
                                        info.question.bestComment.isUp = 1;
                                        Drawable zanDrawable = getActivity()
                                                .getResources()
                                                .getDrawable(
                                                        R.drawable.icon_comment_gooded);
                                        zanDrawable
                                                .setBounds(
                                                        0,
                                                        0,
                                                        zanDrawable
                                                                .getMinimumWidth(),
                                                        zanDrawable
                                                                .getMinimumHeight());
                                        holder.questionItem.bestGood
                                                .setCompoundDrawables(
                                                        zanDrawable, null, null,
                                                        null);
                                        info.question.bestComment.upCount++;
                                        holder.questionItem.bestGood
                                                .setText(""
                                                        + info.question.bestComment.upCount);
                                    }
                                }
                            });
                }
            }
        });

        // Several regions of the card open the same content detail: the content block, the normal
        // item container, the text view, the photos, the question block and both last-comment
        // views.
        holder.contentItemView.setOnClickListener(new ToContentDetail(mContext,
                info));
        holder.normalItemLL.setOnClickListener(new ToContentDetail(mContext,
                info));
        holder.contentItem.content.getTextView().setOnClickListener(
                new ToContentDetail(mContext,
                        info));
        holder.photoItemView.setOnClickListener(new ToContentDetail(mContext,
                info));
        holder.questionItemView.setOnClickListener(new ToContentDetail(
                mContext, info));
        holder.commentLayout.setOnClickListener(new ToContentDetail(mContext,
                info));
        holder.commentContent.setOnClickListener(new ToContentDetail(mContext,
                info));
    }

    /**
     * With commentCount 3 the counter reads "(3)". When there is no last comment, the preview line
     * is hidden but the counter is still shown.
     */
    private void fillLastComment(ViewHolder holder, NewFriendFeedInfo info) {
        if (info.commentCount > 0) {
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.commentCount.setText("(" + info.commentCount + ")");
            CommentInfo commentInfo = info.lastComment;
            if (commentInfo == null) {
                holder.commentContent.setVisibility(View.GONE);
            } else {
                holder.commentContent.setVisibility(View.VISIBLE);
                // For nickname "Ann" and content "hi" the text is "Ann: hi". Only the first five
                // characters, "Ann: ", are drawn in the gray color.
                String beginKey = commentInfo.getUser().nickName + ": ";
                String commentContent = commentInfo.getUser().nickName + ": "
                        + commentInfo.getContent();
                SpannableString s = new SpannableString(commentContent);
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                        0, beginKey.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.commentContent.setText(s);
            }
        } else {
            holder.commentLayout.setVisibility(View.GONE);
            holder.commentContent.setVisibility(View.GONE);
        }
    }

    /**
     * Null input is ignored. Otherwise the first item with the same postId is replaced in place,
     * so its position is kept.
     */
    public void updateFriendFeedInfo(NewFriendFeedInfo mInfo) {
        if (mInfo != null) {
            int index = -1;
            for (int i = 0; i < getCount(); i++) {
                if (mInfo.postId == getData().get(i).postId) {
                    index = i;
                    break;
                }
            }
            // When no match is found the list is left as it was, but ranks are still recomputed
            // and the view is still redrawn.
            if (index != -1) {
                this.list.remove(index);
                this.list.add(index, mInfo);
            }
            calcDataRank(this.list);

            notifyDataSetChanged();

        }
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * Replaces the stored item that has the praised item's postId and redraws. Unknown postIds are
     * ignored, and ranks are not recomputed here.
     */
    @Override
    public void onPraiseCallback(NewFriendFeedInfo info)
    {

        int i = getNewFriendFeedInfo(info.postId);
        if (i >= 0) {
            getData().set(i, info);
            notifyDataSetChanged();
        }

    }

    /**
     * Takes effect the next time the row at position 0 is bound.
     */
    public void setShowFirstItemHeadTop(boolean showFirstItemHeadTop)
    {
        this.showFirstItemHeadTop = showFirstItemHeadTop;
    }

    /** 根据PostId获得NewFriendFeedInfo的位置，未找到返回-1 */
    public int getNewFriendFeedInfo(int postId)
    {
        // A null or empty list also gives -1; when postIds repeat, the first match wins.
        if (list != null && list.size() > 0) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                if (list.get(i).postId == postId) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * 操作成功，刷新数据
     * */
    @Override
    public void success(final NewFriendFeedInfo newInfo,
            ShareDialog.Opera opera)
    {
        // Delete and delete-collection both remove the item by equality, then re-rank and redraw.
        if (opera == ShareDialog.Opera.delete
                || opera == ShareDialog.Opera.deleteCollection) {
            getData().remove(newInfo);
            calcDataRank(this.list);
            notifyDataSetChanged();
        } else if (opera == ShareDialog.Opera.top) {
            // When the item is marked as top, it moves to index 0, but only if it was found and
            // removed. Any other topFlag value is normalized to 0, so 2 becomes 0, and the item
            // stays where it is.
            if (newInfo.topFlag == 1) {
                boolean success = getData().remove(newInfo);
                if (success) {
                    getData().add(0, newInfo);
                }
            } else {
                newInfo.topFlag = 0;
            }
            calcDataRank(this.list);
            notifyDataSetChanged();
        } else if (opera == ShareDialog.Opera.highlighted) {
            notifyDataSetChanged();
        } else if (opera == ShareDialog.Opera.mask) {// 剔除
            // Same handling as delete: the item is removed, ranks are recomputed and the view is
            // redrawn.
            getData().remove(newInfo);
            calcDataRank(this.list);
            notifyDataSetChanged();
        }

    }

    /**
     * Read during getView, so rows change on their next bind.
     */
    public void showBottomLayout(boolean showBottom)
    {
        this.showBottomLayout = showBottom;
    }

    public void showUpdate(boolean showUpdate)
    {
        this.showUpdate = showUpdate;
    }

    @Override
    public void refreshData(List<NewFriendFeedInfo> list)
    {
        // Ranks are assigned to the incoming list before the base class stores it.
        super.refreshData(calcDataRank(list));
    }

    @Override
    public void addData(List<NewFriendFeedInfo> list)
    {
        // New items are appended, and then the whole list is re-ranked, so numbering continues
        // across pages. If the last item already loaded has rank 3 and the first appended item
        // falls on the same day, that item gets 4.
        this.list.addAll(list);
        this.list = calcDataRank(this.list);
        notifyDataSetChanged();
    }

    @Override
    public void updateData(List<NewFriendFeedInfo> list)
    {
        // As with refresh, ranks are assigned before the base class receives the list.
        super.updateData(calcDataRank(list));
    }

    // On the home topic page, numbers items consecutively within each day, restarting at 1 for a new day
    public List<NewFriendFeedInfo> calcDataRank(List<NewFriendFeedInfo> list) {
        // On any other page type, or for a null or empty list, the list is returned untouched and
        // existing rank values stay as they were.
        if (pageType == NewFriendFeedListAdapter.PAGE_FROM_HOME_TOPIC && list != null && list.size() > 0) {
            int len = list.size();
            int rank = 0;
            // Each item is compared only with the one directly before it. Days A, A, B, B, B give
            // ranks 1, 2, 1, 2, 3, while A, B, A gives 1, 1, 1, because the third item does not
            // share a day with its neighbour.
            for (int i = 0; i < len; i++) {
                NewFriendFeedInfo info = list.get(i);
                if (i == 0) {
                    rank = 1;
                } else {
                    NewFriendFeedInfo preInfo = list.get(i - 1);
                    if (!DateTimeUtils.isTimeInOneday(info.createdAt, preInfo.createdAt)) {
                        rank = 1;
                    } else {
                        rank += 1;
                    }
                }
                info.rank = rank;
            }
        }
        // Ranks are written into the items themselves, and the same list object is returned, not a
        // copy.
        return list;
    }

    /**
     * Only stored here, for retrieval through getFocusContentFragment.
     */
    public void setFocusContentFragment(FocusContentFragment focusContentFragment) {
        this.focusContentFragment = focusContentFragment;
    }

    public FocusContentFragment getFocusContentFragment() {
        return focusContentFragment;
    }
}
