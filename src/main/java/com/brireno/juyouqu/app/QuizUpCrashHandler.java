/*
 * Handles uncaught exceptions by logging them, then showing a toast and saving the crash on a
 * separate Looper thread, and finally killing the process after a three-second pause. The saved
 * record holds the thread name, message and stack trace as Gson JSON under the "crash_info" key in
 * private shared preferences. On a later run, retrieveCrashInfo reads it back and cleanCrashInfo
 * removes it. The constructor also records whichever default handler was installed when it was
 * created.
 */
package com.brireno.juyouqu.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.CrashInfo;
import com.brireno.juyouqu.misc.SharedPreferenceUtil;
import com.brireno.log.Logger;
import com.brireno.ui.ToastUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class QuizUpCrashHandler implements Thread.UncaughtExceptionHandler {
    private static Logger LOG = Logger.getLogger(QuizUpCrashHandler.class, true);
    private Context mContext;
    private Thread.UncaughtExceptionHandler mOriginalHanlder;

    public QuizUpCrashHandler(Context ctx) {
        this.mContext = ctx;
        mOriginalHanlder = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleException(thread, ex);
        try {
            // The 3000 ms sleep gives the background thread time to show the toast and commit the
            // record before killProcess ends the app. Anything not finished within that window is
            // lost.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    public void handleException(final Thread thread, final Throwable t) {
        if (t != null) {
            LOG.e(t);

            // A fresh thread is used because the crashing thread may be the main thread, which no
            // longer processes messages. Looper.prepare gives it a Looper for the toast, and
            // Looper.loop blocks so the thread lives until the process is killed.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    ToastUtils.showToast(mContext, R.string.crash_info);
                    saveCrashInfo(thread, t);
                    Looper.loop();
                }
            }.start();
        }
    }

    /***
     * 保存崩溃信息到SharedPreferences中
     */
    private void saveCrashInfo(Thread thread, Throwable t) {
        CrashInfo crashInfo = new CrashInfo();
        crashInfo.threadName = thread.getName();
        // summary can be null, because getMessage() returns null for exceptions created without a
        // message.
        crashInfo.summary = t.getMessage();

        StringWriter sw;
        PrintWriter pw;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            crashInfo.content = sw.toString();

            Gson gson = new Gson();
            String json = gson.toJson(crashInfo);
            // commit() writes synchronously, so the record is on disk before this thread goes back
            // to its loop.
            if (!TextUtils.isEmpty(json)) {
                SharedPreferenceUtil
                        .getSharedPreferenceEditor(mContext, Context.MODE_PRIVATE)
                        .putString("crash_info",
                                json).commit();
            }
            pw.close();
            sw.close();
        } catch (IOException e) {
            e.printStackTrace();
            LOG.e(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no "crash_info" key, when the stored string is empty, or when
     * Gson fails to parse it.
     */
    public static CrashInfo retrieveCrashInfo(Context ctx) {
        CrashInfo crashInfo = null;
        SharedPreferences sp = SharedPreferenceUtil.getSharedPreferences(ctx,
                Context.MODE_PRIVATE);
        if (sp.contains("crash_info")) {
            String json = sp.getString("crash_info", "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    crashInfo = new Gson().fromJson(json, CrashInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    LOG.e(e);
                }
            }
        }
        return crashInfo;
    }

    /**
     * After the key is removed, a later retrieveCrashInfo returns null, so the same crash is not
     * reported twice.
     */
    public static void cleanCrashInfo(Context ctx) {
        try {
            SharedPreferenceUtil.getSharedPreferenceEditor(ctx, Context.MODE_PRIVATE)
                    .remove("crash_info").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
