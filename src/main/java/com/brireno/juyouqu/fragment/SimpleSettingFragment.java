/*
 * Runs the settings screen: a push-notification switch, a switch for caching off WIFI, the cache
 * size and clearing it, logout, and links to other screens. ViewInjector fills the @ViewById
 * fields, and the two switch rows are wrapped by hand in EntryLinearLayout. onResume loads
 * SettingInfo, creating and saving a default when none is stored. It then sets both switches and
 * measures the cache. Flipping the push switch sends a request only when the value differs from
 * the stored flag, and pushSettingCallback saves the new flag on success. The download switch is
 * written locally at once.
 */
package com.brireno.juyouqu.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.brireno.annonation.ViewById;
import com.brireno.download.DownloadSetting;
import com.brireno.juyouqu.AboutActivity;
import com.brireno.juyouqu.AccountSafeActivity;
import com.brireno.juyouqu.FeedbackActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.WebViewActivity;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.SettingInfo;
import com.brireno.juyouqu.misc.ServerUrls;
import com.brireno.juyouqu.misc.UmengUtils;
import com.brireno.juyouqu.utils.FileUtils;
import com.brireno.log.Logger;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToggleButton;
import com.brireno.util.ViewInjector;

import java.io.File;

/**
 * Setting界面
 */
