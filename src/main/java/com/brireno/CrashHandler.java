/*
 * Plugs the app's QuizUpCrashHandler in as the framework's crash handler, adding nothing of its
 * own; the constructor only passes the context on.
 */
package com.brireno;

import android.content.Context;

import com.brireno.juyouqu.app.QuizUpCrashHandler;

/**
 * The framework's crash handler: the app's QuizUpCrashHandler already does the whole job
 * (log, toast, keep the crash info, end the process).
 */
public class CrashHandler extends QuizUpCrashHandler {
    public CrashHandler(Context appContext) {
        super(appContext);
    }
}
