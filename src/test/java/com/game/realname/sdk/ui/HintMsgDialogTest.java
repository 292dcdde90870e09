/*
 * Follows a 12-year-old under anti-addiction through the play dialog. After the play dialog is
 * closed, the logo must appear, and once the stored play_time_end has passed, the not-playing
 * dialog must follow.
 */
package com.game.realname.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import com.game.realname.sdk.RealNameSDKManager;
import com.game.realname.sdk.SdkTest;
import com.game.realname.sdk.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HintMsgDialogTest extends SdkTest {

	@Test
	public void playThenNotPlayWhenThePlayTimeEnds() throws Exception {
		RealNameSDKManager.sdkVersion = 439;
		registerDevice(12);
		settings.setProperty("anti_addiction", "1");
		startGame();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog play = ShadowDialog.getLatestDialog();
		assertEquals("你当前为未成年", dialogText(play, "tv_rnsdk_hint_title"));
		assertEquals("开始游戏", dialogText(play, "btn_rnsdk_close"));

		// Setting the play-time end to the current time before closing makes the play window
		// already over at the next check.
		Util.putString(app, "play_time_end", Util.getTimeString(System.currentTimeMillis()));
		play.getWindow().getDecorView().findViewWithTag("btn_rnsdk_close").performClick();
		assertFalse(play.isShowing());
		// Closing the play dialog hides it and brings up the logo.
		assertNotNull(floatLogo());

		// The wait looks for a different dialog object, because the closed one stays the latest
		// until a new one is shown.
		waitFor(() -> ShadowDialog.getLatestDialog() != play);
		Dialog notPlay = ShadowDialog.getLatestDialog();
		assertEquals("防沉迷提示", dialogText(notPlay, "tv_rnsdk_hint_title"));
		assertEquals("下次再玩", dialogText(notPlay, "btn_rnsdk_close"));
		assertEquals("当前不在可玩时段", dialogText(notPlay, "tv_rnsdk_hint_text"));
	}
}
