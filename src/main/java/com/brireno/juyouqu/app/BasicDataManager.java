/*
 * Keeps the logged-in user's data in static fields and mirrors it as Gson JSON in preferences. The
 * current user, mine, sits in memory and in a shared store obtained with 0, which also holds app
 * tool settings, cached friend profiles and one-off flags. Topic categories, settings, API
 * version, friend lists, Weibo friends, push counts and groups live in a store obtained with
 * mine.uid. Reads check memory and then parse the stored JSON, so mine must be loaded first
 * through getMineUserInfo, onResume or saveMyUserInfo. Network fetches cache their results here
 * before or after invoking callbacks.
 */
package com.brireno.juyouqu.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.ApiVersion;
import com.brireno.juyouqu.data.AppToolsInfo;
import com.brireno.juyouqu.data.Contact;
import com.brireno.juyouqu.data.DirectWebInfo;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.GuideUrlInfo;
import com.brireno.juyouqu.data.MatchUrlInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.QuestionInfo;
import com.brireno.juyouqu.data.SettingInfo;
import com.brireno.juyouqu.data.SinaUserInfo;
import com.brireno.juyouqu.data.SquareTopicData;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.TopicCategory;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.db.DatabaseManager;
import com.brireno.juyouqu.dialog.CollectQuestionToMagazineDialog;
import com.brireno.juyouqu.misc.SharedPreferenceUtil;
import com.brireno.juyouqu.misc.ThirdParty;
import com.brireno.juyouqu.utils.CollectUtils;
import com.brireno.juyouqu.utils.FileUtils;
import com.brireno.juyouqu.utils.StringUtils;
import com.brireno.log.Logger;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用数据及缓存管理器
 */
public class BasicDataManager {

	private static final Logger LOG = Logger.getLogger(BasicDataManager.class);

	/**
	 * 即时聊天界面历史聊天的请求分页大小
	 */
	public static final int REQ_CHAT_MSG_PAGE_SIZE = 20;

	/**
	 * Most per-user methods skip their work while this is null; saveHomeData, getHomeData,
	 * saveGroupInfo and getGroupInfo require it to be non-null.
	 */
	private static UserInfo mine; // 我，登录用户
	/**
	 * Loaded on demand by getApiVersion and reset to null by logout.
	 */
	public static ApiVersion apiVersion; // 接口版本号	
	/**
	 * In-memory copy of the Weibo mutual-friend list; null means it has not been loaded or was
	 * cleared.
	 */
	private static SinaUserInfo[] mSinaUsers;

	public static ArrayList<Contact> phoneContacts;
	/**
	 * Friends keyed by uid, filled by saveFriendList, fetchServiceAccount, putFriend and
	 * addFriend2Local; getUser checks this before mCacheUserInfos.
	 */
	private static SparseArray<UserInfo> myFriends = new SparseArray<UserInfo>(10);
	/**
	 * Profiles fetched by getUserAsync; both maps are emptied by logout.
	 */
	private static SparseArray<UserInfo> mCacheUserInfos = new SparseArray<UserInfo>(10);


	public static String PREFERENCE_HX="preference_hx";

	/**
	 * Each getUserAsync call replaces this with the callback built for its own request.
	 */
	private static SimpleRequestCallback<UserInfo> mRequestUserInfoCallback;
    
	

	/**
	 * 取得“我”的信息<br/>
	 * 本方法首先读取内存，如果内存中没有，则读取SharedPreferences。因此调用顺序是：
	 * <ol>
	 * <li>程序第一次登录|重新登录：调用{@link #saveMyUserInfo(Context, UserInfo)}，将“我”的信息保存到内存与SharedPreferences中</li>
	 * <li>程序启动、重启：从SharedPreferences中读取</li>
	 * </ol>
	 * 
	 * @param act 上下文
	 * @return 用户信息，若无则返回null
	 */
	public static UserInfo getMineUserInfo(Context act) {
		
		// Memory wins; preferences are read only when mine is null, such as after the process
		// restarts.
		if(null==mine){
			String json = SharedPreferenceUtil.getSharedPreferences(act, 0)
					.getString("my_user", "");
			Gson gson = new Gson();
			// Gson returns null for the empty default, so mine stays null and the next call tries
			// again.
			mine = gson.fromJson(json, UserInfo.class);
			if (null != mine) {
				LOG.i("Get My UserInfo from SharedPreferences, uid=" + mine.uid + " name= "+mine.nickName);
			} else {
				LOG.e("My UserInfo is not found in SharedPreferences");
			}
		}
		return mine;
	}

	
	/***
	 * 将个人资料跟新到数据库 ，这里不跟更新sharefemmcae 数据
	 * @param act
	 * @param user
	 */
	public static void updateMineUserInfo(Context act,UserInfo user){
		// Sets memory and updates the user's database row but not the preferences copy, so after a
		// restart getMineUserInfo returns the older stored profile; a null user clears mine
		// without touching the database.
		mine =user;
		if(mine!=null){
			FinalDb dbHelper = DatabaseManager.create(act);
			dbHelper.update(mine);
		}
	}

	/**
	 * 更新我的账户等级称号
	 * @param act
	 * @param levelTitle 等级描述
	 */
	public static boolean updateMineUserLevel(Context act,
			String levelTitle) {
		// Returns true only when the title is non-empty and a user is loaded; the change is
		// persisted to preferences through saveMyUserInfo.
		boolean updated=false;
		if (!TextUtils.isEmpty(levelTitle)) {
			UserInfo mine = BasicDataManager.getMineUserInfo(act);
			if (null != mine) {
				mine.levelTitle = levelTitle;
				updated=true;
				saveMyUserInfo(act, mine);
			}
		}
		return updated;
	}


	/***
	 * 更新我的问题数和杂志数
	 * @param act
	 * @param questionCount
	 * @param magazineCount ,创建的杂志数
	 */
	public static void updateQuestionAndMagazineCount(Context act,
			int questionCount,int magazineCount,int focuscount) {
		// Maps questionCount to contributions, magazineCount to magazines and focuscount to
		// focusMagazines, then saves the whole user.
		UserInfo mine = BasicDataManager.getMineUserInfo(act);
		if (null != mine) {
			mine.magazines = magazineCount;
			mine.focusMagazines = focuscount;
			mine.contributions=questionCount;
			saveMyUserInfo(act, mine);
		}
	}


