/*
 * Abstract base for the app's screens that builds a shared header bar, ties the network request
 * lifecycle to loading indicators, tints the status bar, and hides the soft keyboard. onCreate
 * inflates the header layout into the support action bar and finds all of its views, so every
 * header method here must run after it. One click listener sends the header buttons and two-header
 * layouts to the overridable onHeaderBarLeftButtonClick and onHeaderBarRightButtonClick hooks.
 * Each setContentView override, and each action bar show or hide, re-applies the status bar color
 * while autoSetStatusBarColor is true. Weibo share results reach a SinaWeiboManager, which is
 * created lazily and may be replaced on state restore.
 */
package com.brireno.juyouqu;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NotificationCompat;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;
import com.facebook.drawee.view.DraweeView;
import com.brireno.NetworkRequestBaseActivity;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.HeaderBarAction;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.hx.utils.CommonUtils;
import com.brireno.juyouqu.media.AudioService;
import com.brireno.juyouqu.misc.SinaWeiboManager;
import com.brireno.juyouqu.misc.UmengConstants;
import com.brireno.juyouqu.misc.UmengUtils;
import com.brireno.juyouqu.utils.FrescoUtils;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.log.Logger;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.ServerInfo;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;
import com.brireno.util.AppConfigs;
import com.brireno.util.DeviceUtils;
import com.brireno.util.SystemConfigs;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 所有模块的Activity的基类
 * <p>该Activity使用了ActionBar， 使用了应用的HeaderBar,
 * <p>使用了App基本信息的管理类BasicDataManager
 * <p>使用了应用统一的请求服务器类
 * 
 */
public abstract class QuizUpBaseActivity<T> extends NetworkRequestBaseActivity<T> implements  HeaderBarAction,  IWeiboHandler.Response {  
	private static Logger LOG = Logger.getLogger(QuizUpBaseActivity.class);
	
	/** 活动在前景或后台的标志 */
	protected boolean isActivityResumed;
	/** 应用的全局数据单例 */
	protected QuizUpApplication mApplication;
	/**应用统一的服务器连接信息*/
	private ServerInfo mServerInfo;
	/** 标题栏对象 */
	protected RelativeLayout mActionView;
	private Button mLeftButton;
	private Button mRightButton;
	protected TextView mTitleView;
	protected FrameLayout mHeaderCenterLayout;
	/**
	 * The custom view currently placed in the header center, or null; setHeaderBarCenterView
	 * removes the old one before adding a new one, so the layout holds at most one.
	 */
	protected View mHeaderCenterView;
	protected ProgressBar mLoadingProgressView;
	
	/** 是否在中间区域显示请求正在进行的对话框。*/
	protected boolean isShowLoadingInCenter = false;
	/** 是否在标题栏上显示请求正在进行的动画。 */
	protected boolean isShowLoadingInHeaderBar = true;
	//双标题栏右侧布局
	protected LinearLayout mTwoHeaderRightLayout;
	protected ImageView mTwoHeaderRightIconIV;
	protected TextView mTwoHeaderRightTextTV;
	//双标题栏左侧布局
	protected LinearLayout mTwoHeaderLeftLayout;
	protected ImageView mTwoHeaderLeftIconIV;
	protected TextView mTwoHeaderLeftTextTV;
	public static final int TO_FEED_DETAIL = 0x00000065;
	
	/** 是否开启链接评分 */
	private boolean openLinkRating = false;
	
