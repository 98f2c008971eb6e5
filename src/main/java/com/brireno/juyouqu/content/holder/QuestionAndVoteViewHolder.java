/*
 * Renders a feed card for a question (content type 1) or a vote (type 3) as a list of answer rows
 * with vote bars and, for questions, a best-comment area. fillData hides any other type, sets up
 * the nested content and image holders, then calls fillVote and fillBestComment. fillVote turns
 * the feed item into rows through parse2AnswerList, sizes each row's bar from its share of all
 * votes, and gives every row a VoteAction. When a vote succeeds, VoteAction redraws the rows from
 * the same feed item with a grow animation and refreshes the best comment. The like-count icons
 * are loaded in the constructor and reused by fillBestComment.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.clickevent.VoteClick;
import com.brireno.juyouqu.data.AnswerInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.UTools;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 *
 * <pre>
 * 类说明：回答问题卡片
 * </pre>
 *
 */
public class QuestionAndVoteViewHolder extends BaseViewHolder<NewFriendFeedInfo> {

    @Bind(R.id.question_card_empty_des_baidu)
    public TextView baidu;

    @Bind(R.id.question_card_empty_des_write_des)
    public TextView writeView;

    @Bind(R.id.question_card_empty_des_layout)
    public View writeDesLayout;

    @Bind(R.id.question_card_des_title)
    public TextView desTitle;

    @Bind(R.id.question_card_des_best_img)
    public ImageView desBestImage;

    @Bind(R.id.best_des_user_avatar)
    public RoundedImageView bestUserAvatar;

    @Bind(R.id.best_des_user_nickname)
    public TextView bestUserNickName;

    @Bind(R.id.best_des_good)
    public TextView bestGood;

    @Bind(R.id.best_des_content)
    public TextView bestContent;

    @Bind(R.id.best_des_home_link)
    public TextView bestHomeLink;

    @Bind(R.id.best_des_link_layout)
    public View bestLinkLayout;

    @Bind(R.id.best_des_link)
    public TextView bestLink;

    @Bind(R.id.question_answer_layout)
    public LinearLayout answerLayout;

    @Bind(R.id.question_card_des_layout)
    public View desLayout;

    @Bind(R.id.content_item_layout)
    public View contentItemView;

    @Bind(R.id.image)
    public ImageView image;

    @Bind(R.id.grid_image)
    public GridView gridImage;

    @Bind(R.id.photo_item_layout)
    public View photoItemView;


    /**
     * Replaced with a new instance on every fillData call for a type 1 or 3 item.
     */
    private ContentImageViewHolder mContentImageViewHolder;

    /**
     * Created only for items that are not forwarded; for a forwarded item the previous instance is
     * left in place.
     */
    private ContentViewHolder mContentViewHolder;

    /**
     * Like-count icon shown when the best comment has isUp == 0; the next field is used for any
     * other value.
     */
    Drawable commentGoodDrawable;

    Drawable commentGoodedDrawable;

    public QuestionAndVoteViewHolder(Activity activity, View view, NewFriendFeedInfo data) {
        super(activity, view, data);

        commentGoodDrawable = activity.getResources().getDrawable(R.drawable.icon_comment_good);
        // setCompoundDrawables draws a drawable only within its bounds, so each icon gets bounds
        // of its minimum size here.
        commentGoodDrawable.setBounds(0, 0, commentGoodDrawable.getMinimumWidth(),
                commentGoodDrawable.getMinimumHeight());
        commentGoodedDrawable = activity.getResources().getDrawable(R.drawable.icon_comment_gooded);
        commentGoodedDrawable.setBounds(0, 0, commentGoodedDrawable.getMinimumWidth(),
                commentGoodedDrawable.getMinimumHeight());
        // fillData ran inside super() before the icons existed, so the best comment is filled
        // again with them.
        fillBestComment(data);
    }


    @Override
    protected void setupView() {
        // Binds every @Bind field to its child of mView; those fields stay null until this runs.
        ButterKnife.bind(this, mView);
    }

