/*
 * Decorates one feed item with a medal row or a large top-ranking banner, a rank number and a
 * praise count, and fills in the item's topic when it is missing. The constructor stores pageType
 * and then hands the activity, root view, data and position to the inherited init. setupView binds
 * the view fields, and fillData resets the three display flags and runs dispalyTopic. dispalyTopic
 * hides every decoration and loads the topic through BasicDataManager. The other renderers
 * (display, displayBigMedal and displayAll) each switch between medalView and medalHotView and
 * choose drawables by a medal value of 1, 2 or 3.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.dialog.MedalDialog;

public class MedalViewHolder extends BaseViewHolder<NewFriendFeedInfo> {

    @Bind(R.id.medal_layout)
    public View medalView;
    @Bind(R.id.medal_img)
    public ImageView medalImgView;
    @Bind(R.id.medal_praise_up_count)
    public TextView praseUpCount;
    @Bind(R.id.seq_number)
    public TextView seqNumber;
    @Bind(R.id.praise_layout)
    public RelativeLayout praiseLayout;

    @Bind(R.id.feed_medal_hot_layout)
    public View medalHotView;

    @Bind(R.id.top_bg)
    FrameLayout topBg;
    @Bind(R.id.top_name)
    ImageView topName;
    @Bind(R.id.top_praise_count)
    TextView topPraiseCount;
    @Bind(R.id.top_medal)
    ImageView topMedal;

    @Bind(R.id.feed_head_user_layout)
    public View feedHeadUserLayout;
    private boolean showMedal;
    private boolean showSeqNumber;
    private boolean showPraiseCount;

    @Bind(R.id.top_topic_tv)
    public TextView topTopicTv;
    private int pageType;

    /**
     * pageType is assigned before init, so it already holds its value during anything init sets
     * off.
     */
    public MedalViewHolder(Activity activity, View rootView, NewFriendFeedInfo data,
                           int pageType, int position) {
        this.pageType = pageType;
        init(activity, rootView, data, null, position);
    }


    @Override
    protected void setupView() {
        // Binds the @Bind fields against mView; after this every view field is non-null, or
        // binding has already failed on a missing id.
        ButterKnife.bind(this, mView);
    }

    @Override
    public void fillData(final NewFriendFeedInfo data) {
        // Only display reads these flags; dispalyTopic, which runs here, ignores them.
        showMedal = true;
        showSeqNumber = false;
        showPraiseCount = false;

        dispalyTopic(data);
    }

    /**
     * Shows the small medal row and hides the banner. When showMedal is set, medal 1, 2 and 3
     * choose gold, silver and copper, and any other value hides the icon. The click listener is
     * added whenever medal > 0, so medal 4 gets a listener even though its icon is hidden.
     */
    private void display(final NewFriendFeedInfo data) {
        medalHotView.setVisibility(View.GONE);
        medalView.setVisibility(View.VISIBLE);
        if (showMedal) {
            medalImgView.setVisibility(View.VISIBLE);
        if (data.medal == 1) {
            medalImgView.setBackgroundResource(R.drawable.icon_content_medal_gold);
        } else if (data.medal == 2) {
            medalImgView.setBackgroundResource(R.drawable.icon_content_medal_silver);
        } else if (data.medal == 3) {
            medalImgView.setBackgroundResource(R.drawable.icon_content_medal_copper);
        } else {
            medalImgView.setVisibility(View.GONE);
        }
        if (data.medal > 0) {
            // The anonymous listener captures data, so the dialog opens for the item that was
            // bound when this ran.
            medalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
// 点击徽章
                    MedalDialog medalDialog = new MedalDialog();
                    medalDialog.getMedalDetailDialog(mActivity, data);
                }
            });
        }
        } else {
            medalImgView.setVisibility(View.GONE);
        }
        if (showSeqNumber) {
            // position is zero-based, so the first item is shown as "1"; concatenating with ""
            // turns the int into text.
            seqNumber.setText("" + (position + 1));
            seqNumber.setVisibility(View.VISIBLE);
        } else {
            seqNumber.setVisibility(View.GONE);
        }
        if (showPraiseCount) {
            praseUpCount.setText("" + data.upCount);
            praiseLayout.setVisibility(View.VISIBLE);
        } else {
            praiseLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the large banner in place of the medal row. Medal 1, 2 and 3 each choose a matching
     * background, name image and medal image, and any other value hides the banner again. upCount
     * is written before that check, so the text is filled even when the banner ends up hidden.
     */
    private void displayBigMedal(NewFriendFeedInfo data) {
        medalHotView.setVisibility(View.VISIBLE);
        medalView.setVisibility(View.GONE);

        topPraiseCount.setText("" + data.upCount);
        if (data.medal == 1) {
            topBg.setBackgroundResource(R.drawable.icon_index_interest_bg_top1);
            topName.setBackgroundResource(R.drawable.icon_index_interest_top1);
            topMedal.setBackgroundResource(R.drawable.icon_index_interest_gold);
        } else if (data.medal == 2) {
            topBg.setBackgroundResource(R.drawable.icon_index_interest_bg_top2);
            topName.setBackgroundResource(R.drawable.icon_index_interest_top2);
            topMedal.setBackgroundResource(R.drawable.icon_index_interest_silver);
        } else if (data.medal == 3) {
            topBg.setBackgroundResource(R.drawable.icon_index_interest_bg_top3);
            topName.setBackgroundResource(R.drawable.icon_index_interest_top3);
            topMedal.setBackgroundResource(R.drawable.icon_index_interest_copper);
        } else {
            medalHotView.setVisibility(View.GONE);
        }

        // The cast requires the header's layout params to be LinearLayout params. With a medal the
        // header sits flush; without one it gets a top margin of margin_val_20px.
        LinearLayout.LayoutParams searchLayoutParams = (LinearLayout.LayoutParams) feedHeadUserLayout.getLayoutParams();
        if (data.medal > 0) {
            searchLayoutParams.setMargins(0, 0, 0, 0);
        } else {
            searchLayoutParams.setMargins(0, mActivity.getResources().getDimensionPixelSize(R.dimen.margin_val_20px), 0, 0);
        }

    }

    /**
     * Shows rank and praise count with the medal icon hidden; unlike display, the number comes
     * from data.rank rather than position.
     */
    private void displayAll(NewFriendFeedInfo data) {
        medalHotView.setVisibility(View.GONE);
        medalView.setVisibility(View.VISIBLE);
        medalImgView.setVisibility(View.GONE);
        seqNumber.setText("" + data.rank);
        seqNumber.setVisibility(View.VISIBLE);
        praseUpCount.setText("" + data.upCount);
        praiseLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Leaves only the medal row container visible, with its icon, praise and rank hidden.
     */
    private void dispalyTopic(NewFriendFeedInfo data) {
        medalHotView.setVisibility(View.GONE);
        medalView.setVisibility(View.VISIBLE);
        medalImgView.setVisibility(View.GONE);
        praiseLayout.setVisibility(View.GONE);
        seqNumber.setVisibility(View.GONE);
        // The lookup runs only while data.topic is null, so a topic already on the item is reused
        // on later fills.
        if (data.topic == null) {
            Topic topic = BasicDataManager.getTopic(mActivity, data.tid);
            data.topic = topic;
        }
    }

}
