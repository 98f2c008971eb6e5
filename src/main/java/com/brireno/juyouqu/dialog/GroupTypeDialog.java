/*
 * Shows a card for a group with its name, its cover image and a tip text that depends on whether
 * the group is of the friend type. Either of two buttons closes it. onCreate reads the group and
 * activity, which only the (Context, GroupInfo) constructor stores. It then inflates the layout,
 * binds views with ButterKnife, scales the image area from a 640 by 1136 design to the real
 * screen, and sets the window to screen width.
 */
package com.brireno.juyouqu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.group.fragment.CreateGroupFragment;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.ui.views.SelectableRoundedImageView;
import com.brireno.util.DeviceUtils;

public class GroupTypeDialog extends Dialog implements View.OnClickListener {

    @Bind(R.id.group_image)
    SelectableRoundedImageView groupImage;
    @Bind(R.id.close)
    ImageView close;
    @Bind(R.id.group_name)
    TextView groupName;
    @Bind(R.id.image_layout)
    RelativeLayout imageLayout;
    @Bind(R.id.confirm)
    TextView confirm;
    @Bind(R.id.layout)
    RelativeLayout layout;
    @Bind(R.id.group_type_tips)
    TextView groupTypeTips;
    private GroupInfo groupInfo;
    private Activity activity;

    /**
     * ctx must be an Activity; it is kept for inflation and for reading the screen size.
     */
    public GroupTypeDialog(Context ctx, GroupInfo groupInfo) {
        super(ctx, R.style.MMTheme_DataSheet);
        this.groupInfo = groupInfo;
        this.activity = (Activity) ctx;
    }

    public GroupTypeDialog(Context context) {
        super(context);
    }

    public GroupTypeDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.group_type_dialog, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        groupName.setText(groupInfo.name);

        // In design units, the image area is 376 of 1136 units tall and 442 of 640 wide; both are
        // scaled by the real screen size.
        int allImageHeight = 1136;
        int allImageWidth = 640;
        int imageHeight = 376;
        int imageWidth = 442;
        // On a 1080 by 1920 screen, h = 376 * 1920 / 1136 = 635 and w = 442 * 1080 / 640 = 745,
        // after truncation.
        int h = (int) (imageHeight * (double) DeviceUtils.getScreenHeight(activity)
                / (double) allImageHeight);
        int w = (int) (imageWidth * (double) DeviceUtils.getScreenWidth(activity) / (double) allImageWidth);
        imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
        // Equal side padding centres content of width w; with the numbers above, (1080 - 745) / 2
        // = 167.
        int padding = (DeviceUtils.getScreenWidth(activity) - w) / 2;
        view.setPadding(padding, 0, padding, 0);

        view.setMinimumWidth(10000);
        // The cover is requested at CreateGroupFragment.CONVER_SIZE width through the
        // application's display call.
        QuizUpApplication.getInstance().display(groupImage, ImageUtils.getFullUrl(groupInfo.cover
                .name, "width", CreateGroupFragment.CONVER_SIZE));
        close.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // Friend-type groups get one tip text, and every other type gets the other.
        if (groupInfo.type == GroupInfo.GROUP_TYPE_FRIEND) {
            groupTypeTips.setText("私密的不可被搜索到。只能通过邀请才能加入。");
        } else {
            groupTypeTips.setText("任何人都可以搜索到。任何人都可观看内容。");
        }

        // Sets the window width to the screen width in pixels once the content is in place.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DeviceUtils.getScreenWidth(activity);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Both buttons only dismiss the dialog; confirming takes no further action here.
        if (v == close) {
            dismiss();
        } else if (v == confirm) {
            dismiss();
        }
    }
}
