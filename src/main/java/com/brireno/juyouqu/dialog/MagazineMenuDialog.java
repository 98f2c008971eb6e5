/*
 * Shows a bottom-anchored menu for one magazine with a report entry, a cancel entry and a push
 * toggle. showDialog inflates the layout and binds views through ButterKnife. initDialog then
 * copies the magazine's flags into the views and registers this object as click and toggle
 * listener, all before the dialog is shown. The dialog and magazine are kept in fields so onClick
 * can dismiss the current dialog and onToggle can update the same MagazineInfo the caller passed
 * in, then hand it to MagazinePushFlagClick.
 */
package com.brireno.juyouqu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuestionReportActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.clickevent.MagazinePushFlagClick;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.ui.ToggleButton;

public class MagazineMenuDialog implements View.OnClickListener, ToggleButton.OnToggleChanged {
    private Context ctx;
    private MagazineInfo magazineInfo;

    @Bind(R.id.report)
    TextView report;
    @Bind(R.id.toggle_btn)
    ToggleButton toggleBtn;
    @Bind(R.id.push_layout)
    RelativeLayout pushLayout;
    @Bind(R.id.cancel)
    TextView cancel;

    private Dialog dialog;

    public MagazineMenuDialog(Context context) {
        this.ctx = context;
    }

    /**
     * Each call builds a fresh Dialog and rebinds the view fields, so fields and listeners refer
     * to the most recently shown dialog.
     */
    public Dialog showDialog(MagazineInfo magazineInfo) {
        Dialog dialog = new Dialog(ctx, R.style.MMTheme_DataSheet);
        LinearLayout inflate = (LinearLayout) ((LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.magazine_menu_layout, null);
        inflate.setMinimumWidth(10000);
        // 绑定到butterknife
        ButterKnife.bind(this, inflate);

        this.dialog = dialog;
        // Must run after ButterKnife.bind, because initDialog dereferences the bound views; a null
        // magazineInfo fails here at the followFlag read.
        initDialog(magazineInfo);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -1000; // 新位置Y坐标
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate);
        dialog.show();
        return dialog;
    }

    //初始化
    private void initDialog(MagazineInfo magazineInfo) {
        this.magazineInfo = magazineInfo;
        // 绑定监听
        report.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Only followFlag == 1 shows the push row; any other value hides it and also removes the
        // space it takes (GONE).
        if (magazineInfo.followFlag == 1) {
            pushLayout.setVisibility(View.VISIBLE);
        } else {
            pushLayout.setVisibility(View.GONE);
        }
        toggleBtn.setChecked(magazineInfo.pushFlag == 1 ? true : false);
        toggleBtn.setOnToggleChanged(this);
    }

    @Override
    public void onClick(View v) {
        if (v == report) {
            dialog.dismiss();//关闭
            Intent intent = new Intent(ctx, QuestionReportActivity.class);
            intent.putExtra("report_type", QuestionReportActivity.REPORT_TYPE_MAGAZINE);
            intent.putExtra("magazine_info", magazineInfo);
            ctx.startActivity(intent);
        } else if (v == cancel) {
            dialog.dismiss();//关闭
        }
    }

    @Override
    public void onToggle(View view, boolean on) {
        // The shared MagazineInfo is updated before the click handler is built, so the handler
        // sees the new value; switching on sets pushFlag to 1.
        magazineInfo.pushFlag = on ? 1 : 0; //同步状态
        MagazinePushFlagClick magazinePushFlagClick = new MagazinePushFlagClick(ctx, magazineInfo);
        magazinePushFlagClick.onClick(view);
    }


}
