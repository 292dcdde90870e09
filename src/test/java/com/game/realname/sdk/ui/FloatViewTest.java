/*
 * Drives the floating logo through touch events and simulated time. Dragging moves its window with
 * the finger, and release springs it flush to the nearest edge. Idling then tucks it half
 * off-screen and dims it, a touch restores it, and a click reopens the auth page. All positions
 * come from the 96-pixel logo width and the screen width.
 */
package com.game.realname.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.game.realname.sdk.RealNameSDKManager;
import com.game.realname.sdk.SdkTest;
import com.game.realname.sdk.util.Util;

import java.time.Duration;

import org.junit.Test;

public class FloatViewTest extends SdkTest {

	@Test
	public void dragSpringTuckDimAndClick() throws Exception {
		RealNameSDKManager.sdkVersion = 439;
		registerDevice(30);
		startGame();
		waitFor(() -> game.initResult != null);
		ImageView logo = (ImageView) floatLogo();
		// The logo bitmap is 96 px wide, which is where the offsets of 48 and 96 below come from.
		assertEquals(96, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
		int screen = ((WindowManager) game.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

		touch(logo, MotionEvent.ACTION_DOWN, 10, 200);
		touch(logo, MotionEvent.ACTION_MOVE, screen - 60, 300);
		// While dragging, the window x is the finger x minus half the logo width: screen - 60 -
		// 48.
		assertEquals(screen - 60 - 48, FloatView.wmParams.x);
		touch(logo, MotionEvent.ACTION_UP, screen - 60, 300);

		// Two seconds are enough for the spring to settle with the logo flush against the right
		// edge, at screen - 96.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(screen - 96, FloatView.wmParams.x);
		// Ten more seconds tuck half the logo off-screen at screen - 48 and drop its alpha to 100.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(screen - 48, FloatView.wmParams.x);
		assertEquals(100, logo.getImageAlpha());

		// Touching the tucked logo brings it back flush, at screen - 96, with full alpha 255.
		touch(logo, MotionEvent.ACTION_DOWN, screen - 10, 300);
		assertEquals(screen - 96, FloatView.wmParams.x);
		assertEquals(255, logo.getImageAlpha());

		logo.performClick();
		// A click reopens the stored url with hide=2 appended.
		assertEquals(Util.getString(app, "url", "") + "&hide=2", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
