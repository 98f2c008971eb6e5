/*
 * Inflates the magazine_more_dialog layout into a bottom sheet and wires its rows to this object.
 * This object is the click listener for the report and cancel rows and the toggle listener for the
 * notification switch. The magazine read in getDialog is kept in a field so the later callbacks
 * act on that same object. Each getDialog call builds and shows a new Dialog and replaces the
 * stored one, which is the dialog onClick dismisses.
 */
package com.brireno.juyouqu.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireno.juyouqu.MagazineDetailActivity;
import com.brireno.juyouqu.QuestionReportActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.clickevent.MagazinePushFlagClick;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.ui.ToggleButton;

/**
 * "More" sheet of another user's magazine: report the magazine, and, when it is followed, the
 * toggle for its update notifications. The magazine is the one the detail screen was opened with
 * (its "data" extra). getDialog builds and shows the sheet.
 */
public class MagazineMoreDialog implements View.OnClickListener, ToggleButton.OnToggleChanged {

    private final MagazineDetailActivity mActivity;
    private MagazineInfo magazineInfo;
    private Dialog dialog;

    public MagazineMoreDialog(MagazineDetailActivity activity) {
        this.mActivity = activity;
    }

    public Dialog getDialog() {
        // Null when the screen has no "data" extra; the switch row then stays hidden and the
        // report row only closes the sheet.
        magazineInfo = (MagazineInfo) mActivity.getIntent().getSerializableExtra("data");
        dialog = new Dialog(mActivity, R.style.MMTheme_DataSheet);
        LinearLayout layout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.magazine_more_dialog, null);
        // A very large minimum width makes the sheet span the whole window width.
        layout.setMinimumWidth(10000);
        // The blacklist row of the shared layout never shows in this sheet.
        layout.findViewById(R.id.add_black_ll).setVisibility(View.GONE);
        layout.findViewById(R.id.grid_view).setOnClickListener(this);
        layout.findViewById(R.id.share_cancel).setOnClickListener(this);
        ToggleButton toggle = (ToggleButton) layout.findViewById(R.id.magazine_update_nofity_switchbutton);
        // Only a followed magazine (followFlag 1) shows the switch; its starting position mirrors
        // pushFlag, where 1 means on.
        if (magazineInfo != null && magazineInfo.followFlag == 1) {
            layout.findViewById(R.id.notice_ll).setVisibility(View.VISIBLE);
            ((TextView) layout.findViewById(R.id.notice_tv)).setText("接收杂志更新通知");
            toggle.setChecked(magazineInfo.pushFlag == 1);
            // Set after the starting state, so showing the sheet sends nothing.
            toggle.setOnToggleChanged(this);
        } else {
            layout.findViewById(R.id.notice_ll).setVisibility(View.GONE);
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Every click, cancel included, closes the sheet first; only the report row goes on to
        // open QuestionReportActivity.
        dialog.dismiss();
        if (v.getId() == R.id.grid_view && magazineInfo != null) {
            Intent intent = new Intent(mActivity, QuestionReportActivity.class);
            intent.putExtra("report_type", QuestionReportActivity.REPORT_TYPE_MAGAZINE);
            intent.putExtra("magazine_info", magazineInfo);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onToggle(View view, boolean on) {
        // pushFlag is written into the magazine object before MagazinePushFlagClick gets it, so
        // the object already holds the new setting. magazineInfo cannot be null here, because the
        // listener is set only when it is not.
        magazineInfo.pushFlag = on ? 1 : 0;
        new MagazinePushFlagClick(mActivity, magazineInfo).onClick(view);
    }
}