	/***
	 * 更新我的好友数
	 * @param act
	 * @param friends
	 */
	public static void updateUserFriends(Context act,
			int friends) {
		// Called by saveFriendList with the number of non-null friends it stored.
		UserInfo mine = BasicDataManager.getMineUserInfo(act);
		if (null != mine) {
			mine.friends = friends;
			saveMyUserInfo(act, mine);
		}
	}

	/**
	 * 保存或更新“我”的信息<br/>
	 * 本方法保存（覆盖）SharedPreferences中的UserInfo信息，并更新内存中的mine变量
	 * 
	 * @param act 上下文
	 * @param info 要保存的用户信息
	 * @see #getMineUserInfo(Context)
	 */
	public static void saveMyUserInfo(Context act, UserInfo info) {
		// A null info clears the memory copy but leaves the stored JSON, so getMineUserInfo will
		// reload that old user.
		mine = info;
		if (null != mine) {
			saveLastLoginUser(act);
		}
	}

	/**
	 * 写入最后一个登录的用户信息<br/>
	 * 本方法保存（覆盖）SharedPreferences中的UserInfo信息，但不更新内存中的mine变量
	 * 
	 * @param act 上下文
	 * @see #saveMyUserInfo(Context, UserInfo)
	 */
	public static void saveLastLoginUser(Context act) {

		// Serialises the entire user object over the previous "my_user" value; commit writes
		// synchronously.
		if (null != mine) {
			SharedPreferences.Editor editor = SharedPreferenceUtil.getSharedPreferenceEditor(act, 0);
			Gson gson = new Gson();
			String json = gson.toJson(mine);
			editor.putString("my_user", json).commit();
		}
	}

	/**
	 * 删除已登录用户<br/>
	 * 删除SharedPreferences中保存的登录用户信息
	 * 
	 * @param act 上下文
	 */
	public static void deleteLastLoginUser(Context act) {
		// Only the stored copy is removed; mine in memory is left as it is.
		SharedPreferences.Editor editor = SharedPreferenceUtil.getSharedPreferenceEditor(act, 0);
		editor.remove("my_user").commit();
	}
/**
	 * 注销当前已登录用户<br/>
	 * 清空好友缓存，重置mine变量等于null
	 * 
	 * @param act 上下文
	 */
	public static void logout(Context act) {
		// Clears memory caches and the stored user; the per-uid preference stores,
		// mSquareTopicData and selectedTopics are not reset here.
		myFriends.clear();
		mCacheUserInfos.clear();
		listCategory.clear();
		mSinaUsers = null;
		apiVersion = null;
		deleteLastLoginUser(act);
		mine = null;
		CollectQuestionToMagazineDialog.cleanCacheList();
	}




	/**
	 * 清除用户配置信息
	 * @param act
	 */
	private static void clearMySharedPreferences(Context act) {
		if (null!=act && null !=mine) {
			SharedPreferenceUtil.clear(act, mine.uid);
		}
		
	}
	
	/**
	 * Replaces any existing entry for the same uid.
	 */
	public static void putFriend(int uid, UserInfo userInfo) {
		myFriends.put(uid, userInfo);
	}

	public static void removeFriend(int uid) {
		myFriends.remove(uid);
	}

	public static UserInfo getFriend(int uid) {
		return myFriends.get(uid);
	}
	
	/**
	 * Returns null when the uid is in neither map; it never starts a request, use getUserAsync for
	 * that.
	 */
	public static UserInfo getUser(int uid) {
		UserInfo user = myFriends.get(uid);
		if (null == user) {
			user = mCacheUserInfos.get(uid); // cached
		}
		return user;
	}

	public static void getUserAsync(int uid, final QuizUpBaseActivity<?> act,
			final DataRequestCallback callback) {
		
		// Without a logged-in user no request is made and the callback is never called.
		if(BasicDataManager.mine!=null){
			Request req = new AuthorizedRequest(act, "/juyouqu/user/get");
			req.addBizParam("uid", uid);
			mRequestUserInfoCallback = new SimpleRequestCallback<UserInfo>(act) {

				@Override
				public void onResponseSucceed(Response<UserInfo> result) {
					if (null != callback) {
						BasicDataManager.LOG.i(result.rawJson);
						callback.onFinish(result.data);

						// The profile is cached only when a callback was supplied, and only after
						// onFinish returns.
						mCacheUserInfos.put(uid, result.data);
					}
				}
			};
			act.doRequest(req, UserInfo.class, mRequestUserInfoCallback);
		}
	}

	/**
	 * 请求趣友圈官方账户
	 * @param act
	 */
	public static void fetchServiceAccount(final QuizUpBaseActivity<?> act) {
		// Stores the team account in myFriends so getUser and getFriend find it; a later
		// saveFriendList clears myFriends and drops it unless the server list contains it.
		getUserAsync(UserInfo.APP_TEAM_UID, act, new DataRequestCallback() {

			@Override
			public void onFinish(Object data) {
				if (null != data && data instanceof UserInfo) {
					UserInfo userInfo = (UserInfo) data;
					putFriend(UserInfo.APP_TEAM_UID, userInfo);
				}
			}
		});
	}

	public static String getCaptureJs(Activity act) {
		String data = SharedPreferenceUtil.getSharedPreferences(act, 0)
				.getString("app_tools", "");
		Gson gson = new Gson();
		AppToolsInfo result = gson.fromJson(data, AppToolsInfo.class);
		// Empty stored script falls back to the bundled asset "capture.js", so the result comes
		// from settings first and assets second.
		String js = "";
		if (result != null && !TextUtils.isEmpty(result.getJs())) {
			js = result.getJs();
		}

		if (TextUtils.isEmpty(js)) {
			js = FileUtils.getAssetsString(act, "capture.js");
		}
		return js;
	}

	/**
	 * 获取获取趣多多的搜索接口
	 * 
	 * @param act
	 * @return
	 */

	public static GuideUrlInfo[] getSearchUrlList(Context act) {
		String data = SharedPreferenceUtil.getSharedPreferences(act, 0).getString(
				"app_tools", "");
		Gson gson = new Gson();
		AppToolsInfo result = gson.fromJson(data, AppToolsInfo.class);
		// A stored list with at least one entry wins; otherwise the embedded default list is
		// parsed and returned.
		if (result != null && result.getSearchQuickEntry().length > 0) {
			return result.getSearchQuickEntry();
		}
		return getDefaultGuideUrlInfo();
	}

	/**
	 * 获取微信头像地址
	 * 
	 * @param act
	 * @return
	 */

