/*
 * Shows the app version and lets the user check for updates or open a report page. When the view
 * is created, a silent update check starts through the Umeng update agent. Tapping the version row
 * starts the same check again, this time with visible feedback. The isAutoCheck flag is shared
 * between onCreateView, onClick and the listener, and it decides whether a result shows anything
 * beyond the badge. onPause resets the agent's global settings.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.misc.ServerUrls;
import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;
import com.brireno.util.AppConfigs;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 关于
 */
public class AboutFragment extends QuizUpBaseFragment<Void> implements
        OnClickListener {
    private View mRootView;
    private LinearLayout mVersionCheckButton;
    private TextView mVersionView;
    private TextView mVersionCheckView;

    /**
     * Red-dot badge shown whenever a check reports a new version, for silent and manual checks
     * alike.
     */
    private View badge;
    private boolean mHasNewVersion;
    /**
     * Last update response, handed to the update dialog when a manual check finds a new version.
     */
    private UpdateResponse mUpdateInfo;
    /**
     * True for the check started in onCreateView and false after a tap, so the listener only shows
     * dialogs or toasts for checks the user asked for.
     */
    private boolean isAutoCheck = true; // 是否为自动检查更新
    private View report;

    @Override
    public String getTitle(Context ctx) {
        return ctx.getString(R.string.about);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.about, null);
        mVersionCheckButton = (LinearLayout) mRootView
                .findViewById(R.id.about_lyt_version_check);
        mVersionCheckView = (TextView) mRootView
                .findViewById(R.id.about_tv_version_check);
        mVersionView = (TextView) mRootView.findViewById(R.id.about_tv_version);
        report = mRootView.findViewById(R.id.report);
        badge = mRootView.findViewById(R.id.badge);
        mVersionCheckButton.setOnClickListener(this);
        report.setOnClickListener(this);

        mVersionView.setText(AppConfigs.appVersion);

        // Reset on every view creation, so a manual check from an earlier view does not make the
        // startup check noisy.
        isAutoCheck = true;
        // 先检查一下更新
        UmengUpdateAgent.setUpdateAutoPopup(false);
        // The agent does not pop up on its own, so this listener alone decides what is shown;
        // results arrive later, not during this call.
        UmengUpdateAgent.setUpdateListener(mUmengUpdateListener);
        UmengUpdateAgent.forceUpdate(getActivity().getApplicationContext());
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        if (v == mVersionCheckButton) {
            // A manual check: clearing the flag makes the listener answer every outcome with a
            // dialog or a toast.
            isAutoCheck = false;
            UmengUpdateAgent.forceUpdate(getActivity().getApplicationContext());
        } else if (v == report) {
            // Opens the report URL with a VIEW intent, so whichever app on the device handles that
            // URL shows it.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(ServerUrls.getReportUrl());
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The update agent's settings are global, so they are reset here so the changes made in
        // onCreateView do not carry over to other screens.
        UmengUpdateAgent.setDefault();
    }

    private UmengUpdateListener mUmengUpdateListener = new UmengUpdateListener() {

        @Override
        public void onUpdateReturned(int updateStatus,
                UpdateResponse updateInfo) {
            // 不可见的情况下不处理
            if (!isVisible()) {
                return;
            }
            mUpdateInfo = updateInfo;
            switch (updateStatus) {
                case 0: // has update
                    mHasNewVersion = true;
                    badge.setVisibility(View.VISIBLE);
                    if (!isAutoCheck) {
                        UmengUpdateAgent.showUpdateDialog(getActivity(), mUpdateInfo);
                    }
                    break;
                case 1: // has no update
                    mHasNewVersion = false;
                    badge.setVisibility(View.GONE);
                    if (!isAutoCheck) {
                        ToastUtils.showToast(getActivity(), R.string.is_latest_version);
                    }
                    break;
                // Statuses 2 and 3 leave the badge and mHasNewVersion as they were; any other
                // status matches no case and changes nothing.
                case 2: // none wifi
                    if (!isAutoCheck) {
                        ToastUtils.showToast(getActivity(), R.string.update_only_under_wifi);
                    }
                    break;
                case 3: // time out
                    if (!isAutoCheck) {
                        ToastUtils.showToast(getActivity(), R.string.req_time_out);
                    }
                    break;
            }
        }
    };

    @Override
    public void onResponseSucceed(Response<Void> result) {
    }
}
