/*
 * Shows a settings page and a profile-editing page as two tabs over two stacked frames. Both
 * fragments are created (or reused after recreation) on every onCreate and stay attached;
 * switching tabs only changes the tab styling and which frame is visible. The "type" extra chooses
 * the starting tab, 1 for profile and anything else for settings. Every activity result is
 * forwarded to both fragments.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brireno.juyouqu.fragment.SettingProfileFragment;
import com.brireno.juyouqu.fragment.SimpleSettingFragment;
import com.brireno.net.Response;

public class SettingActivity extends QuizUpBaseActivity<Void> {
    @Bind(R.id.setting_left_tab_btn)
    Button mLeftTab;
    @Bind(R.id.setting_right_tab_btn)
    Button mRightTab;
    @Bind(R.id.setting)
    FrameLayout mSettingLayout;
    @Bind(R.id.profile)
    FrameLayout mProfileLayout;
    /**
     * Both fragments are looked up or created in onCreate, so they are non-null once onCreate has
     * returned.
     */
    SimpleSettingFragment settingFragment;
    SettingProfileFragment settingProfileFragment;
    private int pageType = 0;

    @Override
    public void onResponseSucceed(Response<Void> result) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.setting_activity);
        hideActionBar();
        ButterKnife.bind(this, this);
        //设置界面是有代表意义的, 既是设置,也是编辑个人资料. 0, 默认, 设置; 1: 编辑个人资料
        pageType = this.getIntent().getIntExtra("type", 0);
        // After recreation the FragmentManager has already restored the fragments into their
        // containers, so they are reused rather than added a second time.
        settingFragment = (SimpleSettingFragment) getSupportFragmentManager().findFragmentById(R.id.setting);
        if (settingFragment == null) {
            settingFragment = new SimpleSettingFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.setting, settingFragment).commit();
        }

        settingProfileFragment = (SettingProfileFragment) getSupportFragmentManager().findFragmentById(R.id.profile);
        if (settingProfileFragment == null) {
            settingProfileFragment = new SettingProfileFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.profile, settingProfileFragment).commit();
        }

        //根据pageType显示不同tab
        if (pageType == 1) {
            // The tab switch runs after both fragments have been added, so both frames exist
            // whichever tab is shown first.
            onTabViewClick(mRightTab.getId());
        } else {
            onTabViewClick(mLeftTab.getId());
        }
    }

    @OnClick({R.id.head_left_cancel_tv,
            R.id.setting_left_tab_btn,
            R.id.setting_right_tab_btn})
    void onViewClick(View v) {
        // The two tab ids share one branch, because onTabViewClick works out which tab was chosen
        // from the id.
        switch (v.getId()) {
            case R.id.head_left_cancel_tv:
                onBackPressed();
                break;
            case R.id.setting_left_tab_btn:
            case R.id.setting_right_tab_btn:
                onTabViewClick(v.getId());
                break;
        }
    }

    /**
     * The two tabs are decided independently of each other, and any id that is not a tab id
     * deselects both tabs and hides both frames. Example: the right tab's id turns the left tab to
     * its normal background with white text and hides the settings frame, then turns the right tab
     * red and shows the profile frame.
     */
    void onTabViewClick(int id) {
        if (id == R.id.setting_left_tab_btn) {
            mLeftTab.setBackgroundResource(R.drawable.setting_head_left_tab_pressed_bg);
            mLeftTab.setTextColor(getResources().getColor(R.color.red));
            mSettingLayout.setVisibility(View.VISIBLE);
        } else {
            mLeftTab.setBackgroundResource(R.drawable.setting_head_left_tab_normal_bg);
            // 0xffffffff is opaque white in ARGB, used as the text colour of an unselected tab.
            mLeftTab.setTextColor(0xffffffff);
            mSettingLayout.setVisibility(View.GONE);
        }

        if (id == R.id.setting_right_tab_btn) {
            mRightTab.setBackgroundResource(R.drawable.setting_head_right_tab_pressed_bg);
            mRightTab.setTextColor(getResources().getColor(R.color.red));
            mProfileLayout.setVisibility(View.VISIBLE);
        } else {
            mRightTab.setBackgroundResource(R.drawable.setting_head_right_tab_normal_bg);
            mRightTab.setTextColor(0xffffffff);
            mProfileLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both fragments receive every result, so each must ignore request codes it did not start
        // itself.
        settingFragment.onActivityResult(requestCode, resultCode, data);
        settingProfileFragment.onActivityResult(requestCode, resultCode, data);

    }

}
