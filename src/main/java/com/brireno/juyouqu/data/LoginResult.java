/*
 * Login reply with a new-user flag, the user and a code constant for login on another device.
 */
package com.brireno.juyouqu.data;

public class LoginResult {

	/**
	* 账号已在其他设备登录
	*/
	public static final int RESULT_ACCOUNT_LOGIN_ON_OTHER_DEVICE = 2;
	
	/**
	* 0:旧用户；1:新用户
	*/
	public int isNewUser;
	public UserInfo user;
}
