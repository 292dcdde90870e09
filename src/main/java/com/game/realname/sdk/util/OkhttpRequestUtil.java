/*
 * Sends signed HTTP requests to Constants.BASE_URL plus the service's model and action through
 * OkHttpUtils. Both post and get follow the same order. First they fill the protocol headers, then
 * give the callback its dataKey and dataKeyDesc, which TCallback uses to find the payload in the
 * reply. Next ParamUtil turns the parameters into a string map that also holds "sign", and that
 * sign is moved into the headers. Finally the call is tagged with the context and sent, with the
 * result arriving through the callback, and cancelPost cancels by that tag.
 */
package com.game.realname.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.game.realname.sdk.RealNameSDKManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** okhttp 网络框架工具类 */
public class OkhttpRequestUtil {
	private OkhttpRequestUtil() {
	}

	/**
	 * Post方式的请求
	 */
	public static RequestCall post(Context context, ServiceInterface si, Map<String, Object> params, BaseCallback callback) {

		return post(context, si, params, null, callback);
	}

	/**
	 * Post方式的请求，可附带文件
	 */
	public static RequestCall post(Context context, ServiceInterface si, Map<String, Object> params, Map<String,File> fileMap, BaseCallback callback) {
		Map<String, String> headers = new HashMap<String, String>();
		// Headers are filled before ParamUtil.getParamsMap runs because that call receives the
		// header map.
		addHeaders(headers, si);

		// For a service whose model is "user" and action is "login", this gives
		// "user_login_response", the JSON key TCallback reads the payload from.
		callback.dataKey = getDatakey(si);
		callback.dataKeyDesc = getDatakeyDesc(si);

		Map<String, String> map = ParamUtil.getParamsMap(params, headers);// 参数

		// Removing "sign" keeps it out of the form fields or URL, so it travels only as a header.
		String sign = map.remove("sign");
		headers.put("sign", sign);

		PostFormBuilder build = OkHttpUtils.post().headers(headers).url(getAbsoluteUrl(si)).params(map);

		// Entries with a null File are skipped; each upload uses the file's own name as its part
		// filename.
		if (fileMap != null && fileMap.size()>0) {

			for (Map.Entry<String, File> entry : fileMap.entrySet()) {
				if(entry.getValue()!=null){
					build.addFile(entry.getKey(), entry.getValue().getName(), entry.getValue());
				}
			}
		}
		// Tagging with the context is what lets cancelPost(context) stop every request started
		// with that same context.
		RequestCall call = build.tag(context).build();
		
		call.execute(callback);
		return call;

	}

	/**
	 * Get方式的请求
	 */
	public static RequestCall get(Context context, ServiceInterface si, Map<String, Object> params, BaseCallback callback) {
		Map<String, String> headers = new HashMap<String, String>();
		addHeaders(headers, si);

		callback.dataKey = getDatakey(si);
		callback.dataKeyDesc = getDatakeyDesc(si);

		/* 所有的公共参数 */
		Map<String, String> map = ParamUtil.getParamsMap(params, headers);

		String sign = map.remove("sign");
		headers.put("sign", sign);
		GetBuilder build = OkHttpUtils.get().headers(headers).url(getAbsoluteUrl(si, map));
		RequestCall call = build.tag(context).build();
		call.execute(callback);
		return call;
	}

	private static String getAbsoluteUrl(ServiceInterface si) {
		return Constants.BASE_URL + si.getModel() + "/" + si.getAction();

	}

	/**
	 * GET parameters become path segments rather than a query string: {id=5, page=""} gives
	 * BASE_URL + model/action/id/5, because empty values are dropped, and segments follow the
	 * map's iteration order.
	 */
	private static String getAbsoluteUrl(ServiceInterface si, Map<String, String> map) {
		String url = Constants.BASE_URL + si.getModel() + "/" + si.getAction();

		if (!map.isEmpty()) {

			StringBuffer buf = new StringBuffer();
			for (String key : map.keySet()) {
				String value = String.valueOf(map.get(key));
				if (!TextUtils.isEmpty(value)) {
					buf.append("/" + key + "/" + value);
				}
			}
			url += buf.toString();
		}

		return url;
	}

	private static String getDatakey(ServiceInterface si) {
		return si.getModel() + "_" + si.getAction() + "_response";
	}

	private static String getDatakeyDesc(ServiceInterface si){
		return si.getDesc();
	}
	public static void cancelPost(Object tag) {
		OkHttpUtils.getInstance().cancelTag(tag);
	}

	private static void addHeaders(Map<String, String> headers, ServiceInterface si) {

		headers.put("app-id", "YOUR_APP_ID");
		headers.put("did", CommentParamsUtil.PHONE_DEVICEID + "");
		headers.put("version", si.getVersion());
		// The nonce is 32 random letters or digits, and the timestamp is in seconds, so
		// 1234567890123 ms becomes "1234567890".
		headers.put("nonce-str", getRandomString(32));
		headers.put("time-stamp", System.currentTimeMillis() / 1000 + "");
		headers.put("format", "json");
		headers.put("enable-base64", "1");
		headers.put("sign-type", "md5");
		headers.put("charset", "utf8");
		headers.put("method", si.getModel() + "." + si.getAction());
		headers.put("vers-code", RealNameSDKManager.sdkVersion + "");

	}

	/**
	 * 生成指定长度的随机字母数字串
	 */
	public static String getRandomString(int length) {
		String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(62);
			sb.append(str.charAt(number));
		}
		return sb.toString();
	}

}
