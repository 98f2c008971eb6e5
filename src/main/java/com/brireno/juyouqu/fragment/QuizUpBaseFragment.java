/*
 * Base fragment for the app's pages: it keeps the hosting QuizUpBaseActivity from onAttach to
 * onDetach and forwards title, header-bar and loading-indicator calls to it. Requests go through
 * two doRequest styles. One makes this fragment the listener for RESULT responses and keeps the
 * request in mCurrentRequest, so onDestroyView and onDetach can cancel it. The other wraps a
 * caller's SimpleRequestCallback so that the caller hears only while the fragment is visible.
 * Lifecycle overrides set the title, pair page statistics, apply loading preferences and hide
 * indicators when the page leaves. Argument helpers read and write the fragment's Bundle, creating
 * one when none is set.
 */
package com.brireno.juyouqu.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.HeaderBarAction;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.misc.ResponseCodes;
import com.brireno.juyouqu.misc.UmengConstants;
import com.brireno.juyouqu.misc.UmengUtils;
import com.brireno.juyouqu.utils.UTools;
import com.brireno.log.Logger;
import com.brireno.net.FinalRequest;
import com.brireno.net.FinalRequestListener;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.ServerInfo;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.DialogUtils;
import com.brireno.ui.LoadingDialog;
import com.brireno.ui.ToastUtils;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * quizup的基类Fragment
 * 
 *
 * @param <RESULT> 网络请求返回的数据类型
 */
public abstract class QuizUpBaseFragment<RESULT> extends SherlockFragment implements FinalRequestListener<Response<RESULT>>, HeaderBarAction {
	private static Logger LOG = Logger.getLogger(QuizUpBaseFragment.class);
	
	/**
	 * Host activity, set in onAttach by an unchecked cast, so a host of another type fails there
	 * with ClassCastException, and set to null in onDetach; most forwarding methods check it for
	 * null, but the single-header setters further down need the fragment attached.
	 */
	private QuizUpBaseActivity<?> mActivityOfQuizUp;
	private QuizUpApplication mApplication;
	/** 当前正在执行的网络请求 */
	private FinalRequest<Request, RESULT> mCurrentRequest;

	public boolean enableBackstack = true;
	/** 是否自动设置标题 */
	protected boolean mAutoSetTitle = true;
	/** 设定fragment特殊标记 */
	protected Object mFlag = null;

	/**
	 * Becomes false on the first visible hint, so userFirstVisitView runs at most once per
	 * instance.
	 */
	private boolean firstVisit = true;
	private LoadingDialog loadingDialog;
	/**
	 * Read through isShowLoadingInHeaderBar() by onDisplay and setLoadingInHeaderBarShow when
	 * telling the host whether to show header progress.
	 */
	protected boolean isShowLoadingInHeaderBar = true;
    public boolean isInitDataImmediately = true;
	public void setFlag(Object flag) {
		mFlag = flag;
	}

	public Object getFlag() {
		return mFlag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the application class to be QuizUpApplication; onCreate follows
		// onAttach, so getActivity is set here.
		mApplication = (QuizUpApplication) getActivity().getApplication();
	}

	@Override
	public void onResume() {
		// The title is pushed on every resume, so the activity shows this page's title again when
		// the page returns to the foreground.
		if (mAutoSetTitle && getActivity() != null) {
			setTitle(getTitle(getActivity()));
		}
		// Re-applies this page's header and center loading preferences to the host, overwriting
		// what another page set there.
		onDisplay();
				/* Umeng Statictis */
		String key = UmengConstants.getPageName(this.getClass());
		// Page timing starts only for classes with a page name; onPause ends it with the same key,
		// so start and end stay paired.
		if (isNeedUmengStatistic() && !TextUtils.isEmpty(key)) {
			UmengUtils.onPageStart(key);
		}

		super.onResume();
	}


