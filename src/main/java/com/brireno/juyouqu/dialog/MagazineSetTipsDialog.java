/*
 * Shows a tip overlay near the top of the screen whose only content, an image, closes it when
 * tapped. getDialog builds and shows a new Dialog on every call, binds the image through
 * ButterKnife and keeps the dialog in a field so onClick can dismiss it. Touching outside also
 * cancels it.
 */
package com.brireno.juyouqu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

/**
 * descr 我订阅的杂志列表更多的操作上的引导提示
 */
public class MagazineSetTipsDialog implements View.OnClickListener {

    private Context mContext;

    private Dialog dialog;

    @Bind(R.id.menu_more_tips)
    ImageView mImageView;

    public MagazineSetTipsDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Shows the dialog before returning it, so callers receive an already visible dialog.
     */
    public Dialog getDialog() {

        Dialog dialog = new Dialog(mContext, R.style.MMTheme_DataSheet);
        RelativeLayout inflate = (RelativeLayout) ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.magazine_set_tips_dialog, null);
        inflate.setMinimumWidth(10000);

        // 绑定到butterknife
        ButterKnife.bind(this, inflate);

        this.dialog = dialog;

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.x = 100; // 新位置X坐标
        lp.gravity = Gravity.TOP;

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate);
        // 绑定监听
        mImageView.setOnClickListener(this);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
