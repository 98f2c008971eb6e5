/*
 * Stores and reads one boolean "wifi download" flag in a private SharedPreferences file.
 */
package com.brireno.download;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadSetting {
	private static final String spName = "download_sp";
	private static final String DOWNLOAD_SETTING = "download_setting";

	public static boolean isWifiDownload(Context context) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		// Returns false when the flag has never been written.
		return sp.getBoolean(DOWNLOAD_SETTING, false);
	}

	public static void setWifiDownload(Context context, boolean wifiDownload) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(DOWNLOAD_SETTING, wifiDownload);
		// commit writes synchronously, so the caller blocks until the preferences are saved.
		editor.commit();
	}
}
