/*
 * Wraps the app's search, follow and unfollow server calls as static helpers that build an
 * AuthorizedRequest for an endpoint path, add business parameters and pass it to the activity's
 * doRequest along with the expected response type. The search calls hand the caller's callback
 * straight through, and the reply is parsed into an array of the result type. The follow and
 * unfollow calls wrap the callback instead. On success the wrapper first notifies the caller, then
 * refreshes local data: the friends list for friend changes, or the user's followed topics and the
 * cached square topic arrays for topic changes.
 */
package com.brireno.juyouqu.search.manager;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.MyTopicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.SquareTopicData;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;

import java.util.ArrayList;
import java.util.List;

public class SearchManager {

    /**
     * The keyword and pageNo are sent unchanged, so any paging rules and page size are set by the
     * server. The reply is parsed as a MagazineInfo array.
     */
    public static void searchMagazine(QuizUpBaseActivity activity, final String keyword, int pageNo,
                                      SimpleRequestCallback<MagazineInfo[]> callback) {
        AuthorizedRequest req = new AuthorizedRequest(activity, "/juyouqu/magazine/search");
        req.addBizParam("keyword", keyword);
        req.addBizParam("pageNo", pageNo);
        activity.doRequest(req, MagazineInfo[].class, callback);
    }

    /**
     * Uses the same keyword-plus-page request shape as the magazine search, against the post
     * endpoint, and parses the results as NewFriendFeedInfo items.
     */
    public static void searchContent(QuizUpBaseActivity activity, final String keyword, int pageNo,
                                     SimpleRequestCallback<NewFriendFeedInfo[]> callback) {
        AuthorizedRequest req = new AuthorizedRequest(activity, "/juyouqu/post/search");
        req.addBizParam("keyword", keyword);
        req.addBizParam("pageNo", pageNo);
        activity.doRequest(req, NewFriendFeedInfo[].class, callback);
    }

    public static void searchUser(QuizUpBaseActivity activity, final String keyword, int pageNo,
                                  SimpleRequestCallback<UserInfo[]> callback) {
        AuthorizedRequest req = new AuthorizedRequest(activity, "/juyouqu/user/search");
        req.addBizParam("keyword", keyword);
        req.addBizParam("pageNo", pageNo);
        activity.doRequest(req, UserInfo[].class, callback);
    }

    /**
     * Topic search follows the same keyword-plus-page pattern; its path is the only one with an
     * extra app segment.
     */
    public static void searchTopic(QuizUpBaseActivity activity, final String keyword, int pageNo,
                                  SimpleRequestCallback<Topic[]> callback) {
        AuthorizedRequest req = new AuthorizedRequest(activity, "/juyouqu/app/topic/search");
        req.addBizParam("keyword", keyword);
        req.addBizParam("pageNo", pageNo);
        activity.doRequest(req, Topic[].class, callback);
    }

    /**
     * Sends the target uid as a decimal string under fid (uid 42 becomes "42"), together with
     * focusType. Here only the success path is relayed to the caller's callback.
     */
    public static void followerFriend(final QuizUpBaseActivity activity, int uid, int followType, final SimpleRequestCallback<Void> callback, boolean showLoadingDialog) {
    	 Request req = new AuthorizedRequest(activity, "/juyouqu/friend/add");
         req.addBizParam("fid", ""+uid);
         req.addBizParam("focusType",followType);
         activity.doRequest(req, Void.class, new SimpleRequestCallback<Void>(activity) {
             @Override
             public void onResponseSucceed(Response<Void> result) {
                 // The caller's callback runs before the friends list refetch is requested.
                 callback.onResponseSucceed(result);
                 // 添加好友后，重新拉去好友列表
                 activity.requestFriendsList(null);
             }
         });
	}
    
    /**
     * Mirrors followerFriend without a follow type: fid is the uid as a string, and the friends
     * list is refetched after a successful response.
     */
    public static void unfollowerFriend(final QuizUpBaseActivity activity, int uid, final SimpleRequestCallback<Void> callback) {
   	 Request req = new AuthorizedRequest(activity, "/juyouqu/friend/remove");
        req.addBizParam("fid", ""+uid);
        activity.doRequest(req, Void.class, new SimpleRequestCallback<Void>(activity) {
            @Override
            public void onResponseSucceed(Response<Void> result) {
                callback.onResponseSucceed(result);
                // 取消关注好友后，重新拉去好友列表
                activity.requestFriendsList(null);
            }
        });
	}
    
    
    /**
     * After a successful follow, this reloads the user's followed topics, but only when local user
     * info exists. It then makes sure the cached square all-topics array contains the followed
     * topic.
     */
    public static void followerTopic(final QuizUpBaseActivity activity, final int tid, final SimpleRequestCallback<Void> callback) {
    	AuthorizedRequest req = new AuthorizedRequest(activity, "/juyouqu/topic/focus/add");
      req.addBizParam("tid", tid);
      activity.doRequest(req, Void.class, new SimpleRequestCallback<Void>(activity) {
   		@Override
   		public void onResponseSucceed(Response<Void> result) {
   			callback.onResponseSucceed(result);
   		 UserInfo mine = BasicDataManager.getMineUserInfo(activity);
   	        if(mine != null){
   	      	  MyTopicDataManager.getMyFocusAndNotifyOhter(mine.uid, activity);
   	        }
   	        /* 更新广场 全部话题 中关注对应的话题的相应关注状态 */
   	        SquareTopicData squareTopicData= BasicDataManager.getSquareTopics();
   	        // Nothing changes when no square data is cached or when its unsorted array is null.
   	        if(squareTopicData !=null&&squareTopicData.recommendTopicNotSortArray!=null){
   	        	 Topic addT = null;
   		          List<Topic> list=new ArrayList<Topic>();
   		          // Copies every topic into a list while searching for the followed tid; if
   		          // several topics match, the last one is kept.
   		          for (Topic t : squareTopicData.recommendTopicNotSortArray) {
   	                    if (t.tid == tid) {
   		               	 addT  = t;
   	                    }
   	                    list.add(t);
   	                }
   		          //如果addT为空，表示广场全部话题中没有当前关注的话题
   		          if(addT ==null){
   		          // Only a missing topic causes a change: it is looked up by tid, appended at the
   		          // end, and the cache is saved. For example, [3, 5] with tid 8 becomes [3, 5, 8].
   		          // When the topic is already present, the array and the cache stay as they were.
   		          addT =BasicDataManager.getTopic(activity, tid);
   	                   list.add(addT);
   		          squareTopicData.recommendTopicNotSortArray = list.toArray(new Topic[list.size()]);
   		            /*更新缓存中广场全部话题数据*/
                    BasicDataManager.saveCacheSquareTopics(squareTopicData);
   		          }
   	        }
   		}
   	}
      );
	}
    
