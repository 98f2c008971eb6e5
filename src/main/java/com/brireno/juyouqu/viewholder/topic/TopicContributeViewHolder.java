/*
 * Shows one contributor ranking row: avatar, nickname, rank badge, gold, silver and bronze medal
 * counts, and score. onInit fills the @ViewById fields through ViewInjector, and onFillData then
 * sets them for each position. Tapping the nickname or avatar opens ProfileCenterActivity for that
 * row's user, identified by both uid and uidStr.
 */
package com.brireno.juyouqu.viewholder.topic;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.data.ContributionInfo;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.ViewInjector;

public class TopicContributeViewHolder extends QuizUpBaseViewHolder<ContributionInfo> {

    @ViewById(id = R.id.medal_seq_img)
    ImageView medalSeqIV;
    @ViewById(id = R.id.medal_seq_txt)
    TextView medalSeqTV;
    @ViewById(id = R.id.head_pic)
    RoundedImageView headPic;
    @ViewById(id = R.id.user_name)
    TextView userName;
    @ViewById(id = R.id.gold_count)
    TextView goldCountTV;
    @ViewById(id = R.id.silver_count)
    TextView silverCountTV;
    @ViewById(id = R.id.copper_count)
    TextView copperCountTV;
    @ViewById(id = R.id.rank_score)
    TextView scoreTV;

    public TopicContributeViewHolder(QuizUpBaseListAdapter<ContributionInfo, TopicContributeViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected void onInit(View convertView) {
        ViewInjector.initInjectedView(this, convertView);
    }

    @Override
    protected void onFillData(int position, ContributionInfo itemData) {
        displayImage(headPic, itemData.user.getHeadPic160());
        userName.setText(itemData.user.nickName);
        // Ranks 1 to 3 get an image badge and hide the text; any other rank shows its number as
        // text. For example, seq 2 uses icon_ranking_no2, while seq 7 shows "7". Each branch sets
        // both views' visibility because a recycled row may hold the opposite state.
        if (itemData.seq == 1) {
            medalSeqIV.setBackgroundResource(R.drawable.icon_ranking_no1);
            medalSeqIV.setVisibility(View.VISIBLE);
            medalSeqTV.setVisibility(View.GONE);
        } else if (itemData.seq == 2) {
            medalSeqIV.setBackgroundResource(R.drawable.icon_ranking_no2);
            medalSeqIV.setVisibility(View.VISIBLE);
            medalSeqTV.setVisibility(View.GONE);
        } else if (itemData.seq == 3) {
            medalSeqIV.setBackgroundResource(R.drawable.icon_ranking_no3);
            medalSeqIV.setVisibility(View.VISIBLE);
            medalSeqTV.setVisibility(View.GONE);
        } else {
            medalSeqIV.setVisibility(View.GONE);
            medalSeqTV.setVisibility(View.VISIBLE);
            medalSeqTV.setText(itemData.seq + "");
        }
        goldCountTV.setText(itemData.goldMedal + "");
        silverCountTV.setText(itemData.silverMedal + "");
        copperCountTV.setText(itemData.bronzeMedal + "");
        // The contribute_score resource is the format pattern, and the score is passed in as a
        // string.
        scoreTV.setText(String.format(getActivity().getResources().getString(R.string.contribute_score), itemData.score + ""));
        // Listeners are attached on every fill; onClick reads getItemData, so it always uses the
        // row's current data after recycling.
        userName.setOnClickListener(this);
        headPic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == userName || v == headPic) {
            Intent intent = new Intent(getActivity(), ProfileCenterActivity.class);
            intent.putExtra("uid", getItemData().user.uid);
            intent.putExtra("uidStr", getItemData().user.uidStr);
            getActivity().startActivity(intent);
        }
    }
}
