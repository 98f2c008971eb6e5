/*
 * Both entry points only log. init records that no provider exists. startPushService looks up the
 * signed-in user through BasicDataManager just to put its uidStr, or "-" when there is no user,
 * into the log line.
 */
package com.brireno.juyouqu.push;

import android.content.Context;

import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.log.Logger;

/**
 * The push service: set up when the app starts, started for the user once signed in. This build
 * has no push provider, so nothing is registered and no push arrives; the calls are logged.
 */
public class PushServiceManager {

    private static final Logger LOG = Logger.getLogger(PushServiceManager.class);

    public static void init(Context context) {
        LOG.i("push service: no provider in this build");
    }

    public static void startPushService(Context context) {
        UserInfo mine = BasicDataManager.getMineUserInfo(context);
        LOG.i("push service: no provider to register user " + (mine == null ? "-" : mine.uidStr));
    }
}
