/*
 * Shows a magazine as a card with a cover, a title, two counts and a pair of crown images that
 * appear only for hot magazines. The constructor inflates magazine_item_view_crown and lets
 * ButterKnife fill the annotated fields. setSize then fixes the card's dimensions, and
 * setMagazineInfo fills the views and wires a click that opens the magazine detail. A null
 * magazine hides the card but leaves its space and its earlier contents in place.
 */
package com.brireno.juyouqu.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.clickevent.MagazineDetailClick;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.utils.FrescoUtils;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.ui.views.RoundedImageView;

public class MagazineViewCrown extends RelativeLayout {
    @Bind(R.id.magazine_cover)
    RoundedImageView magazineCover;

    @Bind(R.id.magazine_title)
    TextView magazineTitle;

    @Bind(R.id.follow_count)
    TextView followCount;

    @Bind(R.id.content_count)
    TextView contentCount;

    @Bind(R.id.magazine_item_view_layout)
    RelativeLayout magazineItemViewLayout;

    @Bind(R.id.crown_image_1)
    ImageView crownImage1;

    @Bind(R.id.crown_image_2)
    ImageView crownImage2;

    @Bind(R.id.magazine_item_view)
    View magazineItemView;

    private MagazineInfo magazineInfo;

    public MagazineViewCrown(Context context) {
        super(context);
        init();
    }

    public MagazineViewCrown(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagazineViewCrown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Casts the context to Activity to get its inflater, so this view must be created with an
        // Activity context.
        View childView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.magazine_item_view_crown, null);
        addView(childView);
        // The fields are null until this binds them, so any method that touches them must run
        // after construction.
        ButterKnife.bind(this, childView);
    }

    /**
     * 设置条目、封面和容器的尺寸
     */
    public void setSize(int itemViewWidth, int itemViewHeight) {
        // 条目宽高
        RelativeLayout.LayoutParams magazineItemViewLayoutLayoutParams = (RelativeLayout.LayoutParams) magazineItemViewLayout
                .getLayoutParams();
        magazineItemViewLayoutLayoutParams.width = itemViewWidth;
        magazineItemViewLayoutLayoutParams.height = itemViewHeight;
        magazineItemViewLayout.setLayoutParams(magazineItemViewLayoutLayoutParams);

        // 封面高度与条目宽度相同
        RelativeLayout.LayoutParams magazineCoverLayoutParams = (RelativeLayout.LayoutParams) magazineCover.getLayoutParams();

        // Example: setSize(200, 280) makes the item 200 by 280, the cover 200 tall and this view
        // 200 wide.
        magazineCoverLayoutParams.height = itemViewWidth;

        magazineCover.setLayoutParams(magazineCoverLayoutParams);

        // 容器宽度
        MarginLayoutParams rootLayoutParams = (MarginLayoutParams) getLayoutParams();
        rootLayoutParams.width = itemViewWidth;
        setLayoutParams(rootLayoutParams);
    }

    public void setMagazineInfo(MagazineInfo magazine) {

        if (magazine != null) {
            setVisibility(VISIBLE);
            magazineInfo = magazine;
            notifyMagazineInfo();
        } else {
            // INVISIBLE rather than GONE keeps the slot's space, and the previous magazineInfo
            // stays in the field.
            setVisibility(INVISIBLE);
        }
    }

    private void notifyMagazineInfo() {
        showHotFlag();
        // The crown flag is applied first, then the cover colour, the image and the texts. All of
        // them read the magazineInfo just stored, which setMagazineInfo has already checked is not
        // null.
        magazineItemView.setBackgroundColor(magazineInfo.getCoverColor(getContext()));
        FrescoUtils.displayImage(ImageUtils.getFullUrl(magazineInfo.cover, "width", 320), magazineCover);
        magazineTitle.setText(magazineInfo.title);
        followCount.setText(String.valueOf(magazineInfo.collectCount));
        contentCount.setText(String.valueOf(magazineInfo.questionCount));

        // A new MagazineDetailClick replaces the old listener on each update, so a reused card
        // opens the latest magazine.
        setOnClickListener(new MagazineDetailClick(getContext(), magazineInfo));
    }

    /**
     * 显示热门微刊标志
     */
    private void showHotFlag() {
        // Any hotFlag value other than 1 removes both crowns from the layout.
        if (magazineInfo.hotFlag == 1) {
            crownImage1.setVisibility(VISIBLE);
            crownImage2.setVisibility(VISIBLE);
        } else {
            crownImage1.setVisibility(GONE);
            crownImage2.setVisibility(GONE);
        }
    }

}
