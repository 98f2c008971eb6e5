/*
 * Reports the device to the server at the device-info path: requestReportDeviceInfo builds the
 * request, adds the signed-in user's access token when one exists, fills in the shared built-in
 * fields through putBuildInParams, then sends it and only logs the reply. putBuildInParams writes
 * the device id, network, platform, OS version, app version, channel and device name into whatever
 * request it is given.
 */
package com.brireno.juyouqu.misc;

import android.content.Context;

import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.log.Logger;
import com.brireno.net.FinalRequest;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.ServerInfo;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.util.AppConfigs;
import com.brireno.util.DeviceUtils;
import com.brireno.util.SystemConfigs;

public class AnalyticUtils {
	private static final Logger LOG = Logger.getLogger(AnalyticUtils.class);

	public static void requestReportDeviceInfo(Context context) {
		final FinalRequest<Request, Void> deviceInfoRequest = new FinalRequest<Request, Void>(context, new ServerInfo("api.service.example", 80));
		final UserInfo myInfo = BasicDataManager.getMineUserInfo(context);
		Request requestParam = new Request("/juyouqu/deviceInfo");
		// With no stored user the report is still sent, only without a token.
		if(myInfo != null) {
			requestParam.addBizParam(RequestParams.ACCESS_TOKEN, myInfo.accessToken);
		}
		String deviceName = putBuildInParams(context, requestParam);
		LOG.d("requestReportDeviceInfo: " + deviceName);
		// Void.class means no response body is read; both callbacks only log, so a failed report
		// is neither retried here nor passed back to the caller.
		deviceInfoRequest.doRequest(requestParam, Void.class, new SimpleRequestCallback<Void>(context) {
			@Override
			public void onResponseSucceed(Response<Void> response) {
				LOG.i("Request DEVICE_INFO: " + response.message);
			}
			
			@Override
			public void onResponseFailure(Response<Void> response) {
				LOG.e("Request DEVICE_INFO Failed: " + response.message);
			}
		});
	}
	
	/**
	 * Returns the device name it added, built as manufacturer, a colon, then model, so
	 * manufacturer A with model B gives "A:B".
	 */
	public static String putBuildInParams(Context context, Request requestParam) {
        requestParam.addBizParam(RequestParams.DEVICE, DeviceUtils.getDeviceId(context));
        requestParam.addBizParam(RequestParams.NETWORK, DeviceUtils.getNetworkInfo(context));
        requestParam.addBizParam(RequestParams.PLATFORM, "android");
        requestParam.addBizParam(RequestParams.SYSTEM_VERSION, SystemConfigs.osVersion);
        requestParam.addBizParam(RequestParams.APP_VERSION, AppConfigs.appVersion);
        requestParam.addBizParam(RequestParams.CHANNEL, QuizUpApplication.channelId);
        String deviceName = SystemConfigs.deviceManufacturer + ":" + SystemConfigs.deviceModel;
		requestParam.addBizParam(RequestParams.DEVICE_NAME, deviceName);
        return deviceName;
    }
}
