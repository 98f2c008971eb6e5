/*
 * Application subclass that loads system configuration and then app configuration when the process
 * starts. The crash handler is installed only when onSetCrashHandler is called.
 */
package com.brireno;

import android.support.multidex.MultiDexApplication;

import com.brireno.log.Logger;
import com.brireno.util.AppConfigs;
import com.brireno.util.SystemConfigs;

public class MlApplication extends MultiDexApplication {

	private final static Logger LOG = Logger.getLogger(MlApplication.class);
	private CrashHandler mCrashHandler;
	public static String imageCachePath = null;

	public void onCreate(){
		super.onCreate();
		SystemConfigs.initSystemConfigs(this);
		AppConfigs.initAppConfigs(this);
	}
	
	/**
	 * This replaces the process-wide default handler, so it covers every thread that has no
	 * handler of its own. Each call creates a new handler.
	 */
	public void onSetCrashHandler(){
		mCrashHandler = new CrashHandler(getApplicationContext());
		Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);
	}
	
}
