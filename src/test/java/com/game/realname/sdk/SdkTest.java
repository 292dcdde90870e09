/*
 * Base class for the SDK tests. Before each test it starts a fresh local real-name server
 * configured through a shared Properties object and points BASE_URL at it. After each test it
 * tears down the game and server and restores sdkVersion. Helpers register the device with an age,
 * start the example game with the SDK's service bindable, poll for asynchronous results while
 * pumping the main looper, and find SDK views by tag.
 */
package com.game.realname.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.game.realname.sdk.util.Constants;
import com.game.realname.sdk.util.Md5Util;
import com.game.realname.sdk.util.Util;
import com.game.realname.stub.RealNameServer;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Runs the example game against the real-name server stand-in, with the SDK's service bindable. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
	/**
	 * Shared with the server. Tests change it between game starts and later starts see the change,
	 * so no server restart is needed.
	 */
	protected final Properties settings = new Properties();
	protected Application app;
	protected RealNameServer server;
	protected ActivityController<GameActivity> controller;
	protected GameActivity game;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// TCallback's AES key and IV
		settings.setProperty("aes.key", "YOUR_16_BYTE_KEY");
		settings.setProperty("aes.iv", "YOUR_16_BYTE_IV_");
		settings.setProperty("play_text", "每日可玩时段内");
		settings.setProperty("not_play_text", "当前不在可玩时段");
		// Port 0 lets the system choose a free port, and getBaseUrl reports the chosen one.
		server = new RealNameServer(0, settings);
		// Must happen before any game start, because requests are built on BASE_URL.
		Constants.BASE_URL = server.getBaseUrl();
	}

	@After
	public void stopAll() {
		// Null when the test itself already destroyed the game.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
		// Restores the SDK's own version, which many tests lower to 439.
		RealNameSDKManager.sdkVersion = 503;
	}

	/** Marks this device as having passed real-name auth at that age. */
	protected void registerDevice(int age) {
		// The server looks devices up under "device." plus the MD5 of device_id and package_name,
		// and stores the age as the value. The page's getInfo reports the same hash as deviceId.
		String deviceId = Md5Util.md5("device_id=" + Util.getDeviceId(app) + "&package_name=" + app.getPackageName());
		settings.setProperty("device." + deviceId, age + "");
	}

	/** Android binds the SDK's own service; Robolectric needs it registered. */
	protected GameActivity startGame() {
		// Each start makes a new service. Binding the SDK's component then returns this instance's
		// binder, which Robolectric cannot supply by itself.
		RealNameSDKService service = Robolectric.setupService(RealNameSDKService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RealNameSDKService.class), service.onBind(null));
		// setup() runs create, start and resume, so the game's onCreate starts the SDK and its
		// onResume forwards resume.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
		return game;
	}

	/**
	 * Polls every 20 ms for up to 10 seconds and idles the main looper before each check so posted
	 * callbacks run. It fails with "timed out" after the deadline.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A final idle runs whatever the completing callback posted, such as toasts or dialogs,
		// before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The float view's logo, while it is in the window. */
	protected View floatLogo() {
		// The shadow window manager lists views added directly to windows, which is where the
		// floating logo lives.
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			View logo = view.findViewWithTag("iv_rnsdk_float");
			if (logo != null) {
				return logo;
			}
		}
		return null;
	}

	protected static String dialogText(Dialog dialog, String tag) {
		// Views are found by tag; a tag that is missing fails here with a NullPointerException.
		return ((TextView) dialog.getWindow().getDecorView().findViewWithTag(tag)).getText().toString();
	}
}
