/*
 * Full-window dialog that sets whether push notifications are on for one magazine. The constructor
 * inflates the layout and binds views at once, so fields and click listeners exist before
 * onCreate, which only installs the prepared view and configures the window. Both buttons write
 * the toggle's state into the shared MagazineInfo and forward it to MagazinePushFlagClick. The
 * cancel button also stores a per-user no-remind preference. Either button then dismisses the
 * dialog.
 */
package com.brireno.juyouqu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.clickevent.MagazinePushFlagClick;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.misc.SharedPreferenceUtil;
import com.brireno.ui.ToggleButton;

public class MagazinePushSettingDialog extends Dialog implements View.OnClickListener {
    @Bind(R.id.toggle_btn)
    ToggleButton toggleBtn;
    @Bind(R.id.cancel)
    TextView cancel;
    @Bind(R.id.sure)
    TextView sure;
    private Context mContext;
    private View mainView;
    private MagazineInfo magazineInfo;

    public MagazinePushSettingDialog(Context context, MagazineInfo magazineInfo) {
        super(context, android.R.style.Theme_Dialog);

        this.mContext = context;
        this.magazineInfo = magazineInfo;
        initMainView(mContext); // 绑定xml
    }

    private void initMainView(Context context) {
        mainView = LayoutInflater.from(context).inflate(R.layout.magazine_push_setting_layout, null);
        ButterKnife.bind(this, mainView);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 绑定xml

        this.setContentView(mainView);
        getWindow().setWindowAnimations(R.style.DialogAnimationStyle);
        getWindow()
                .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Cancel does not discard the choice: it records the no-remind flag under the current
        // user's uid and still saves whatever the toggle shows.
        if (cancel == v) {
            //不在提示
            UserInfo mineUserInfo = BasicDataManager.getMineUserInfo(mContext);
            SharedPreferenceUtil.getSharedPreferenceEditor(mContext, mineUserInfo.uid).putBoolean(
                    "magazine_push_setting_no_remind", true).commit();
            saveSetting();
        } else if (v == sure) {
            saveSetting();
        }
        dismiss();//关闭

    }

    //保存状态
    private void saveSetting() {
        // Converts the toggle to the 1/0 encoding pushFlag uses; there is no originating view
        // here, so null goes to onClick.
        boolean checked = toggleBtn.isChecked();
        magazineInfo.pushFlag = checked ? 1 : 0;
        MagazinePushFlagClick magazinePushFlagClick = new MagazinePushFlagClick(mContext, magazineInfo);
        magazinePushFlagClick.onClick(null);
    }
}
