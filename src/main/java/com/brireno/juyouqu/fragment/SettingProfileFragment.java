/*
 * Shows the signed-in user's profile and starts edits to it. Each onResume runs initData, which
 * reads the cached UserInfo from BasicDataManager and fills the views. Tapping the avatar or the
 * wallpaper opens a cropping GetPictureDialog. The shared changePictureListener then uses
 * mEditPhotoFor to decide where the picked file goes: it shows a local preview and uploads it. The
 * server's UserInfo reply reaches onResponseSucceed, which caches it and repaints. Text rows
 * instead open SettingProfileDetailActvity with an editType, and those edits appear on return
 * because onResume rereads the cache.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.SettingProfileDetailActvity;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.ui.GetPictureDialog;
import com.brireno.log.Logger;
import com.brireno.net.Response;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DateTimeUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 编辑个人资料
 */
public class SettingProfileFragment extends QuizUpBaseFragment<UserInfo> implements View.OnClickListener {

	private final Logger LOG = Logger.getLogger(SettingProfileFragment.class);

	private SimpleDraweeView mAvatarView;

	private RoundedImageView mWallpaperView;

	private TextView mEditWallView;

	private TextView mNickNameView;

	private TextView mGenderView;

	private TextView mCityView;

	private TextView mIntroView;

	private TextView mBirthdayView;

	private TextView mSchoolView;

	private SimpleDraweeView mAvatarBackView;
	private TextView mLevelView;
	View rootView;

	private LinearLayout mNickNameLayout;
	private LinearLayout mGenderLayout;
	private LinearLayout mCityLayout;
	private LinearLayout mIntroLayout;
	private LinearLayout mBirthdayLayout;
	private LinearLayout mSchoolLayout;

	private String mPendingUploadAvatarPath;

	private String mPendingUploadWallpaperPath;

	private GetPictureDialog mGetPictureDialog;

	private static final int EDIT_PHOTO_FOR_AVATAR = 0;

	private static final int EDIT_PHOTO_FOR_WALLPAPER = 1;

	/**
	 * Target of the next picked picture. onClick sets it before the dialog opens. It is saved in
	 * onSaveInstanceState and restored in onCreate because the picture can arrive after the
	 * fragment was recreated.
	 */
	private int mEditPhotoFor = EDIT_PHOTO_FOR_AVATAR;

	UserInfo mUserInfo;

	/**
	 * One listener serves both picture targets, and onActivityResult attaches it again to a
	 * rebuilt dialog, so branching on mEditPhotoFor is the only way the file is routed.
	 */
	GetPictureDialog.OnPictureReadyListener changePictureListener = new GetPictureDialog.OnPictureReadyListener() {

		@Override
		public void onPictureReady(String picPath) {
			// A cancelled pick or a path whose file is gone is dropped, so nothing is previewed or
			// uploaded.
			if (TextUtils.isEmpty(picPath) || !new File(picPath).exists()) {
				return;
			}

			if (mEditPhotoFor == EDIT_PHOTO_FOR_AVATAR) {
				mPendingUploadAvatarPath = picPath;

				// The view is cleared before the new local file URI is set, so the preview is
				// reloaded from the picked file.
				mAvatarView.setImageURI(null);
				mAvatarView.setImageURI(Uri.parse(mPendingUploadAvatarPath));

				// The upload starts at once; the local preview stays until onResponseSucceed
				// reruns initData with the server's data.
				uploadPicture("avatar", mPendingUploadAvatarPath);
			} else {
				mPendingUploadWallpaperPath = picPath;

				mWallpaperView.setImageURI(null);
				mWallpaperView.setImageURI(Uri.parse(mPendingUploadWallpaperPath));

				uploadPicture("wallpaper", mPendingUploadWallpaperPath);
			}
		}

	};

	@Override
	public void onDisplay() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.d("onCreate");

