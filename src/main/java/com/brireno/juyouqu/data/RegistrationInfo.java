/*
 * Sign-up details: login credentials, profile fields, verification code and the avatar source,
 * either a local file or a third-party avatar address.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class RegistrationInfo implements Serializable{
	private static final long serialVersionUID = 6007208532531423617L;
	public String mobile;
	public String password;
	
	public String email;
	public String nickName;
	public int male;
	/**
	 * 631152000000 ms is 631152000 s, which is exactly 7305 days after the epoch, landing at
	 * midnight UTC.
	 */
	public long birthday = 631152000000l;// 默认值 .便于用long获取1990.1.1
	public String school;
	public String code;
	
	public String city;
	public int defaultAvatar;
	public String avatarLocalPath; //本地图片文件地址
	public String weiboAvatarUrl; // 传给我们服务器用来拉去新浪个人资料、现在作为服务器端传给客户端copy图片的标识
	public String qqAvatarUrl; // 同上
	public String weixinAvatarUrl; // 同上
}
