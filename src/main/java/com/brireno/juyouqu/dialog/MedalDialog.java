/*
 * Shows a medal detail dialog for one feed item: medal image and name, category, upCount and
 * collectCount values, award date and end date. getMedalDetailDialog inflates the layout, binds
 * views, and stores the dialog, data and context in fields. fillData then reads those fields to
 * fill the views before the dialog is shown. The confirm button, wired through ButterKnife's
 * @OnClick binding, routes to onClick, which dismisses the stored dialog.
 */
package com.brireno.juyouqu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.util.DateTimeUtils;

import java.util.Date;

public class MedalDialog implements View.OnClickListener{

    @Bind(R.id.medal_img)
    ImageView medalIV;

    @Bind(R.id.category_name)
    TextView categoryNameTV;

    @Bind(R.id.medal_date)
    TextView medalDateTV;

    @Bind(R.id.up_count)
    TextView upCountTV;

    @Bind(R.id.collect_count)
    TextView collectCountTV;

    @Bind(R.id.medal_end_date)
    TextView medalEndDateTV;

    private Dialog dialog;

    private NewFriendFeedInfo data;

    private Context mContext;


    public Dialog getMedalDetailDialog(Context context, NewFriendFeedInfo data1){
        Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
        RelativeLayout inflate = (RelativeLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.medal_dialog, null);
        // 绑定到butterknife
        ButterKnife.bind(this, inflate);
        this.dialog = dialog;
        this.data = data1;
        mContext = context;
        fillData();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate);
        dialog.show();
        return dialog;
    }
    public void fillData(){
        // fillData depends on the fields set by getMedalDetailDialog; if it is called before they
        // are set, it returns without touching any view.
        if(data == null || mContext == null){
            return;
        }
        String medalNameStr = "";
        // Medal codes 1, 2 and 3 select the gold, silver and copper image and name; any other
        // value leaves the image unchanged and appends an empty name to the date line.
        if(data.medal == 1){
            medalIV.setBackgroundResource(R.drawable.img_medal_gold);
            medalNameStr = mContext.getString(R.string.medal_gold);
        } else if(data.medal == 2){
            medalIV.setBackgroundResource(R.drawable.img_medal_silver);
            medalNameStr = mContext.getString(R.string.medal_silver);

        } else if(data.medal == 3){
            medalIV.setBackgroundResource(R.drawable.img_medal_copper);
            medalNameStr = mContext.getString(R.string.medal_copper);

        }
        categoryNameTV.setText(data.tName);
        upCountTV.setText(String.format(mContext.getString(R.string.get_up_count),data.upCount));
        collectCountTV.setText(String.format(mContext.getString(R.string.get_collent_count),data.collectCount));
        // Both date lines are filled only when createdAt is positive. The end date is the day
        // after createdAt, formatted with dateFormat and followed by " 00:00".
        if(data.createdAt > 0){
            medalDateTV.setText(String.format(mContext.getString(R.string.get_medal_date), DateTimeUtils.dateTimeFormat2.format(new Date(data.createdAt))) + medalNameStr);
            medalEndDateTV.setText(String.format(mContext.getString(R.string.get_medal_end_date),DateTimeUtils.getTomorrowStr(data.createdAt ,DateTimeUtils.dateFormat) + " 00:00") );
        }
    }

    @OnClick(R.id.confirm_btn)
    @Override
    public void onClick(View v) {
        // Only confirm_btn is handled; any other view reaching this listener does nothing.
        switch(v.getId()){
            case R.id.confirm_btn:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
        }
    }
}
