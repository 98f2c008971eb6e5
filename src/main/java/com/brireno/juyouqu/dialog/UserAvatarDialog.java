/*
 * Prepares a full-screen dialog whose head picture is a square the width of the screen, and opens
 * a user's profile page. show does not display the dialog; it starts ProfileCenterActivity with
 * the user's uid and uidStr as extras. onClick handles the detail and main-layout views by opening
 * the profile or closing the dialog.
 */
package com.brireno.juyouqu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.util.DeviceUtils;

public class UserAvatarDialog implements View.OnClickListener {

    private Context context;

    private Dialog mDialog;
    private View mainLayout;

    ImageView headPic;
    TextView name;
    View detail;

    private UserInfo userInfo;

    /**
     * context must be an Activity, because it is cast to read the screen width. The views are
     * found through the decor view only after setContentView has placed the layout there.
     */
    public UserAvatarDialog(Context context) {
        this.context = context;
        mDialog = new Dialog(context, R.style.custom_dialog);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mDialog.setContentView(R.layout.user_avatar_dialog);
        mDialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

        headPic = (ImageView) window.getDecorView().findViewById(R.id.head_pic);
        name = (TextView) window.getDecorView().findViewById(R.id.user_name);
        detail = window.getDecorView().findViewById(R.id.detail);
        mainLayout = window.getDecorView().findViewById(R.id.main);

        // Width and height both take the screen width, so a 1080 px wide screen gives a 1080 x
        // 1080 picture.
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) headPic.getLayoutParams();
        lp2.width = DeviceUtils.getScreenWidth((Activity) context);
        lp2.height = DeviceUtils.getScreenWidth((Activity) context);
        headPic.setLayoutParams(lp2);
    }

    /**
     * userInfo must be non-null, and the profile activity receives its ids under the keys uid and
     * uidStr.
     */
    public void show(UserInfo userInfo) {
        Intent intent = new Intent(context, ProfileCenterActivity.class);
        intent.putExtra("uid", userInfo.uid);
        intent.putExtra("uidStr", userInfo.uidStr);
        context.startActivity(intent);
    }

    /**
     * detail opens the profile for the userInfo field and then dismisses, while a tap on the main
     * layout only dismisses.
     */
    @Override
    public void onClick(View v) {
        if (v == detail) {
            Intent intent = new Intent(context, ProfileCenterActivity.class);
            intent.putExtra("uid", userInfo.uid);
            intent.putExtra("uidStr", userInfo.uidStr);
            context.startActivity(intent);
            mDialog.dismiss();
        } else if (v == mainLayout) {
            mDialog.dismiss();
        }
    }

}
