/*
 * Sets up process-wide services when the app starts and holds static state that the rest of the
 * app reads. onCreate initializes Fresco, the parent application, the HX helper, an Otto bus, the
 * channel id from manifest meta-data, the toast style, push and Umeng, and a Baidu location client
 * whose listener keeps the latest fix in a static field. It then starts and binds AudioService and
 * starts DownLoadService. Other code reaches this state through getInstance, getBus and the public
 * static fields. The class also has helpers for sending the user back to StartActivity, reading
 * manifest meta-data, checking foreground or background state, and loading images with Fresco.
 */
package com.brireno.juyouqu.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.facebook.drawee.view.DraweeView;
import com.brireno.MlApplication;
import com.brireno.download.DownLoadService;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.StartActivity;
import com.brireno.juyouqu.hx.DemoHXSDKHelper;
import com.brireno.juyouqu.media.AudioService;
import com.brireno.juyouqu.misc.UmengUtils;
import com.brireno.juyouqu.push.PushServiceManager;
import com.brireno.juyouqu.utils.FrescoUtils;
import com.brireno.juyouqu.utils.StringUtils;
import com.brireno.log.Logger;
import com.brireno.ui.ToastUtils;
import com.squareup.otto.Bus;

import java.util.List;

public class QuizUpApplication extends MlApplication implements ServiceConnection {
    private static QuizUpApplication instance;
    private ItemManager mItemManager;

    public boolean hxInitSuccess = false;

    private static final Logger LOG = Logger.getLogger(QuizUpApplication.class);

    private static final int IMAGE_DISK_CACHE_SIZE = 20 * 1024 * 1024; // 20MB

    public static String imageCachePath = null;

    private static Bus bus;

    // 应用是否已经初始化过一次了
    public static boolean isRequiredTaskInitialized = false;

    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

    public static LocationClient mLocationClient = null;

    public static BDLocation location = null;

    /**
     * 当前是否正在自动登录环信
     */
    public static boolean isLoginHx = false;
    /**
     * 是否重新登录
     */
    public static boolean RE_LOGIN = false;

