/*
 * Holds this package's version name in a static field that initAppConfigs fills from UTools; it is
 * null until that call runs.
 */
package com.brireno.util;

import android.content.Context;

import com.brireno.juyouqu.utils.UTools;

/**
 * Application facts read once per process (MlApplication.onCreate).
 */
public class AppConfigs {
    /** versionName of this package. */
    public static String appVersion;

    public static void initAppConfigs(Context ctx) {
        appVersion = UTools.getAppVersion(ctx);
    }
}