	/**
	 * Builds the header bar before any subclass code can call the header setters. The spinner
	 * starts INVISIBLE and both two-header layouts start GONE.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate creates the window, or it does not apply
		// to this activity.
		setTheme(R.style.appAnimation); 
		super.onCreate(savedInstanceState); 
		isShowLoadingDialog = false;
		// This single ServerInfo is what getRequestServerInfo returns for every request made
		// through doRequest.
		mServerInfo = new ServerInfo("api.app-server.example", 80);
		mApplication = (QuizUpApplication) getApplication();
		
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_text));//修改ActionBar的背景
		ActionBar.LayoutParams layoutPara = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Inflated with a null parent so that layoutPara, which gives full width and wrap height,
		// sets the header size.
		getSupportActionBar().setCustomView(LayoutInflater.from(this).inflate(R.layout.header_bar, null), layoutPara);
		mActionView = (RelativeLayout)getSupportActionBar().getCustomView();
		
		mLeftButton = (Button) mActionView.findViewById(R.id.header_bar_btn_left_button);
		mRightButton = (Button) mActionView.findViewById(R.id.header_bar_btn_right_button);
		mLeftButton.setOnClickListener(mActionBarButtonClickListener);
		mRightButton.setOnClickListener(mActionBarButtonClickListener);
		
		mTitleView = (TextView)mActionView.findViewById(R.id.header_bar_tv_title);
		mHeaderCenterLayout = (FrameLayout) mActionView.findViewById(R.id.header_bar_lyt_content);
		mLoadingProgressView = (ProgressBar) mActionView.findViewById(R.id.header_bar_pb_loading);
		mLoadingProgressView.setVisibility(View.INVISIBLE);

		mTwoHeaderLeftLayout=(LinearLayout) mActionView.findViewById(R.id.two_header_bar_left_layout);
		mTwoHeaderLeftLayout.setVisibility(View.GONE);
		mTwoHeaderLeftLayout.setOnClickListener(mActionBarButtonClickListener);
		mTwoHeaderRightLayout=(LinearLayout) mActionView.findViewById(R.id.two_header_bar_right_layout);
		mTwoHeaderRightLayout.setVisibility(View.GONE);
		mTwoHeaderRightLayout.setOnClickListener(mActionBarButtonClickListener);
		mTwoHeaderLeftIconIV=(ImageView) mActionView.findViewById(R.id.two_header_bar_left_icon_iv);
		mTwoHeaderLeftTextTV=(TextView) mActionView.findViewById(R.id.two_header_bar_left_tv);
		mTwoHeaderRightIconIV=(ImageView) mActionView.findViewById(R.id.two_header_bar_right_icon_iv);
		mTwoHeaderRightTextTV=(TextView) mActionView.findViewById(R.id.two_header_bar_right_tv);
	
		// Creates the Weibo manager now, so onNewIntent and onResponse have one to forward to.
		processSinaWeiboResponse(getIntent(), savedInstanceState);
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Read once per activity creation; only a switch value of 1 turns link rating on, and any
		// other value leaves it off.
		openLinkRating = BasicDataManager.getAppTools(this).getLinkMarkSwitch() == 1;
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Status bar tinting looks up the first child of the content frame, so it can only run
		// once the content has been set.
		super.setContentView(layoutResID);
		if(autoSetStatusBarColor) {
			setNaviColor2StatusColor();
		}
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		if(autoSetStatusBarColor) {
			setNaviColor2StatusColor();
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		if(autoSetStatusBarColor) {
			setNaviColor2StatusColor();
		}
	}

	/**
	 * Lazily creates the manager, then passes the launching intent and saved state to it; a null
	 * intent skips only the hand-off.
	 */
	private void processSinaWeiboResponse(Intent intent, Bundle savedInstanceState){
		if (mSinaWeiboManager == null) {
			mSinaWeiboManager = new SinaWeiboManager(this);
		}
		if (mSinaWeiboManager != null && intent != null) {
			mSinaWeiboManager.onSavedInstanceState(intent, savedInstanceState);
		}
	}
	
	/**
	 * Re-applying the color makes setStatusBarColor sync the root view's fitsSystemWindows with
	 * the new action bar visibility.
	 */
	public void hideActionBar() {
		getSupportActionBar().hide();
		if(autoSetStatusBarColor) {
			setNaviColor2StatusColor();
		}
	}
	
	public void showActionBar() {
		getSupportActionBar().show();
		if(autoSetStatusBarColor){
			setNaviColor2StatusColor();
		}
	}

	/** 设置标题栏的右按钮的图片 */
	public void setHeaderBarRightButtonImage(int imgResId) {
		// The sentinel -1 hides the button; 0 removes the drawable but leaves visibility
		// unchanged; any other id draws at the right at its minimum size and shows the button.
		if(imgResId==-1){
			mRightButton.setVisibility(View.INVISIBLE);
		}
		else if(imgResId==0){
			mRightButton.setCompoundDrawables(null,null,null,null);
		}	
		else if(imgResId!=0){
			Drawable img_right = getResources().getDrawable(imgResId);  
			// setCompoundDrawables draws nothing for a drawable without bounds, so they are set
			// first.
			img_right.setBounds(0, 0, img_right.getMinimumWidth(), img_right.getMinimumHeight());  
			mRightButton.setCompoundDrawables(null,null,img_right,null);
			mRightButton.setVisibility(View.VISIBLE);
		}

	}
	
	/** 设置标题栏的右按钮的文字   */
	public void setHeaderBarRightButtonText(String text) {
		// Empty or null text clears the label but does not hide the button.
		if (TextUtils.isEmpty(text)) {
			mRightButton.setText("");
		} else {
			mRightButton.setVisibility(View.VISIBLE);
			mRightButton.setText(text);
		}
	}
	
	public void setHeaderBarRightButtonTextColor(int color){
		mRightButton.setTextColor(color);
	}
	
	public Button getHeaderBarRightButton() {
		return mRightButton;
	}
	