	public static String getWxHeadUrl(Activity act) {
		String data = SharedPreferenceUtil.getSharedPreferences(act, 0).getString(
				"app_tools", "");
		Gson gson = new Gson();
		AppToolsInfo result = gson.fromJson(data, AppToolsInfo.class);
		// Returns "" when no tool settings are stored or the URL is empty.
		if (result != null && !TextUtils.isEmpty(result.getWxHeadUrl())) {
			return result.getWxHeadUrl();
		}
		return "";
	}

	public static void saveAppTools(Context act, AppToolsInfo data) {
		Gson gson = new Gson();
		SharedPreferences.Editor editor = SharedPreferenceUtil.getSharedPreferenceEditor(act, 0);
		// Serialises the whole object over the previous settings, then asks Fresco to prefetch
		// every default group cover to disk.
		editor.putString("app_tools", gson.toJson(data));
		editor.commit();
		preLoadGroupCover(data.getGroupDefaultCoverArray());

	}

	public static AppToolsInfo getAppTools(Context act) {
		String data = SharedPreferenceUtil.getSharedPreferences(act, 0).getString(
				"app_tools", "");
		Gson gson = new Gson();
		AppToolsInfo result = gson.fromJson(data, AppToolsInfo.class);
		// Never returns null: with nothing stored, callers get an empty AppToolsInfo.
		if (result == null) {
			result = new AppToolsInfo();
		}
		return result;
	}

	public static List<MatchUrlInfo> getMatchUrlList(Activity act) {
		String str = SharedPreferenceUtil.getSharedPreferences(act, 0).getString(
				"app_tools", "");
		// Unlike getQuickEntry this has no default and returns null when nothing is stored or the
		// list is empty, so callers must check for null.
		if (!TextUtils.isEmpty(str)) {
			Gson gson = new Gson();
			AppToolsInfo data = gson.fromJson(str, AppToolsInfo.class);
			if (data != null && data.getMatchUrlList() != null
					&& data.getMatchUrlList().length > 0) {
				List<MatchUrlInfo> list = new ArrayList<MatchUrlInfo>();
				MatchUrlInfo[] arr = data.getMatchUrlList();
				for (MatchUrlInfo info : arr) {
					list.add(info);
				}
				return list;
			}
		}

		return null;

	}