public class SimpleSettingFragment extends QuizUpBaseFragment<SettingInfo> implements View.OnClickListener,
		ToggleButton.OnToggleChanged {

	@ViewById(id = R.id.size)
	TextView cacheSize;

	@ViewById(id = R.id.feedback)
	View feedback;

	@ViewById(id = R.id.service)
	View service;

	@ViewById(id = R.id.about)
	View about;

	@ViewById(id = R.id.clear_cache)
	View clearCache;

	EntryLinearLayout push;

	EntryLinearLayout downloadSetting;

	@ViewById(id = R.id.setting_btn_logout)
	Button mLogoutButton;

	@ViewById(id = R.id.account_row)
	View accountRow;

	private SettingInfo mSettingInfo;

	private final Logger LOG = Logger.getLogger(SimpleSettingFragment.class);

	/**
	 * On a reply with data, stores the switch's current state as pushFlag and saves it; a null
	 * result saves nothing, so the stored flag and the switch can differ until the next resume.
	 */
	private SimpleRequestCallback<SettingInfo> pushSettingCallback = new SimpleRequestCallback<SettingInfo>(getActivity()) {

		@Override
		public void onResponseSucceed(Response<SettingInfo> result) {
			if (result == null || result.data == null) {
				return;
			}

			// The flag is read from the switch when the reply arrives, not from the value that was
			// sent.
			mSettingInfo.pushFlag = push.mSwitch.isChecked() ? 1 : 0;

			BasicDataManager.saveUserSettings(SimpleSettingFragment.this.getActivity(), mSettingInfo);

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mRootView = inflater.inflate(R.layout.simple_setting, null);
		// Must run before any annotated field is used, since those fields are null until injected.
		ViewInjector.initInjectedView(this, mRootView);
		// The fragment acts as both the row button's click listener and the switch's toggle
		// listener.
		push = new EntryLinearLayout(mRootView, R.id.push, this, this);
		downloadSetting = new EntryLinearLayout(mRootView, R.id.download_setting, this, this);

		push.mIcon.setVisibility(View.GONE);
		push.mName.setText("消息推送");

		downloadSetting.mIcon.setVisibility(View.GONE);
		downloadSetting.mName.setText("允许非WIFI网络下缓存");
		feedback.setOnClickListener(this);
		service.setOnClickListener(this);
		about.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		mLogoutButton.setOnClickListener(this);
		accountRow.setOnClickListener(this);
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mSettingInfo = BasicDataManager.getUserSettings(getActivity());
		// On first use a default SettingInfo is saved, so later reads and onToggle have an object
		// to compare against.
		if (mSettingInfo == null) {
			mSettingInfo = new SettingInfo();
			BasicDataManager.saveUserSettings(getActivity(), mSettingInfo);
		}
		if (mSettingInfo != null) {
			// If setting the switch here reaches onToggle, the comparison there with the
			// just-loaded pushFlag keeps it from sending a request.
			push.mSwitch.setChecked(mSettingInfo.pushFlag == 1 ? true : false);
		}

		mAutoSetTitle = false;

		downloadSetting.mSwitch.setChecked(DownloadSetting.isWifiDownload(getActivity()));

		initCacheSize(false);

	}

	@Override
	public void onResponseSucceed(Response<SettingInfo> result) {

	}

	/**
	 * isClear true shows "0kb" without measuring; it is used right after deletion.
	 */
	private void initCacheSize(boolean isClear) {
		final String fileSize;
		if (isClear) {
			fileSize = "0kb";
		} else {
			// The measured cache is the app directory on the SD card plus the image pipeline's
			// main disk cache; clearing deletes the same two.
			final String downloadPath = FileUtils.getSDCardPath() + "juyouqu"; // sd卡路径
			// 应用目录缓存大小
			long threadCacheSize = FileUtils.getDirSize(new File(downloadPath));
			// 图片缓存大小
			long imageCaheSize = Fresco.getImagePipelineFactory().getMainDiskStorageCache().getSize();
			fileSize = FileUtils.formetFileSize(threadCacheSize + imageCaheSize);
		}
		cacheSize.setText(fileSize);

	}

	@Override
	public void onClick(View v) {
		// 关于我们
		if (v == about) {
			Intent intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent);
		} else if (v == mLogoutButton) {
			DialogConfirmFragment dialog = new DialogConfirmFragment();
			dialog.setTitle("");
			dialog.setText("确定退出当前账号？");
			dialog.setLeftButtonText(getActivity(), R.string.cancel);
			dialog.setRightButtonText(getActivity(), R.string.confirm);
			dialog.setOnRightButtonClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The logout request is sent with the current credentials before the chat
					// logout and reLogin, and it passes no callback, so its result is not checked.
					requestLogout();
					EMChatManager.getInstance().logout();
					UmengUtils.onEventInFragment(SimpleSettingFragment.this, "EVENT_LOGOUT");
					QuizUpApplication.reLogin(getActivity());
				}
			});
			dialog.show(getChildFragmentManager(), "exit_login");

		} else if (v == clearCache) {
			DialogConfirmFragment dialog = new DialogConfirmFragment();
			dialog.setTitle(getActivity(), R.string.setting_clean_cache);
			dialog.setText(getActivity(), R.string.setting_clean_cache_dialog_content);
			dialog.setLeftButtonText(getActivity(), R.string.cancel);
			dialog.setRightButtonText(getActivity(), R.string.confirm);
			dialog.setOnRightButtonClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final ProgressDialog progressDialog = new ProgressDialog(getActivity());
					progressDialog.setMessage("清除缓存文件...");
					progressDialog.show();

					// Deletion runs off the main thread; the dialog shows until it is done.
					final Activity activity = getActivity();
					new Thread() {
						public void run() {
							FileUtils.deleteDirectory(FileUtils.getSDCardPath() + "juyouqu");
							Fresco.getImagePipelineFactory().getImagePipeline().clearDiskCaches();
							activity.runOnUiThread(new Runnable() {
								public void run() {
									// a screen turned meanwhile has taken its dialog's window with it
									if (isAdded()) {
										progressDialog.dismiss();
									}

									// Shows zero directly rather than measuring the directories
									// again.
									initCacheSize(true);
								}
							});
						}
					}.start();
				}
			});
			dialog.show(getChildFragmentManager(), "clean_cache");
		} else if (v == feedback) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), FeedbackActivity.class);
			getActivity().startActivity(intent);
		} else if (v == service) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", ServerUrls.getServiceUrl());
			getActivity().startActivity(intent);
		} else if (v == accountRow) {
			Intent intent = new Intent(getActivity(), AccountSafeActivity.class);
			startActivity(intent);
		}
	}

	private void requestLogout() {
		AuthorizedRequest req = new AuthorizedRequest(getActivity(), "/juyouqu/user/logout");
		doRequest(req, Void.class, null);
	}

	private void updatePushSetting(String paramName, String value) {
		AuthorizedRequest req = new AuthorizedRequest(getActivity(), "/juyouqu/user/pushSetting");
		// An empty value sends nothing.
		if (!TextUtils.isEmpty(value)) {
			LOG.i("push Setting :" + paramName + "--" + value);
			req.addBizParam(paramName, value);
			doRequest(req, SettingInfo.class, pushSettingCallback);
		}
	}

	/**
	 * Wraps one row that holds an icon, a name, a toggle and an image button; the constructor
	 * expects all four child ids inside the row with the given id.
	 */
	public class EntryLinearLayout {
		LinearLayout mEntryLayout;

		ToggleButton mSwitch;

		ImageButton mButton;

		ImageView mIcon;

		TextView mName;

		public EntryLinearLayout(View mView, int id, View.OnClickListener click,
				ToggleButton.OnToggleChanged checkChange) {
			mEntryLayout = (LinearLayout) mView.findViewById(id);
			mIcon = (ImageView) mEntryLayout.findViewById(R.id.setting_entry_icon);
			mName = (TextView) mEntryLayout.findViewById(R.id.setting_entry_name);
			mSwitch = (ToggleButton) mEntryLayout.findViewById(R.id.setting_entry_switchbutton);
			mSwitch.setOnToggleChanged(checkChange);
			mButton = (ImageButton) mEntryLayout.findViewById(R.id.setting_entry_imagebutton);
			mButton.setOnClickListener(click);
		}

		public void setVisibility(int visibility) {
			if (mEntryLayout != null) {
				mEntryLayout.setVisibility(visibility);
			}
		}

		/**
		 * The lookup is limited to this row's layout.
		 */
		public View findViewById(int id) {
			return mEntryLayout.findViewById(id);
		}
	}

	@Override
	public void onToggle(View buttonView, boolean isChecked) {
		if (buttonView.equals(push.mSwitch)) {
			// A request goes out only on a real change: with a stored 1, switching on sends
			// nothing, while switching off sends "0".
			if (mSettingInfo.pushFlag != (isChecked ? 1 : 0)) {
				updatePushSetting("pushFlag", isChecked ? "1" : "0");
			}
		} else if (buttonView.equals(downloadSetting.mSwitch)) {
			// The download choice is stored locally straight away, with no server call.
			DownloadSetting.setWifiDownload(getActivity(), isChecked);
		}
	}

	@Override
	public String getTitle(Context ctx) {
		return ctx.getString(R.string.setting);
	}
}
