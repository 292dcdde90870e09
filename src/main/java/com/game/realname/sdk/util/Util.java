/*
 * Static Android helpers for the SDK: device ID, user agent, app signature hash, a private
 * preferences store, toasts on the main thread, screen checks and conversion between milliseconds
 * and yyyy-MM-dd HH:mm:ss text. The preference helpers share one file, and the time helpers share
 * one pattern, so values written by one of a pair are read back by the other.
 */
package com.game.realname.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowInsets;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
	/**
	 * Every putString and getString call uses this one private preferences file, so keys such as
	 * token, url and is_realname share a single namespace.
	 */
	private static final String SP_NAME = "rnsdk";
	/**
	 * Both time helpers use this pattern, so text from getTimeString parses back in getTimeMillis
	 * to the second.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private Util() {
	}

	public static String getDeviceId(Context context) {
		// ANDROID_ID. Tests combine it with the package name and hash the result to identify the
		// device to the server.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getUserUa(Context context) {
		// Reads the VM's default HTTP user agent property, or an empty string when it is unset.
		return System.getProperty("http.agent", "");
	}

	/** 应用签名证书的 MD5，无签名时为空串 */
	@SuppressWarnings("deprecation")
	public static String getAppSignMd5(Context context) {
		try {
			// Only the first signature is hashed. A lookup failure falls through to the empty
			// string.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (pi.signatures != null && pi.signatures.length > 0) {
				return Md5Util.md5(pi.signatures[0].toByteArray());
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static void putString(Context context, String key, String value) {
		// apply() writes to disk asynchronously, but getString sees the new value at once.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	/** 在主线程显示短 Toast，可从任意线程调用 */
	public static void toastText(final Context context, final String text) {
		// Posting to the main looper lets worker-thread callbacks show toasts. The toast appears
		// after this method returns, not during it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** now 是否在 begin 与 end 之间 */
	public static boolean belongCalendar(Date now, Date begin, Date end) {
		// Both ends are excluded, so a now equal to begin or end gives false.
		return now.after(begin) && now.before(end);
	}

	public static boolean isScreenPORTRAIT(Context context) {
		// Landscape, square and undefined orientations all count as not portrait.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/** 是否有刘海屏（display cutout） */
	public static boolean hasNotchInScreen(Activity activity) {
		// Cutout information exists only from API 28, so older versions report false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// Root insets are null until the decor view is attached, which also gives false. Call
			// this only after the window is shown.
			WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
			return insets != null && insets.getDisplayCutout() != null;
		}
		return false;
	}

	/** yyyy-MM-dd HH:mm:ss 转毫秒，解析失败为 0 */
	public static long getTimeMillis(String time) {
		try {
			// A new formatter is made per call because SimpleDateFormat is not thread-safe, and it
			// parses in the default time zone. Null or text missing the seconds field throws and
			// gives 0.
			return new SimpleDateFormat(TIME_FORMAT).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getTimeString(long millis) {
		// Milliseconds are dropped, so a round trip through getTimeMillis truncates: 1500 ms comes
		// back as 1000 ms.
		return new SimpleDateFormat(TIME_FORMAT).format(new Date(millis));
	}
}
