package com.brireno.juyouqu.utils;

import android.content.Context;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.UserInfo;

public class InviteUtils {
	public static final String TYPE_SMS = "sms";
	public static final String TYPE_WEIBO = "weibo";
	public static final String TYPE_WEIXIN = "wechat";
	public static final String TYPE_WEIXIN_TIMELINE = "timeline";
	public static final String TYPE_QQ = "qq";
	public static final String TYPE_QQ_ZONE = "qzone";

	/**
	 * Builds invite text for one share channel. SMS and Weibo prepend a localized line with the
	 * user's nickname, and return "" when no user info is stored. The other known channels send
	 * only the link, and an unknown or null type returns "".
	 */
	public static String getInviteContent(Context ctx, String type) {
		String content = "";
		// Only SMS and Weibo read this, and only when it is not null.
		UserInfo mimeUser = BasicDataManager.getMineUserInfo(ctx);
		String inviteUrl = "http://h5.invite.example/";
		if (TYPE_SMS.equals(type) && mimeUser != null) {
			content = ctx.getString(R.string.invite_text, mimeUser.nickName) + inviteUrl;
		} else if (TYPE_WEIBO.equals(type) && mimeUser != null) {
			content = ctx.getString(R.string.weibo_invite, mimeUser.nickName) + inviteUrl;
		} else if (TYPE_WEIXIN.equals(type)) {
			content = inviteUrl;
		} else if (TYPE_WEIXIN_TIMELINE.equals(type)) {
			content = inviteUrl;
		} else if (TYPE_QQ.equals(type)) {
			content = inviteUrl;
		} else if (TYPE_QQ_ZONE.equals(type)) {
			content = inviteUrl;
		}


		return content;
	}

}
