/*
 * Distinct integer result codes from 0 to 7; only 0 marks success, and each code from 2 onward
 * names a specific case apart from the general failure 1.
 */
package com.brireno.juyouqu.misc;

public class ResponseCodes {
	/* 成功的结果 */
	public static final int RESULT_SUCCESS = 0;
	/* 失败的结果 */
	public static final int RESULT_FAILED = 1;
	/* 重新登录 */
	public static final int RESULT_ACCESTOKEN_EXPIRED = 2;
	/* 此用户策略忽略 */
	public static final int RESULT_POLICY_DENY = 3;
	/* 此用户未绑定三方帐号 */
	public static final int RESULT_3PARTY_UNREGISTER = 4;
	/** 取消发起挑战 */
	public static final int RESULT_CHALLENGE_CANCEL = 5;
	/** 拒绝发起挑战 */
	public static final int RESULT_CHALLENGE_REJECT = 6;
	/** 比赛结束*/
	public static final int RESULT_COMPETITION_OVER = 7;
}