    public static String channelId;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate() {
        FrescoUtils.initialize(getApplicationContext());
        super.onCreate();
        // getInstance returns null until this assignment runs, which happens after
        // super.onCreate() has finished.
        instance = this;

        // 初始化环信
        hxInitSuccess = hxSDKHelper.onInit(this);
        Log.i("hxInitResult", String.valueOf(hxInitSuccess));
        // 初始化otto总线
        bus = new Bus();

        // 初始化channel id
        channelId = QuizUpApplication.getMetaValue(getApplicationContext(), "UMENG_CHANNEL");
        // 设置土司
        setCustomToast();
        PushServiceManager.init(this);
        UmengUtils.initConfigs(this);

        // 百度地图
        mLocationClient = new LocationClient(this);
        // 设置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll"); // 设置坐标类型
        // With a 5000 ms scan span the client keeps delivering fixes, and the listener below
        // overwrites location on each one.
        option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
        option.setOpenGps(true); // 可选，默认false，设置是否使用gps

        mLocationClient.setLocOption(option);
        // The static location field stays null until the first fix arrives. After that it always
        // holds the most recent result.
        mLocationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                location = bdLocation;
            }
        });
        mLocationClient.start();
        // The location client is only asked for an immediate fix once it reports that it has
        // started.
        if (mLocationClient != null && mLocationClient.isStarted())
            mLocationClient.requestLocation();

        // The service is both started and bound. Starting it keeps it running apart from the
        // binding, and binding lets onServiceConnected store the instance that getAudioService
        // returns.
        startAudioService();
        bindAudioService();
        // start download service
        startService(new Intent(this, DownLoadService.class));
    }

    public void startAudioService() {
        Intent it = new Intent(this, AudioService.class);
        startService(it);
    }

    public void stopAudioService() {
        Intent it = new Intent(this, AudioService.class);
        stopService(it);
    }

    private void bindAudioService() {
        Intent it = new Intent(this, AudioService.class);
        bindService(it, this, BIND_AUTO_CREATE);
    }

    private void unbindAudioService() {
        unbindService(this);
    }

    /**
     * This field is set asynchronously in onServiceConnected, so getAudioService returns null
     * until the bind completes.
     */
    private AudioService audioService;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A binder of any other type is ignored and audioService keeps its previous value.
        if (service instanceof AudioService.ServiceBinder) {
            AudioService.ServiceBinder binder = (AudioService.ServiceBinder) service;
            audioService = binder.getService();
        }
    }

    public AudioService getAudioService() {
        return audioService;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public static QuizUpApplication getInstance() {
        return instance;
    }

    /**
     * 退出登录
     */
    public void logout(EMCallBack emCallBack) {
        // 环信退出
        hxSDKHelper.logout(emCallBack);
    }

    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    public static Bus getBus() {
        if (bus == null) {
            bus = new Bus();
        }
        return bus;
    }

    /**
     * These static ToastUtils fields apply to every later toast shown through ToastUtils: the
     * R.layout.toast layout, its text view, and a DURATION of 200.
     */
    private void setCustomToast() {
        ToastUtils.CUSTOM_LAYOUT_RES_ID = R.layout.toast;
        ToastUtils.CUSTOM_LAYOUT_TEXT_VIEW_ID = R.id.toast_tv_content;
        ToastUtils.DURATION = 200;
    }

    /**
     * 转到StartActivity, 比如用户被踢下线, 或者切换登入用户
     *
     * @param act
     */
    public static void goToLoginActivity(Activity act) {
        final Intent intent = new Intent(act, StartActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK works together with NEW_TASK. It clears the existing task, so
        // StartActivity becomes the only activity and Back does not return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        act.startActivity(intent);
    }

    /**
     * 转到StartActivity, 比如用户被踢下线, 或者切换登入用户
     *
     * @param act
     */
    public static void goToLoginActivity(Activity act, String qqOpenId) {
        final Intent intent = new Intent(act, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // StartActivity receives the QQ open id under the "QQ_open_id" extra.
        intent.putExtra("QQ_open_id", qqOpenId);
        act.startActivity(intent);
    }

    /**
     * 重新登录
     */
    public static void reLogin(Activity act) {
        // BasicDataManager logs out first. Then the initialized flag is reset so that required
        // startup tasks run again on the next login, and only after that does the login screen
        // open.
        BasicDataManager.logout(act);
        isRequiredTaskInitialized = false;
        goToLoginActivity(act);
    }

    @Override
    public void onLowMemory() {
        LOG.i("Memory is low, clearing the memory cache...");
        super.onLowMemory();
    }

    @Override
    public void onSetCrashHandler() {
    }

    public void onResume() {
        BasicDataManager.onResume(this);
    }

    /**
     * 获取meta数据
     *
     * @param ctx
     * @param name
     * @return
     */
    public static String getMetaValue(Context ctx, String name) {
        // Any meta-data value type is returned as its toString(), so an integer entry of 10 comes
        // back as "10". A missing package or a missing key throws a RuntimeException instead of
        // returning null.
        Object value = null;

        PackageManager packageManager = ctx.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                value = applicationInfo.metaData.get(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(
                    "Could not read the name in the manifest file.", e);
        }
        if (value == null) {
            throw new RuntimeException("The name '" + name
                    + "' is not defined in the manifest file's meta data.");
        }
        return value.toString();
    }

    public ItemManager getItemManager() {
        return mItemManager;
    }

    public void setItemManager(ItemManager iem) {
        this.mItemManager = iem;
    }

    /**
     * Finds this app's process by matching processName to the package name. It returns true only
     * when that process's importance equals 130 or IMPORTANCE_BACKGROUND. It returns false for any
     * other importance, or when the process is not in the list.
     */
    public static boolean isRunningBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                LOG.d("appProcess.importance:" + appProcess.importance);
                if (appProcess.importance == 130
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public static boolean isApplicationBroughtToBackground(
            final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the top task. If that task's top activity belongs to
        // another package, the app counts as backgrounded. An empty list returns false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public void display(DraweeView imageView, String url) {
        // A string that StringUtils.isUrl rejects is treated as a local image path and goes
        // through displayLocalImage.
        if (!StringUtils.isUrl(url)) {
            FrescoUtils.displayLocalImage(url, imageView);
        } else {
            FrescoUtils.displayImage(url, imageView);
        }
    }

}
