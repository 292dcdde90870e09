/*
 * Bridge methods exposed to a WebView page for the SDK's own pages. getInfo gives the page the app
 * signature hash, the stored token and is_skip, and a hashed device identifier. Only hideFloatView
 * acts, closing the hosting activity. The public context field must be set before the page calls
 * in.
 */
package com.game.realname.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JsSDKInterface {
	public String title;
	public String flag;
	public Activity context;
	public WebView wv;

	
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public String getInfo() throws JSONException{
		JSONObject js =new JSONObject();
		
		js.put("game_sign", Util.getAppSignMd5(context));

		js.put("token", Util.getString(context, "token", ""));
		js.put("is_skip", Util.getString(context, "is_skip", ""));
		String deviceId =Md5Util.md5("device_id="+Util.getDeviceId(context)+"&package_name="+context.getPackageName());
		js.put("deviceId",deviceId);

		return js.toString();
	}
	
	
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void hideFloatView() {
		context.finish();
	
	}
	/**
	 * showFloatView and restartGame accept the page's call but do nothing.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void showFloatView() {

	
	}
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void restartGame() {

	
	}

	
}
