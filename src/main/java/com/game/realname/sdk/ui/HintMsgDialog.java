/*
 * Shows a hint dialog whose layout and background come from XML assets, with its views found by
 * tag. setIsPlay picks the titles and wires the single button. In play mode the button creates the
 * floating view, dismisses the dialog and schedules a repeating reminder; otherwise it asks the
 * SDK manager to exit and ends the process. The reminder waits at least 3 s, or the seconds left
 * until the stored end of play time. After that it posts to the main thread every 24 hours to show
 * a new non-play dialog with the stored text.
 */
package com.game.realname.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.realname.sdk.RealNameSDKManager;
import com.game.realname.sdk.util.Util;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HintMsgDialog extends Dialog {
	private boolean isPlay;
	private LinearLayout mLinHint;
	private Button btnClose;
	private View mView;
	private TextView tvTitle;
	private TextView tvText;
	private Context mContext;

	public HintMsgDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init(context);
	}

	private void init(Context context) {
		XmlPullParser layoutXmlPullParser = getLayoutXmlPullParser();

		LinearLayout linearLayout = new LinearLayout(context);
		mView = LayoutInflater.from(context).inflate(layoutXmlPullParser, linearLayout);
		setContentView(mView);

		setCanceledOnTouchOutside(true);
		// setCanceledOnTouchOutside(true) also turns cancelable on, so this call must follow it.
		// As ordered, neither back nor an outside touch closes the dialog, and the button is the
		// way out.
		setCancelable(false);


		mLinHint = (LinearLayout) mView.findViewWithTag("lin_rnsdk_hint");
		btnClose = (Button) mView.findViewWithTag("btn_rnsdk_close");

		tvTitle = (TextView) mView.findViewWithTag("tv_rnsdk_hint_title");
		tvText = (TextView) mView.findViewWithTag("tv_rnsdk_hint_text");


		// The background drawable comes from a second XML asset; parse errors are printed and the
		// default background stays.
		XmlPullParser parser = getDrawableXmlPullParser();
		try {
			Drawable drawable = Drawable.createFromXml(context.getResources(), parser);

			mLinHint.setBackground(drawable);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null, after printing the trace, if the asset cannot be opened.
	 */
	private XmlPullParser getLayoutXmlPullParser() {
		XmlResourceParser xmlResourceParser = null;
		AssetManager asset = mContext.getAssets();
		try {
			xmlResourceParser = asset.openXmlResourceParser("assets/rnsdk/rnsdk_dialog_hint_msg.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return xmlResourceParser;
	}

	private XmlPullParser getDrawableXmlPullParser() {
		XmlResourceParser xmlResourceParser = null;
		AssetManager asset = mContext.getAssets();
		try {
			xmlResourceParser = asset.openXmlResourceParser("assets/rnsdk/rbsdk_shape_circle_border_ffffff.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return xmlResourceParser;
	}



	/**
	 * Must be called before show(), because the button's listener is set only here.
	 */
	public void setIsPlay(boolean play) {
		isPlay = play;
		if (isPlay) {
			tvTitle.setText("你当前为未成年");
			btnClose.setText("开始游戏");

		} else {
			tvTitle.setText("防沉迷提示");
			btnClose.setText("下次再玩");
		}
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isPlay) {
					RealNameSDKManager.getInstance(RealNameSDKManager.mContext, null).createFloatView();
					long playEndMillis = Util.getTimeMillis(Util.getString(mContext,"play_time_end", ""));
					// Seconds left until the stored end time: an end 90,500 ms away gives 90. The
					// value is negative once that time has passed.
					long remainSeconds = (playEndMillis - System.currentTimeMillis()) / 1000;
					showHintDialog((int) remainSeconds);
					dismiss();
				} else {
					RealNameSDKManager.getInstance(mContext, null).exitApp();
					System.exit(0);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});
	}

	private void showHintDialog(int remainSeconds) {
		// Never less than 3: a remaining time of -20 or 2 gives 3, while 90 gives 90.
		final int waitSeconds = 3 < remainSeconds ? remainSeconds : 3;
		// The target time goes through Util's string form and back, and the first delay is
		// measured to the parsed value; a delay of zero or less is pushed one day ahead.
		String endTime = Util.getTimeString(System.currentTimeMillis() + waitSeconds * 1000 );
		long endTimeMillis = Util.getTimeMillis(endTime);
		long firstDelayMillis = endTimeMillis - System.currentTimeMillis();
		if (firstDelayMillis <= 0) {
			firstDelayMillis = firstDelayMillis + 24 * 60 * 60 * 1000;
		}
		Log.e("RNSDK", "showDialog--" + waitSeconds);
		// A one-thread scheduler runs the task first after that delay and then every 24 hours.
		ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
		service.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				// The dialog must be built on the main thread, so each run posts an empty message
				// to a handler on the main looper.
				Handler mhandler = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						try {
							// The theme is looked up by name through RealNameSDKManager.mContext,
							// not this dialog's context. Any failure is logged, and only that
							// run's dialog is skipped.
							int themeResId = RealNameSDKManager.mContext.getResources().getIdentifier("RnsdkCustomDialog", "style", RealNameSDKManager.mContext.getPackageName());
							HintMsgDialog dialog = new HintMsgDialog(RealNameSDKManager.mContext,themeResId);
							dialog.setIsPlay(false);
							dialog.setTextStr(Util.getString(RealNameSDKManager.mContext,"not_play_text",""));
							dialog.show();
						} catch (Exception e) {
							Log.e("RNSDK", "showDialog failed", e);
						}
					}
				};
				mhandler.sendEmptyMessage(0);
			}
		}, firstDelayMillis, 24 * 60 * 60 * 1000, TimeUnit.MILLISECONDS);
	}

	public void setTextStr(String notPlayText) {
		tvText.setText(notPlayText);
	}
}
