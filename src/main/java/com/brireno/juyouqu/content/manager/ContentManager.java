/*
 * Static helpers that each build an AuthorizedRequest for one server path, attach business
 * parameters with addBizParam and hand the request to the calling activity's doRequest, which
 * reports the reply to the SimpleRequestCallback parsed as the class given. The class holds no
 * state, so calls can be made in any order and from any activity of this type. Each list call
 * passes forward, count and an anchor id through unchanged, so the caller decides which slice
 * comes back.
 */
package com.brireno.juyouqu.content.manager;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.ContentCommentInfo;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.net.SimpleRequestCallback;

/**
 * 内容页管理类
 *
 */
public class ContentManager {

	/**
	 * Sends a comment on postId, with replyID going out under the key replyUid; it is the only
	 * call here that passes true as the fourth doRequest argument.
	 */
	public static void sendComment(QuizUpBaseActivity context, int postId, String content, String cover, String voice, int replyID, SimpleRequestCallback<Void> callback){
		AuthorizedRequest req = new AuthorizedRequest(context, "/juyouqu/post/comment/put");
		req.addBizParam("content", content);
		req.addBizParam("postId", postId);
		req.addBizParam("replyUid",replyID);
		context.doRequest(req, Void.class, callback,true);
	}

	/**
	 * Fetches users who praised postId; the reply is parsed as a UserInfo array.
	 */
	public static void requestPraiseUser(QuizUpBaseActivity context,int postId, int forward, int count, int lastFid, SimpleRequestCallback<UserInfo[]> callback){
		AuthorizedRequest req = new AuthorizedRequest(context, "/juyouqu/post/upUsersList");
		req.addBizParam("postId", postId);
		req.addBizParam("forward", forward);
		req.addBizParam("count", count);
		req.addBizParam("lastFid", lastFid);
		context.doRequest(req, UserInfo[].class, callback);
	}

	/**
	 * Fetches comments of postId; commentId and type are sent as given, so their meaning rests
	 * with the server.
	 */
	public static void requestCommentList(QuizUpBaseActivity context,int postId, int forward, int count, int commentId,int type, SimpleRequestCallback<ContentCommentInfo[]> callback) {
		AuthorizedRequest req = new AuthorizedRequest(context, "/juyouqu/post/comment/list");
		req.addBizParam("postId", postId);
		req.addBizParam("forward", forward);
		req.addBizParam("count", count);
		req.addBizParam("type", type);
		req.addBizParam("commentId", commentId);
		context.doRequest(req, ContentCommentInfo[].class, callback);
	}

	/**
	 * Sends postId with tid, mid and content to the post put path; a successful reply carries no
	 * body, hence Void.
	 */
	public static void forwardContent(QuizUpBaseActivity context,int postId, int tid, String mid, String content, SimpleRequestCallback<Void> callback){
		AuthorizedRequest req = new AuthorizedRequest(context, "/juyouqu/post/put");
		req.addBizParam("postId", postId);
		req.addBizParam("content", content);
		req.addBizParam("tid", tid);
		req.addBizParam("mid", mid);
		context.doRequest(req, Void.class, callback);
	}

	/**
	 * Requests the single latest MagazineInfo for the given tid.
	 */
	public static void requestLastMagazine(QuizUpBaseActivity context, int tid, SimpleRequestCallback<MagazineInfo> callback){
		AuthorizedRequest req = new AuthorizedRequest(context, "/juyouqu/magazine/last");
		req.addBizParam("tid", tid);
		context.doRequest(req, MagazineInfo.class, callback);
	}

	/**
	 * Lists magazines for the post and mid, parsed as a MagazineInfo array.
	 */
	public static void requestCollectedMagazine(QuizUpBaseActivity context, int postId, String mid, SimpleRequestCallback<MagazineInfo[]> callback){
		AuthorizedRequest req = new AuthorizedRequest(context, "/juyouqu/post/otherCollected/magazine/list");
		req.addBizParam("postId", postId);
		req.addBizParam("mid", mid);
		context.doRequest(req, MagazineInfo[].class, callback);
	}

	/**
	 * All seven values go out as given, and the items come back as NewFriendFeedInfo.
	 */
	public static void requestRecommendList(QuizUpBaseActivity context,String mid, int postId, int forward, int count, int filterPostId, int type, SimpleRequestCallback<NewFriendFeedInfo[]> callback){
		AuthorizedRequest req = new AuthorizedRequest(context, "/juyouqu/magazine/post/list");
		req.addBizParam("mid", mid);
		req.addBizParam("postId", postId);
		req.addBizParam("forward", forward);
		req.addBizParam("count", count);
		req.addBizParam("filterPostId", filterPostId);
		req.addBizParam("type", type);
		context.doRequest(req, NewFriendFeedInfo[].class, callback);
	}

	/**
	 * Applies operation opt to postId, adding content only when opt is 5 and chooseSeq only when
	 * opt is 7; for opt 3 the request carries only type and postId.
	 */
	public static void onPostOperate(QuizUpBaseActivity context, int opt, int postId, String content, int chooseSeq, SimpleRequestCallback<Void> callback) {
		AuthorizedRequest req = new AuthorizedRequest(context, "/juyouqu/post/operate");
		req.addBizParam("type", opt);
		// 类型 5 时附带评论内容
		if (opt == 5) {
			req.addBizParam("content", content);
		}
		req.addBizParam("postId", postId);
		// 类型 7 时附带所选序号
		if (opt == 7) {
			req.addBizParam("chooseSeq", chooseSeq);
		}
		context.doRequest(req, Void.class, callback);
	}

	/**
	 * Follows the same pattern for a comment: content is sent only when opt is 5, while postId and
	 * commentId are always sent.
	 */
	public static void onPostContentOperate(QuizUpBaseActivity context, int opt, int postId, String content,int commentId, SimpleRequestCallback<Void> callback) {
		AuthorizedRequest req = new AuthorizedRequest(context, "/juyouqu/post/comment/operate");
		req.addBizParam("type", opt);
		// 类型 5 时附带评论内容
		if (opt == 5) {
			req.addBizParam("content", content);
		}
		req.addBizParam("postId", postId);
		req.addBizParam("commentId", commentId);
		context.doRequest(req, Void.class, callback);
	}

}
