/*
 * API parameter names; the DEVICE to DEVICE_NAME group is what AnalyticUtils.putBuildInParams adds
 * to a request, and ACCESS_TOKEN is added only when a signed-in user is found.
 */
package com.brireno.juyouqu.misc;

/**
 * API接口的业务参数统一在这里定义
 */
public class RequestParams {
	public static final String TYPE = "type";
	
	/** 默认请求参数 */
	public static final String DEVICE = "device";
	public static final String NETWORK = "network";
	public static final String PLATFORM = "platform";
	public static final String SYSTEM_VERSION = "systemVersion";
	public static final String APP_VERSION = "appVersion";
	public static final String CHANNEL = "channel";
	public static final String DEVICE_NAME = "deviceName";
	
	public static final String ACCESS_TOKEN = "accessToken";
}
