/*
 * Content to share into a chat: type takes one of the TYPE_ values 0 to 5, with an optional post
 * id, title, text, address and image addresses.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class ShareChatInfo implements Serializable {

	public static  int TYPE_TOPIC = 0; // 分享话题
	public static  int TYPE_MAGAZINE = 1;// 分享杂志
	public static  int TYPE_USER = 2;// 用户个人页
	public static  int TYPE_URL = 3;// URL分享
	public static  int TYPE_POST_LINK = 4;// POST分享外链
	public static  int TYPE_POST_PIC = 5;// POST分享图片
	public int type;
	public int postId;
	public String title;
	public String content;
	public String url;
	public String[] images;
}