	@Override
	public void onPause() {
		String key = UmengConstants.getPageName(this.getClass());
		if (isNeedUmengStatistic() && !TextUtils.isEmpty(key)) {
			UmengUtils.onPageEnd(key);
		}
		// Takes down the header progress and center loading view so an unfinished request's
		// indicator does not stay on screen after the page leaves.
		hideAllLoadings();
		super.onPause();
	}
	
	 

	@Override
	public void onStop() {
 		super.onStop();
		// Hides the soft keyboard for this fragment's view once it is stopped.
		DialogUtils.hideInputMethod(getView(),getActivity());
	}

	@Override
	public void onAttach(Activity activity) {
 		LOG.d(
				getClass().getSimpleName()+".onAttach(), activity = " 
					+ activity);
		super.onAttach(activity);
		mActivityOfQuizUp = (QuizUpBaseActivity<?>) activity;
	}

	@Override
	public void onDestroyView() {
		// The request is cancelled before the view goes, so the listener methods are not called
		// for a view being torn down.
		cancelNetworkRequest();
		super.onDestroyView();
	}
	
	/**
	 * 取消网络请求
	 */
	private void cancelNetworkRequest() {
		// Only a running request is cancelled and cleared; a finished one stays referenced until
		// the next doRequest replaces it.
		if (mCurrentRequest != null && mCurrentRequest.isRequestRunning()) {
			mCurrentRequest.cancelRequest();
			mCurrentRequest = null;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hints of true, false, true give userFirstVisitView and then userMoreVisitView; false
		// hints call neither.
		if (isVisibleToUser) {
			if (firstVisit) {
				firstVisit = false;
				userFirstVisitView();
			} else {
				userMoreVisitView();
			}
		}
	}
	
	/**
	 * 用户第一次看到(可见)的时候调用 (可重写)
	 */
	protected void userFirstVisitView() {

	}
	
	/**
	 * 用户再次看到(可见)的时候调用 (可重写)
	 */
	protected void userMoreVisitView() {

	}
 
	/**
	 * Cancellation of listener-style requests is silent by default.
	 */
	@Override
	public void onRequestCancelled() {

	}

	/**
	 * 请求出错时提示网络错误
	 */
	@Override
	public void onRequestError(int errorCode, String errorMessage) {
		// Errors arriving while the fragment is hidden or detached show no toast.
		if (isVisible()) {
			ToastUtils.showToast(getActivity(), R.string.network_error);
		}
	}

	/**
	 * 如果返回错误码，默认调用此方法，
	 */
	@Override
	public void onResponseFailure(Response<RESULT> result) {
		if (isVisible()) {
			// The expired-token and unregistered-account codes each toast a fixed string and send
			// the user back to login; every other code, RESULT_FAILED included, toasts the
			// server's message.
			switch (result.result) {
			case ResponseCodes.RESULT_FAILED:  // 失败 message可以提示给用户
				ToastUtils.showToast(getActivity(), result.message);
				break;
			case ResponseCodes.RESULT_ACCESTOKEN_EXPIRED: // 禁止同时登陆
				ToastUtils.showToast(getActivity(), R.string.login_on_other_device );
				QuizUpApplication.reLogin(getActivity()); 
				break;
		 
			case ResponseCodes.RESULT_3PARTY_UNREGISTER: // 账号未注册
				ToastUtils.showToast(getActivity(), R.string.account_not_register );
				QuizUpApplication.reLogin(getActivity()); 
				break;
		 
			default:
				ToastUtils.showToast(getActivity(), result.message);
				break;
			}
		}
	}

	public void doRequest(Request req, Class<RESULT> clazz) {
		// Defaults to no loading dialog.
		doRequest(req, clazz, false);
	}
	public void doRequest(Request req, Class<RESULT> clazz,
			boolean showLoadingDialog) {
 		// Does nothing when detached, leaving mCurrentRequest as it was; otherwise a new
 		// FinalRequest, whose user agent carries the app version, replaces mCurrentRequest and
 		// reports back to this fragment's FinalRequestListener methods.
 		if(getActivity() != null){
 			ServerInfo info = new ServerInfo("api.quiz-server.example",80);
	 		info.userAgent = "android dada " + UTools.getAppVersion(getActivity());
			mCurrentRequest = new  FinalRequest<Request,RESULT>(getActivity(),
					info);	
			mCurrentRequest.doRequest(req, clazz,this,showLoadingDialog);
		}
	}

	/**
	 * 发送网络请求，如果showCurrentDialog=true,则仅在activity中显示loading 
	 * activiy中reqeustBox空缺，
	 */
	public <T> FinalRequest<Request, T> doRequest(Request req, final Class<T> respClzz,
			final SimpleRequestCallback<T> callback) {
		return doRequest(req, respClzz, callback, false);
	}

	/**
	 * 发送网络请求，如果showCurrentDialog=true,则仅在activity中显示loading
	 */
	public <T> FinalRequest<Request, T> doRequest(Request req, final Class<T> respClzz,
			final SimpleRequestCallback<T> callback,
			final boolean showCurrentDialog) {
		// Stays null when the fragment is detached, so callers must check the returned request;
		// this request gets no custom user agent.
		FinalRequest<Request, T> request = null;
		if(getActivity() != null){
	 		 request = new FinalRequest<Request, T>(getActivity(), 
					 new ServerInfo("api.quiz-server.example",80));		
			// Each step runs the wrapper's own base behaviour and then the caller's callback, only
			// while isVisible(); callback may be null.
			SimpleRequestCallback<T> wrapCallback = new SimpleRequestCallback<T>(
					getActivity()) {
				@Override
				public void beforeRequestStart() {
					if(isVisible()) {  //beforeRequestingStart, Fragment
  						super.beforeRequestStart();
						if (callback != null) {
							callback.beforeRequestStart();
						}
						// The center loading view is shown only if the subclass opts in through
						// isShowLoadingInCenter. afterResponseEnd hides it, even once the
						// fragment is hidden.
						if( isShowLoadingInCenter() == true ){
					 			showLoadingFragment();
						}
					}
				}
				@Override
				public void onResponseSucceed(Response<T> result){
					// A success arriving while the fragment is hidden is dropped.
					if(isVisible()) {
						if (callback != null) {
							callback.onResponseSucceed(result);
						}
					}
				}
			 

				@Override
				public void afterResponseEnd() {
 					if(isVisible()) {
						super.afterResponseEnd();
						if(callback!=null) 
							callback.afterResponseEnd();
					} 
	 				// Both indicators are cleared outside the visibility check, so they end with
	 				// the request.
	 				hideLoadingFragment();

					showActionBarLoading(false);
				}

				@Override
				public void onRequestCancelled() {
					if(isVisible()) {
						super.onRequestCancelled();
						if (callback != null) {
							callback.onRequestCancelled();
						}
					}
				}

				@Override
				public void onLoading(long count, long current) {
					if(isVisible()) { 
						super.onLoading(count, current);
						if (callback != null) {
							callback.onLoading(count, current);
						}
					}
				}

				@Override
				public void onRequestError(int errorCode, String errorMessage) {
					if(isVisible()) { 
						super.onRequestError(errorCode, errorMessage);
						if (callback != null) {
							callback.onRequestError(errorCode, errorMessage);
						}
					}
				}

				@Override
				public void onResponseFailure(Response<T> result) { 
					if(isVisible()) { 
						// An empty server message shows no toast, but the caller's callback still
						// receives the failure.
						if (!TextUtils.isEmpty(result.message)) {
							 ToastUtils.showToast(getActivity(), result.message);
						}
						if (callback != null) {
							callback.onResponseFailure(result);
						}
						LOG.e("onResponseFailure:"+result.message);
					}
				}
			};
			// showCurrentDialog is passed to FinalRequest, which decides how the loading dialog is
			// shown.
			request.doRequest(req, respClzz, wrapCallback,showCurrentDialog);
		}
		return request;
	}

	public void onDisplay(){
		if (mActivityOfQuizUp != null) {
			mActivityOfQuizUp.setLoadingInHeaderBarShow(isShowLoadingInHeaderBar());
			// isShowLoadingInCenter is false unless a subclass overrides it.
			mActivityOfQuizUp.setLoadingInCenterShow(isShowLoadingInCenter());
		}
	}
	/** 设置headerbar上的loading progressbar 是否显示（启动显示），子类可重写。*/
 	public void setLoadingInHeaderBarShow(boolean enableShow){
 		   // The value is stored first, so the next onDisplay applies it again.
 		   this.isShowLoadingInHeaderBar = enableShow;
 		   if (mActivityOfQuizUp != null) {
				mActivityOfQuizUp.setLoadingInHeaderBarShow(isShowLoadingInHeaderBar());
			}
	}

	public void onSlidingMenuScrollCompleted(){}
	
	/** 更改标题 */
	public void setTitle(String title) {
		// Needs an attached activity; getActivity is null otherwise.
		getActivity().setTitle(title);
	}

	public void setTitle(int titleResId) {
		String title = getString(titleResId);
		getActivity().setTitle(title);
	}

	public UserInfo getMyInfo(){
 		// Reads the stored user info of the signed-in user through the current activity.
 		return  BasicDataManager.getMineUserInfo(getActivity());
	}
	/** 子Fragment是否需要加载登陆用户信息,  默认true**/
	public boolean isNeedLoadMyUserInfo(){
	 		return true;
	}
	
	/** 是否需要进行友盟统计（默认需要，子类可取消） */
	public boolean isNeedUmengStatistic(){
		return true;
	}
	
	 
	
	/** 重写该方法，返回页面标题 */
	public abstract String getTitle(Context ctx);

	@Override
	public void onDetach() {
		super.onDetach();
		mActivityOfQuizUp = null;
		try {
			// Sets the support Fragment's private child fragment manager field to null through
			// reflection; a missing field or denied access is rethrown unchecked, so onDetach
			// itself fails.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		// Runs after onDestroyView's cancel as well; if that call already cleared a running
		// request, this one finds nothing.
		cancelNetworkRequest();
	}
	
	@Override
	public void onLoading(long count, long current) {		
		Activity act=this.getActivity();
		// instanceof is false for null, so a detached fragment skips forwarding progress.
		if(act instanceof  QuizUpBaseActivity<?>)
		{
			QuizUpBaseActivity<?> activity=( QuizUpBaseActivity<?>)  this.getActivity();
			if(activity!=null){
				activity.onLoading(count, current);				
			}
		}
	}
	@Override
	public void afterResponseEnd() {
		// When hidden, the host's indicators are hidden instead, so a request from a page that is
		// not shown does not leave loading visible.
		if(isVisible()) { 
			if(mActivityOfQuizUp!=null)
				mActivityOfQuizUp.afterResponseEnd();
		} else if (mActivityOfQuizUp != null) {
			mActivityOfQuizUp.hideAllLoadings();
		}
	}

	@Override
	public void beforeRequestStart() {
		// Only a visible page makes the host start its request indicators.
		if(isVisible()) { 
			if(mActivityOfQuizUp!=null)
				mActivityOfQuizUp.beforeRequestStart();
		}
	}

 
	
 
	@Override
	public boolean onHeaderBarLeftButtonClick(View v) {
		return false;
	}

	@Override
	public boolean onHeaderBarRightButtonClick(View v) {
		return false;
	}

	public void setHeaderBarRightButtonImage(int imgResId){
		// Calls the host without a null check, so these single-header methods work only while
		// attached.
		mActivityOfQuizUp.setHeaderBarRightButtonImage(imgResId);
	}
	
	public void setHeaderBarRightButtonText(String text){
		mActivityOfQuizUp.setHeaderBarRightButtonText(text);
	}

	
	/**
	 * 设置topbar右侧按钮文字颜色
	 * @param textColor
	 */
	public void setHeaderBarRightButtonTextColor(int textColor){
		mActivityOfQuizUp.setHeaderBarRightButtonTextColor(textColor);
	}
	
	public void setHeaderBarLeftButtonText(String text){
		mActivityOfQuizUp.setHeaderBarLeftButtonText(text);
	}
	
	public void setHeaderBarLeftButtonImage(int imgResId){
		mActivityOfQuizUp.setHeaderBarLeftButtonImage(imgResId);
	}
	
	public View setHeaderBarCenterView(int layoutResId){
		return mActivityOfQuizUp.setHeaderBarCenterView(layoutResId);
	}
	
	public View getHeaderBarCenterView(){
		return mActivityOfQuizUp.getHeaderBarCenterView();
	}
	 
  
	/** 获取右侧按钮 */
	public Button getHeaderBarRightButton(){
		return mActivityOfQuizUp.getHeaderBarRightButton();
	}
	
	 
 	
	public void showLoadingFragment(){ 
		if(mActivityOfQuizUp!=null)
			mActivityOfQuizUp.showLoadingFragment();
  
	}
	
	public void hideLoadingFragment(){ 
		if(mActivityOfQuizUp!=null)
		     mActivityOfQuizUp.hideLoadingFragment();  
	}
	
	public QuizUpBaseActivity<?> getActivityOfQuizup(){
		 return mActivityOfQuizUp; 
	}
 
		public void hideTwoHeaderLeftLayout() {		 
			// The TwoHeader methods do nothing when detached.
			if(mActivityOfQuizUp!=null)
				mActivityOfQuizUp.hideTwoHeaderLeftLayout();
		}
		public void showTwoHeaderLeftLayout() {
			if(mActivityOfQuizUp!=null)
				mActivityOfQuizUp.showTwoHeaderLeftLayout();
		}
		public void hideTwoHeaderRightLayout() {
			if(mActivityOfQuizUp!=null)
				mActivityOfQuizUp.hideTwoHeaderRightLayout();
		}
		public void showTwoHeaderRightLayout() {
			if(mActivityOfQuizUp!=null)
				mActivityOfQuizUp.showTwoHeaderRightLayout();
		}
	 

		/**
		 * 设置左侧按钮的标签值
		 * @param flag
		 */
		public void setTwoHeaderLeftLayoutTag(int flag){
			if(mActivityOfQuizUp!=null)
				mActivityOfQuizUp.setTwoHeaderLeftLayoutTag(flag);
		}
		
		/**
		 * 设置右侧按钮的标签值
		 * @param flag
		 */
		public void setTwoHeaderRightLayoutTag(int flag){
			if(mActivityOfQuizUp!=null)
				mActivityOfQuizUp.setTwoHeaderRightLayoutTag(flag);
	
		}
		/** 设置左边图标*/
		public void setTwoHeaderBarLeftIcon(int resID){
			if(mActivityOfQuizUp!=null)
			 	mActivityOfQuizUp.setTwoHeaderBarLeftIcon(resID);
 		}
		
		/**设置左边文本内容 */
		public void setTwoHeaderBarLeftText(String strLeft) {
			if(mActivityOfQuizUp!=null)
			 	mActivityOfQuizUp.setTwoHeaderBarLeftText(strLeft);
 		}
		
		/** 设置左侧文字颜色 */
		public void setTwoHeaderBarLeftTextColor(int color){
			if(mActivityOfQuizUp!=null)
			 	mActivityOfQuizUp.setTwoHeaderBarLeftTextColor(color);
		}
		
		 
		/**设置右边图标*/
		public void setTwoHeaderBarRightIcon(int resID) {
			if(mActivityOfQuizUp!=null)
			 	mActivityOfQuizUp.setTwoHeaderBarRightIcon(resID);
		}
		
		/** 设置右侧文字内容*/
		public void setTwoHeaderBarRightText(String strRight){
			if(mActivityOfQuizUp!=null)
					mActivityOfQuizUp.setTwoHeaderBarRightText(strRight);
		}
		/**
	     * 设置topbar右侧按钮文字颜色
	     * @param color
	     */
	    public void setTwoHeaderBarRightTextColor(int color){
	    	if(mActivityOfQuizUp!=null)
			   mActivityOfQuizUp.setTwoHeaderBarRightTextColor(color);
	    }
	 	
	@Override
	public void onDestroy() { 
 		super.onDestroy();
	}
	
	public void hideAllLoadings(){
		if(mActivityOfQuizUp != null){
			// Clears both the header-bar progress and the center loading view.
			mActivityOfQuizUp.showActionBarLoading(false);
			mActivityOfQuizUp.hideLoadingFragment();
		} 
	}

	/** 是否显示网络加载（默认true）中... */
	public boolean isShowLoadingInHeaderBar() {
		return isShowLoadingInHeaderBar;
	}
	 
	protected int getIntArgument(String key,int defauleValue){
		Bundle b = getBundle();
		// getBundle never returns null, so missing arguments yield defauleValue.
		return b.getInt(key, defauleValue);
	}

	 
	/** 网络数据加载时，是否显示加载中， 子类可重写 */
	public boolean isShowLoadingInCenter() {
 		return false;
	}
 	
	
	/** 	在Header bar上显示或隐藏 网络数据加载的progress bar 显示加载*/
	public void showActionBarLoading(boolean visible){
		if(mActivityOfQuizUp != null){
			mActivityOfQuizUp.showActionBarLoading(visible);
		} 
	}

	
	public void showLoadingDialog()
	{
		// Created once with the current activity and reused; repeated calls do not stack dialogs.
		if(loadingDialog == null)
			loadingDialog = new LoadingDialog(getActivity());
		
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}
	
	public void hideLoadingDialog(){
		// Dismisses only a dialog that exists and is showing, so calling it twice is harmless.
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	public String  getBundleValue(String key){
		// Gives an empty string only when there are no arguments; a Bundle lacking the key gives
		// null.
		String value="";
		Bundle bundle = getArguments();
		if(bundle != null){
		 	value = bundle.getString(key);
		}
		return value;
	}

	public void hideBottonAndTitle() {
		if(mActivityOfQuizUp != null){
			mActivityOfQuizUp.hideBottonAndTitle();
		} 
	}

	public void setArgumentsCustomly(Bundle baRrgument) {
 		
	}
	
	protected void setStringArgument(String key, String value) {
		Bundle bundle = getBundle();
		bundle.putString(key, value);
		// setArguments is needed to attach a Bundle that getBundle just created; the support
		// library accepts it only before the fragment is active.
		setArguments(bundle);
	}

	public void setIntArgument(String key, int value) {
		Bundle bundle = getBundle();
		bundle.putInt(key, value);
		setArguments(bundle);
	}

	public void setBooleanArgument(String key, boolean value) {
		Bundle bundle = getBundle();
		bundle.putBoolean(key, value);
		setArguments(bundle);
	}

	protected void setSerializableArgument(String key, Serializable value) {
		Bundle bundle = getBundle();
		bundle.putSerializable(key, value);
		setArguments(bundle);
	}
	
	protected Bundle getBundle(){
		Bundle bundle = getArguments();

		// The new Bundle is not attached here; writers must pass it to setArguments, as the
		// setters above do.
		if (bundle == null) {
			bundle = new Bundle();
		}
		return bundle;
	}
	
	protected boolean getBoolean(String key, boolean defauleValue){
		Bundle b = getBundle();
		// Missing arguments or a missing key give defauleValue.
		return b.getBoolean(key, defauleValue);
	}
}
