/*
 * Builds page addresses by appending a path and query to one fixed host. Only the topic-creation
 * keyword is Uri-encoded; ids and uids are concatenated as given, so they must not contain
 * characters that carry meaning in a query. A null argument appears as the text "null".
 */
package com.brireno.juyouqu.misc;

import android.net.Uri;

/**
 * Addresses of the web pages the app opens or shares. The share pages end with a query, so the
 * sharer can append "&shareType=n".
 */
public class ServerUrls {

	private static final String H5_HOST = "http://h5.quizapp.example/";

	public static String getSharePageUrl(String postId, String uid) {
		return H5_HOST + "share/post?postId=" + postId + "&uid=" + uid;
	}

	public static String getMagazineShareUrl(String mid, String uid) {
		return H5_HOST + "share/magazine?mid=" + mid + "&uid=" + uid;
	}

	/**
	 * The argument order differs from the other share builders: uid comes first, then the topic
	 * id.
	 */
	public static String getTopicShareUrl(String uid, int tid) {
		return H5_HOST + "share/topic?tid=" + tid + "&uid=" + uid;
	}

	public static String getPersonShareUrl(String uid) {
		return H5_HOST + "share/person?uid=" + uid;
	}

	/** The terms of service. */
	public static String getServiceUrl() {
		return H5_HOST + "service";
	}

	/** Where to report abuse. */
	public static String getReportUrl() {
		return H5_HOST + "report";
	}

	/** About hobbies (the profile's hobby link). */
	public static String getHobbyUrl() {
		return H5_HOST + "hobby";
	}

	/** The page to propose a new topic, filled with the searched keyword. */
	public static String getCreateTopicUrl(String uid, String keyword) {
		// Uri.encode escapes the keyword, for example turning a space into "%20", so any search
		// text fits inside the query.
		return H5_HOST + "topic/create?uid=" + uid + "&keyword=" + Uri.encode(keyword);
	}

	/** The page to apply for administering a topic. */
	public static String applyTopicAdminUrl(String uid, int tid) {
		return H5_HOST + "topic/admin/apply?uid=" + uid + "&tid=" + tid;
	}

	/** How to send a link from WeChat. */
	public static String getSendLinkByWeixinUrl() {
		return H5_HOST + "help/link/weixin";
	}

	/** How to send a link from Weibo. */
	public static String getSendLinkByWeiboUrl() {
		return H5_HOST + "help/link/weibo";
	}

	/** How to send a link from a web browser. */
	public static String getSendLinkByWebBrowserUrl() {
		return H5_HOST + "help/link/browser";
	}
}
