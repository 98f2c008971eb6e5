/*
 * Plain holder for a QQ user's nickname, gender and avatar address.
 */
package com.brireno.juyouqu.data;

/**
 * 获取QQ头像
 */
public class QQUserInfo {
	public String nickname;// 昵称
	public String gender;// 性别
	public String figureurl_qq_2;// 100*100头像
}
