/*
 * Fills a magazine list row from a MagazineInfo: cover image, a colour layer over the cover area,
 * post and follower counts, title and creator. onInit only binds the views. onFillData does all
 * the work on each bind and makes the whole row open the magazine's detail.
 */
package com.brireno.juyouqu.viewholder.magazine;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.clickevent.MagazineDetailClick;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.ui.views.RoundedImageView;

/**
 * Description :  杂志列表项 viewholder
 *
 */
public class HotMagazineViewHolder extends QuizUpBaseViewHolder<MagazineInfo>{

    @Bind(R.id.magazine_cover)
    RoundedImageView magazineCover;
    @Bind(R.id.avg_cover_layout)
    View avgCoverLayout;
    @Bind(R.id.magazine_follow_count_tv)
    TextView magazineFollowCountTv;
    @Bind(R.id.magazine_content_count_tv)
    TextView magazineContentCountTv;
    @Bind(R.id.magazine_title)
    TextView magazineTitle;
    @Bind(R.id.creator)
    TextView creator;

    public HotMagazineViewHolder(QuizUpBaseListAdapter<MagazineInfo, ? extends QuizUpBaseViewHolder> mAdapter) {
        super(mAdapter);
    }

    @Override
    protected void onInit(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    protected void onFillData(int position, MagazineInfo item) {
        // getCoverColor takes the activity, so the colour is worked out for each item at fill
        // time.
        avgCoverLayout.setBackgroundColor(item.getCoverColor(getActivity()));
        magazineContentCountTv.setText(getActivity().getString(R.string.topic_post_count, item.questionCount));
        magazineFollowCountTv.setText(getActivity().getString(R.string.topic_user_count, item.collectCount));
        magazineTitle.setText(item.title);
        // item.user must be set, since its nickName is read without a check.
        creator.setText("创建者：" + item.user.nickName);

        displayImage(magazineCover, item.cover, 220);
        // A new listener replaces the old one on every fill, so a recycled row opens the magazine
        // it now shows. onClick stays empty because this holder is never set as a listener.
        mItemView.setOnClickListener(new MagazineDetailClick(getActivity(), item));
    }

    @Override
    public void onClick(View v) {
    }
}
