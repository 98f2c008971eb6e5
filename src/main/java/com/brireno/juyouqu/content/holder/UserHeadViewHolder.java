/*
 * Shows the header of a friend-feed entry and handles its taps and votes. setupView binds the
 * views, and fillData picks a user-centred or magazine-centred header by pageType, then sets the
 * relative time, the net vote score, the up and down button states and, for content type 2, a
 * nested content view. onClick sends avatar, name and cover taps to UserClick or
 * MagazineDetailClick, and sends the vote buttons to one of four ContentManager.onPostOperate
 * requests. Each request's success callback edits the shared data's flags and counts and passes
 * the data to refreshData. For up-vote changes it also rewrites the praise-user list shown by the
 * optional PraiseImageViewHolder.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.NewTopicDetailActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.NewFriendFeedListAdapter;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.clickevent.MagazineDetailClick;
import com.brireno.juyouqu.clickevent.UserClick;
import com.brireno.juyouqu.content.manager.ContentManager;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class UserHeadViewHolder extends BaseViewHolder<NewFriendFeedInfo> {

    @Bind(R.id.main_head_iv)
    SimpleDraweeView mRoundedImageView;

    @Bind(R.id.nickname_tv)
    TextView mNickNameTV;

    @Bind(R.id.level)
    TextView mLevelTV;

    @Bind(R.id.nickname)
    TextView nickName;

    @Bind(R.id.question_create_time)
    TextView  mTimeTV;

    @Bind(R.id.praise_count)
    public TextView rightPraizeCountTv;


    @Bind(R.id.praise_up)
    public ImageView praiseUp;


    @Bind(R.id.praise_down)
    public ImageView praiseDown;

    @Bind(R.id.content_layout)
    public View contentItemView;

    private boolean isExpland = false;



    @Bind(R.id.magazine_cover_iv)
    SimpleDraweeView magazineCoverView;


    //点赞用
    public UserHeadViewHolder holder=this;

    @Bind(R.id.magazine_cover_layout)
    View magazineCoverLayout;


    @Bind(R.id.avg_cover_layout)
    View avgCoverLayout;


    private ContentViewHolder mContentViewHolder;

    private PraiseImageViewHolder mPraiseImageViewHolder;

    private int pageType;

    /**
     * Leaves pageType at its default 0, so fillData's layout choice depends on how 0 compares with
     * PAGE_FROM_MAGAZINE.
     */
    public UserHeadViewHolder(Activity activity, View view, NewFriendFeedInfo object,
            PraiseImageViewHolder mPraiseImageViewHolder) {
        super(activity, view, object);
        this.mPraiseImageViewHolder = mPraiseImageViewHolder;
    }

    /**
     * The page type and praise holder are set before init is called, so anything init goes on to
     * fill already sees them; the superclass gets its no-argument constructor.
     */
    public UserHeadViewHolder(Activity activity,View view, NewFriendFeedInfo object,
            PraiseImageViewHolder mPraiseImageViewHolder, SparseBooleanArray collapsedStatus,
            int position, int pageType) {
        this.mPraiseImageViewHolder = mPraiseImageViewHolder;
        this.pageType = pageType;
        init(activity, view, object, collapsedStatus, position);
    }

    @Override
    protected void setupView() {
        // Fills the @Bind fields and attaches the click handlers through the matching binder.
        ButterKnife.bind(this, mView);
    }

    @Override
    protected void fillData(NewFriendFeedInfo feedInfo) {
        // On a magazine page the header shows the poster's avatar and nickname. Elsewhere it shows
        // the magazine's cover and title, and the poster's nickname moves to the second text view.
        // The level text is hidden in both cases.
        if(NewFriendFeedListAdapter.PAGE_FROM_MAGAZINE==pageType){
            mRoundedImageView.setVisibility(View.VISIBLE);
            magazineCoverLayout.setVisibility(View.GONE);
            mLevelTV.setVisibility(View.GONE);
            displayImageSmallest(mRoundedImageView, feedInfo.user.getAvatarName());
            mNickNameTV.setText(feedInfo.user.getNickName());

        }else{
            mRoundedImageView.setVisibility(View.GONE);
            magazineCoverLayout.setVisibility(View.VISIBLE);
            mLevelTV.setVisibility(View.GONE);
            if(feedInfo.magazine!=null){
                displayImageSmallest(magazineCoverView, feedInfo.magazine.cover);
                mNickNameTV.setText(feedInfo.magazine.title);
                magazineCoverView.setBackgroundColor(feedInfo.magazine.getCoverColor(mActivity));
                avgCoverLayout.setBackgroundColor(feedInfo.magazine.getCoverColor(mActivity));
            }
            nickName.setText(feedInfo.user.getNickName());
            nickName.setVisibility(View.VISIBLE);
        }
        mTimeTV.setText(DateTimeUtils.computeHowLongAgo(mActivity, feedInfo.createdAt));
        // The shown score is the net vote: 5 ups and 2 downs give "3", and more downs than ups
        // give a negative number.
        rightPraizeCountTv.setText(""+(feedInfo.upCount-feedInfo.downCount));
        if (feedInfo.isUp == 1) {
            praiseUp.setSelected(true);
            rightPraizeCountTv.setTextColor(mActivity.getResources().getColor(R.color.red));
        } else {
            praiseUp.setSelected(false);
            rightPraizeCountTv.setTextColor(mActivity.getResources().getColor(R.color.red));
        }
        // This check runs after the isUp one, so its color is the one that sticks: dark grey when
        // the user has voted down, red otherwise.
        if (feedInfo.isDown == 1) {
            praiseDown.setSelected(true);
            rightPraizeCountTv.setTextColor(Color.parseColor("#333333"));
        } else {
            praiseDown.setSelected(false);
            rightPraizeCountTv.setTextColor(mActivity.getResources().getColor(R.color.red));
        }


        // Only content type 2 shows the body view, and each fill builds a new ContentViewHolder on
        // it with the collapsed-state map and position.
        if (feedInfo.contentType == 2) {
            contentItemView.setVisibility(View.VISIBLE);
            mContentViewHolder = new ContentViewHolder(mActivity, contentItemView, feedInfo, mCollapsedStatus, position);
        } else {
            contentItemView.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.main_head_iv,R.id.praise_up,R.id.praise_down,R.id.nickname_tv,R.id.magazine_cover_iv})
    void onClick(View v){
      switch (v.getId()){
          case R.id.main_head_iv:
              new UserClick(mActivity, data.user).onClick(v);
              break;
          case R.id.magazine_cover_iv:
              new MagazineDetailClick(mActivity, data.magazine).onClick(v);
              break;
          case R.id.nickname_tv:
              // The name text shows the user on magazine pages and the magazine elsewhere,
              // matching what fillData put there, so the tap opens the thing whose name was shown.
              if(NewFriendFeedListAdapter.PAGE_FROM_MAGAZINE==pageType){
                  new UserClick(mActivity, data.user).onClick(v);
              }else{
                  new MagazineDetailClick(mActivity, data.magazine).onClick(v);
              }
              break;
          case R.id.praise_up:
              // Each vote button toggles, so a tap on an already chosen button sends the cancel
              // request instead.
              if (data.isUp != 1) {
                  onPostPraise(data.postId);
              } else {
                  onPostCancelPraise(data.postId);
              }
              break;
          case R.id.praise_down:
              if (data.isDown != 1) {
                  onPostDown(data.postId);
              } else {
                  onPostCancelDown(data.postId);
              }
              break;
          case R.id.topic_name:
              Intent intent = new Intent(mActivity, NewTopicDetailActivity.class);
              intent.putExtra("topic", BasicDataManager.getTopic(mActivity, data.tid));
              mActivity.startActivity(intent);
              break;
      }

    }

    //以下为点赞所用
    private void onPostPraise(int postId) {
        // Operation 1 casts an up vote. Local state changes only in the success callback: the up
        // flag is set, upCount rises and an existing down vote is undone. With up 4, down 1 and
        // isDown set, the counts become up 5, down 0, and the score goes from 3 to 5. The current
        // user is then added to the praise list.
        ContentManager.onPostOperate(mActivity, 1, postId, "", 0, new SimpleRequestCallback<Void>(mActivity) {
            @Override
            public void onResponseSucceed(Response<Void> result) {
                //添加赞曾记，当前用户
                data.isUp =1 ;
                data.upCount += 1;
                if (data.isDown == 1) {
                    data.downCount -= 1;
                    data.isDown = 0;
                }
                holder.refreshData(data);
                updatePraiseUserList(true);
            }
        });
    }

    private void onPostCancelPraise(int postId) {
        // Operation 3 withdraws the up vote; on success upCount drops by one and the current user
        // is taken out of the praise list.
        ContentManager.onPostOperate(mActivity, 3, postId, "", 0, new SimpleRequestCallback<Void>(mActivity) {
            @Override
            public void onResponseSucceed(Response<Void> result) {
                data.isUp = 0;
                data.upCount -= 1;
                holder.refreshData(data);
                updatePraiseUserList(false);
            }
        });
    }

    private void onPostDown(int postId) {
        // Operation 2 casts a down vote and clears any up vote first. With up 5, down 0 and isUp
        // set, the result is up 4, down 1, a score of 3, and the current user leaves the praise
        // list.
        ContentManager.onPostOperate(mActivity, 2, postId, "", 0, new SimpleRequestCallback<Void>(mActivity) {
            @Override
            public void onResponseSucceed(Response<Void> result) {

                data.isDown=1;
                if (data.isUp == 1) {
                    data.isUp = 0;
                    data.upCount -= 1;
                    updatePraiseUserList(false);
                }
                data.downCount += 1;
                holder.refreshData(data);
            }
        });
    }

    private void onPostCancelDown(int postId) {
        // Operation 4 withdraws the down vote and leaves the praise list unchanged.
        ContentManager.onPostOperate(mActivity, 4, postId, "", 0, new SimpleRequestCallback<Void>(mActivity) {
            @Override
            public void onResponseSucceed(Response<Void> result) {
                data.isDown = 0;
                data.downCount -= 1;
                holder.refreshData(data);
            }
        });
    }

    /**
     * 修改赞曾记列表的数据源
     * @param isPraise
     */
    private void updatePraiseUserList(boolean isPraise) {
        // Does nothing without a praise holder. Otherwise it copies upUsers into a list, where
        // null or empty gives an empty list. It adds the current user only if no equal UserInfo is
        // present, or removes one equal match, then writes the list back to data.upUsers and
        // refreshes the praise holder. Praising with no prior users yields a one-element array.
        if (mPraiseImageViewHolder != null) {
            UserInfo[] userInfos = data.upUsers;
            List<UserInfo> arrayList = new ArrayList<UserInfo>();
            if (userInfos != null && userInfos.length > 0) {
                for (UserInfo userInfo : userInfos) {
                    arrayList.add(userInfo);
                }
            }
            UserInfo mUserInfo = BasicDataManager.getMineUserInfo(mActivity);
            if (isPraise) {
                if (!arrayList.contains(mUserInfo)) {
                    arrayList.add(mUserInfo);
                }
            } else {
                if (arrayList.contains(mUserInfo)) {
                    arrayList.remove(mUserInfo);
                }
            }

            data.upUsers = arrayList.toArray(new UserInfo[arrayList.size()]);
            mPraiseImageViewHolder.refreshData(data);
        }
    }

}