    /**
     * After a successful unfollow, this reloads followed topics the same way followerTopic does.
     * It then drops the topic from the cached square data, checking the hot recommended array
     * first and the unsorted all-topics array only when the hot array did not contain it.
     */
    public static void unfollowerTopic(final QuizUpBaseActivity activity, final int tid, final SimpleRequestCallback<Void> callback) {

    	AuthorizedRequest req = new AuthorizedRequest(activity, "/juyouqu/topic/focus/remove");
        req.addBizParam("tid", tid);
        activity.doRequest(req, Void.class, new SimpleRequestCallback<Void>(activity) {
			@Override
			public void onResponseSucceed(Response<Void> result) {
				callback.onResponseSucceed(result);
				 UserInfo mine = BasicDataManager.getMineUserInfo(activity);
				   if(mine != null){
				   	  MyTopicDataManager.getMyFocusAndNotifyOhter(mine.uid, activity);
				   }
				   /* 更新广场 热门话题 中取消关注对应的话题的相应关注状态  */
				   SquareTopicData squareTopicData= BasicDataManager.getSquareTopics();
				   if(squareTopicData !=null&&(squareTopicData.recommendTopicArray!=null ||
				                   squareTopicData.recommendTopicNotSortArray != null)){
				        Topic removeT = null;
				          List<Topic> list=new ArrayList<Topic>();
				          // When the hot array is null, removeT stays null and control falls
				          // through to the unsorted array.
				          if (squareTopicData.recommendTopicArray != null) {
				          for (Topic t : squareTopicData.recommendTopicArray) {
				               if (t.tid == tid) {
				            	   removeT  = t;
				               }
				               list.add(t);
				           }
				          }
				          //更新热门推荐关注删除对应话题的状态
				           if(removeT !=null){
				          // The remove call takes out one occurrence of the matched topic. For
				          // example, hot [3, 7] with tid 7 gives [3]. Hot [7] gives an empty list,
				          // so the field is set to null rather than to an empty array.
				          list.remove(removeT);
				          if (list.size() > 0) {
				              squareTopicData.recommendTopicArray = list.toArray(new Topic[list.size()]);
				          } else {
				              squareTopicData.recommendTopicArray = null;
				          }
				          /*更新缓存中广场话题数据*/
				          BasicDataManager.saveCacheSquareTopics(squareTopicData);
				          // Only this hot-array branch posts load_square_topic_complete so that
				          // listeners reload square topics; the unsorted-array branch saves the
				          // cache without posting.
				          QuizUpApplication.getBus().post(new BusEvent(Event.load_square_topic_complete));
				           }else if (squareTopicData.recommendTopicNotSortArray != null) {
				        	   /* 更新广场 全部话题 中取消关注对应的话题的相应关注状态  */
				        	   removeT = null;
				        	   // The list is reused, so it must first be cleared of the hot-array
				        	   // topics copied above.
				        	   list.clear();
				        	  for (Topic t : squareTopicData.recommendTopicNotSortArray) {
				                     if (t.tid == tid) {
				                    	 removeT  = t;
				                     }
				                     list.add(t);
				                 }
				              // If the tid is in neither array, nothing is saved.
				              if(removeT !=null){
					             list.remove(removeT);
					          if (list.size() > 0) {
				                  squareTopicData.recommendTopicNotSortArray = list.toArray(new Topic[list.size()]);
					          } else {
					        	  squareTopicData.recommendTopicNotSortArray = null;
					          }
				            	/*更新缓存中广场全部话题数据*/
				              BasicDataManager.saveCacheSquareTopics(squareTopicData);
				              }
				           }
				   }
			}
        	        	
        } );
	}
    
    /**
     * Group search uses the same keyword and page parameters and parses the reply as GroupInfo
     * items.
     */
    public static void searchGroup(QuizUpBaseActivity activity, final String keyword, int pageNo,
                                   SimpleRequestCallback<GroupInfo[]> callback) {
        AuthorizedRequest req = new AuthorizedRequest(activity, "/juyouqu/group/search");
        req.addBizParam("keyword", keyword);
        req.addBizParam("pageNo", pageNo);
        activity.doRequest(req, GroupInfo[].class, callback);
    }
}
