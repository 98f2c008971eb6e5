/*
 * Plain bean with public fields that are read and written directly; its few methods only derive
 * values from those fields. It is Serializable with a fixed serialVersionUID so a whole user can
 * go into an Intent. The nested Photo, Level, SettingInfo and RoleInfo values go with it, so they
 * must be serializable too.
 */
package com.brireno.juyouqu.data;

import com.brireno.juyouqu.utils.ImageUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A user as the server returns it (field names are the JSON keys). The signed-in user is kept as
 * JSON in the shared preferences; users travel between screens as Intent extras.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 3520785174906420531L;

	/** uid of the app team's official account (its chat name is "u_100000000"). */
	public static final int APP_TEAM_UID = 100000000;

	public int uid;
	public String uidStr;
	public String accessToken;
	public String userName;
	public String nickName;
	public String avatarName;
	public Photo wallpaper;
	public int male; // 0 女 1 男
	public long birthday;
	public String city;
	public String introduce;
	public String mobile;
	public String sinaOpenId;
	public String dadaId;
	public String hxUserName;
	public String hxPassword;
	public int registerStatus;
	public int privateFlag;
	public int blockFlag;
	public int friendFlag; // 0 未关注 1 已关注
	public int friendPushFlag;
	public int focusType;
	public int defaultChecked;
	public int friends;
	public int followers;
	public int magazines;
	public int focusMagazines;
	public int contributions;
	public int upCount;
	public int creditScore;
	public String levelTitle;
	public Level[] levelArray;
	public SettingInfo pushSetting;
	public RoleInfo roleInfo;

	public String getId() {
		// Returns uid as a string, so a missing uid gives "0".
		return String.valueOf(uid);
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatarName() {
		return avatarName;
	}

	public String getHxUserName() {
		return hxUserName;
	}

	public boolean isFriend() {
		// Any nonzero flag counts as followed, not just 1.
		return friendFlag != 0;
	}

	/** Avatar URL at the given width. */
	public String getHeadPic(int size) {
		return ImageUtils.getFullUrl(avatarName, "width", size);
	}

	public String getHeadPic160() {
		return getHeadPic(160);
	}

	/** Level number of the first topic level, as text ("" without levels). */
	public String getFirstLevel() {
		if (levelArray == null || levelArray.length == 0) {
			return "";
		}
		// For example, levels with level values 5 and 2 give "5"; only the first entry is read.
		return String.valueOf(levelArray[0].level);
	}

	/**
	 * The user's rights: userLevel 3 is an administrator; auditLevel 2 or 3 may audit in topic
	 * auditTid the operations listed in roleScope; topicsRoleInfo holds such a role per topic.
	 */
	public static class RoleInfo implements Serializable {

		private static final long serialVersionUID = -2261370475311245826L;

		public int userLevel;
		public int auditLevel;
		public int auditTid;
		public String roleScope;
		/**
		 * Each entry is itself a RoleInfo, carrying its own auditTid and roleScope.
		 */
		public List<RoleInfo> topicsRoleInfo;
	}
}
