/*
 * Static holders for third-party app identifiers and app-wide login state. The Sina constants are
 * read by SinaWeiboManager to build auth and share clients, and its auth listener writes the Sina
 * token and uid after login.
 */
package com.brireno.juyouqu.misc;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.tauth.Tencent;

public class ThirdParty {
	// QQ
	public static class QQ{
		public static Tencent tencent;
		public static final String APP_ID = "YOUR_QQ_APP_ID";
		private static String mOpenId = "";
		private static String mAccessToken = "";
	}
	
	// Sina
	public static class Sina{
		public static final String CONSUMER_KEY = "YOUR_SINA_APP_KEY";
		
		// the call back url : https://api.weibo.com/oauth2/default.html
		public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
		
		/**
		 * Comma-separated permission list passed to WeiboAuth along with the key and redirect URL.
		 */
		public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog," + "invitation_write";
		/**
		 * Overwritten on every completed authorization, valid or not, and read from anywhere as a
		 * global.
		 */
		public static Oauth2AccessToken mAccessToken;
		/**
		 * Stays 0 until the uid request made after login returns a value.
		 */
		public static long uid;
	}
	
	// Wechat
	public static class WeChat{
		public static String accessToken;
		public static String openId;
		public static String unionid;
		public static String nickname;
		public static String headimg;
		public static String city;
		public static int sex;
	}
	
	public static class Baidu{
		public static final String BAIDU_CHANNEL_ID = "baidu_channelId";
		public static final String BAIDU_USER_ID = "baidu_uid";
	}
}
