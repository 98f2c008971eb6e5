/*
 * Shows one recommended magazine as a cover image with its title on a background in the magazine's
 * cover colour. onInit binds the two views once, and onFillData rewrites them for each
 * MagazineInfo.
 */
package com.brireno.juyouqu.viewholder.recommend;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.ui.views.RoundedImageView;

public class FindRecommentMagazineViewHolder extends QuizUpBaseViewHolder<MagazineInfo> {

    @Bind(R.id.magazine_cover)
    RoundedImageView magazineCover;
    @Bind(R.id.magazine_title)
    TextView magazineTitle;

    public FindRecommentMagazineViewHolder(QuizUpBaseListAdapter<MagazineInfo, ? extends QuizUpBaseViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected void onInit(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    protected void onFillData(int position, MagazineInfo data) {
        magazineTitle.setText(data.title);
        // Here the title view itself carries the cover colour as its background; there is no
        // separate colour layer.
        magazineTitle.setBackgroundColor(data.getCoverColor(getActivity()));
        // The third argument is 320 here, while the other magazine holders pass 220.
        displayImage(magazineCover, data.cover, 320);
    }

    /**
     * Taps on this item are not handled in this holder.
     */
    @Override
    public void onClick(View view) {

    }
}
