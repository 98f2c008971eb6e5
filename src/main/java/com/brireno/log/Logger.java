/*
 * Per-class logging front. Each instance holds a tag and a force flag, and every call reads the
 * shared static DEBUG at logging time, so changing it affects all existing loggers at once.
 */
package com.brireno.log;

import android.util.Log;

/**
 * Thin wrapper of android.util.Log: the tag is the simple name of the owning class.
 * Debug and info lines are written only while {@link #DEBUG} is on; a logger made with
 * force = true (the crash path) always writes.
 */
public class Logger {
    public static boolean DEBUG = true;

    private final String tag;
    private final boolean force;

    private Logger(String tag, boolean force) {
        this.tag = tag;
        this.force = force;
    }

    public static Logger getLogger(Class<?> c) {
        return new Logger(c.getSimpleName(), false);
    }

    public static Logger getLogger(Class<?> c, boolean force) {
        return new Logger(c.getSimpleName(), force);
    }

    private boolean on() {
        return DEBUG || force;
    }

    public void d(String msg) {
        // String.valueOf lets a null message be logged as the text null.
        if (on()) Log.d(tag, String.valueOf(msg));
    }

    public void i(String msg) {
        if (on()) Log.i(tag, String.valueOf(msg));
    }

    /**
     * Warnings and errors skip on(), so they are written even while DEBUG is off.
     */
    public void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void e(Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public void e(String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
