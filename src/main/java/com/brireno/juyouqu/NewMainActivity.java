/*
 * Runs the app's main screen: a pager of four fragments (NewHomeFragment, FindTabFragment,
 * ChatListFragment, ProfileCenterFragment) driven by a row of tab views, plus a plus button that
 * opens MainPlusActivity. On creation it builds the pages, wires tab clicks to pager indices and
 * fires the startup requests (app tools, categories, square topics, friends, own user info, device
 * report, update check). It also registers on the application bus to keep the unread badge
 * current. A Handler shared with DemoHXSDKHelper delivers user or group update events, which are
 * resolved from the local cache or fetched, then refresh the chat list on the UI thread.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.brireno.juyouqu.adapter.ProfileCenterFragmentAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.AppToolsInfo;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.SquareTopicData;
import com.brireno.juyouqu.data.TopicCategory;
import com.brireno.juyouqu.data.UnReadMsgCountInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.fragment.BannerFragment;
import com.brireno.juyouqu.fragment.ChatListFragment;
import com.brireno.juyouqu.fragment.FindTabFragment;
import com.brireno.juyouqu.fragment.NewHomeFragment;
import com.brireno.juyouqu.fragment.ProfileCenterFragment;
import com.brireno.juyouqu.home.MainPlusActivity;
import com.brireno.juyouqu.home.manager.MainManager;
import com.brireno.juyouqu.hx.DemoHXSDKHelper;
import com.brireno.juyouqu.hx.event.UpdateUserInfoEvent;
import com.brireno.juyouqu.media.AudioService;
import com.brireno.juyouqu.misc.AnalyticUtils;
import com.brireno.juyouqu.misc.ResponseCodes;
import com.brireno.juyouqu.ui.CustomViewPager;
import com.brireno.juyouqu.utils.FileUtils;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * The type argument ties the base activity to AppToolsInfo responses, which is the response type
 * requestTools sends through doRequest without its own callback.
 */
