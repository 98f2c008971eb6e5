/*
 * A Sina user profile plus transient matching data that links it to one of this app's users.
 * compareTo sorts such profiles: users with a match come first, then by the matched user's
 * nickname, and otherwise by screen_name.
 */
package com.brireno.juyouqu.data;

import android.text.TextUtils;

import java.io.Serializable;

public class SinaUserInfo implements Serializable, Comparable<SinaUserInfo>{
    private static final long serialVersionUID = 2890441034400789453L;
    public static final String GENDER_MALE = "m"; // 男性
    public static final String GENDER_FEMALE = "f"; // 女性
    
    public long id; // 用户UID
    public String name; // 友好显示名称
    public String screen_name; // 用户昵称
    public String profile_image_url; // 用户头像地址（中图），50×50像素
    public String avatar_large; // 用户头像地址（大图），180×180像素
    public String location; // 用户所在地
    public String gender; // 性别,m:男、f:女
    public int province; // 省级ID
    public int city; // 城市ID
    
    // 以下字段不参与Json序列化
    public transient UserInfo matchedUser; // 匹配的大大通用户信息
    public transient int matchedUserType; // 匹配的大大通用户的关系类型，0表示无, USER_TYPE_DADA表示匹配的大大用户
    
    public static final int USER_TYPE_SINA = 0; // 原始类型,即非大大，自定义此字段含义
    
	public static final int USER_TYPE_DADA = 1; // 大大用户
	public static final int USER_TYPE_FRIEND = 2; // 好友
	
	/**
	 * Returns 0 for a null argument. A matched user sorts before an unmatched one (-1, or 1 the
	 * other way). If both are matched and both nicknames are non-empty, nicknames decide;
	 * otherwise both matched and unmatched pairs fall to screen_name. When either screen_name is
	 * empty the result is 0, so a stable sort keeps those pairs in input order.
	 */
	@Override
	public int compareTo(SinaUserInfo another) {
		if (another == null)
		{
			return 0;
		}
		else if (matchedUser != null && another.matchedUser == null)
		{
			return -1;
		}
		else if (matchedUser == null && another.matchedUser != null)
		{
			return 1;
		}
		else if (matchedUser != null && another.matchedUser != null)
		{
			if (!TextUtils.isEmpty(matchedUser.nickName) && !TextUtils.isEmpty(another.matchedUser.nickName))
			{
				return matchedUser.nickName.compareTo(another.matchedUser.nickName);
			}
		}
		
		if (!TextUtils.isEmpty(screen_name) && !TextUtils.isEmpty(another.screen_name))
		{
			return screen_name.compareTo(another.screen_name);
		}
		else
		{
			return 0;
		}
	}
	
	
}
