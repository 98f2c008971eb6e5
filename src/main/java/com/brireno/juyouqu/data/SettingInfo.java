/*
 * The user's app settings: sound, vibration, push switches and privacy-circle mode.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class SettingInfo implements Serializable {

	private static final long serialVersionUID = 7836296990047224918L;

	/**
	 * Defaults: background music off, sound effects and vibration on, master push switch 1.
	 */
	public boolean enableBackgroundMusic = false;
	public boolean enableSoundAffect = true;
	public boolean enableVibration = true;
	public int pushFlag = 1; // 推送开关

	/**
	 * The three per-kind push flags start at 0.
	 */
	public int addFriendPushFlag;
	public int challengePushFlag;
	public int chatPushFlag;
	
	public int isPrivacyMode; // 已退出私有圈 = 0  私有圈模式 = 1
}
