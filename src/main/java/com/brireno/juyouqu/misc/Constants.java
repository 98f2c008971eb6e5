/*
 * Keeps shared constant values in one place: two string names and an integer type code for each
 * pairing of a channel with what is shared or sent. The codes run from 1 to 37 with no gap and no
 * repeat: 1 to 5 share posts, 6 to 11 are invites, 12 to 16 share magazines, 17 to 21 are group
 * invites, 22 to 26 share topics, 27 to 31 share users, and 32 to 37 are the other-means variant
 * of each kind. A new type keeps the codes unique only by taking the next free number. As static
 * final fields set from literals, these are inlined into any class that reads them, so changing a
 * value needs those classes recompiled.
 */
package com.brireno.juyouqu.misc;

// 常量类，在这里统一定义
public class Constants {
	/**
	 * Both strings are matched by exact text wherever they are used, so referring to the constant
	 * rather than retyping the literal keeps every side in step.
	 */
	public static final String STOP_NEW_MAIN_ACTIVITY = "stop_new_main_activity";
	public static final String ACTION_PLAY_MUSIC = "action_play_music";
	
	/**
	 * 微信分享帖子
	 */
	public static final int TYPE_WEIXIN_SHARE_POST = 1;
	
	/**
	 * 朋友圈分享帖子
	 */
	public static final int TYPE_PENGYOUQUAN_SHARE_POST = 2;
	
	/**
	 * QQ分享帖子
	 */
	public static final int TYPE_QQ_SHARE_POST = 3;
	
	/**
	 * QQ空间分享帖子
	 */
	public static final int TYPE_QZONE_SHARE_POST = 4;
	
	/**
	 * 新浪微博分享帖子
	 */
	public static final int TYPE_SINA_SHARE_POST = 5;
	
	/**
	 * 新浪微博邀请
	 */
	public static final int TYPE_SINA_INVITE = 6;
	
	/**
	 * 微信邀请
	 */
	public static final int TYPE_WEIXIN_INVITE = 7;
	
	/**
	 * 朋友圈邀请
	 */
	public static final int TYPE_PENGYOUQUAN_INVITE = 8;
	
	/**
	 * 手机系统自带邀请
	 */
	public static final int TYPE_MOBILE_INVITE = 9;
	
	/**
	 * QQ邀请
	 */
	public static final int TYPE_QQ_INVITE = 10;
	
	/**
	 * QQ空间邀请
	 */
	public static final int TYPE_QZONE_INVITE = 11;
	
	/**
	 * 微信分享杂志
	 */
	public static final int TYPE_WEIXIN_SHARE_MAGAZINE = 12;
	
	/**
	 * 朋友圈分享杂志
	 */
	public static final int TYPE_PENGYOUQUAN_SHARE_MAGAZINE = 13;
	
	/**
	 * QQ分享杂志
	 */
	public static final int TYPE_QQ_SHARE_MAGAZINE = 14;
	
	/**
	 * QQ空间分享杂志
	 */
	public static final int TYPE_QZONE_SHARE_MAGAZINE = 15;
	
	/**
	 * 新浪微博分享杂志
	 */
	public static final int TYPE_SINA_SHARE_MAGAZINE = 16;
	
	/**
	 * 新浪微博群邀请
	 */
	public static final int TYPE_SINA_GROUP_INVITE = 17;
	
	/**
	 * 微信群邀请
	 */
	public static final int TYPE_WEIXIN_GROUP_INVITE = 18;
	
	/**
	 * 朋友圈群邀请
	 */
	public static final int TYPE_PENGYOUQUAN_GROUP_INVITE = 19;
	
	/**
	 * QQ群邀请
	 */
	public static final int TYPE_QQ_GROUP_INVITE = 20;
	
	/**
	 * QQ空间群邀请
	 */
	public static final int TYPE_QZONE_GROUP_INVITE = 21;
	
	/**
	 * 微信分享话题
	 */
	public static final int TYPE_WEIXIN_SHARE_TOPIC = 22;
	
	/**
	 * 朋友圈分享话题
	 */
	public static final int TYPE_PENGYOUQUAN_SHARE_TOPIC = 23;
	
	/**
	 * QQ分享话题
	 */
	public static final int TYPE_QQ_SHARE_TOPIC = 24;
	
	/**
	 * QQ空间分享话题
	 */
	public static final int TYPE_QZONE_SHARE_TOPIC = 25;
	
	/**
	 * 新浪微博分享话题
	 */
	public static final int TYPE_SINA_SHARE_TOPIC = 26;
	
	/**
	 * 微信分享用户
	 */
	public static final int TYPE_WEIXIN_SHARE_USER = 27;
	
	/**
	 * 朋友圈分享用户
	 */
	public static final int TYPE_PENGYOUQUAN_SHARE_USER = 28;
	
	/**
	 * QQ分享用户
	 */
	public static final int TYPE_QQ_SHARE_USER = 29;
	
	/**
	 * QQ空间分享用户
	 */
	public static final int TYPE_QZONE_SHARE_USER = 30;
	
	/**
	 * 新浪微博分享用户
	 */
	public static final int TYPE_SINA_SHARE_USER = 31;
	
	/**
	 * 其他方式分享帖子
	 */
	public static final int TYPE_OTHER_SHARE_POST = 32;
	
	/**
	 * 其他方式邀请
	 */
	public static final int TYPE_OTHER_INVITE = 33;
	
	/**
	 * 其他方式分享杂志
	 */
	public static final int TYPE_OTHER_SHARE_MAGAZINE = 34;
	
	/**
	 * 其他方式群邀请
	 */
	public static final int TYPE_OTHER_GROUP_INVITE = 35;
	
	/**
	 * 其他方式分享话题
	 */
	public static final int TYPE_OTHER_SHARE_TOPIC = 36;
	
	/**
	 * 其他方式分享用户
	 */
	public static final int TYPE_OTHER_SHARE_USER = 37;
}
