/*
 * Holds the one DownLoadManager in a static field set in onCreate, so getDownLoadManager returns
 * null until the service has been created. On destroy, the running downloads are asked to stop.
 * Binding is not offered.
 */
package com.brireno.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the download manager: it is made when the service is created and stops its downloads
 * when the service is destroyed.
 */
public class DownLoadService extends Service {
	private static DownLoadManager downLoadManager;

	public static DownLoadManager getDownLoadManager() {
		return downLoadManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		downLoadManager = new DownLoadManager(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		downLoadManager.stopAllTask();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