    @Override
    public void fillData(NewFriendFeedInfo data) {

        int contentType = data.contentType;

        boolean isForwardQuestion = data.forwardPost == null ? false : true;

        // 1: 问题卡, 3: 投票卡
        if (contentType != 1 && contentType != 3) {
            // Any other content type hides the whole card and leaves its views as they were.
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);

            // A non-null forwardPost marks a forwarded question; its own content block is hidden
            // and no ContentViewHolder is made for it.
            if (isForwardQuestion) {
                contentItemView.setVisibility(View.GONE);
            } else {
                contentItemView.setVisibility(View.VISIBLE);
                mContentViewHolder = new ContentViewHolder(mActivity, contentItemView, data);
            }

            mContentImageViewHolder = new ContentImageViewHolder(mActivity, photoItemView, data);

            // Passing false draws the bars at their final width with no animation.
            fillVote(data, false);

            // Hides the comment area first so nothing from an earlier item stays on a reused view.
            desLayout.setVisibility(View.GONE);
            writeDesLayout.setVisibility(View.GONE);
            fillBestComment(data);
        }
    }


    // 选择好运答案,包括，问题卡和投票卡
    class VoteAction extends VoteClick {

        private NewFriendFeedInfo info;

        /**
         * Keeps its own reference to the feed item so voteSuccess can redraw the card from it.
         */
        public VoteAction(Context context, NewFriendFeedInfo info, AnswerInfo answer) {
            super(context, info, answer, null);
            this.info = info;
        }

        @Override
        public void voteSuccess() {
            // Passing true makes each revealed bar grow from zero width.
            fillVote(info, true);

            fillBestComment(info);
        }
    }

    // 填充最佳评论区域
    private void fillBestComment(NewFriendFeedInfo info) {
            // Only question cards have a best-comment area; for any other type nothing changes
            // here, so the area stays as fillData left it (hidden).
            if (info.contentType == 1) {

                // A chooseSeq below 0 means no answer has been picked yet, so both comment areas
                // stay hidden until the user answers.
                if (info.chooseSeq > -1) {

                    if (info.question.bestComment != null) {

                        desLayout.setVisibility(View.VISIBLE);

                        writeDesLayout.setVisibility(View.GONE);

                        // The avatar is requested as a square image of size 160 through
                        // getSquarePicBySize.
                        displayImageWithFullUrl(bestUserAvatar, getSquarePicBySize(info.question.bestComment.user.avatarName, 160));

                        bestUserNickName.setText(info.question.bestComment.user.nickName);

                        bestGood.setText("" + info.question.bestComment.upCount);

                        if (info.question.bestComment.bestFlag == 1) {

                            desBestImage.setVisibility(View.VISIBLE);

                        } else {
                            desBestImage.setVisibility(View.GONE);
                        }

                        // 赞处理
                        if (info.question.bestComment.isUp == 0) {

                            bestGood.setCompoundDrawables(commentGoodDrawable, null, null, null);

                        } else {

                            bestGood.setCompoundDrawables(commentGoodedDrawable, null, null, null);
                        }

                        bestContent.setText(info.question.bestComment.content);

                        if (info.question.bestComment.sourceLink != null && !TextUtils.isEmpty(info.question.bestComment.sourceLink)) {

                            bestLinkLayout.setVisibility(View.VISIBLE);

                            bestHomeLink.setText("来自 " + UTools.getShortSourceLink(info.question.bestComment.sourceLink));

                        } else {

                            // The text is cleared as well as hidden so a reused view keeps no
                            // earlier link.
                            bestLinkLayout.setVisibility(View.GONE);
                            bestHomeLink.setText("");

                        }
                    } else {

                        desLayout.setVisibility(View.GONE);

                        // With no best comment, the prompt layout is shown in its place.
                        writeDesLayout.setVisibility(View.VISIBLE);

                    }
                } else {

                    desLayout.setVisibility(View.GONE);

                    writeDesLayout.setVisibility(View.GONE);

                }
            }

        }

    // 填充投票
    private void fillVote(final NewFriendFeedInfo info, boolean click) {

        // Rows are rebuilt from scratch on each call, so earlier rows and their click handlers are
        // dropped.
        answerLayout.removeAllViews();


        List<AnswerInfo> answerList = parse2AnswerList(info);

        // An empty list leaves the answer area empty.
        if (answerList != null && answerList.size() > 0) {

            // 算总票数
            int totalVoteCount = 0;
            for (int i = 0; i < answerList.size(); i++) {
                totalVoteCount += answerList.get(i).count;
            }

            // centCount is the sum of the percentages shown so far, so the last row can take the
            // remainder and the column adds up to 100.
            int centCount = 0;
            for (int k = 0; k < answerList.size(); k++) {

                AnswerInfo answerInfo = answerList.get(k);
                float centValue;
                if (totalVoteCount == 0) {
                    centValue = 0;
                } else {
                    centValue = (float) answerInfo.count / (float) totalVoteCount;
                }

                // The bar width is the screen width times the share; for example, 3 of 4 votes on
                // a 1080-pixel screen gives 810 pixels.
                int aw = DeviceUtils.getScreenWidth(mActivity);

                RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams((int) ((float) aw * centValue), ViewGroup.LayoutParams.MATCH_PARENT);
                // The share is rounded down; for example, 1 of 3 votes gives 0.333, which becomes
                // 33.
                int cent100 = (int) Math.floor(100.f * centValue);

                String itemCent;
                // With counts 1, 1, 1 the first two rows show 33% each (centCount 66) and the last
                // shows 100 - 66 = 34%.
                if (k == answerList.size() - 1) {
                    itemCent = (100 - centCount) + "%";
                } else {
                    centCount += cent100;

                    // If the running sum passes 100, this row gets only what was left and the sum
                    // is clamped at 100, so the last row would show 0%.
                    if (centCount > 100) {
                        itemCent = (100 - (centCount - cent100)) + "%";
                        centCount = 100;
                    } else {
                        itemCent = cent100 + "%";
                    }
                }
                // With no votes every row shows 0%; otherwise the last row would show 100 - 0 =
                // 100%.
                if (totalVoteCount == 0) {
                    itemCent = 0 + "%";
                }

                View cView = mActivity.getLayoutInflater().inflate(R.layout.answer_item, null);

                TextView answerName = (TextView) cView.findViewById(R.id.opinion_name);
                View tLine = cView.findViewById(R.id.tline);

                // The top line is made visible only on the first row.
                if (k == 0) {
                    tLine.setVisibility(View.VISIBLE);
                }

                View progressView = cView.findViewById(R.id.progress);
                TextView cent = (TextView) cView.findViewById(R.id.cent);

                answerName.setText(answerInfo.content);
                cent.setText(itemCent);

                // The chosen answer's percentage and name are made bold, and the percentage is
                // darkened.
                if (answerInfo.hasSelect) {
                    cent.setTypeface(null, Typeface.BOLD);
                    cent.setTextColor(mActivity.getResources().getColor(R.color.color_val_333333));
                    answerName.setTypeface(null, Typeface.BOLD);
                }

                progressView.setLayoutParams(plp);

                // Vote options keep their own color; on a question card only the correct answer
                // keeps its color, and wrong answers are grey.
                if (info.contentType == 3) {
                    progressView.setBackgroundColor(answerInfo.color);

                } else if (info.contentType == 1) {
                    if (answerInfo.isCorrect) {

                        progressView.setBackgroundColor(answerInfo.color);

                    } else {

                        progressView.setBackgroundColor(Color.parseColor("#e6e6e6"));

                    }
                }

                cView.setTag(answerInfo);

                // Percentages and bars appear only after a choice: a vote card needs chooseSeq
                // above 0, and a question card needs 0 or more.
                if ((info.contentType == 3 && info.chooseSeq > 0) || (info.contentType == 1 && info.chooseSeq > -1)) {

                    cent.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);

                    if (click) {
                        // Scales x from 0 to full width over 300 ms; fillAfter keeps the bar at
                        // full width after the animation ends.
                        ScaleAnimation progressScaleAnim = new ScaleAnimation(0, 1, 1, 1);
                        progressScaleAnim.setDuration(300);
                        progressScaleAnim.setFillAfter(true);
                        progressView.startAnimation(progressScaleAnim);
                    } else {
                        progressView.clearAnimation();
                    }

                } else {

                    cent.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    progressView.clearAnimation();

                }

                answerLayout.addView(cView);

                // 选择好运答案
                cView.setOnClickListener(new VoteAction(mActivity, info, answerInfo));
            }
        }


    }

    /**
     * Returns a list and never null: it is empty for a null item, for a question card without a
     * question, or for any type other than 1 and 3.
     */
    private List<AnswerInfo> parse2AnswerList(NewFriendFeedInfo info) {
        List<AnswerInfo> list = new ArrayList<AnswerInfo>();
        if (null != info) {
            if (info.contentType == 1 && info.question != null) {

                // Options with empty text are skipped; chooseSeq 1 to 3 selects a wrong answer and
                // chooseSeq 0 selects the correct one.
                if (!TextUtils.isEmpty(info.question.wrongAnswer1)) {
                    list.add(new AnswerInfo(info.question.wrongAnswer1, Color.parseColor("#fa755f"), info.question.count1, info.chooseSeq == 1, false, 1));
                }

                if (!TextUtils.isEmpty(info.question.wrongAnswer2)) {
                    list.add(new AnswerInfo(info.question.wrongAnswer2, Color.parseColor("#fbcb4a"), info.question.count2, info.chooseSeq == 2, false, 2));
                }

                if (!TextUtils.isEmpty(info.question.wrongAnswer3)) {
                    list.add(new AnswerInfo(info.question.wrongAnswer3, Color.parseColor("#91da5b"), info.question.count3, info.chooseSeq == 3, false, 3));
                }

                if (!TextUtils.isEmpty(info.question.correctAnswer)) {
                    list.add(new AnswerInfo(info.question.correctAnswer, Color.parseColor("#73aaed"), info.question.correctCount, info.chooseSeq == 0, true, 0));
                }

                // The shuffled order is stored on the question the first time, so later redraws,
                // including the one after a vote, keep the same order.
                if (info.question.answer_index == null) {
                    info.question.answer_index = getRandomIndex(list.size(), list.size());
                }

                List<AnswerInfo> tempList = new ArrayList<AnswerInfo>();

                // For example, with four answers and answer_index [2, 0, 3, 1], the third-built
                // answer comes first, then the first, fourth and second.
                for (int i = 0; i < info.question.answer_index.length; i++) {
                    tempList.add(list.get(info.question.answer_index[i]));
                }

                list = tempList;

            } else if (info.contentType == 3) {

                // Vote options keep their given order and are not shuffled.
                if (!TextUtils.isEmpty(info.voteItem1)) {
                    list.add(new AnswerInfo(info.voteItem1, Color.parseColor("#fa755f"), info.voteItem1Count, info.chooseSeq == 1, false, 1));
                }

                if (!TextUtils.isEmpty(info.voteItem2)) {
                    list.add(new AnswerInfo(info.voteItem2, Color.parseColor("#fbcb4a"), info.voteItem2Count, info.chooseSeq == 2, false, 2));
                }

                if (!TextUtils.isEmpty(info.voteItem3)) {
                    list.add(new AnswerInfo(info.voteItem3, Color.parseColor("#91da5b"), info.voteItem3Count, info.chooseSeq == 3, false, 3));
                }

                if (!TextUtils.isEmpty(info.voteItem4)) {
                    list.add(new AnswerInfo(info.voteItem4, Color.parseColor("#73aaed"), info.voteItem4Count, info.chooseSeq == 0, false, 4));
                }
            }
        }

        return list;
    }

    /**
     * 获取指定大小的方形图URL
     *
     * @param freePic 请求的图片
     * @param picSize 请求图片尺寸
     */
    protected String getSquarePicBySize(String freePic, int picSize) {
        return ImageUtils.getFullUrl(freePic, "square", picSize);
    }

    /**
     * 获取随机不重复数数列
     *
     * @param maxValue 最大值
     * @param length   返回数组长度
     */
    private Integer[] getRandomIndex(int maxValue, int length) {
        // When length is at most maxValue, values are drawn from 0 to maxValue - 1 and any value
        // already taken is redrawn, so all are distinct; with both equal to 3 it may return [1, 2,
        // 0]. Otherwise values come from 0 to 3 and may repeat.
        Random rm = new Random();

        // 获得随机数
        List<Integer> list = new ArrayList<Integer>();
        int random = rm.nextInt(maxValue);
        while (list.size() < length) {
            if (length <= maxValue) {
                while (list.contains(random)) {
                    random = rm.nextInt(maxValue);
                }
            } else {
                random = rm.nextInt(4);
            }
            list.add(random);

            if (list.size() == length) {
                // 将生成的随机数组转换为Integer数组
                return list.toArray(new Integer[list.size()]);
            }
        }

        // Reached only when length is 0 or less, because the loop returns as soon as the list is
        // full.
        return null;
    }


}
