package com.umeng.common;

/**
 * Stand-in for the Umeng SDK (not served): replaces {@code com.umeng.common.Log}; the app only
 * switches the SDK's logging with this flag.
 */
public class Log {
    public static boolean LOG = true;
}
