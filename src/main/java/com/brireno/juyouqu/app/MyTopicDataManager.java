/*
 * Gives two cached lists of the user's topics, one as the favourite list and one sorted by when
 * the user joined each topic. Each list lives in a static field, is backed by a JSON copy in the
 * user's SharedPreferences, and is fetched from the server when both are empty. The getMyTopics
 * and getMyTopicSortByTime methods check memory, then preferences, then the server, and hand the
 * list to the callback either at once or after the response. clearMyLocalTopic only empties
 * memory, so the next read reloads from preferences.
 */
package com.brireno.juyouqu.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.data.PlayedTopic;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.misc.SharedPreferenceUtil;
import com.brireno.juyouqu.utils.CollectUtils;
import com.brireno.log.Logger;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;

import java.util.ArrayList;
import java.util.List;

public class MyTopicDataManager {

  private static final Logger LOG = Logger.getLogger(MyTopicDataManager.class);
  // 我的话题
  private static List<PlayedTopic> myTopics = null;

  // 按参与话题的时间排序的我的话题
  private static List<PlayedTopic> myTopicSortByTime = null;

  /**
   * Shared callback that ignores the list and posts an update_my_tops event on the bus so
   * listeners can refresh.
   */
  public static BasicDataManager.DataRequestCallback busCallback = new BasicDataManager.DataRequestCallback() {

    @Override
    public void onFinish(Object obj) {
      QuizUpApplication.getBus().post(new BusEvent(Event.update_my_tops, 1));
    }
  };

  /***
   * 获取我参与过的话题 自定义Callback，若需Callback通知其他地方，在callback中执行Bus.post
   * 如若不需要通知，可在callback里面判断callback是否为空 传Null也行
   * 
   * @param callback callback中获取的是list<PlayedTopic>
   */
  public static void getMyTopicsFromServer(final int uid, final QuizUpBaseActivity<?> act, final BasicDataManager.DataRequestCallback callback) {
    if (act != null) {
      Request req = new AuthorizedRequest(act, "/juyouqu/user/favorite/list");
      req.addBizParam("uid", uid + "");
      act.doRequest(req, PlayedTopic[].class, new SimpleRequestCallback<PlayedTopic[]>(act) {

        @Override
        public void onResponseSucceed(Response<PlayedTopic[]> result) {
          // The raw array is saved to preferences before the in-memory list is replaced; a null
          // result gives an empty list and does not overwrite the saved copy.
          saveMyTopics(uid, act, result.data);
          if (result.data != null) {
            myTopics = CollectUtils.arrayToList(result.data);
          } else {
            myTopics = new ArrayList<PlayedTopic>();
          }

          if (callback != null) {
            callback.onFinish(myTopics);
          }
        }
      });
    }
  }

  /**
   * 保存我的话题列表
   */
  public static void saveMyTopics(int uid, Context act, PlayedTopic[] data) {
    if (act != null && data != null) {
      // Stored per uid, so each user has their own saved list.
      SharedPreferences.Editor editor = SharedPreferenceUtil.getSharedPreferenceEditor(act, uid);
      Gson gson = new Gson();
      String temp = gson.toJson(data);
      editor.putString("my_topics", temp).commit();
    }
  }

  /***
   * 清除我参与的话题
   */
  public static void clearMyLocalTopic() {
    // Preferences are left untouched, so the lists come back from disk on the next read.
    myTopics = null;
    myTopicSortByTime = null;
  }

  /****
   * 从本地文件获取我参加过的话题
   */
  public static List<PlayedTopic> getMyTopicsFromLocal(int uid, Context act) {
    // An empty list counts as missing here, so preferences are read again on every call until
    // something is stored.
    if (myTopics == null || myTopics.size() <= 0) {
      myTopics = new ArrayList<PlayedTopic>();
      if (act != null) {
        SharedPreferences sp = SharedPreferenceUtil.getSharedPreferences(act, uid);
        String temp = sp.getString("my_topics", "");
        if (!TextUtils.isEmpty(temp)) {
          Gson gson = new Gson();
          PlayedTopic[] topicList = gson.fromJson(temp, PlayedTopic[].class);
          myTopics = CollectUtils.arrayToList(topicList);
        }
      }
    }
    return myTopics;
  }

