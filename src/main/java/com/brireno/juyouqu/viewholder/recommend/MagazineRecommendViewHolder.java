/*
 * Shows one magazine in a pick list where the user can toggle whether it is selected. onFillData
 * draws the cover, colour layer, title and creator, and mirrors MagazineInfo.isSelected on the
 * tick image. A tap on the select layout flips that flag on the item and asks the adapter to
 * refresh, so the new state is drawn from the data instead of the view being toggled directly.
 */
package com.brireno.juyouqu.viewholder.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.ui.views.RoundedImageView;

public class MagazineRecommendViewHolder extends QuizUpBaseViewHolder<MagazineInfo> {

    @Bind(R.id.magazine_cover)
    RoundedImageView magazineCover;
    @Bind(R.id.avg_cover_layout)
    View avgCoverLayout;
    @Bind(R.id.magazine_title)
    TextView magazineTitle;
    @Bind(R.id.magazine_creator)
    TextView magazineCreator;
    @Bind(R.id.image_select)
    ImageView imageSelect;
    @Bind(R.id.select_layout)
    RelativeLayout selectLayout;

    public MagazineRecommendViewHolder(QuizUpBaseListAdapter<MagazineInfo, ? extends QuizUpBaseViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected void onInit(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    protected void onFillData(int position, MagazineInfo data) {
        displayImage(magazineCover, data.cover, 220);
        avgCoverLayout.setBackgroundColor(data.getCoverColor(getActivity()));
        magazineTitle.setText(data.title);
        magazineCreator.setText("创建者：" + data.user.nickName);
        // The tick's selected state always comes from the model flag, so a reused row shows the
        // right state for its new item.
        imageSelect.setSelected(data.isSelected);
        selectLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Flips the flag on this holder's item, then asks the adapter to refresh so the rows are
        // redrawn from the updated flag.
        mItemData.isSelected = !mItemData.isSelected;
        mAdapter.notifyDataSetChanged();
    }
}
