/*
 * Shows one suggested user with a select toggle and a two-way focus choice. onFillData fills the
 * name, introduction and avatar, then paints both controls from the UserInfo fields defaultChecked
 * (1 means selected) and focusType (1 marks the first option, any other value the second). The
 * click listeners write directly into the bound UserInfo and repaint through changeSelectStyle and
 * changeFocusSelectStyle. Because the choices live in the data, a refill shows them again.
 */
package com.brireno.juyouqu.viewholder.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.ui.SquareImageView;

public class RecommendPersonViewHolder extends QuizUpBaseViewHolder<UserInfo> {

    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.image)
    SquareImageView image;
    @Bind(R.id.introduce)
    TextView introduce;
    @Bind(R.id.image_select)
    ImageView imageSelect;
    @Bind(R.id.select_layout)
    View selectLayout;
    @Bind(R.id.focus_all)
    ImageView focusAllIV;
    @Bind(R.id.focus_commen)
    ImageView focusCommonIV;
    @Bind(R.id.focus_all_layout)
    View focusAllLayout;
    @Bind(R.id.focus_commen_layout)
    View focusCommonLayout;

    public RecommendPersonViewHolder(QuizUpBaseListAdapter<UserInfo, ? extends QuizUpBaseViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected void onInit(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    protected void onFillData(int position, final UserInfo data) {
        name.setText(data.nickName);
        introduce.setText(data.introduce);
        displayImageSmallest(image, data.getHeadPic(120));
        changeSelectStyle(data.defaultChecked);
        changeFocusSelectStyle(data.focusType);
        // New listeners are set on every fill, so each one captures the current data. A reused row
        // therefore stops changing the user it showed before.
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any value other than 1 counts as unchecked, so a tap turns 0, or an unexpected
                // value such as 2, into 1.
                if (data.defaultChecked == 1) {
                    data.defaultChecked = 0;
                    changeSelectStyle(data.defaultChecked);
                } else {
                    data.defaultChecked = 1;
                    changeSelectStyle(data.defaultChecked);
                }
            }
        });

        // This option only ever sets focusType to 1. Tapping it again leaves the value unchanged,
        // so the two options act as a radio choice, not a toggle.
        focusAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                data.focusType = 1;
                changeFocusSelectStyle(data.focusType);
            }
        });

        // Sets focusType to 2. changeFocusSelectStyle treats every value other than 1 alike, so 0
        // also paints this option as chosen.
        focusCommonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                data.focusType = 2;
                changeFocusSelectStyle(data.focusType);
            }
        });
    }

    /**
     * Row-level taps are not handled. The three layouts above have their own listeners.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Both the layout's selected state and the red or grey tick icon follow defaultChecked, with 1
     * meaning selected.
     */
    public void changeSelectStyle(int defaultChecked){
        if(defaultChecked == 1){//选中
            selectLayout.setSelected(true);
            imageSelect.setImageResource(R.drawable.icon_login_select_small_red);
        }else{//未选中
            selectLayout.setSelected(false);
            imageSelect.setImageResource(R.drawable.icon_login_select_small_grey);
        }
    }

    /**
     * Exactly one of the two icons is red at any time. focusType 1 marks the first icon and any
     * other value marks the second, so a user with focusType 0 shows the second option as chosen
     * until a tap changes it.
     */
    public void changeFocusSelectStyle(int focusType){
        if(focusType == 1){//全部
            focusAllIV.setImageResource(R.drawable.icon_login_select_small_red);
            focusCommonIV.setImageResource(R.drawable.icon_login_select_small_grey);
        }else{
            focusAllIV.setImageResource(R.drawable.icon_login_select_small_grey);
            focusCommonIV.setImageResource(R.drawable.icon_login_select_small_red);
        }
    }
}
