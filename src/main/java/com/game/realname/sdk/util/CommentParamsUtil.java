/*
 * Gathers app and device values into one shared static map, and ParamUtil copies that map into
 * every parameter map it builds. The device ID is kept apart so it can travel as a header. The two
 * init methods fill different keys and can run in either order. Until they run, requests simply
 * lack those keys.
 */
package com.game.realname.sdk.util;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/** 每个请求都携带的公共参数 */
public class CommentParamsUtil {
	/** 设备ID，作为请求头 did 发送 */
	public static String PHONE_DEVICEID;

	/**
	 * Mutable and package-private. ParamUtil seeds each request's sorted map from a copy of it, so
	 * a caller parameter with the same key replaces the common value.
	 */
	static final Map<String, String> COMMON_PARAMS = new HashMap<String, String>();

	public static void initAppParams(Context context) {
		// Any lookup failure is swallowed, so app_version stays absent and init continues without
		// it.
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (versionName != null) {
				COMMON_PARAMS.put("app_version", versionName);
			}
		} catch (Exception e) {
		}
	}

	public static void initPhoneParams(Context context) {
		// Keeps ANDROID_ID as it is; the OS version and device model go into the shared map.
		PHONE_DEVICEID = Util.getDeviceId(context);
		COMMON_PARAMS.put("os_version", Build.VERSION.RELEASE);
		COMMON_PARAMS.put("phone_model", Build.MODEL);
	}
}
