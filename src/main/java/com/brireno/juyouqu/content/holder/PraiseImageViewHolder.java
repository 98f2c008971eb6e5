/*
 * Shows the praise count and a row of round avatars of the users who praised a feed item, and
 * opens PraiseUserListActivity for the post when either view is tapped. fillData first works out
 * from the screen width how many avatars fit in the row. fillPraizeUser then rebuilds the row up
 * to that count and hides the whole holder when nobody has praised the item. Finally, each of the
 * two views gets its own click listener carrying the item.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.PraiseUserListActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.util.DeviceUtils;

public class PraiseImageViewHolder extends BaseViewHolder<NewFriendFeedInfo> {


    @Bind(R.id.praize_count)
    public TextView praizeCount;
    @Bind(R.id.praise_user_layout)
    public LinearLayout praiseUserLayout;

    /**
     * Upper limit on avatars in the row; it stays 1 until fillData recomputes it.
     */
    private int max_praize_user_count = 1;

    public PraiseImageViewHolder(Activity activity, View rootView, NewFriendFeedInfo data) {
        super(activity, rootView, data);
    }

    @Override
    protected void setupView() {
        ButterKnife.bind(this, mView);
    }

    @Override
    public void fillData(NewFriendFeedInfo data) {
        int width = DeviceUtils.getScreenWidth(mActivity);
        // Subtracts three 30px margins and one 16px margin from the screen width. Each avatar
        // needs 46px plus a 16px spacer. Say the dimensions resolve to 30, 16 and 46 pixels on a
        // 720px screen: total = 720 - (90 + 16) = 614, and 614 / 62 truncates to 9 avatars.
        int total = (int) (width - (getDimension(R.dimen.margin_val_30px) * 3 + getDimension(R.dimen.margin_val_16px)));
        max_praize_user_count = (int) (total / (getDimension(R.dimen.margin_val_46px) + getDimension(R.dimen.margin_val_16px)));
        fillPraizeUser(data);
        // Two separate listener objects, both holding this data, so a tap on either view opens the
        // list for data.postId.
        praiseUserLayout.setOnClickListener(new ToPraiseListClick(data));
        praizeCount.setOnClickListener(new ToPraiseListClick(data));
    }

    /**
     * Keeps the item it was created with, so a click uses that item rather than reading holder
     * state at click time.
     */
    class ToPraiseListClick implements View.OnClickListener {
        private NewFriendFeedInfo info;

        public ToPraiseListClick(NewFriendFeedInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, PraiseUserListActivity.class);
            // The post id travels under the key "key_post_id"; whatever reads this intent must use
            // the same string.
            intent.putExtra("key_post_id", info.postId);
            mActivity.startActivity(intent);
        }
    }

    private void fillPraizeUser(NewFriendFeedInfo data) {
        UserInfo[] upUsers = data.upUsers;
        // A null or empty upUsers hides the whole holder view and returns before the row or count
        // are touched.
        if (upUsers != null && upUsers.length > 0) {
            mView.setVisibility(View.VISIBLE);
        } else {
            mView.setVisibility(View.GONE);
            return;
        }
        // Clears avatars from an earlier fill so repeated fills do not pile them up.
        praiseUserLayout.removeAllViews();
        praizeCount.setText("" + data.upCount);
        // Runs min(upUsers.length, max_praize_user_count) times; for example, 12 users with a
        // limit of 9 add 9 avatars.
        for (int i = 0; i < (upUsers.length > max_praize_user_count ? max_praize_user_count : upUsers.length); i++) {
            // A blank 16px-wide spacer precedes each avatar, so the row starts with a gap and its
            // children come in spacer/avatar pairs.
            View view = new View(mActivity);
            view.setLayoutParams(new LinearLayout.LayoutParams((int) getDimension(R.dimen.margin_val_16px), ViewGroup.LayoutParams.MATCH_PARENT));
            SimpleDraweeView imageView = new SimpleDraweeView(mActivity);
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            imageView.getHierarchy().setRoundingParams(roundingParams);
            imageView.setLayoutParams(new LinearLayout.LayoutParams((int) getDimension(R.dimen.margin_val_46px), (int) getDimension(R.dimen.margin_val_46px)));
            displayImageWithFullUrl(imageView, upUsers[i].getHeadPic160());
            praiseUserLayout.addView(view);
            praiseUserLayout.addView(imageView);
        }
    }

    /**
     * Returns the dimension in pixels as a float; callers truncate it with int casts.
     */
    public float getDimension(int dimenId) {
        return mActivity.getResources().getDimension(dimenId);
    }

}
