/*
 * Runs the example game through the SDK's start-up outcomes against a local real-name server. The
 * outcomes are a refused unsigned answer, the web auth page for an unregistered device, success,
 * both anti-addiction dialogs and a network failure. It also covers how the floating logo follows
 * pause, resume, destroy and the service's own death. Tests that need an unsigned answer accepted
 * lower sdkVersion to 439, and stopAll restores 503 afterwards. Server behaviour comes from
 * settings, which can change between game starts.
 */
package com.game.realname.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.game.realname.sdk.ui.RealNameWebActivity;
import com.game.realname.sdk.util.Constants;
import com.game.realname.sdk.util.Util;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InitTest extends SdkTest {

	/** The example: at the SDK's own version an answer that the real server did not sign is refused. */
	@Test
	public void unsignedAnswerIsRefused() throws Exception {
		// The device is an adult registered on the server, so only the signature check can stop
		// success.
		registerDevice(30);
		startGame();
		waitFor(() -> game.initResult != null);
		assertEquals("initError", game.initResult);
		// At 503 the empty signature in the server's answer is refused; the game gets initError
		// and the refusal toast.
		assertEquals("sign校验不一致！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachBranchOfTheAnswer() throws Exception {
		// At 439 the server's unsigned answers pass the signature check.
		RealNameSDKManager.sdkVersion = 439;

		// No device is registered yet, so instead of finishing init the SDK launches the auth web
		// page.
		startGame();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(RealNameWebActivity.class.getName(), web.getComponent().getClassName());
		String token = Util.getString(app, "token", "");
		// The page URL carries the token the SDK stored and hide=1. FloatViewTest shows the logo
		// reopening the stored url with hide=2.
		assertEquals(server.getBaseUrl() + "auth?token=" + token + "&hide=1", web.getStringExtra("url"));
		// The SDK has also stored is_realname as "true" by the time the page starts.
		assertEquals("true", Util.getString(app, "is_realname", ""));

		// An age of 16 with anti_addiction unset still gives initSuccess and shows the logo.
		registerDevice(16);
		restartGame();
		waitFor(() -> game.initResult != null);
		assertEquals("initSuccess", game.initResult);
		assertNotNull(floatLogo());

		// With anti_addiction on and an all-day play window, a minor gets the play dialog, and
		// init reports nothing while it is showing.
		settings.setProperty("anti_addiction", "1");
		settings.setProperty("play_time", "00:00:00-23:59:59");
		restartGame();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertDialog("你当前为未成年", "开始游戏", "每日可玩时段内");
		assertNull(game.initResult);

		// A window that starts and ends at the same instant leaves the current time outside it, so
		// the not-playing dialog appears instead.
		settings.setProperty("play_time", "00:00:00-00:00:00");
		restartGame();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertDialog("防沉迷提示", "下次再玩", "当前不在可玩时段");

		// Binding and then closing a socket yields a local port with nothing listening, so the
		// request fails to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			Constants.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		restartGame();
		waitFor(() -> game.initResult != null);
		assertEquals("initError", game.initResult);
		// A connection failure yields initError and the network toast.
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lifecycle() throws Exception {
		RealNameSDKManager.sdkVersion = 439;
		registerDevice(30);
		startGame();
		waitFor(() -> game.initResult != null);
		assertNotNull(floatLogo());
		// Pausing removes the logo from the window, and resuming puts it back.
		controller.pause();
		assertNull(floatLogo());
		controller.resume();
		assertNotNull(floatLogo());

		// Destroy must unbind and stop the service. controller is cleared so stopAll does not tear
		// down an already destroyed game.
		controller.pause().stop().destroy();
		controller = null;
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertEquals(RealNameSDKService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Start-up after a destroy initializes again from scratch.
		startGame();
		waitFor(() -> game.initResult != null);
		assertEquals("initSuccess", game.initResult);
		// The system may destroy the service while the logo is in the window.
		RealNameSDKManager.realNameSDKService.onDestroy();
		// Service teardown alone must remove the logo from the window.
		assertNull(floatLogo());
	}

	private void restartGame() {
		// Clearing dialog history matters because getLatestDialog would otherwise still return the
		// previous game's dialog and end the next wait at once.
		controller.pause().stop().destroy();
		ShadowDialog.reset();
		startGame();
	}

	/**
	 * Looks up the latest dialog's views by tag and checks the title, the close button text and
	 * the message.
	 */
	private static void assertDialog(String title, String button, String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(title, dialogText(dialog, "tv_rnsdk_hint_title"));
		assertEquals(button, dialogText(dialog, "btn_rnsdk_close"));
		assertEquals(text, dialogText(dialog, "tv_rnsdk_hint_text"));
	}
}
