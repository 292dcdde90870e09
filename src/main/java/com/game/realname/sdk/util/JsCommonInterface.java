/*
 * Bridge methods that a WebView page calls through JavaScript. The public context field must hold
 * the hosting activity before the page runs, because almost every method uses it. The
 * navigation-style calls only close that activity. closeAuth reads the page's auth JSON, marks the
 * stored is_realname flag, reports init success to RealNameSDKManager's listener, and then either
 * shows a play-time hint dialog to a minor or shows the SDK float view. goToGift copies a code to
 * the clipboard.
 */
package com.game.realname.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.game.realname.sdk.RealNameSDKManager;
import com.game.realname.sdk.ui.HintMsgDialog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JsCommonInterface {
	public String title;
	public String flag;
	public Activity context;
	public WebView wv;

	@JavascriptInterface
	public void onResult(String result) {

	}

	/**
	 * goToGame, toLoginDialog, continuePay and closeActivity behave the same: each just finishes
	 * the hosting activity.
	 */
	@JavascriptInterface
	public void goToGame() {
		context.finish();

	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void toLoginDialog() {
		context.finish();

	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void continuePay() {
		context.finish();

	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void closeActivity() {
		context.finish();

	}

	@JavascriptInterface
	public void closeAuth(final String authJson) {
		// The page calls in on WebView's bridge thread; the dialog and the float view need the UI thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeAuthOnUiThread(authJson);
			}
		});
	}

	/**
	 * The activity is finished before any dialog exists, so the dialog is built on
	 * RealNameSDKManager.mContext rather than on this activity; a null or unparsable authJson
	 * makes the age lookups throw before the float view or dialog is reached.
	 */
	private void closeAuthOnUiThread(String authJson) {

		Gson gson = new Gson();
		GameRealName gameRealName = gson.fromJson(authJson, GameRealName.class);
		Log.e("RNSDK_age", gameRealName.getAge()+"");
		Util.putString(context, "is_realname", "false");
		Util.toastText(context, "实名认证成功");
		context.finish();
		RealNameSDKManager.mInitListener.initSuccess();

		int age = gameRealName.getAge();

		String is_anti_addiction = Util.getString(context,
				"is_anti_addiction", "0");
		String play_text = Util.getString(context, "play_text", "");
		String not_play_text = Util.getString(context, "not_play_text", "");
		String play_time_start = Util.getString(context, "play_time_start",
				"");
		String play_time_end = Util.getString(context, "play_time_end", "");

		// The hint dialog appears only when the stored flag is exactly "1" and age is below 18;
		// for example, flag "1" with age 17 shows it, while age 18, or any other flag value, goes
		// to the float view.
		if ("1".equals(is_anti_addiction)&&age<18) {

			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {

				// Formatting and then parsing the current time truncates it to whole seconds,
				// matching the stored bounds' precision; an empty or malformed start or end string
				// throws here, and the catch leaves neither dialog nor float view shown.
				Date nowDate = dateFormat.parse(dateFormat.format(new Date()));
				Date beginDate = dateFormat.parse(play_time_start);
				Date endDate = dateFormat.parse(play_time_end);

				// getIdentifier returns 0 when no style of that name exists in the host package.
				int themeResId = RealNameSDKManager.mContext
						.getResources().getIdentifier(
								"RnsdkCustomDialog",
								"style",
								RealNameSDKManager.mContext.getPackageName());
				HintMsgDialog hintMsgDialog = new HintMsgDialog(
						RealNameSDKManager.mContext, themeResId);

				// The dialog's play flag and the text it shows both follow Util.belongCalendar's
				// answer for now against the begin and end bounds.
				if (Util.belongCalendar(nowDate, beginDate, endDate)) {
					hintMsgDialog.setIsPlay(true);
					hintMsgDialog.setTextStr(play_text);
				} else {
					hintMsgDialog.setIsPlay(false);
					hintMsgDialog.setTextStr(not_play_text);
				}

				hintMsgDialog.show();
			

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			RealNameSDKManager.getInstance(RealNameSDKManager.mContext, null)
					.createFloatView();
		}
	}

	@JavascriptInterface
	@SuppressLint("NewApi")
	public void goToGift(String code) {

		// Only API levels above 11 take the ClipData path, so API 11 itself still uses the legacy
		// text clipboard below.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText("simple text", code);
			clipboard.setPrimaryClip(clipData);
			if (context != null) {
				Util.toastText(context, "复制成功，请尽快使用");
			}
		} else {// 旧版本的剪贴板
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(code);
			if (context != null) {
				Util.toastText(context, "复制成功，请尽快使用");
			}

		}
	}

}