		if (savedInstanceState != null) {
			// Restores the target saved under "edit_photo_for" so a result delivered after
			// recreation goes to the right image.
			mEditPhotoFor = savedInstanceState.getInt("edit_photo_for");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOG.d("onCreateView()");
		rootView = inflater.inflate(R.layout.setting_profile, null);

		mWallpaperView = (RoundedImageView) rootView.findViewById(R.id.setting_profile_iv_avatar_bg);
		mAvatarView = (SimpleDraweeView) rootView.findViewById(R.id.setting_profile_iv_avatar);
		mAvatarBackView = (SimpleDraweeView) rootView.findViewById(R.id.setting_profile_iv_back);
		mEditWallView = (TextView) rootView.findViewById(R.id.setting_profile_tv_editwall);
		mLevelView = (TextView) rootView.findViewById(R.id.setting_profile_tv_level);

		mNickNameLayout = (LinearLayout) rootView.findViewById(R.id.setting_profile_lyt_nickname);
		mGenderLayout = (LinearLayout) rootView.findViewById(R.id.setting_profile_lyt_gender);
		mSchoolLayout = (LinearLayout) rootView.findViewById(R.id.setting_profile_lyt_school);
		mCityLayout = (LinearLayout) rootView.findViewById(R.id.setting_profile_lyt_city);
		mIntroLayout = (LinearLayout) rootView.findViewById(R.id.setting_profile_lyt_intro);
		mBirthdayLayout = (LinearLayout) rootView.findViewById(R.id.setting_profile_lyt_birthday);

		mNickNameView = (TextView) rootView.findViewById(R.id.setting_profile_tv_nickname);
		mGenderView = (TextView) rootView.findViewById(R.id.setting_profile_tv_gender);
		mSchoolView = (TextView) rootView.findViewById(R.id.setting_profile_tv_school);
		mCityView = (TextView) rootView.findViewById(R.id.setting_profile_tv_city);
		mIntroView = (TextView) rootView.findViewById(R.id.setting_profile_tv_intro);
		mBirthdayView = (TextView) rootView.findViewById(R.id.setting_profile_tv_birthday);
		mAvatarView.setOnClickListener(this);
		mEditWallView.setOnClickListener(this);
		mNickNameLayout.setOnClickListener(this);
		mGenderLayout.setOnClickListener(this);
		mSchoolLayout.setOnClickListener(this);
		mCityLayout.setOnClickListener(this);
		mIntroLayout.setOnClickListener(this);
		mBirthdayLayout.setOnClickListener(this);

		// The drawable resource is turned into a URI that the drawee view can load; tapping this
		// back view also edits the avatar.
		ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.bg_head_edit).build();
		mAvatarBackView.setImageURI(request.getSourceUri());
		mAvatarBackView.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View view) {
		HashMap<String, String> umengArgs = new HashMap<String, String>();
		// The avatar is cropped to a PIC_CROP_SIZE square and the wallpaper to 480 by 480.
		if (view == mAvatarView || view == mAvatarBackView) {
			mEditPhotoFor = EDIT_PHOTO_FOR_AVATAR;
			onShowGetPictureOptionsDialog(view, changePictureListener, GetPictureDialog.PIC_CROP_SIZE, GetPictureDialog.PIC_CROP_SIZE);
			umengArgs.put("EVENT_ARGUMENTS", "编辑头像");
		} else if (view == mEditWallView) {
			mEditPhotoFor = EDIT_PHOTO_FOR_WALLPAPER;
			onShowGetPictureOptionsDialog(view, changePictureListener, 480, 480);
			umengArgs.put("EVENT_ARGUMENTS", "编辑壁纸");
		} else {
			Bundle bundle = new Bundle();
			if (view == mNickNameLayout) {
				bundle.putInt("editType", SettingProfileDetailActvity.EDIT_NICK_NAME);
				umengArgs.put("EVENT_ARGUMENTS", "名字");
			} else if (view == mGenderLayout) {
				bundle.putInt("editType", SettingProfileDetailActvity.EDIT_GENDER);
				umengArgs.put("EVENT_ARGUMENTS", "性别");
			} else if (view == mSchoolLayout) {
				bundle.putInt("editType", SettingProfileDetailActvity.EDIT_SCHOOL);
				umengArgs.put("EVENT_ARGUMENTS", "学校");
			} else if (view == mCityLayout) {
				bundle.putInt("editType", SettingProfileDetailActvity.EDIT_CITY);
				umengArgs.put("EVENT_ARGUMENTS", "城市");
			} else if (view == mIntroLayout) {
				bundle.putInt("editType", SettingProfileDetailActvity.EDIT_INTRO);
				umengArgs.put("EVENT_ARGUMENTS", "个人简介");
			} else if (view == mBirthdayLayout) {
				bundle.putInt("editType", SettingProfileDetailActvity.EDIT_BIRTHDAY);
				umengArgs.put("EVENT_ARGUMENTS", "生日");
			}
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(getActivity(), SettingProfileDetailActvity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		LOG.d("onResume()");

		mAutoSetTitle = false;
		// Rereading on every resume is what shows changes saved by the detail activity.
		initData();
	}

	private void initData() {
		mUserInfo = BasicDataManager.getMineUserInfo(getActivity());

		// With no cached user, the views keep their layout defaults.
		if (mUserInfo != null) {
			// Empty fields leave whatever text the view already has rather than clearing it.
			if (!TextUtils.isEmpty(mUserInfo.avatarName)) {
				getActivityOfQuizup().displayImageSmallest(mAvatarView, mUserInfo.avatarName);
			}

			if (mUserInfo.wallpaper != null && !TextUtils.isEmpty(mUserInfo.wallpaper.name)) {
				getActivityOfQuizup().displayImage(mWallpaperView, mUserInfo.wallpaper.name);
			}

			if (!TextUtils.isEmpty(mUserInfo.nickName)) {
				mNickNameView.setText(mUserInfo.nickName);
			}

			if (!TextUtils.isEmpty(mUserInfo.levelTitle)) {
				mLevelView.setText(mUserInfo.levelTitle);
			}

			// Only male == 1 shows male; every other value, 0 included, shows female.
			if (mUserInfo.male == 1) {
				mGenderView.setText(getResources().getString(R.string.setting_male));
			} else {
				mGenderView.setText(getResources().getString(R.string.setting_female));
			}

			if (!TextUtils.isEmpty(mUserInfo.city)) {
				mCityView.setText(mUserInfo.city);
			}

			if (!TextUtils.isEmpty(mUserInfo.introduce)) {
				mIntroView.setText(mUserInfo.introduce);
			}

			// The birthday is epoch milliseconds and is always shown; a stored 0 renders as the
			// epoch date in the device's time zone.
			Calendar mSelectedDate = Calendar.getInstance();
			mSelectedDate.setTimeInMillis(mUserInfo.birthday);
			mBirthdayView.setText(DateTimeUtils.dateFormat.format(mSelectedDate.getTime()));
		}

	}

	/**
	 * A new dialog replaces the reference on each call; width and height set the crop output size.
	 */
	public void onShowGetPictureOptionsDialog(View view, GetPictureDialog.OnPictureReadyListener mlisener, int width,
			int height) {
		mGetPictureDialog = new GetPictureDialog();
		mGetPictureDialog.setCropEnable(true);
		mGetPictureDialog.setOnPictureReadyListener(mlisener);
		mGetPictureDialog.setPictureSize(width, height);
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		mGetPictureDialog.show(ft, "dialog");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LOG.d("onActivityResult: " + data + " mGetPictureDialog = " + mGetPictureDialog);
		// After recreation the reference is null, so a fresh cropping dialog with the same
		// listener is built to finish the result; no picture size is set on it.
		if (mGetPictureDialog == null) {
			mGetPictureDialog = new GetPictureDialog();
			mGetPictureDialog.setCropEnable(true);
			mGetPictureDialog.setOnPictureReadyListener(changePictureListener);
		}
		mGetPictureDialog.onActivityResult(requestCode, resultCode, data, getActivity());
	}

	@Override
	public void onResponseSucceed(Response<UserInfo> result) {
		LOG.i("修改成功");
		LOG.i("rawJson:" + result.rawJson);
		UserInfo userInfo = result.data;
		// Only a reply that carries an accessToken replaces the cached user; in either case
		// initData repaints from the cache.
		if (userInfo != null && userInfo.accessToken != null) {
			BasicDataManager.saveMyUserInfo(getActivity(), userInfo);
		} else {
			LOG.i("userInfo==null");
		}
		initData();
	}

	private void uploadPicture(String paramName, String localPath) {
		// The same update endpoint takes either image, named by paramName ("avatar" or
		// "wallpaper"); an empty path sends nothing.
		AuthorizedRequest req = new AuthorizedRequest(getActivity(), "/juyouqu/user/update");
		if (!TextUtils.isEmpty(localPath)) {
			req.addFileParam(paramName, localPath);
			doRequest(req, UserInfo.class, true);
		}
	}

	@Override
	public String getTitle(Context ctx) {
		return ctx.getString(R.string.profile_setting);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreate.
		outState.putInt("edit_photo_for", mEditPhotoFor);
	}
}
