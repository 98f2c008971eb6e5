/*
 * Static wrappers around Umeng's MobclickAgent that log each call and tag events with the page
 * they came from. Page names come from UmengConstants.getPageName and go into the EVENT_SOURCE
 * parameter. The fragment variants use the fragment's Activity as context and drop the event when
 * the fragment is not attached. Also builds a JSON device description and sets agent options at
 * startup.
 */
package com.brireno.juyouqu.misc;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brireno.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class UmengUtils {

	private static final Logger LOG = Logger.getLogger(UmengUtils.class); 
	
    public static void onEvent(Context context, String eventKey, String eventSource) {
        // A null context drops the event; an empty source sends the event with no parameters,
        // otherwise with one EVENT_SOURCE entry.
        if (context != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            if (!TextUtils.isEmpty(eventSource)){
            	map.put(UmengConstants.EVENT_SOURCE, eventSource);
            }
            if (map.size() > 0) {
                MobclickAgent.onEvent(context, eventKey, map);
                LOG.d("onEvent:" + eventKey + " (" + map + ") ");
            } else {
                MobclickAgent.onEvent(context, eventKey);
                LOG.d("onEvent:" + eventKey);
            }
        }
    }
    
    
    public static void onEventInMainActivityFragment(Context context, Class<?> fragmentClass, String eventKey) {
    	// Nothing is sent for a null class; otherwise getPageName gives a non-empty name, so the
    	// event carries a source.
    	if (fragmentClass != null){
    		String pageName = UmengConstants.getPageName(fragmentClass);
    		onEvent(context, eventKey, pageName);
    	}
    }
    
    
    public static void onEventInFragment(Fragment fragment, String eventKey) {
    	onEventInFragment(fragment, eventKey, new HashMap<String, String>());
    }
    
    
    public static void onEventInFragment(Fragment fragment, String eventKey, HashMap<String, String> map) {
        if (fragment != null) {
            String pageName = UmengConstants.getPageName(fragment.getClass());
            if (!TextUtils.isEmpty(pageName)) {
            	// The caller's map is changed in place: EVENT_SOURCE is added, overwriting any
            	// value already under that key.
            	map.put(UmengConstants.EVENT_SOURCE, pageName);
            }
            // An unattached fragment has no Activity, so the event is dropped rather than sent
            // without a context.
            if (fragment.getActivity() != null){
            	if (map.size() > 0) {
                    MobclickAgent.onEvent(fragment.getActivity(), eventKey, map);
                    LOG.d("onEventInFragment:" + eventKey + " (" + map + ") ");
                } else {
                    MobclickAgent.onEvent(fragment.getActivity(), eventKey);
                    LOG.d("onEventInFragment:" + eventKey);
                }
            }
        }
    }
    
    
    
    public static void onEventInFragment(Fragment fragment, String eventKey, String... args) {
    	// Arguments are key/value pairs; an empty or odd-length list sends nothing. For
    	// ("a","1","b","2") the map becomes {a=1, b=2} plus EVENT_SOURCE, and a repeated key keeps
    	// its last value.
    	if (args != null && args.length >0 && (args.length % 2) == 0){
    		HashMap<String, String> map = new HashMap<String, String>();
    		for (int i = 0 ; i < args.length - 1; i = i + 2){
    			map.put(args[i], args[i+1]);
    		}
    		
    		if (fragment != null) {
                String pageName = UmengConstants.getPageName(fragment.getClass());
                if (!TextUtils.isEmpty(pageName)) {
                	map.put(UmengConstants.EVENT_SOURCE, pageName);
                }
                if (fragment.getActivity() != null){
                	if (map.size() > 0) {
                        MobclickAgent.onEvent(fragment.getActivity(), eventKey, map);
                        LOG.d("onEventInFragment:" + eventKey + " (" + map + ") ");
                    } else {
                        MobclickAgent.onEvent(fragment.getActivity(), eventKey);
                        LOG.d("onEventInFragment:" + eventKey);
                    }
                }
            }
    		
    	}
    }
    
    
    public static void onEventInActivity(Activity act, String eventKey) {
    	// The Activity itself serves as the analytics context.
    	String pageName = UmengConstants.getPageName(act.getClass());
        onEvent(act,  eventKey, pageName);
    }
    
    

    public static String getDeviceInfo(Context context) {
        String deviceInfo = null;
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The identifier falls back from the telephony device id to the Wi-Fi MAC and then to
            // ANDROID_ID, each used only when the one before is empty; the MAC is also stored on
            // its own under "mac".
            String device_id = tm.getDeviceId();

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);

            deviceInfo = json.toString();
        } catch (Exception e) {
            // Any exception while reading these, such as a null service, makes the method return
            // null rather than partial JSON.
            e.printStackTrace();
        }

        return deviceInfo;
    }
    
    
    public static void onPageStart(String pageName) {
    	LOG.d("onPageStart:" + pageName);
    	// Meant to be paired with onPageEnd using the same page name.
    	MobclickAgent.onPageStart(pageName);
    }

    
    public static void onPageEnd(String pageName) {
    	LOG.d("onPageEnd:" + pageName);
        MobclickAgent.onPageEnd(pageName);
    }
    
    
    public static void reportError(Context context, String errorMessage) {
    	LOG.d("reportError:" + errorMessage);
        MobclickAgent.reportError(context, errorMessage);
    }
    
    
    public static void reportError(Context context, Throwable e) {
    	LOG.d("reportError:" + e);
        MobclickAgent.reportError(context, e);
    }

    public static void initConfigs(Context context) {
        initUmengConfigs(context);
    }

    private static void initUmengConfigs(Context context) {
        // Automatic Activity duration tracking is switched off, leaving page timing to onPageStart
        // and onPageEnd.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(false);

        // The device description is only computed and logged here, not passed to the agent.
        String deviceInfo = getDeviceInfo(context);
        LOG.d("deviceInfo: " + deviceInfo);
    }
}