public class NewMainActivity extends QuizUpBaseActivity<AppToolsInfo> implements
		View.OnClickListener {

	private NewHomeFragment mHomeFragment;
	private FindTabFragment mSquareFragment;
	private Fragment mMsgFragment;
	private Fragment mMeFragment;

	private CustomViewPager mViewPager;
	private ArrayList<Fragment> fragmentsList;

	private View mHomeTab;
	private View mSquareTab;
	private View mMessageTab;
	private View mDiscoverTab;
	private View mMeTab;

	private TextView mHomeTabTv;
	private TextView mSquareTabTv;
	private TextView mAddTabTv;
	private TextView mDiscoverTabTv;
	private TextView mMeTabTv;

	// 个人页面红色消息badge
	private TextView meBadgeView;
	/**
	 * Plus button; a click opens MainPlusActivity with a blurred snapshot of the screen and waits
	 * for a SEND_CONTENT result.
	 */
	private View addPlus;

	/**
	 * Height of the tab bar layout, measured once by the pre-draw listener in initView; stays 0
	 * until the first draw.
	 */
	private int mainTabHeight;

	@Override
	public void onResponseSucceed(Response<AppToolsInfo> result) {
		// Cache the tools data only when the raw JSON is non-empty; any exception from saving is
		// printed and swallowed so a bad payload cannot crash the screen.
		if (result != null) {
			try {
				if (!TextUtils.isEmpty(result.dataJson)) {
					BasicDataManager.saveAppTools(this, result.data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Removing the support library's saved fragment key before super.onCreate stops the
		// fragment manager from restoring old page fragments, since initView always creates a
		// fresh set of four.
		if (savedInstanceState != null) {
			String FRAGMENTS_TAG = "android:support:fragments";
			savedInstanceState.remove(FRAGMENTS_TAG);
		}
		autoSetStatusBarColor(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		hideActionBar();

		initView();
		// Needed for the @Subscribe unread-count handler; matched by unregister in onDestroy.
		QuizUpApplication.getBus().register(this);
		setSwipeBackEnable(false);
		extraTask();
	}

	// Clears the image cache once it grows beyond 150 MB
	private void extraTask() {
		// Directory sizing and deletion are file IO, so they run off the main thread; when over
		// the limit the whole cache directory is removed, not trimmed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + "juyouqu" + File.separator + "image"
						+ File.separator + "cache";
				File f = new File(path);
				if (f.exists() && FileUtils.getDirSize(f) > 157286400L) {
					FileUtils.deleteFile(path);
				}
			}
		}).start();
	}
	
	/**
	 * Does not call super, so no view or fragment state is written; with the key removal in
	 * onCreate, a recreated activity always builds its pages from scratch.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}


	/**
	 * The tab bar layout; its height is measured in initView and its offset is reset in onResume.
	 */
	private View scrollDismissHeadView;
	private void initView() {
		mViewPager = (CustomViewPager) findViewById(R.id.main_activity_pager);

		fragmentsList = new ArrayList<Fragment>();
		mHomeFragment = new NewHomeFragment();
		mSquareFragment = new FindTabFragment();
		mMsgFragment = new ChatListFragment();
		mMeFragment = new ProfileCenterFragment();

		// The profile page gets the signed-in user's numeric and string ids from the cached user
		// info, plus a flag asking for an empty footer.
		Bundle b = new Bundle();
		b.putBoolean("need_empty_foot_layout", true);
		b.putInt("uid", BasicDataManager.getMineUserInfo(this).uid);
		b.putString("user_id_str", BasicDataManager.getMineUserInfo(this).uidStr);
		mMeFragment.setArguments(b);

		Bundle b1 = new Bundle();
		mSquareFragment.setArguments(b1);

		// The order of these adds fixes the pager indices 0 to 3 that onClick, onPageSelected,
		// setUserVisitFragment and onActivityResult all rely on.
		fragmentsList.add(mHomeFragment);
		fragmentsList.add(mSquareFragment);
		fragmentsList.add(mMsgFragment);
		fragmentsList.add(mMeFragment);

		mViewPager.setAdapter(new ProfileCenterFragmentAdapter(
				getSupportFragmentManager(), fragmentsList));
		// A limit of 4 covers the three pages next to any selected page, so no page fragment is
		// destroyed and each field keeps pointing at a live fragment.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setPageTransformer(true, new DepthPageTransformer());
		mViewPager.setChildId(R.id.banner_layout);
		
		mHomeTab = findViewById(R.id.main_activity_home_tab);
		mSquareTab = findViewById(R.id.main_activity_square_tab);
		mMessageTab = findViewById(R.id.main_activity_message);
		mDiscoverTab = findViewById(R.id.main_activity_discover_tab);
		mMeTab = findViewById(R.id.main_activity_me_tab);

		scrollDismissHeadView = findViewById(R.id.main_tab_layout);  
		
		mHomeTab.setOnClickListener(this);
		mSquareTab.setOnClickListener(this);
		mMessageTab.setOnClickListener(this);
		mDiscoverTab.setOnClickListener(this);
		mMeTab.setOnClickListener(this);
		
		mHomeTabTv = (TextView) findViewById(R.id.main_activity_home_tab_tv);
		mSquareTabTv = (TextView) findViewById(R.id.main_activity_square_tab_tv);
		mAddTabTv = (TextView) findViewById(R.id.main_activity_add_tab_tv);
		mDiscoverTabTv = (TextView) findViewById(R.id.main_activity_discover_tab_tv);
		mMeTabTv = (TextView) findViewById(R.id.main_activity_me_tab_tv);
		meBadgeView = (TextView) findViewById(R.id.me_tab_badge);
		addPlus = findViewById(R.id.add_plus);

		mViewPager.setCurrentItem(0);
		// The first tab is marked selected by hand here, since its tab view is not updated by the
		// page listener.
		mHomeTab.setSelected(true);

		addPlus.setOnClickListener(this);
		
		requestTools();
		requestNewAllCategory();
		requestSquareTopics();
		initializeRequiredTasks();
		// Hands this activity's Handler to the chat helper, so the events it sends arrive in
		// handleMessage on the main thread.
		DemoHXSDKHelper.getInstance().setHandler(handler);
		
		
        scrollDismissHeadView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
            @Override  
            public boolean onPreDraw() {  
            	// The listener removes itself first so it runs once; by the first pre-draw the
            	// layout is measured, so the stored height is the real one.
            	scrollDismissHeadView.getViewTreeObserver().removeOnPreDrawListener(this);  
            	mainTabHeight = scrollDismissHeadView.getMeasuredHeight();
                return true;  
            }  
        });  
	}
	
	/**
	 * Fades pages by their offset from the centre: at position -0.5 alpha is 1 - 0.5/3 ≈ 0.83, at
	 * 0.6 alpha is 1 - 0.2 = 0.8, at ±1 it is about 0.67, and any page beyond one width away is
	 * fully transparent.
	 */
	public class DepthPageTransformer implements ViewPager.PageTransformer {  
		  
	    @Override  
	    public void transformPage(View view, float position) {  
	        if (position < -1) {  
	            //当前页面的alpha值  
	            view.setAlpha(0);  
	        } else if (position <= 0) {  
	            //获取当前页面的alpha值  
	            view.setAlpha(1 + position / 3f);  
	        } else if (position <= 1) {  
	            //获取当前页面的alpha值  
	            view.setAlpha(1f - position / 3f);  
	        } else {  
	            //当前页面的alpha值  
	            view.setAlpha(0);  
	        }  
	    }  
	}

	/**
	 * Built with the default constructor on the main thread, so messages run there. A positive uid
	 * takes priority over a group id, and objects that are not UpdateUserInfoEvent are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("执行消息");
			if (msg.obj instanceof UpdateUserInfoEvent) {
				UpdateUserInfoEvent event = (UpdateUserInfoEvent) msg.obj;
				if (event.uid > 0) {
					updateUserInfo(event);
				} else if(!TextUtils.isEmpty(event.hxGroupId)){
					upadteGroupInfo(event);
				}
			}
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {

			// Every label is cleared before one is selected, so exactly one or none is highlighted
			// after each page change.
			mHomeTabTv.setSelected(false);
			mSquareTabTv.setSelected(false);
			mAddTabTv.setSelected(false);
			mDiscoverTabTv.setSelected(false);
			mMeTabTv.setSelected(false);

			switch (position) {
			case 0:
				mHomeTabTv.setSelected(true);
				break;
			case 1:
				mSquareTabTv.setSelected(true);
				break;
			case 2:
				mAddTabTv.setSelected(true);
				break;
			case 3:
				mMeTabTv.setSelected(true);
				break;
			case 4:
				mMeTabTv.setSelected(true);
				break;
			default:
				break;
			}
			// The status bar is hidden whenever mMeTabTv ended up selected (positions 3 and 4) and
			// otherwise tinted with the navigation colour.
			if (mMeTabTv.isSelected()) {
				hideStatusBar();
			} else {
				setStatusBarColor(getResources().getColor(
						R.color.navi_bg_color));
			}
			setUserVisitFragment(position);
		}
		
		/**
		 * All pages stay alive in the pager, so each fragment is told explicitly whether it is the
		 * one showing; only the page at index equals true.
		 */
		private void setUserVisitFragment(int index) {
			mHomeFragment.setUserVisibleHint(index == 0);
			mSquareFragment.setUserVisibleHint(index == 1);
			mMsgFragment.setUserVisibleHint(index == 2);
			mMeFragment.setUserVisibleHint(index == 3);
		}
	}

	private void requestTools() {
		// 获取设定数据
		AuthorizedRequest req = new AuthorizedRequest(this,
				"/juyouqu/app/tools");
		doRequest(req, AppToolsInfo.class);
	}

	/**
	 * Requests the friends list and own profile, reports the device, and turns off the analytics
	 * library's logging before the update check.
	 */
	private void initializeRequiredTasks() {
		requestFriendsList(null);
		requestMyUserInfoUpdate();
		AnalyticUtils.requestReportDeviceInfo(this);
		Log.LOG = false;

		String slientUpdate = MobclickAgent.getConfigParams(this,
				"isSilentUpdate");
		// Silent update only when the online parameter equals "true" ignoring case; an empty or
		// any other value falls back to the normal update prompt.
		if (!TextUtils.isEmpty(slientUpdate)
				&& slientUpdate.equalsIgnoreCase("true")) {
			UmengUpdateAgent.silentUpdate(this);
		} else {
			UmengUpdateAgent.update(this);
		}
	}

	private void requestNewAllCategory() {
		AuthorizedRequest req = new AuthorizedRequest(this,
				"/juyouqu/category/get");
		doRequest(req, TopicCategory[].class,
				new SimpleRequestCallback<TopicCategory[]>(this) {
					@Override
					public void onResponseSucceed(
							Response<TopicCategory[]> result) {
						// Null data is skipped; otherwise the categories replace the cached list.
						if (result.data != null) {
							BasicDataManager.saveListCategory(
									NewMainActivity.this, result.data);
							if (mSquareFragment != null) {
							}
						}
					}
				});
	}

	private void requestSquareTopics() {
		MainManager.requestSquareTopicData(NewMainActivity.this,
				new SimpleRequestCallback<SquareTopicData>(this) {
					@Override
					public void onResponseSucceed(
							Response<SquareTopicData> result) {
						// Both a success code and non-null data are required. The topics are
						// cached before the bus event is posted, so subscribers reacting to
						// load_square_topic_complete can read them.
						if (result.result == ResponseCodes.RESULT_SUCCESS && result.data != null) {
							BasicDataManager.saveCacheSquareTopics(result.data);
							QuizUpApplication.getBus().post(
									new BusEvent(
											Event.load_square_topic_complete));
							if (mSquareFragment != null) {
							}
						}
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, but only if chat SDK initialisation succeeded; each call starts a
		// new login thread.
		if (QuizUpApplication.getInstance().hxInitSuccess) {
			new LoginHXThread().start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		QuizUpApplication.getBus().unregister(this);
		Intent intent = new Intent(this, AudioService.class);
		// The audio playback service is stopped together with this activity.
		stopService(intent);
	}

	@Override
	public void onClick(View v) {
		// Tabs jump to their page without smooth scrolling; the discover tab has no page, and the
		// plus button is handled separately.
		if (v == mHomeTab) {
			mViewPager.setCurrentItem(0, false);
		} else if (v == mSquareTab) {
			mViewPager.setCurrentItem(1, false);
		} else if (v == mMessageTab) {
			mViewPager.setCurrentItem(2, false);
		} else if (v == mDiscoverTab) {
			// the discover tab has no page
		} else if (v == mMeTab) {
			mViewPager.setCurrentItem(3, false);
		} else if (v == addPlus) {
			Intent intent = new Intent(this, MainPlusActivity.class);
			intent.putExtra("bitmap", ImageUtils.getBlurByte(getWindow().getDecorView()));
			startActivityForResult(intent, RequestCodeUtils.SEND_CONTENT);
			// The decor view's drawing cache is released after the blur bytes have been taken for
			// the intent.
			getWindow().getDecorView().destroyDrawingCache();
		}
	}

	private long mLastBackPressedTime = 0L;

	@Override
	public void onBackPressed() {
		onExit();
	}

	/**
	 * Exit needs two presses under 2000 ms apart: presses at 10000 and 11500 ms exit, but 10000
	 * and 12500 only toast again, because the stored time is updated on every press.
	 */
	public void onExit() {
		long currentPressTime = System.currentTimeMillis();
		if ((currentPressTime - mLastBackPressedTime) < 2000L) {
			exit();
		} else {
			ToastUtils.showToast(this.getApplicationContext(),
					R.string.press_again_to_exit);
		}
		mLastBackPressedTime = currentPressTime;
	}

	private void exit() {
		// Clears the pending toast and resets the static startup flags so the next launch runs its
		// initial tasks again.
		ToastUtils.cancelLastToast();
		QuizUpApplication.isRequiredTaskInitialized = false;
		BannerFragment.isShowEnable = true;
		this.finish();
	}

	@Subscribe
	public void onUnReadMsgCountRecieved(
			final UnReadMsgCountInfo unReadMsgCountInfo) {

		// The badge shows the sum of the three counts whenever any is positive, capped as text: 60
		// + 30 + 15 = 105 shows "99+", and 12 shows "12".
		if ((unReadMsgCountInfo.getmCount() > 0)
				|| (unReadMsgCountInfo.getNewFriendCount() > 0)
				|| (unReadMsgCountInfo.getPostMessageCount() > 0)) {
			meBadgeView.setVisibility(View.VISIBLE);
			int totalCount = unReadMsgCountInfo.getmCount()
					+ unReadMsgCountInfo.getNewFriendCount()
					+ unReadMsgCountInfo.getPostMessageCount();
			String count = totalCount > 99 ? "99+" : totalCount + "";
			meBadgeView.setText(count);
		} else {
			meBadgeView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful send from the composer refreshes the home page; every other result is
		// forwarded to the fragment of the current page, and the chat page (index 2) gets nothing.
		if(requestCode == RequestCodeUtils.SEND_CONTENT && resultCode == RESULT_OK) {
			mHomeFragment.refresh();
		} else {
			switch (mViewPager.getCurrentItem()) 
			{
			case 0:
				mHomeFragment.onActivityResult(requestCode, resultCode, data);
				break;
			case 1:
				mSquareFragment.onActivityResult(requestCode, resultCode, data);
				break;
			case 3:
				mMeFragment.onActivityResult(requestCode, resultCode, data);
				break;
			case 2:
			default:
				break;
			}
		}
	}

	private void loginHx() {

		// Returns silently when either chat credential is missing; on success the login flag and
		// credentials are stored on the application, and errors and progress are ignored.
		final UserInfo mInfo = BasicDataManager.getMineUserInfo(this);
		if (TextUtils.isEmpty(mInfo.hxUserName)
				|| TextUtils.isEmpty(mInfo.hxPassword)) {
			return;
		}

		EMChatManager.getInstance().login(mInfo.hxUserName, mInfo.hxPassword,
				new EMCallBack() {// 回调
					@Override
					public void onSuccess() {

						QuizUpApplication.isLoginHx = true;
						QuizUpApplication.getInstance().setUserName(
								mInfo.hxUserName);
						QuizUpApplication.getInstance().setPassword(
								mInfo.hxPassword);

					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, final String message) {

					}
				});
	}

	class LoginHXThread extends Thread {

		@Override
		public void run() {
			// Prepares a Looper on this worker thread before the login call, though loop() is
			// never started.
			Looper.prepare();
			loginHx();
		}

	};

	public void updateUserInfo(final UpdateUserInfoEvent event) {
		// Cache first: a known friend only refreshes the chat list; otherwise the profile is
		// fetched by uid.
		UserInfo model = BasicDataManager.getFriend(this, event.uid);
		if (model == null) {
			Request req = new AuthorizedRequest(this,
					"/juyouqu/user/get");
			req.addBizParam("uid", event.uid);
			doRequest(req, UserInfo.class,
					new SimpleRequestCallback<UserInfo>(this) {
						@Override
						public void onResponseSucceed(Response<UserInfo> result) {
							// Looks again after the response so a friend saved in the meantime is
							// not saved twice; the list refreshes only when a new record is
							// written.
							UserInfo model = BasicDataManager.getFriend(
									NewMainActivity.this, result.data.uid);
							if (model == null) {
								UserInfo model1 = result.data;
								BasicDataManager.saveFriend(NewMainActivity.this, model1);
								refreshChatList();
							}
						}
					});
		}else{
			refreshChatList();
		}
	}

	public void upadteGroupInfo(final UpdateUserInfoEvent event) {
		// Same cache-then-fetch flow as updateUserInfo, keyed by the chat group id; a fetched
		// group is saved and refreshes the list only if it is still absent when the response
		// arrives.
		GroupInfo groupInfo = BasicDataManager.getGroupInfo(this,
				event.hxGroupId, 0);
		if (groupInfo == null) {
			AuthorizedRequest req = new AuthorizedRequest(this,
					"/juyouqu/group/get");
			req.addBizParam("hxGroupId", event.hxGroupId);
			doRequest(req, GroupInfo.class,
					new SimpleRequestCallback<GroupInfo>(this) {
						@Override
						public void onResponseSucceed(
								Response<GroupInfo> result) {
							GroupInfo model = BasicDataManager.getGroupInfo(
									NewMainActivity.this, result.data.hxGroupId,
									0);
							if (model == null) {
								GroupInfo model1 = result.data;
								BasicDataManager.saveGroupInfo(NewMainActivity.this,
										model1);
								refreshChatList();
							}
						}
					});
		}else{
			refreshChatList();
		}
	}

	public void refreshChatList() {

		// Callers include network callbacks, so the refresh is posted to the UI thread; it is
		// skipped when isRunApp() returns false.
		if (mMsgFragment != null && isRunApp()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((ChatListFragment)mMsgFragment).refresh();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume puts the tab bar back at offset 0: through its top margin on API 11 and
		// below, otherwise through translationY.
		int newHeadTranslationY = 0;
		if (Build.VERSION.SDK_INT <= 11) {
			LinearLayout.LayoutParams headLp = (LinearLayout.LayoutParams) scrollDismissHeadView
					.getLayoutParams();
			if (headLp != null) {
				headLp.setMargins(0, newHeadTranslationY, 0, 0);
				scrollDismissHeadView.setLayoutParams(headLp);
			}
		} else if (scrollDismissHeadView != null) {
			scrollDismissHeadView.setTranslationY(newHeadTranslationY);
		}
	}
}
