/*
 * Copies the OS release, manufacturer and model from Build into static fields; they stay null
 * until initSystemConfigs runs.
 */
package com.brireno.util;

import android.content.Context;
import android.os.Build;

/**
 * Facts of the device and OS read once per process (MlApplication.onCreate).
 */
public class SystemConfigs {
    public static String osVersion;
    public static String deviceManufacturer;
    public static String deviceModel;

    public static void initSystemConfigs(Context ctx) {
        osVersion = Build.VERSION.RELEASE;
        deviceManufacturer = Build.MANUFACTURER;
        deviceModel = Build.MODEL;
    }
}