	public Button getHeaderBarLeftButton() {
		return mLeftButton;
	}
	
	/** 设置标题栏的左按钮的图片*/ 
	public void setHeaderBarLeftButtonImage(int imgResId) {
		// Unlike the right button, 0 hides the left button, and INVISIBLE keeps its space in the
		// layout.
		if(imgResId!=0){
			Drawable img_left = getResources().getDrawable(imgResId);
			img_left.setBounds(0, 0, img_left.getMinimumWidth(), img_left.getMinimumHeight());
			mLeftButton.setCompoundDrawables(img_left,null,null,null);
			mLeftButton.setVisibility(View.VISIBLE);
		}
		else
		{
			mLeftButton.setVisibility(View.INVISIBLE);
		}
	}
		
	/** 设置标题栏的左按钮的文字*/ 
	public void setHeaderBarLeftButtonText(String text) {
		if (!TextUtils.isEmpty(text)) {
			mLeftButton.setText(text);
			mLeftButton.setVisibility(View.VISIBLE);
		} else {
			mLeftButton.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setHeaderBarLeftButtonTextColor(int color){
		mLeftButton.setTextColor(color);
	}

	/**
	 * 把标题栏中的标题区域替换成指定的布局layoutResID， 返回该布局对应的View对象； 
	 * <p>注意：控制标题栏上该区域的显示与隐藏，应该使用这个返回的View对象。
	 * 
	 * @param layoutResID
	 */
	public View setHeaderBarCenterView(int layoutResID) {
		// Drops the previous custom center view so repeated calls never stack views, then hides
		// the title text.
		if (mHeaderCenterView != null) {
			mHeaderCenterLayout.removeView(mHeaderCenterView);
		}
		mHeaderCenterView = LayoutInflater.from(this).inflate(layoutResID, mHeaderCenterLayout, false);
		mTitleView.setVisibility(View.GONE);
		mHeaderCenterView.setVisibility(View.VISIBLE);
		mHeaderCenterLayout.addView(mHeaderCenterView);
		return mHeaderCenterView;
	}

	/** 获取替换的标题中的View对象 */
	public View getHeaderBarCenterView() {
		return mHeaderCenterView;
	}

	/** 覆写这个方法，当点击title bar上的右按钮时执行 */
	public boolean onHeaderBarRightButtonClick(View v) {
		return false;
	}

	/** 覆写这个方法，当点击title bar上的左按钮时执行 ,默认隐藏键盘并关闭页面*/
	public boolean onHeaderBarLeftButtonClick(View v) {
		// The keyboard is hidden while the window still has a focused view whose token can be
		// used, and then the activity finishes.
		hideKeyboard();
		finish();
		return false;
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// An empty title keeps the previous text but still switches the header from a custom
		// center view back to the title.
		if (!TextUtils.isEmpty(title)) {
			mTitleView.setText(title);
		}
		mTitleView.setVisibility(View.VISIBLE);
		if (mHeaderCenterView != null) {
			mHeaderCenterView.setVisibility(View.GONE);
		}
	}
	
	public void setTitleColor(int color){
		if(mTitleView!=null)
			mTitleView.setTextColor(color);
	}
	

	@Override
	protected void onPause() {
		// Ends the analytics page only for classes that UmengConstants maps to a page name,
		// mirroring onResume, and clears loading indicators so none stay visible while paused.
		LOG.d("onPause");
		isActivityResumed = false;
		String pageName = UmengConstants.getPageName(this.getClass());
		if(!TextUtils.isEmpty(pageName)){
			UmengUtils.onPageEnd(pageName);
		}
		
		MobclickAgent.onPause(this);
		hideAllLoadings();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		/*应用进入后台时回调onHomePressed*/
		if (QuizUpApplication.isRunningBackground(this)) {
			onHomePressed();
		}
		super.onStop();
		Intent intent=new Intent();
		intent.setAction("stop_new_main_activity");
		sendBroadcast(intent);
		LOG.d(this.getClass().getSimpleName() + ".onStop");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Weibo share results can arrive as a new intent; this activity is passed in as the
		// response handler, so the result comes back through onResponse.
		super.onNewIntent(intent);
		LOG.d("onNewIntent.mSinaWeiboManager: " + mSinaWeiboManager);
		if (mSinaWeiboManager != null) {
			mSinaWeiboManager.handleWeiboResponse(intent, this);
		}
	}
	
	@Override
	protected void onResume() {
	    LOG.d(getClass().getSimpleName()+"  onResume");
	    // Marks the activity as in the foreground and starts the analytics page under the same
	    // name that onPause ends.
	    isActivityResumed = true;
		if (mApplication != null) {
			mApplication.onResume();
		}
		String pageName = UmengConstants.getPageName(this.getClass());
		if(!TextUtils.isEmpty(pageName)){
			UmengUtils.onPageStart(pageName);
		}
	
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		LOG.d(this.getClass().getSimpleName() + ".onDestroy");
	}

	//第一个参数：需要显示图片的DraweeView，第二个参数：要显示的目标URL
	public void displayImage(DraweeView imageView, String url) {
		// Null or empty URLs are ignored; other URLs are expanded by ImageUtils.getFullUrl before
		// Fresco loads them.
		if (!TextUtils.isEmpty(url)) {
			FrescoUtils.displayImage(ImageUtils.getFullUrl(url), imageView);
		}
	}
	
	//第一个参数：需要显示图片的DraweeView， 第二个参数：显示的目标URL，第三个参数：用户指定的图片宽度
	public void displayImage(DraweeView imageView, String url, int size) {
		if (!TextUtils.isEmpty(url)) {
			// Same as displayImage, but asks getFullUrl for a variant with a "width" parameter set
			// to size.
			FrescoUtils.displayImage(ImageUtils.getFullUrl(url, "width", size),  imageView);
		}
	}
	
	public void displayImageWithFullUrl(DraweeView imageView, String url) {
		if (!TextUtils.isEmpty(url)) {
			// The URL is passed to Fresco as given, without expansion.
			FrescoUtils.displayImage(url, imageView);
		}
	}

	//第一个参数：需要显示图片的DraweeView，第二个参数：显示的目标URL，以120宽度显示
	public void displayImageSmallest(DraweeView imageView, String url) {
		// Unlike displayImage, the URL is not checked here; it always goes to getFullUrl with
		// width 120.
		String url_small = ImageUtils.getFullUrl(url,"width", 120);
		FrescoUtils.displayImage(url_small, imageView);
	}

	//第一个参数：需要显示图片的DraweeView,第二个参数：显示的图片URL, 以120的方形图显示
	public void displayImageSquare(DraweeView imageView, String url) {
		// Asks for the "square" variant at 120.
		String url_small = ImageUtils.getFullUrl(url,"square", 120);
		FrescoUtils.displayImage(url_small, imageView);
	}
	

	//================== Reqeust ==============//
	@Override
	public ServerInfo getRequestServerInfo() {
		return mServerInfo;
	}
	
	@Override
	public void beforeRequestStart() {
		// The header spinner follows isShowLoadingInHeaderBar on every request. The center loading
		// hook runs only when isShowLoadingInCenter is set, and in this class that hook is empty.
		if (isShowLoadingInHeaderBar) {
			showActionBarLoading(true);
		} else {
			showActionBarLoading(false);
		}
		if (isShowLoadingInCenter) {
			showLoadingFragment();
		}	
	}
	
	@Override
	public void onLoading(long count, long current) {
		
	}
	
	@Override
	public void afterResponseEnd(){
		// Hides both indicators whatever the flags were, so a center loading shown by one request
		// is cleared when any request ends.
		hideAllLoadings();
	}

	public void hideAllLoadings() {
		showActionBarLoading(false);
		hideLoadingFragment();
	}
	
	public void showActionBarLoading(boolean isShow) {
		// The null check covers calls made before onCreate has found the spinner.
		if (mLoadingProgressView != null) {
			if (isShow) {
				mLoadingProgressView.setVisibility(View.VISIBLE);
			} else {
				mLoadingProgressView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**软件在后台运行时被调用*/
	public void onHomePressed() {
		
	}
	
	@Override
	public void onRequestError(int errorCode, String errorMessage){
		LOG.e("errorCode= " + errorCode + errorMessage);
		switch(errorCode){
		case -9://超时
			ToastUtils.showToast(this, R.string.req_time_out);
			break;
		case -1:
			ToastUtils.showToast(this, errorMessage);
			break;
		default:
			ToastUtils.showToast(this, R.string.network_error);
		}
			
	}
	
	//上报设备统计信息
	public void requestReportStatistics() {
		// The access token is added only when a saved user exists, so the device report is also
		// sent when no user is signed in.
		UserInfo myInfo = BasicDataManager.getMineUserInfo(this);
		Request req = new Request("/juyouqu/deviceInfo");
		if(myInfo != null){
			req.addBizParam("accessToken", myInfo.accessToken);
		}
		req.addBizParam("device", DeviceUtils.getDeviceId(this));
		req.addBizParam("platform", "android");
		req.addBizParam("systemVersion", SystemConfigs.osVersion);
		req.addBizParam("appVersion", AppConfigs.appVersion);
		req.addBizParam("channel", QuizUpApplication.channelId);
		// This callback shows and hides the center loading hook around the request, and the
		// outcome is only logged.
		doRequest(req, Void.class, new SimpleRequestCallback<Void>(this) {

			@Override
			public void beforeRequestStart() {
				super.beforeRequestStart();
				QuizUpBaseActivity.this.showLoadingFragment();
			}
			
			@Override
			public void onResponseSucceed(Response<Void> result) {
				LOG.i("Request DEVICE_INFO: " + result.message);
			}

			@Override
			public void onResponseFailure(Response<Void> result) {
				LOG.e("Request DEVICE_INFO Failed: " + result.message);

			}

			@Override
			public void afterResponseEnd() {
				super.afterResponseEnd();
				QuizUpBaseActivity.this.hideLoadingFragment();
			}
			
		});
		// The loading dialog flag is cleared again after the request has been issued.
		isShowLoadingDialog = false;
	}
	
	/**
	 * Empty hooks for subclasses; they are called from beforeRequestStart, hideAllLoadings and
	 * requestReportStatistics.
	 */
	public void showLoadingFragment() {
	}

	public void hideLoadingFragment() {

	}

	/**
	 * 设置关于进度类型的显示到HeadBar上
	 * @param show
	 */
	public void setLoadingInHeaderBarShow(boolean show) {
		isShowLoadingInHeaderBar = show;
	}
	
	public void setLoadingInCenterShow(boolean show) {
		isShowLoadingInCenter = show;
	}
	
	protected void requestMyUserInfoUpdate() {
		// The saved record is read before the request, and its token is copied onto the fetched
		// record before it is saved. This requires a saved user record to exist when the response
		// arrives.
		final UserInfo mineInfo = BasicDataManager.getMineUserInfo(getApplicationContext());
		Request req = new AuthorizedRequest(this, "/juyouqu/user/get");
		doRequest(req, UserInfo.class, new SimpleRequestCallback<UserInfo>(this){
			
			@Override
			public void onResponseSucceed(Response<UserInfo> result) {
				if (result.data != null) {
					LOG.d("requestUpdateUserInfo:" + result.dataJson);
					UserInfo newInfo = result.data;
					newInfo.accessToken = mineInfo.accessToken;
					BasicDataManager.saveMyUserInfo(QuizUpBaseActivity.this.getApplicationContext(), newInfo);
				}
			}
		});
	}
	
	private SinaWeiboManager mSinaWeiboManager;
	
	/**
	 * Creates the manager on demand if onCreate or a restore has not done so.
	 */
	public SinaWeiboManager getSinaWeiboManager() {
		if (mSinaWeiboManager == null) {
			mSinaWeiboManager = new SinaWeiboManager(this);
		}
		return mSinaWeiboManager;
	}
	
	@Override
	public void onResponse(BaseResponse resp) {
		// Forwards Weibo share results to the current manager; nothing happens when none exists.
		if (mSinaWeiboManager != null) {
			mSinaWeiboManager.onResponse(resp);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Replaces the manager made in onCreate with a fresh instance once state has been
		// restored.
		super.onRestoreInstanceState(savedInstanceState);
		LOG.d("onRestoreInstanceState, mSinaWeiboManager = " + mSinaWeiboManager);
		mSinaWeiboManager = new SinaWeiboManager(this);
	}
	
	public boolean isShowTwoHeaderLeftLayout() {
		// True only for VISIBLE; GONE and INVISIBLE both count as not shown.
		return mTwoHeaderLeftLayout.getVisibility() == View.VISIBLE;
	}
	
	public boolean isShowTwoHeaderRightLayout() {
		return mTwoHeaderRightLayout.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Restores the left button only when showTwoHeaderLeftLayout hid it. For example, a visible
	 * button becomes GONE on show (isHide true) and VISIBLE again on hide (isHide false), while a
	 * button that was already invisible is left alone.
	 */
	public void hideTwoHeaderLeftLayout() {
		mTwoHeaderLeftLayout.setVisibility(View.GONE);
		if(isHide){
			mLeftButton.setVisibility(View.VISIBLE);
			isHide=false;
		}
	}

	/**
	 * The left layout takes the left button's place; the isHide flag records that the button was
	 * visible so it can be restored later.
	 */
	public void showTwoHeaderLeftLayout() {
		mTwoHeaderLeftLayout.setVisibility(View.VISIBLE);
		if(mLeftButton.getVisibility()==View.VISIBLE){
			isHide=true;
			mLeftButton.setVisibility(View.GONE);
		}
	}

	public void hideTwoHeaderRightLayout(){
		mTwoHeaderRightLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the left side and the title but leaves the right button and the isHide flag unchanged.
	 */
	public void hideBottonAndTitle(){
		mTwoHeaderLeftLayout.setVisibility(View.GONE);
		mTwoHeaderRightLayout.setVisibility(View.GONE);
		mLeftButton.setVisibility(View.GONE);
		mTitleView.setText("");
		mTitleView.setVisibility(View.GONE);
	}
	
	public void showTwoHeaderRightLayout() {
		mTwoHeaderRightLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Stores the int boxed as the view's tag; nothing in this class reads it back.
	 */
	public void setTwoHeaderLeftLayoutTag(int flag) {
		mTwoHeaderLeftLayout.setTag(flag);
	}
	
	public void setTwoHeaderRightLayoutTag(int flag) {
		mTwoHeaderRightLayout.setTag(flag);
	}

	public void setTwoHeaderBarLeftIcon(int resID) {
		// A resource id of 0 hides the icon, and any other id shows it.
		if(resID==0){
		    mTwoHeaderLeftIconIV.setVisibility(View.GONE);
		}
		else{
		    mTwoHeaderLeftIconIV.setVisibility(View.VISIBLE);
			mTwoHeaderLeftIconIV.setImageResource(resID);
		}
	}
	
	public void setTwoHeaderBarLeftText(String strLeft) {
		mTwoHeaderLeftTextTV.setText(strLeft);
	}
	
	public void setTwoHeaderBarLeftTextColor(int color){
		// Takes a color resource id, unlike setHeaderBarLeftButtonTextColor, which takes a color
		// value.
		mTwoHeaderLeftTextTV.setTextColor(getResources().getColor(color));
	}
	
	public void setTwoHeaderBarRightIcon(int resID) {
		if(resID==0){
		    mTwoHeaderRightIconIV.setVisibility(View.GONE);
		}
		else{
		   mTwoHeaderRightIconIV.setVisibility(View.VISIBLE);
		   mTwoHeaderRightIconIV.setImageResource(resID);
		}
	}
	
	public void setTwoHeaderBarRightText(String strRight) {
		mTwoHeaderRightTextTV.setText(strRight);
	}
	
	public void setTwoHeaderBarRightTextColor(int color){
		mTwoHeaderRightTextTV.setTextColor(getResources().getColor(color));
	}
	
	public void setHeaderBarBackgroundColor(int color){
		mActionView.setBackgroundColor(color);
	}
	
	public void setHeaderBarbackgroundResource(int resid){
		mActionView.setBackgroundResource(resid);
	}
	
	/**
	 * 请求好友列表
	 * @param dataRequestCallback
	 */
	public void requestFriendsList(final BasicDataManager.DataRequestCallback dataRequestCallback){
		// Asks for up to 100 friends of the saved user, saves the returned array, and passes the
		// same array to the optional callback.
		Request req = new AuthorizedRequest(this, "/juyouqu/user/friend/list");
		req.addBizParam("uid", BasicDataManager.getMineUserInfo(this).uid);
		//查询100个好友
		req.addBizParam("count", 100);
		isShowLoadingDialog = false;
		doRequest(req, UserInfo[].class, new SimpleRequestCallback<UserInfo[]>(this){
			
			@Override
			public void onResponseSucceed(Response<UserInfo[]> result) {
				BasicDataManager.saveFriendList(QuizUpBaseActivity.this, result.data);
				if(dataRequestCallback != null)
					dataRequestCallback.onFinish(result.data);
			}
		});
	}
	
	private static final int notifiId = 11;
	protected NotificationManager notificationManager;
	
	/**
	 * Builds a notification only while the app runs in the foreground, with the app icon and
	 * auto-cancel set.
	 */
	public void notifyNewMessage(EMMessage message) {
		// 仅在应用处于前台时通知
		if(EasyUtils.isAppRunningForeground(this)){

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(
					 QuizUpBaseActivity.this.getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true);
			
			String ticker = CommonUtils.getMessageDigest(message, QuizUpBaseActivity.this);
			// For text messages, bracketed tokens of 2 or 3 characters are replaced, for example
			// "hi[ab]" becomes "hi[表情]".
			if(message.getType() == EMMessage.Type.TXT)
                ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
			// If the nickName attribute cannot be read, the exception is printed and the
			// notification goes out without a ticker.
			try {
				mBuilder.setTicker(message.getStringAttribute("nickName") + ": " + ticker);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			Notification notification = mBuilder.build();
			// Posted and then canceled at once under the same fixed id, so no entry stays behind
			// and each message reuses that id.
			notificationManager.notify(notifiId, notification);
			notificationManager.cancel(notifiId);
		}
		
	}
	
	public View getActionbar() {
		return mActionView;
	}
	
	//*********new设置Status颜色***********
	
	private int lastStatus=-1;
	
	/**
	 * lastStatus caches the last applied state (-1 unknown, 1 on, 0 off), so repeated calls with
	 * the same value return early. For example, true, true changes the window only once.
	 */
	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		if((on&&lastStatus==1)||(on==false&&lastStatus==0))
			return;
		lastStatus=on?1:0;
		Window win = getWindow();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if(on){
			win.addFlags(bits);  
		}else{
			win.clearFlags(bits);
		}
		
		// On API 21 and above the translucent flags just added are cleared again, and the window
		// is set to lay out under the status bar with stable insets instead.
		if ( Build.VERSION.SDK_INT >= 21 && on)  {  
				Window window = getWindow(); 
				window.clearFlags(bits | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(0x80000000);   
		}
	}
	
	private boolean hasSetStatusBarColor = false;
	private int lastStatusBarColor = Integer.MAX_VALUE;//标记上次设置的颜色值
	private View rootView;
	
	/**
	 * Does nothing below API 19 or before content exists. The first call turns on translucency,
	 * sets fitsSystemWindows when the action bar shows, and adds the status bar height to the
	 * root's top padding. Later calls only re-sync fitsSystemWindows. Exceptions are printed and
	 * swallowed.
	 */
	protected void setStatusBarColor(int color){
		try{
			if (Build.VERSION.SDK_INT < 19 || getRootView() == null) 
				return;
			compatFlameStartBar();//兼容火焰底栏
			if (hasSetStatusBarColor) {
				//根据ActionBar是否显示设置fitsSystemWindows
				if(getSupportActionBar() != null && rootView!=null ){
					if(getSupportActionBar().isShowing()){
						rootView.setFitsSystemWindows(true);
					}else{
						rootView.setFitsSystemWindows(false);
					}
				}	
			}else{
				setTranslucentStatus(true);	
				if(getSupportActionBar() != null && getSupportActionBar().isShowing()){
					rootView.setFitsSystemWindows(true);
				}
				rootView.setPadding(
								rootView.getPaddingLeft(), 
								rootView.getPaddingTop()
								+ DeviceUtils.getStatusBarHeight(this), 
								rootView.getPaddingRight(), 
								rootView.getPaddingBottom()
							 );
				
				hasSetStatusBarColor = true;
			}
			
			// lastStatusBarColor starts at Integer.MAX_VALUE so the first color is always applied;
			// after that a color is applied only when it differs from the last one.
			if(color != lastStatusBarColor){
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
					getSystemBarManager().setStatusBarTintEnabled(true);
					if(color == 0){//颜色为0时使用半透明深色背景
						color = 0x99000000;
					}
					getSystemBarManager().setStatusBarTintColor(color);
					// After hideStatusBar has removed the tint view from the decor, it is fetched
					// from the manager's private field by reflection and added back.
					if(removeStatus){//状态栏背景被移除过时，重新添加
						Class c = getSystemBarManager().getClass();
						try{
							Field f = c.getDeclaredField("mStatusBarTintView");
							f.setAccessible(true);
							ViewGroup rv = (ViewGroup)(getWindow().getDecorView());
							rv.addView((View)f.get(getSystemBarManager()));
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
				}else{
					if(color == 0){
						color = 0x99000000;
					}
					getWindow().setStatusBarColor(color);
				}
			}
			// Stores the value after the 0 substitution, so a later call with 0 differs from the
			// stored value and is applied again.
			lastStatusBarColor = color;
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * On devices with the smart bar, the bottom padding is raised by the bar height only if it is
	 * below that height. For example, 10 with a 48 bar becomes 58, while 60 stays 60.
	 */
	private void compatFlameStartBar(){
		if (DeviceUtils.hasFlameSmartBar()){
			int sbHeight = DeviceUtils.getSmartBarHeight(this);
			if (rootView.getPaddingBottom() < sbHeight) {
				rootView.setPadding(rootView.getPaddingLeft(), 
						rootView.getPaddingTop(), rootView.getPaddingRight(),
						rootView.getPaddingBottom() + sbHeight);		
			}
		}
	}
	
	/**
	 * Caches the first child of the content frame; hideStatusBar clears the cache so the next
	 * lookup finds it again.
	 */
	private View getRootView(){
		if(rootView == null){
			rootView = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
		}
		return rootView;
	}
	
	private boolean removeStatus = false;
	
	/**
	 * On API 19 and above: turns on translucency, sets the decor's fitsSystemWindows to match the
	 * action bar, keeps only the root's bottom padding, and removes the tint view (before API 21)
	 * or makes the status bar transparent. It then resets the cached state so the next
	 * setStatusBarColor repeats its first-time setup.
	 */
	protected void hideStatusBar() {
		try{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				setTranslucentStatus(true);	
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				if(getSupportActionBar().isShowing()){
					getWindow().getDecorView().setFitsSystemWindows(true);
					
				}else{
					getWindow().getDecorView().setFitsSystemWindows(false);
				}
				if(rootView == null){
					rootView = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
				}
				if(rootView == null)
					return;
				rootView.setPadding(0, 0, 0, rootView.getPaddingBottom() );
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
					Class c = getSystemBarManager().getClass();
					try{
						Field f = c.getDeclaredField("mStatusBarTintView");
						f.setAccessible(true);
						ViewGroup rv = (ViewGroup)(getWindow().getDecorView());
						rv.removeView((View)f.get(getSystemBarManager()));
						// Set so that setStatusBarColor adds the removed tint view back on a later
						// color change.
						removeStatus = true;
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					getWindow().setStatusBarColor(Color.TRANSPARENT);
				}
			}
			hasSetStatusBarColor = false;
			rootView = null;
			lastStatusBarColor = Integer.MAX_VALUE;
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	protected void setNaviColor2StatusColor() {
		setStatusBarColor(getResources().getColor(R.color.navi_bg_color));
	}
	
	private SystemBarTintManager manager;
	
	/**
	 * One lazily created manager is shared, so the reflection in hideStatusBar and
	 * setStatusBarColor removes and adds the same tint view.
	 */
	protected SystemBarTintManager getSystemBarManager(){
		if(manager == null){
			manager = new SystemBarTintManager(this);
		}
		return manager;
	}
	
	private boolean autoSetStatusBarColor = true;
	/**
	 * need call before setView
	 */
	protected void autoSetStatusBarColor(boolean set){
		autoSetStatusBarColor = set;
	}
	//*********new设置Status颜色结束***********
	
	
	private View.OnClickListener mActionBarButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.two_header_bar_left_layout:
			case R.id.header_bar_btn_left_button:
				onHeaderBarLeftButtonClick(v);
				break;
			case R.id.two_header_bar_right_layout:
			case R.id.header_bar_btn_right_button:
				onHeaderBarRightButtonClick(v);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)
				this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Skipped when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN. Otherwise
		// hiding needs a focused view for its window token, and without one nothing happens.
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
			if(getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 显示键盘
	 * @param view
	 */
	protected void openKeyboard(View view){
		InputMethodManager imm = (InputMethodManager)
				this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onBackPressed() {
		// super runs first, so the keyboard is hidden after the back action has been handled.
		super.onBackPressed();
		hideKeyboard();
	}
	
	public boolean getOpenLinkRating(){
		return openLinkRating;
	}
	
	/**
	 * Set by showTwoHeaderLeftLayout when it hides the left button; the local variable of the same
	 * name in isShouldHideInput is separate.
	 */
	boolean isHide=false;
	/**
	 * 点击非点击范围隐藏软键盘，当触摸事件不是EditText时
	 *  获得触摸事件焦点的view
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handle = false;
		// Only ACTION_DOWN is checked. A press outside a focused EditText clears its focus and
		// hides the keyboard, and the event is still dispatched normally.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			if(isShouldHideInput(v,ev)){
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
	
				if(imm != null){ 
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			handle = super.dispatchTouchEvent(ev);
		}else {
            // Other actions go to the window and then to onTouchEvent, which is the same path
            // Activity follows for them, since onUserInteraction is only called on a down event.
            handle = getWindow().superDispatchTouchEvent(ev)? true : onTouchEvent(ev);
        }
		return handle;
	}
	
	/**
	 * 判断是否需要隐藏键盘
	 */
	private boolean isShouldHideInput(View view, MotionEvent event){
		// Hits are tested against the view's window location with strict bounds, so a press on the
		// edge counts as outside. For example, an EditText at (0,100) with size 300x50 covers
		// 0<x<300 and 100<y<150, so y=160 clears focus and returns true.
		boolean isHide = false;
		if(view != null && (view instanceof EditText)){
			int[] l = {0,0};
			view.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + view.getHeight(), right = left + view.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
			} else {
				// 失去焦点
				view.clearFocus();
				isHide = true;
			}
		} 
		return isHide;
	}
	
	/**
	 * 判断栈顶任务是否属于本应用
	 * @return
	 */
	public boolean isRunApp() {
		// Looks only at the top running task and tests whether its top activity's component string
		// contains this package name.
		String packageName = this.getPackageName();
		ActivityManager activityManager = (ActivityManager) this.getSystemService("activity");
		List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(1);  
		return (appTask!=null&&appTask.size()>0&&appTask.get(0).topActivity.toString().contains(packageName)); 
	}
	
	/**
	 * Returns the application's AudioService, so every activity shares the same one.
	 */
	public AudioService getAudioService(){
		return ((QuizUpApplication) getApplication()).getAudioService();
	}
	
}