  /***
   * 首先尝试从文件加载，若无数据，请求Server
   * 
   * @param callback 自定义回调 callback回来的是List<PlayedTopic>
   */
  public static void getMyTopics(int uid, QuizUpBaseActivity<?> act, BasicDataManager.DataRequestCallback callback) {
    // Goes to the server only when both memory and preferences are empty; otherwise the callback
    // runs at once with the cached list.
    List<PlayedTopic> topics = getMyTopicsFromLocal(uid, act);
    if (topics == null || topics.size() == 0) {
      getMyTopicsFromServer(uid, act, callback);
    } else {
      if (callback != null) {
        callback.onFinish(topics);
      }
    }
  }

  /***
   * 获取我的个人专注,并通知其他感兴趣的地方
   */
  public static void getMyFocusAndNotifyOhter(int uid, QuizUpBaseActivity<?> act) {
    // Always fetches from the server, skipping the cache, then broadcasts through busCallback.
    getMyTopicsFromServer(uid, act, busCallback);
  }

  /****
   * 保存我参加的按照时间排序的话题
   */
  public static void saveMyTopicByTime(Context act, PlayedTopic[] data) {
    myTopicSortByTime = CollectUtils.arrayToList(data);
    if (act != null) {
      // Needs a stored user, since the preferences key comes from getMineUserInfo(act).uid.
      SharedPreferences.Editor editor = SharedPreferenceUtil.getSharedPreferenceEditor(act, BasicDataManager.getMineUserInfo(act).uid);
      Gson gson = new Gson();
      String temp = gson.toJson(data);
      editor.putString("my_topic_by_time", temp).commit();
    }
  }

  /****
   * 从本地文件获取我参加过的按照时间排序的话题
   */
  public static List<PlayedTopic> getMyTopicSortByTimeFromLocal(Context act) {

    // Unlike the favourite list, an empty but non-null list is returned as is, so preferences are
    // read only once until clearMyLocalTopic resets the field.
    if (myTopicSortByTime != null) {
      return myTopicSortByTime;
    }
    myTopicSortByTime = new ArrayList<PlayedTopic>();
    if (act != null) {
      SharedPreferences sp = SharedPreferenceUtil.getSharedPreferences(act, BasicDataManager.getMineUserInfo(act).uid);
      String temp = sp.getString("my_topic_by_time", "");
      if (!TextUtils.isEmpty(temp)) {
        Gson gson = new Gson();
        PlayedTopic[] topicList = gson.fromJson(temp, PlayedTopic[].class);
        myTopicSortByTime = CollectUtils.arrayToList(topicList);
      }
    }
    return myTopicSortByTime;
  }

  /***
   * 获取按照参加时间排序的我的话题
   */
  public static void getMyTopicsSortByTimeFromServer(final int uid, final QuizUpBaseActivity<?> act, final BasicDataManager.DataRequestCallback callback) {
    if (act != null) {
      AuthorizedRequest req = new AuthorizedRequest(act, "/juyouqu/user/favorite/list");
      // Type 2 asks for the list sorted by join time; the user comes from the access token added
      // by AuthorizedRequest.
      req.addBizParam("type", 2);
      act.doRequest(req, PlayedTopic[].class, new SimpleRequestCallback<PlayedTopic[]>(act) {

        @Override
        public void onResponseSucceed(Response<PlayedTopic[]> result) {
          // An empty or null result changes nothing and the callback is not called, so callers get
          // no answer in that case.
          if (result != null && result.data != null && result.data.length > 0) {
            saveMyTopicByTime(act, result.data);
            if (result.data != null) {
              myTopicSortByTime = CollectUtils.arrayToList(result.data);
            } else {
              myTopicSortByTime = new ArrayList<PlayedTopic>();
            }
            if (callback != null) {
              callback.onFinish(myTopicSortByTime);
            }
          }
        }
      });
    }
  }

  /***
   * 获取按照参与时间排序的我的话题, 自定义Callback，若需Callback通知其他地方，在callback中执行Bus.post
   * 如若不需要通知，可在callback里面判断callback是否为空 传Null也行
   */
  public static void getMyTopicSortByTime(int uid, QuizUpBaseActivity<?> act, final BasicDataManager.DataRequestCallback callback) {
    List<PlayedTopic> topics = getMyTopicSortByTimeFromLocal(act);
    // With an empty cached list this goes to the server on every call, because the local read
    // returns the empty list again.
    if (topics == null || topics.size() == 0) {
      getMyTopicsSortByTimeFromServer(uid, act, callback);
    } else {
      if (callback != null) {
        callback.onFinish(topics);
      }
    }
  }
}
