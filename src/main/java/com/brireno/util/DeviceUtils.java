/*
 * Stateless static helpers for device facts: dp/px conversion, screen size, status-bar and
 * smart-bar heights, device identifiers, and the current network type. Each call queries the
 * system afresh, and failed lookups return fallbacks rather than exceptions.
 */
package com.brireno.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceUtils {

    public static int dip2px(Context ctx, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values; for
        // example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context ctx, float px) {
        // The inverse of dip2px, with the same rounding.
        return (int) (px / ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills fresh metrics on each call; nothing is cached.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /** Height of the status bar: the framework's dimen, else 25dp. */
    public static int getStatusBarHeight(Context ctx) {
        // Looks the framework dimen up by name at run time; the id is 0 when it does not exist.
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return ctx.getResources().getDimensionPixelSize(id);
        }
        // The 25 dp fallback is converted with the current density.
        return dip2px(ctx, 25);
    }

    /** A translucent status bar (full-screen theme) is available from KitKat on. */
    public static boolean isSupportFullTheme() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Meizu Flyme devices have a "smart bar" below the content. */
    public static boolean hasFlameSmartBar() {
        try {
            // Reflection on Build: any failure, including a missing method, gives false.
            return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static int getSmartBarHeight(Context ctx) {
        // Returns 0 when this resource name is absent.
        int id = ctx.getResources().getIdentifier("mz_action_button_min_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The telephony device id where the device gives it, else the Android id. */
    public static String getDeviceId(Context ctx) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing permission or no telephony service lands in the catch, and the code falls
            // back to the Android id.
            id = tm.getDeviceId();
        } catch (Exception e) {
            // no permission or no telephony
        }
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never null: an empty string when neither id is available.
        return id == null ? "" : id;
    }

    public static String getPhoneNumber(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception is mapped to null.
            return tm.getLine1Number();
        } catch (Exception e) {
            return null;
        }
    }

    private static NetworkInfo activeNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager yields null, which the callers treat as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** "wifi", "2g", "3g", "4g", "mobile" or "none". */
    public static String getNetworkInfo(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        // Not connected is reported the same way as no network at all.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Mobile subtypes are mapped to generations; unlisted ones, such as newer types, give
        // "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }

    public static boolean isNetworkConnected(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        return info != null && info.isConnected();
    }

    public static boolean isWifiOk(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        // True only for a connected network of the Wi-Fi type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
