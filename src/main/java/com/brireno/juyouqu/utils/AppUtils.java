/*
 * Holds static helpers for sending the user to an app's store page and for checking whether a
 * package is installed. launchAppDetail builds a market details intent and calls hasInstallApp to
 * decide whether to pin it to one store app.
 */
package com.brireno.juyouqu.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public class AppUtils {

    /**
     * 跳转到指定应用市场
     *
     * @param ctx
     * @param appPkg    指定应用
     * @param marketPkg 指定商店包名
     */
    public static void launchAppDetail(Context ctx, String appPkg, String marketPkg) {
        try {
            // An empty package name does nothing.
            if (!TextUtils.isEmpty(appPkg)) {
                Uri uri = Uri.parse("market://details?id=" + appPkg);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The intent is pinned to the given store only when that store is installed;
                // otherwise the system picks any handler for the market link.
                if (!TextUtils.isEmpty(marketPkg) && hasInstallApp(ctx, marketPkg)) {
                    intent.setPackage(marketPkg);
                }

                // NEW_TASK lets a non-Activity context start the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ctx.startActivity(intent);
            }
        } catch (Exception e) {
            // Failures such as no app handling the link are only logged.
            e.printStackTrace();
        }
    }

    /**
     * 是否已安装
     *
     * @param context
     * @param pkg
     *
     * @return
     */
    public static boolean hasInstallApp(Context context, String pkg) {
        PackageInfo packageInfo = null;

        try {
            // Flags 0 requests only basic package information, which is enough for a presence
            // check.
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装
        }

        return packageInfo != null;
    }


}
