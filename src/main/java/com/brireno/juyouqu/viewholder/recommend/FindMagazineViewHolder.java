/*
 * Fills one row of a discover list that groups magazines under a category: the category name, a
 * see-all link and a container holding one card per magazine. onInit binds the row's views once.
 * onFillData runs for each HotMagazine shown and rebuilds the cards from scratch, wiring each card
 * to a MagazineDetailClick. The see-all link is routed through this holder's onClick, which opens
 * HotMagazineListActivity for the category of the current item data.
 */
package com.brireno.juyouqu.viewholder.recommend;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.HotMagazineListActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.clickevent.MagazineDetailClick;
import com.brireno.juyouqu.data.DiscoverMagazineInfo;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.ui.views.RoundedImageView;

public class FindMagazineViewHolder extends QuizUpBaseViewHolder<DiscoverMagazineInfo.HotMagazine> {

    @Bind(R.id.category_name)
    TextView categoryName;
    @Bind(R.id.more)
    TextView more;
    @Bind(R.id.magazine_layout)
    LinearLayout magazineLayout;

    public FindMagazineViewHolder(QuizUpBaseListAdapter<DiscoverMagazineInfo.HotMagazine, ? extends QuizUpBaseViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected void onInit(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    protected void onFillData(int position, final DiscoverMagazineInfo.HotMagazine data) {
        categoryName.setText(data.getcName());
        more.setText(getActivity().getString(R.string.see_all_magazine, data.getMagazineCount()));
        // The link appears only when the category reports more than 4 magazines: a count of 5
        // shows it and a count of 4 hides it. The test uses getMagazineCount, not the array
        // length, so the array may hold fewer items than the count.
        if (data.getMagazineList() != null && data.getMagazineCount() > 4) {
            more.setVisibility(View.VISIBLE);
        } else {
            more.setVisibility(View.GONE);
        }
        // Rows are reused for other categories, so the previous data's cards are dropped before
        // new ones are added. Without this step, cards would pile up across fills.
        magazineLayout.removeAllViews();
        if (data.getMagazineList() != null && data.getMagazineList().length > 0) {
            for (MagazineInfo magazineInfo : data.getMagazineList()) {
                // Each card gets a fresh inflate and a fresh ViewHolder because cards are rebuilt
                // on every fill, not recycled. The null parent means the card's root layout params
                // are not applied against magazineLayout.
                View view = getActivity().getLayoutInflater().inflate(R.layout.find_magazine_item_layout, null);
                ViewHolder viewHolder = new ViewHolder(view);
                viewHolder.avgCoverLayout.setBackgroundColor(magazineInfo.getCoverColor(getActivity()));
                viewHolder.magazineContentCountTv.setText(getActivity().getString(R.string.topic_post_count, magazineInfo.questionCount));
                viewHolder.magazineFollowCountTv.setText(getActivity().getString(R.string.topic_user_count, magazineInfo.collectCount));
                viewHolder.magazineTitle.setText(magazineInfo.title);
                // The creator label puts a fixed Chinese prefix before the nickname of the
                // magazine's user.
                viewHolder.creator.setText("创建者：" + magazineInfo.user.nickName);
                displayImage(viewHolder.magazineCover, magazineInfo.cover, 220);
                // Tapping a card opens that card's own MagazineInfo through MagazineDetailClick,
                // separately from the row's onClick.
                view.setOnClickListener(new MagazineDetailClick(getActivity(), magazineInfo));
                magazineLayout.addView(view);
            }
        }
        // The listener is set even when the link is hidden. onClick reacts only to this view.
        more.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == more) {
            Intent intent = new Intent(getActivity(), HotMagazineListActivity.class);
            // The category id comes from the row's current item data and is passed under the key
            // category_id.
            intent.putExtra("category_id", getItemData().getCid());
            getActivity().startActivity(intent);
        }
    }

    /**
     * Per-card holder used only inside onFillData. It binds the card's views when constructed and
     * is not kept after the card is filled.
     */
    static class ViewHolder {
        @Bind(R.id.magazine_follow_count_tv)
        TextView magazineFollowCountTv;
        @Bind(R.id.magazine_content_count_tv)
        TextView magazineContentCountTv;
        @Bind(R.id.magazine_title)
        TextView magazineTitle;
        @Bind(R.id.avg_cover_layout)
        View avgCoverLayout;
        @Bind(R.id.magazine_cover)
        RoundedImageView magazineCover;
        @Bind(R.id.creator)
        TextView creator;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
