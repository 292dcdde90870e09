/*
 * Shows a full-screen WebView with JavaScript enabled and loads the URL from the launching
 * intent's "url" extra. Before loading, it registers two bridge objects, one as JsCommonInterface
 * and one as JsSDKInterface. Each bridge is given this activity and the WebView first, so calls
 * from the page can reach the activity and the view.
 */
package com.game.realname.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.game.realname.sdk.util.JsCommonInterface;
import com.game.realname.sdk.util.JsSDKInterface;

/** 实名认证网页：加载 url，并挂上两个 JavaScript 接口 */
public class RealNameWebActivity extends Activity {

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView wv = new WebView(this);
		wv.getSettings().setJavaScriptEnabled(true);

		JsCommonInterface jsCommon = new JsCommonInterface();
		// The fields are set before registration so that the bridge already has them when the page
		// first calls it.
		jsCommon.context = this;
		jsCommon.wv = wv;
		wv.addJavascriptInterface(jsCommon, "JsCommonInterface");

		JsSDKInterface jsSDK = new JsSDKInterface();
		jsSDK.context = this;
		jsSDK.wv = wv;
		wv.addJavascriptInterface(jsSDK, "JsSDKInterface");

		setContentView(wv);
		// Loading comes last because interfaces added to a WebView only take effect for pages
		// loaded afterwards. A missing extra passes null to loadUrl.
		wv.loadUrl(getIntent().getStringExtra("url"));
	}
}