	/***
	 * 获取快捷入口数据
	 * 
	 * @param act
	 * @return
	 */
	public static List<DirectWebInfo> getQuickEntry(Activity act) {

		String str = SharedPreferenceUtil.getSharedPreferences(act, 0).getString(
				"app_tools", "");
		// Every failure path (nothing stored, empty list, or a parse exception) returns the
		// built-in list from defaultWebList.
		if (!TextUtils.isEmpty(str)) {
			Gson gson = new Gson();
			try {
				AppToolsInfo data = gson.fromJson(str, AppToolsInfo.class);
				if (data != null && data.getQuickEntry() != null
						&& data.getQuickEntry().length > 0) {
					
					return CollectUtils.arrayToList(data.getQuickEntry());
					
				}else{
					return defaultWebList();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return defaultWebList();
			}
		}else{
			return defaultWebList();
		}

	}

	public static String getGroupDefaultCover(Context act) {
		AppToolsInfo route = getAppTools(act);

		String url = "";
		if (route.getGroupDefaultCoverArray() != null
				&& route.getGroupDefaultCoverArray().length > 0) {
			// Picks a random cover each call, for example nextInt(3) yields index 0, 1 or 2 for
			// three covers; returns "" when none are configured.
			Random ran = new Random();
			int index = ran
					.nextInt(route.getGroupDefaultCoverArray().length);
			url = route.getGroupDefaultCoverArray()[index];
		}
		return url;
	}

	private static List<DirectWebInfo> defaultWebList() {

		// Builds a new fifteen-entry list on each call, so a caller may modify it without
		// affecting later results.
		List<DirectWebInfo> list=new ArrayList<DirectWebInfo>();
		list.add(new DirectWebInfo("微博", "http://m.weibo.cn/",
				R.drawable.icon_app_link_weibo));
		list.add(new DirectWebInfo("淘宝", "http://m.taobao.com/",
				R.drawable.icon_app_link_taobao));
		list.add(new DirectWebInfo("豆瓣", "http://m.douban.com/",
				R.drawable.icon_app_link_douban));
		list.add(new DirectWebInfo("网易新闻", "http://news.163.com/mobile/",
				R.drawable.icon_app_link_wangyi));
		list.add(new DirectWebInfo("知乎", "http://m.zhihu.com/",
				R.drawable.icon_link_zhihu_pressed));
		list.add(new DirectWebInfo("大众点评", "http://m.dianping.com/",
				R.drawable.icon_app_link_dazhong));
		list.add(new DirectWebInfo("百度贴吧", "http://tieba.baidu.com/",
				R.drawable.icon_app_link_tieba));
		list.add(new DirectWebInfo("优酷", "http://www.youku.com/",
				R.drawable.icon_app_link_youku));
		list.add(new DirectWebInfo("搜狐视频", "http://m.tv.sohu.com/",
				R.drawable.icon_app_link_souhu));
		list.add(new DirectWebInfo("腾讯视频", "http://m.v.qq.com/",
				R.drawable.icon_app_link_tencent));
		list.add(new DirectWebInfo("爱奇艺", "http://m.iqiyi.com/",
				R.drawable.icon_app_link_aiqiyi));
		list.add(new DirectWebInfo("乐视视频", "http://m.letv.com/",
				R.drawable.icon_app_link_letv));
		list.add(new DirectWebInfo("Acfun", "http://m.acfun.tv/",
				R.drawable.icon_app_link_acfun));
		list.add(new DirectWebInfo("bilibili", "http://www.bilibili.com/mobile/index.html",
				R.drawable.icon_app_link_bilibili));
		list.add(new DirectWebInfo("音悦台", "http://m.yinyuetai.com/",
				R.drawable.icon_app_link_yinyuetai));
		return list;

	}

	/**
	 * 获取默认配置
	 * 
	 * @return
	 */
	private static GuideUrlInfo[] getDefaultGuideUrlInfo() {
		// Each url field holds a %1$s placeholder, the positional format argument for the search
		// text; the JSON is parsed anew on every call.
		String defaultStr = "[{\"icon\":\"http://pic.quizapp.example/80785ed6a68c2324774084d62105191f_100000015.png\",\"iconChecked\":\"http://pic.quizapp.example/37179f80625bdacd65b9d7a551b173cf_100000015.png\",\"desc\":\"搜索关键字\",\"name\":\"百度\",\"url\":\"http://m.baidu.com/ssid=0/from=0/bd_page_type=1/uid=0/baiduid=8050C8822863B7F002C36A703311EC92/s?word=%1$s\"},{\"icon\":\"http://pic.quizapp.example/fa28b3da6dac876367f86e4dfb2e25a1_100000015.png\",\"iconChecked\":\"http://pic.quizapp.example/52d2f5bc5ebdbb5a0d469313c3dd466f_100000015.png\",\"desc\":\"搜索最好看的电影\",\"name\":\"电影\",\"url\":\"http://movie.douban.com/subject_search?search_text=%1$s\"},{\"icon\":\"http://pic.quizapp.example/88bf0dcad0676c7356bb265ac7932da2_100000015.png\",\"iconChecked\":\"http://pic.quizapp.example/82634d980dd952bd4e8451dd891dbaad_100000015.png\",\"desc\":\"搜索你喜欢的音乐\",\"name\":\"音乐\",\"url\":\"http://m.yinyuetai.com/search/mv?keyword=%1$s\"},{\"icon\":\"http://pic.quizapp.example/b5f7ca6f480cb8292d6aef86143ad815_100000015.png\",\"iconChecked\":\"http://pic.quizapp.example/f2a2ac18ce30bc27a98dbc0a267146e3_100000015.png\",\"desc\":\"搜索流行的视频\",\"name\":\"视频\",\"url\":\"http://www.soku.com/m/y/video?q=%1$s\"},{\"icon\":\"http://pic.quizapp.example/238cfc97bd83009c1bd579df98b53177_100000015.png\",\"iconChecked\":\"http://pic.quizapp.example/72c85ec7b2815caa0a1562b75374c95a_100000015.png\",\"desc\":\"搜索最热的微博\",\"name\":\"微博\",\"url\":\"http://s.weibo.com/weibo/%1$s\"},{\"icon\":\"http://pic.quizapp.example/19419107dbe4ac9094448d7052975f2a_100000015.png\",\"iconChecked\":\"http://pic.quizapp.example/bcea1c746761ce26dcdc36109f875eda_100000015.png\",\"desc\":\"搜索强大的网盘资源\",\"name\":\"网盘\",\"url\":\"http://search.quizapp.example:8080/dada_weixin_new/search/skyDrive?searchName=%1$s\"},{\"icon\":\"http://pic.quizapp.example/e55bc30b453576a0f53d0a972bfdfc73_100000015.png\",\"iconChecked\":\"http://pic.quizapp.example/91fccbd6edf99800d50117434b385a4d_100000015.png\",\"desc\":\"搜索你喜欢的图书\",\"name\":\"图书\",\"url\":\"http://book.douban.com/subject_search?search_text=%1$s\"},{\"icon\":\"http://pic.quizapp.example/b3e746bb678ac74643d4c918dcff1bf6_100000015.png\",\"iconChecked\":\"http://pic.quizapp.example/f46169469c6733ca19311537339ae8fc_100000015.png\",\"desc\":\"搜索你想去的餐厅\",\"name\":\"餐厅\",\"url\":\"http://m.dianping.com/search?keyword=%1$s\"}]";
		Gson gson = new Gson();
		GuideUrlInfo[] list = gson.fromJson(defaultStr,
				GuideUrlInfo[].class);
		return list;
	}

	/**
	 * 保存首页最新的统计数据
	 * 
	 * @param act
	 * @param str
	 */
	public static void saveHomeData(Activity act, String str, String type) {
		SharedPreferences.Editor editor = SharedPreferenceUtil.getSharedPreferenceEditor(act, 0);
		// Key is "home_data" + type + uid, so type "x" for uid 42 gives "home_datax42"; a user
		// must be loaded.
		editor.putString("home_data" + type + getMineUserInfo(act).uid, str);
		editor.commit();
	}

	public static String getHomeData(Activity act, String type) {
		SharedPreferences sharedPreferences = SharedPreferenceUtil
				.getSharedPreferences(act, 0);
		return sharedPreferences.getString("home_data" + type
				+ getMineUserInfo(act).uid, "");
	}

	/**
	 * 在 Activity.onResume 中使用，保证 mine 变量的存在
	 * 
	 * @param act
	 */
	public static void onResume(Context act) {
		// Restores mine from preferences when the process was restarted while the app was in the
		// background.
		if (null != act && null == mine) {
			getMineUserInfo(act);
			LOG.d("onResume: Veriable 'mine' is null, retrieving data from SharedPreferences..");
		}
	}

	/**
	 * 缓存最近一次请求到的热门杂志话题数据
	 * @param data
	 */
	public static void saveCacheSquareTopics(SquareTopicData data) {
		// Held in memory only, so it is lost when the process ends and is not cleared by logout.
		mSquareTopicData = data;
	}
	
	public static SquareTopicData getSquareTopics() {
		return mSquareTopicData;
	}
	private static SquareTopicData mSquareTopicData = null;

	public static void saveListCategory(Context act, TopicCategory[] arr) {
		// Updates the in-memory list and persists the array for the current user; nothing happens
		// if any argument or mine is null.
		if (null != act && null != mine && null != arr) {
			
			listCategory.clear();
			listCategory.addAll(Arrays.asList(arr));
			
			SharedPreferences.Editor spd = SharedPreferenceUtil
					.getSharedPreferenceEditor(act, mine.uid);
			Gson gson = new Gson();
			String json = gson.toJson(arr);
			spd.putString("all_topic_categories", json).commit();
		}
	}

	public static List<TopicCategory> getTopicCategories(Context act) {
		// Preferences are read only when the in-memory list is empty, so a list set by
		// saveListCategory or save2LocalTopic is never overwritten by stored data.
		if (null != act && (listCategory==null || listCategory.size()<=0) && null != mine) {
			String json = SharedPreferenceUtil.getSharedPreferences(act, mine.uid)
					.getString("all_topic_categories", "");
			if(!TextUtils.isEmpty(json)){
				Gson gson = new Gson();
				TopicCategory[] arr = gson.fromJson(json, TopicCategory[].class);
				listCategory.clear();
				listCategory.addAll(Arrays.asList(arr));
			}
		}

		// Returns the shared list itself, so changes made by the caller alter the cache.
		return listCategory;
	}
	private static List<TopicCategory> listCategory=new ArrayList<TopicCategory>();

	/**
	 * 获取特定分类
	 * @param act
	 * @param cid
	 * @return
	 */
	public static TopicCategory getTopicCategory(Context act, int cid) {
		// Loads categories first, then returns the first one whose cid matches, or null.
		TopicCategory result = null;
		getTopicCategories(act);
		
		if (null != listCategory) {
			for (TopicCategory c : listCategory) {
				if (c.cid == cid) {
					result = c;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * 指定话题分类获取特定话题信息
	 * @param act
	 * @param cid
	 * @param tid
	 * @return
	 */
	public static Topic getTopic(Context act, int cid, int tid) {
		if (tid == 6134) {
			Log.i("a", "");
		}

		// Resolves the category by cid, then scans only its topics for the first tid match.
		Topic result = null;
		TopicCategory cat = getTopicCategory(act, cid);
		if (null != cat && null != cat.topicArray) {
			for (Topic t : cat.topicArray) {
				if (t.tid == tid) {
					result = t;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 获取特定话题信息
	 * @param act
	 * @param tid
	 * @return
	 */
	public static Topic getTopic(Context act, int tid) {
		// Scans categories in list order and returns the first topic with this tid from any
		// category.
		getTopicCategories(act);
		if (null != listCategory) {
			for (TopicCategory cate : listCategory) {
				if (null != cate && null != cate.topicArray) {
					for (Topic t : cate.topicArray) {
						if (null != t && t.tid == tid) {
							return t;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 话题库搜索
	 * @param act
	 * @param tail 搜索关键字
	 * @return
	 */
	public static List<Topic> searchTopics(Context act, String tail) {
		// Matching is a case-insensitive substring test, so "Ab" finds "cab"; an empty tail
		// matches every topic with a non-empty name, and topics without a name are skipped.
		List<Topic> topics = new ArrayList<Topic>();
		getTopicCategories(act);
		if (null != listCategory) {
			for (TopicCategory cate : listCategory) {
				if (null != cate && null != cate.topicArray) {
					for (Topic t : cate.topicArray) {
						if (!TextUtils.isEmpty(t.name)) {
							String lowerName = t.name.toLowerCase();
							String lowerTail = tail.toLowerCase();
							if (lowerName.contains(lowerTail)) {
								topics.add(t);
							}
						}
					}
				}
			}
		}
		return topics;
	}

	/**
	 * 在本地新增一个话题
	 * @param act
	 * @param topic
	 */
	public static void save2LocalTopic(Context act, Topic topic) {
		getTopicCategories(act);
		if (null != listCategory) {
			// First pass: a topic counts as present only when a category with the same cid already
			// holds its tid.
			boolean exist = false;
			for (TopicCategory cate : listCategory) {
				if (null != cate && cate.cid == topic.cid && null != cate.topicArray) {
					// Skips a matching category whose topicArray is null, like the other loops.
					for (Topic t : cate.topicArray) {
						if (t.tid == topic.tid) {
							exist = true;
							break;
						}
					}
				}
			}

			// Second pass appends the topic to every category with that cid; the change lives in
			// memory only and is not written back by saveListCategory.
			if (!exist) {
				for (TopicCategory cate : listCategory) {
					if (null != cate && cate.cid == topic.cid) {
						// A null array is treated as empty, so a three-topic array becomes four
						// with the new topic at index 3, and a null array becomes one element.
						Topic[] src = null != cate.topicArray ? cate.topicArray : new Topic[0];
						Topic[] dst = new Topic[src.length + 1];
						for (int i = 0; i < src.length; i++) {
							dst[i] = src[i];
						}
						dst[src.length] = topic;

						cate.topicArray = dst;
					}
				}
			}

		}
	}

	/**
	 * Flattens all categories in list order; duplicate topics across categories are kept.
	 */
	public static List<Topic> getAllTopics(Context act) {
		List<Topic> topics = new ArrayList<Topic>();
		getTopicCategories(act);
		if (null != listCategory) {
			for (TopicCategory cate : listCategory) {
				if (null != cate && null != cate.topicArray) {
					topics.addAll(Arrays.asList(cate.topicArray));
				}
			}
		}
		return topics;
	}

	public static List<Topic> selectedTopics = null;

	/**
	 * 保存	 在  setting页面修改后的值。</br>
	 * @param act
	 * @param setting
	 */
	public static void saveUserSettings(Context act, SettingInfo setting) {
		// Settings are stored per user; nothing is written without a logged-in user or settings.
		if (null != mine && null != setting) {
			SharedPreferences.Editor spd = SharedPreferenceUtil
					.getSharedPreferenceEditor(act, mine.uid);
			Gson gson = new Gson();
			String json = gson.toJson(setting);
			spd.putString("user_setting", json).commit();
		}
	}

	/**
	 * 获取用户设置 </br>
	 * @param act
	 * @return
	 */
	public static SettingInfo getUserSettings(Context act) {

		SettingInfo result = null;
		// Loads mine first so the per-uid store can be chosen; returns null when nothing is
		// stored, leaving callers to use generateDefaultUserSetting.
		if (null == mine) {
			getMineUserInfo(act);
		}

		if (null != mine) {
			String json = SharedPreferenceUtil.getSharedPreferences(act, mine.uid)
					.getString("user_setting", "");
			if (!TextUtils.isEmpty(json)) {
				Gson gson = new Gson();
				result = gson.fromJson(json, SettingInfo.class);
			}
		}

		return result;
	}

	/**
	 * 生成默认用户设置</br>
	 * @return
	 */
	public static SettingInfo generateDefaultUserSetting() {
		// Defaults turn music, sound effects and vibration on, privacy mode 0, and every push flag
		// to 1.
		SettingInfo settings = new SettingInfo();

		settings.enableBackgroundMusic = true;
		settings.enableSoundAffect = true;
		settings.enableVibration = true;
		settings.isPrivacyMode = 0;

		settings.challengePushFlag = 1;
		settings.chatPushFlag = 1;
		settings.addFriendPushFlag = 1;

		return settings;
	}

	/**
	 * 读取API版本号，内存中没有时从SharedPreferences中读取
	 * 
	 * @see #saveApiVersion(Context, ApiVersion)
	 * @param act 上下文
	 * @return ApiVersion
	 */
	public static ApiVersion getApiVersion(Context act) {

		// 如果内存中没有，则到SharedPreferences中去搜索
		if (null == apiVersion) {
			// Without a logged-in user nothing is read and null is returned.
			if (null != mine) {
				String json = SharedPreferenceUtil
						.getSharedPreferences(act, mine.uid).getString(
								"api_version", "");
				if (!TextUtils.isEmpty(json)) {
					Gson gson = new Gson();
					apiVersion = gson.fromJson(json, ApiVersion.class);
				}else{
					LOG.e("No game rule found in SharedPreferences!");
				}
			}
		}

		return apiVersion;
	}

	/**
	 * 保存API版本号
	 * @param act 主线程上下文
	 * @param api 服务器返回的API版本号
	 */
	public static void saveApiVersion(Context act, ApiVersion api) {
		getApiVersion(act);
		// The memory value is set even without a user; only the write to preferences needs mine.
		apiVersion = api;
		if (null != mine) {
			// 写SharedPreference
			SharedPreferences.Editor spd = SharedPreferenceUtil
					.getSharedPreferenceEditor(act, mine.uid);
			Gson gson = new Gson();
			String json = gson.toJson(apiVersion);
			spd.putString("api_version", json).commit();
		}
	}
	
	/**
	 * 服务端请求“我”的好友名单，请求成功后将保存信息至内存与SharedPreference
	 * @param ctx
	 */
	public static void requestFriendList(final QuizUpBaseActivity<Void> ctx) {
		Request req = new AuthorizedRequest(ctx, "/juyouqu/user/friend/list");
		// Requires a loaded user; the server response is passed to saveFriendList, which refreshes
		// memory, preferences and the friend count.
		req.addBizParam("uid", getMineUserInfo(ctx).uid);

		ctx.doRequest(req, UserInfo[].class, new SimpleRequestCallback<UserInfo[]>(ctx) {
			@Override
			public void onResponseSucceed(Response<UserInfo[]> result) {
				saveFriendList(ctx, result.data);
			}
		});
	}
	
	/**
	 * 从SharedPreference获取我的好友名单
	 * @param act
	 * @return
	 */
	public static List<UserInfo> getFriendsList(Context act) {
		List<UserInfo> mInfos = new ArrayList<UserInfo>();
		if (null != mine && null != act) {
			String json = SharedPreferenceUtil.getSharedPreferences(act, mine.uid)
					.getString("friends_list", "");
			if (!TextUtils.isEmpty(json)) {
				Gson gson = new Gson();
				// A TypeToken is needed so Gson builds a List of UserInfo rather than a list of
				// maps; with nothing stored an empty list is returned.
				mInfos = gson.fromJson(json,  new TypeToken<List<UserInfo>>() {}.getType());
			}
		}
		return mInfos;
	}
	
	public static void saveFriendList(Context ctx, UserInfo[] array) {
		if (null != mine) {
			SharedPreferences.Editor editor = SharedPreferenceUtil
					.getSharedPreferenceEditor(ctx, mine.uid);
			// The map is rebuilt from the server list, so friends removed on the server disappear
			// here too.
			myFriends.clear();
			
			// Counts only non-null entries, e.g. [A, null, B] gives 2, while the JSON stores the
			// full array including the null.
			int friends = 0;
			if (null != array && array.length > 0) {
				for (UserInfo u : array) {
					if(u!=null){
						friends++;
						myFriends.put(u.uid, u);
					}
					
				}
				Gson gson = new Gson();
				String json = gson.toJson(Arrays.asList(array));
				editor.putString("friends_list", json).commit();
			} else {
				// An empty or null list removes the stored key and sets the friend count to 0
				// through updateUserFriends.
				editor.remove("friends_list").commit();
			}
			//更新我的好友数
			updateUserFriends(ctx, friends);
		}
	}

	/**
	 * 添加用户到好友列表
	 * @param user
	 */
	public static void addFriend2Local(UserInfo user) {
		if (null == myFriends) {
			myFriends = new SparseArray<UserInfo>();
		}

		// An existing entry for the uid is kept rather than replaced, unlike putFriend.
		if (null == myFriends.get(user.uid, null)) {
			myFriends.put(user.uid, user);
		}
	}
	/**
	 * 获取特定用户信息
	 * @param act
	 * @return
	 */
	public static UserInfo getFriendFromSharedPreference(Context act,int uid) {
		// Reads the persisted list rather than myFriends, so it works before the memory map is
		// filled.
		List<UserInfo> mInfos = getFriendsList(act);
		 
		if (null != mInfos && mInfos.size()>0) {
			for (int i = 0; i < mInfos.size(); i++) {
				if (mInfos.get(i).uid == uid) {
					return mInfos.get(i);
				}
			}
		}
		return null;
	}


	/**
	 * Results are passed as Object; receivers check the type themselves, as fetchServiceAccount
	 * does with instanceof.
	 */
	public interface DataRequestCallback {
		void onFinish(Object data);
	}

	public static SinaUserInfo[] getSinaUsers(Context act) {
		// Loaded once per process from the per-user store; stays null when nothing is stored or no
		// user is loaded.
		if (null == mSinaUsers && null != mine) {
			String json = SharedPreferenceUtil.getSharedPreferences(act, mine.uid)
					.getString("sina_user", "");
			if(!TextUtils.isEmpty(json)) {
				Gson gson = new Gson();
				mSinaUsers = gson.fromJson(json, SinaUserInfo[].class);
			}
		}
		return mSinaUsers;
	}

	private static void saveSinaUsers(Context act, String json) {
		// Stores the raw JSON array from the Weibo response, which getSinaUsers later parses back.
		if (null != mine && !TextUtils.isEmpty(json)) {
			SharedPreferences.Editor editor = SharedPreferenceUtil.getSharedPreferenceEditor(act, mine.uid);
			editor.putString("sina_user", json).commit();
		}
	}

	public static void clearSinaUsers(Context act) {
		// Clears both the stored copy and memory, but only when a user is loaded.
		if (null != mine) {
			SharedPreferences.Editor editor = SharedPreferenceUtil.getSharedPreferenceEditor(act, mine.uid);
			editor.remove("sina_user").commit();
			mSinaUsers = null;
		}
	}
	/**
	 * 异步请求新浪微博好友<br/>
	 * 本方法将异步地地用Access Token去获取新浪微博的朋友列表，并自动保存至SharedPreferences
	 */
	public static SinaUserInfo[] requestSinaUsers(final Context ctx, final DataRequestCallback callback) {
		// Needs a valid Weibo session token; otherwise no request is made and the callback is
		// never called.
		Oauth2AccessToken accessToken = ThirdParty.Sina.mAccessToken;
		if (null != accessToken && accessToken.isSessionValid()) {
			FriendshipsAPI friendsApi = new FriendshipsAPI(accessToken);
			// Requests the first page of up to 200 mutual friends for the bound Weibo uid.
			friendsApi.bilateral(ThirdParty.Sina.uid, 200, 1, new RequestListener() {

				@Override
				public void onComplete(String response) {
					// The callback fires only when "users" is non-empty; an empty list or a JSON
					// error ends without calling it.
					if (null != response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String jsonUsers = jsonObject.optString("users");

							if (!TextUtils.isEmpty(jsonUsers)) {
								Gson gson = new Gson();
								mSinaUsers = gson.fromJson(jsonUsers, SinaUserInfo[].class);
								saveSinaUsers(ctx, jsonUsers);
								if (null != callback) {
									callback.onFinish(mSinaUsers);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onError(WeiboException e) {
					LOG.e("Failed to retrieve Sina Weibo friends: ", e);	
					if (null != callback) {
						callback.onFinish(null);
					}
				}

				@Override
				public void onIOException(IOException e) {
					LOG.e("Failed to retrieve Sina Weibo friends: ", e);
					if (null != callback) {
						callback.onFinish(null);
					}
				}

				@Override
				public void onComplete4binary(ByteArrayOutputStream responseOS) {
					LOG.e("onComplete4binary ");
					
				}
			});
		}
		// Returns the value held before the request finishes, possibly null or stale; the fresh
		// list arrives only through the callback.
		return mSinaUsers;
	}
	
	/**
	 * 保存推送的未读信息个数, 与特定用户相联系
	 * @param act
	 * @param key
	 * @param num 未读消息个数
	 */
	public static void savePushCount(Context act, String key, int num) {
		// Counts are stored per user under the caller's key; nothing is saved without a loaded
		// user.
		if (null != mine) {
			SharedPreferences.Editor editor = SharedPreferenceUtil.getSharedPreferenceEditor(act, mine.uid);
			editor.putInt(key, num).commit();
		}
	}

	/**
	 * 获取指定推送Key的未读消息数
	 * @param act
	 * @param key
	 * @return
	 */
	public static int getPushCount(Context act, String key) {
		// Returns 0 when no user is loaded or the key was never saved.
		int count = 0;
		if (null != mine) {
			SharedPreferences sp = SharedPreferenceUtil.getSharedPreferences(act, mine.uid);
			count = sp.getInt(key, 0);
		}
		return count;
	}
	/**
	 * 权限
	 * @param activity
	 * @param question
	 * @param role
	 * @return
	 */
	public static boolean hasRole(Context activity, QuestionInfo question,String role){
		if(question==null){
			return false;
		}
		boolean flag=false;
		UserInfo mMineInfo = BasicDataManager.getMineUserInfo(activity);
		// A loaded user is required; userLevel 3 grants the role on any question whose status is
		// STATUS_PASS, regardless of topic.
		if(mMineInfo.roleInfo!=null&&mMineInfo.roleInfo.userLevel==3){
			if(question.status==QuestionInfo.STATUS_PASS){
				flag=true;
			}
		}else if(mMineInfo.roleInfo!=null&&(mMineInfo.roleInfo.auditLevel==2||mMineInfo.roleInfo.auditLevel==3)&&question!=null&&question.topic!=null&&question.topic.tid==mMineInfo.roleInfo.auditTid){
			// roleScope is matched by substring, e.g. role "x" is found in scope "x,y"; the
			// question must also have passed.
			if(mMineInfo.roleInfo.roleScope.contains(role)&&question.status==QuestionInfo.STATUS_PASS){
				flag=true;
			}
		}
		return flag;
	}
	/**
	 * 趣问动态权限
	 * @param activity
	 * @param question
	 * @param role
	 * @return
	 */
	public static boolean hasRole(Context activity, NewFriendFeedInfo question,String role){
		if(question==null){
			return false;
		}
		boolean flag=false;
		UserInfo mMineInfo = BasicDataManager.getMineUserInfo(activity);
		// For feed items userLevel 3 grants every role, with no status check.
		if(mMineInfo.roleInfo!=null&&mMineInfo.roleInfo.userLevel==3){
			flag=true;
		}else if(mMineInfo.roleInfo!=null&&mMineInfo.roleInfo.topicsRoleInfo!=null){
			for(UserInfo.RoleInfo role1 :mMineInfo.roleInfo.topicsRoleInfo){
				if((role1.auditLevel==2||role1.auditLevel==3)&&question!=null&&question.tid==role1.auditTid){
					if(!TextUtils.isEmpty(role1.roleScope)&&role1.roleScope.contains(role)){
						return true;
					}
				}
			}
		}
		return flag;
	}

	public static boolean isPostTopic(Integer tid) {
		return false;
	}

	/**
	 * True only for userLevel 3, the same test the hasRole methods use for full access.
	 */
	public static boolean isAdimin(UserInfo mMineInfo) {
		return mMineInfo!=null&&mMineInfo.roleInfo!=null&&mMineInfo.roleInfo.userLevel==3;
	}

	public static List<UserInfo> saveNewFriendList(Context act, UserInfo[] array) {
		List<UserInfo> mInfos = new ArrayList<UserInfo>();
		if (null != mine) {
			SharedPreferences.Editor editor = SharedPreferenceUtil
					.getSharedPreferenceEditor(act, mine.uid);
			// An empty or null array returns an empty list and leaves the stored list unchanged.
			if (null != array && array.length > 0) {
				mInfos.addAll(Arrays.asList(array));
				
				List<UserInfo> origins = getNewFriendList(act);
				if(null!=origins && origins.size()>0){
					// Drops stored entries whose uid appears in the new array, so [A,B,C] stored
					// plus [B,D] new gives [B,D,A,C].
					for(UserInfo u : array){
						for(UserInfo src : origins){
							if(u.uid==src.uid){
								// The break right after removing keeps the inner loop from
								// advancing over the changed list.
								origins.remove(src);
								break;
							}
						}
					}
					
					mInfos.addAll(origins);
				}
				
				// 最多保留100条
				int len = mInfos.size();
				// Trims from the end so newest entries survive: 105 entries lose indices 104 down
				// to 100, leaving 100.
				if(len>100){
					for(int i=len-1; i>=100; i--){
						mInfos.remove(i);
					}
				}
				
				Gson gson = new Gson();
				String json = gson.toJson(mInfos);
				editor.putString("new_friends_list", json).commit();
			} 
		}
		return mInfos;
	}

	public static List<UserInfo> getNewFriendList(Context act) {
		// Returns an empty list, not null, when no user is loaded or nothing is stored.
		List<UserInfo> mInfos = new ArrayList<UserInfo>();
		if (null != mine) {
			String json = SharedPreferenceUtil.getSharedPreferences(act, mine.uid)
					.getString("new_friends_list", "");
			if (!TextUtils.isEmpty(json)) {
				Gson gson = new Gson();
				UserInfo[] userInfos = gson.fromJson(json, UserInfo[].class);
				mInfos.addAll(Arrays.asList(userInfos));
			}
		}
		return mInfos;
	}

	public static void saveLastUrl(Context act, String str) {
		
	}

	public static boolean isExistUrl(Context act, String url) {
		return false;
	}

	/**
	 * 保存好友资料
	 * @param act
	 * @param model
	 */
	public static void saveFriend(Context act, UserInfo model) {
		// Stored in the shared store obtained with 0, not per user, and logout does not remove it.
		Gson gson = new Gson();
		SharedPreferences.Editor editor = SharedPreferenceUtil.getSharedPreferenceEditor(act, 0);
		editor.putString("f_u_v2_" + model.getId(), gson.toJson(model));
		editor.commit();
	}
	/***
	 * 删除好友资料
	 * @param act
	 * @param uid
	 */
	public static void delFriend(Context act,int uid){
		// Removes by uid, so it matches an entry saved by saveFriend only when model.getId()
		// equals that uid.
		SharedPreferences.Editor editor = SharedPreferenceUtil.getSharedPreferenceEditor(act, 0);
		editor.remove("f_u_v2_" + uid);
		editor.commit();
	}
	
	
	
	/**
	 * 获取缓存起来的好友资料
	 * 
	 * @param act
	 * @return
	 */
	public static UserInfo getFriend(Context act,int uid) {
		// Returns null when nothing is stored or the JSON cannot be parsed.
		SharedPreferences sp = SharedPreferenceUtil.getSharedPreferences(act, 0);
		String str = sp.getString("f_u_v2_" + uid, "");

		if (!TextUtils.isEmpty(str)) {
			Gson gson = new Gson();
			try {
				UserInfo model = gson.fromJson(str, UserInfo.class);
				if (model != null) {
					return model;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	/**
	 * Memory-only flag, false by default and reset each time the process starts.
	 */
	private static boolean showContactTips=false;
	
	/**
	 * Lets isShowCropCutTips skip the preference read after its first call in a process.
	 */
	private static boolean showCropCutTips=true;

	/**
	 * 获取是否需要展示 通讯录绑定弹窗的标致位
	 * @return
	 */
	public static boolean isShowContactTips() {
		return showContactTips;
	}

	/**
	 * 设置是否需要展示 通讯录绑定弹窗的标致位
	 * @param showContactTips
	 */
	public static void setShowContactTips(boolean showContactTips) {
		BasicDataManager.showContactTips = showContactTips;
	}
	
	public static boolean isShowCropCutTips(Context mActivity){
		// Returns true only on the first call ever: it stores cut_tips=1 and clears the flag;
		// later calls, and the first call of a new process once cut_tips is 1, return false.
		if(showCropCutTips){
			SharedPreferences sp = SharedPreferenceUtil.getSharedPreferences(mActivity, 0);
			int isShow = sp.getInt("cut_tips", 0);
			if (isShow != 1) {
				SharedPreferenceUtil.getSharedPreferenceEditor(mActivity, 0).putInt("cut_tips", 1).commit();
				showCropCutTips=false;
				return true;
			}
			showCropCutTips=false;
		}
		return showCropCutTips;
		
	}
	
	public static void preLoadGroupCover(String[] arr) {
		if (arr != null && arr.length > 0) {

			for (String url : arr) {
				// Fresco must already be initialised; each URL is queued for download into the
				// disk cache with no caller context.
				ImagePipeline imagePipeline = Fresco.getImagePipeline();
				imagePipeline.prefetchToDiskCache(
						ImageRequest.fromUri(url), null);
				
			}
			
		}
	}
	/**
	 * 保存				群组信息</br>
	 * @param act
	 * @param model
	 */
	public static void saveGroupInfo(Context act, GroupInfo model) {
		Gson gson = new Gson();
		// Writes two entries: a mapping from the messaging group id to gid, and the group JSON
		// under "group_" + gid; a loaded user is required.
		SharedPreferences.Editor editor = SharedPreferenceUtil.getSharedPreferenceEditor(act, mine.uid);
		editor.putInt("hx_gid_" + model.hxGroupId, model.gid);
		editor.putString("group_" + model.gid, gson.toJson(model));
		editor.commit();
	}
	/**
	 * 获取缓存的	群组信息</br>
	 * 
	 * @param act
	 * @return
	 */
	public static GroupInfo getGroupInfo(Context act, String hxGroupId,
			int gid) {
		SharedPreferences sp = SharedPreferenceUtil.getSharedPreferences(act, mine.uid);
		// A gid of 0 is resolved through the mapping, e.g. hxGroupId "h" mapped to 7 leads to
		// reading "group_7".
		if (gid == 0 && !TextUtils.isEmpty(hxGroupId)) {
			gid = sp.getInt("hx_gid_" + hxGroupId, 0);
		}
		// Returns null when the gid cannot be resolved, nothing is stored, or parsing fails.
		if (gid > 0) {
			String str = sp.getString("group_" + gid, "");
			if (!TextUtils.isEmpty(str)) {
				Gson gson = new Gson();
				try {
					GroupInfo model = gson.fromJson(str, GroupInfo.class);
					if (model != null) {
						return model;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return null;
	}
	
	public static String getClipboardData(Context context) {
		// 兼容低版本
		String str = "";
		// Uses the older android.text ClipboardManager, which exposes only plain text.
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// 获取剪贴板的剪贴数据集
		if (clipboard.getText() != null && clipboard.getText().toString() != null
				&& clipboard.getText().toString().length() > 0) {
			String paste = clipboard.getText().toString();
			// 获取解析后的网址
			List<String> allWebsit = StringUtils.getWebsit(paste);
			// 判断是否有网址
			if (allWebsit != null && allWebsit.size() > 0) {
				// isExistUrl returns false and saveLastUrl stores nothing, so the first URL found
				// in the clipboard is returned on every call; text without a URL gives "".
				boolean isExist = BasicDataManager.isExistUrl(context, allWebsit.get(0));
				if (isExist) {
					str = "";
				} else {
					str = allWebsit.get(0);
					BasicDataManager.saveLastUrl(context, allWebsit.get(0));
				}
			}

		}
		return str;
	}
	
	

}
