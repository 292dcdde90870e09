/*
 * Tests the auth web page that the SDK opens for an unregistered device: the URL it loads, both
 * bridges and their fields, and each bridge method called the way a page would call it. openPage
 * starts the game only on its first call and then builds a new page from the same queued intent,
 * so one test can open several pages. callFromPage calls a bridge method by name on a thread named
 * JavaBridge, then idles the main looper so any posted work finishes before asserts. Bridge
 * methods cover device info, copying to the clipboard, closing the page and completing auth.
 */
package com.game.realname.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.game.realname.sdk.RealNameSDKManager;
import com.game.realname.sdk.SdkTest;
import com.game.realname.sdk.util.JsCommonInterface;
import com.game.realname.sdk.util.JsSDKInterface;
import com.game.realname.sdk.util.Md5Util;
import com.game.realname.sdk.util.Util;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RealNameWebActivityTest extends SdkTest {

	/** The page the SDK opens for a device that has not passed real-name auth. */
	private RealNameWebActivity openPage() throws Exception {
		// Only the first call starts the game. The later builds reuse the intent, because
		// peekNextStartedActivity leaves it queued.
		if (game == null) {
			RealNameSDKManager.sdkVersion = 439;
			startGame();
			waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		}
		return Robolectric.buildActivity(RealNameWebActivity.class, shadowOf(app).peekNextStartedActivity()).setup().get();
	}

	private static WebView webView(RealNameWebActivity page) {
		// setContentView placed the WebView as the only child of the content root.
		return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** As a page calls it: by name, only if exposed to JavaScript, on WebView's bridge thread. */
	private static Object callFromPage(RealNameWebActivity page, String bridge, String method, Object... args) throws Exception {
		// The bridge is fetched by the name it was registered under in the activity.
		Object target = shadowOf(webView(page)).getJavascriptInterface(bridge);
		final Object[] result = new Object[1];
		final Exception[] error = new Exception[1];
		for (Method m : target.getClass().getMethods()) {
			// Methods without @JavascriptInterface cannot be reached from a page, so they are
			// skipped here and end in the AssertionError.
			if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
				// The method runs off the main thread, like WebView's bridge thread, so code that
				// must post to the main thread is exercised.
				Thread thread = new Thread(() -> {
					try {
						result[0] = m.invoke(target, args);
					} catch (Exception e) {
						error[0] = e;
					}
				}, "JavaBridge");
				thread.start();
				// Joining makes the result and error arrays safe to read on the test thread.
				thread.join();
				if (error[0] != null) {
					// Reflective failures are rethrown on the test thread so the test fails.
					throw error[0];
				}
				// Idling runs anything the bridge posted to the main thread, such as finish,
				// toasts or dialogs, before the caller asserts.
				shadowOf(Looper.getMainLooper()).idle();
				return result[0];
			}
		}
		throw new AssertionError(method + " is not callable from the page");
	}

	@Test
	public void loadsTheUrlWithBothBridges() throws Exception {
		RealNameWebActivity page = openPage();
		WebView wv = webView(page);
		// The WebView loaded exactly the intent's url extra.
		assertEquals(page.getIntent().getStringExtra("url"), shadowOf(wv).getLastLoadedUrl());
		assertTrue(wv.getSettings().getJavaScriptEnabled());
		// Each bridge holds the page activity and its WebView.
		assertEquals(page, ((JsCommonInterface) shadowOf(wv).getJavascriptInterface("JsCommonInterface")).context);
		assertEquals(wv, ((JsSDKInterface) shadowOf(wv).getJavascriptInterface("JsSDKInterface")).wv);
	}

	@Test
	public void getInfoAndGoToGift() throws Exception {
		RealNameWebActivity page = openPage();
		// getInfo returns JSON text holding the stored token, is_skip, the hashed device ID and a
		// game_sign key.
		JSONObject info = new JSONObject((String) callFromPage(page, "JsSDKInterface", "getInfo"));
		assertEquals(Util.getString(app, "token", null), info.getString("token"));
		// is_skip is "0" in this flow.
		assertEquals("0", info.getString("is_skip"));
		assertEquals(Md5Util.md5("device_id=" + Util.getDeviceId(app) + "&package_name=" + app.getPackageName()), info.getString("deviceId"));
		assertTrue(info.has("game_sign"));

		// goToGift puts its argument on the clipboard and toasts a confirmation.
		callFromPage(page, "JsCommonInterface", "goToGift", "GIFT-2024");
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功，请尽快使用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closingCallsFinishThePage() throws Exception {
		// Each of these bridge calls must finish the page; a fresh page is opened for each call so
		// every check starts unfinished.
		String[][] calls = { { "JsCommonInterface", "goToGame" }, { "JsCommonInterface", "toLoginDialog" },
				{ "JsCommonInterface", "continuePay" }, { "JsCommonInterface", "closeActivity" },
				{ "JsSDKInterface", "hideFloatView" } };
		for (String[] call : calls) {
			RealNameWebActivity page = openPage();
			callFromPage(page, call[0], call[1]);
			assertTrue(call[1], page.isFinishing());
		}
	}

	@Test
	public void closeAuthOpensTheGame() throws Exception {
		RealNameWebActivity page = openPage();
		// Auth with age 30 toasts success, finishes the page, completes init with initSuccess and
		// shows the logo.
		callFromPage(page, "JsCommonInterface", "closeAuth", "{\"age\":30}");
		assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
		assertEquals("initSuccess", game.initResult);
		assertNotNull(floatLogo());

		// With is_anti_addiction stored as "1", an age of 15 gets the minor dialog instead.
		Util.putString(app, "is_anti_addiction", "1");
		page = openPage();
		callFromPage(page, "JsCommonInterface", "closeAuth", "{\"age\":15}");
		assertEquals("你当前为未成年", dialogText(ShadowDialog.getLatestDialog(), "tv_rnsdk_hint_title"));
	}
}
