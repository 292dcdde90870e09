/*
 * Shows a floating button that cannot take focus, in its own window added through the
 * WindowManager, built from an asset layout and an asset image; tapping it opens
 * RealNameWebActivity. Touch moves the window by rewriting the static wmParams and calling
 * updateViewLayout, and after a drag free() springs it to the nearer side edge. A spring listener
 * writes each animated x back to the window. When the button reaches an edge, the listener posts
 * delayed messages so that floatScale() later slides it half off screen and handleAlpha changes
 * its alpha. FLAG_SCALE_STATE links these steps: a touch resets it to SCALE_INIT, so pending steps
 * that check it are skipped, while messages 2 and 3 set SCALE_START themselves.
 */
package com.game.realname.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.game.realname.sdk.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;

@SuppressLint({ "InflateParams" })
public class FloatView {
	/**
	 * 悬浮窗是否已添加到窗口
	 */
	private boolean isAddFloatView = false;
	// Static, so every FloatView instance shares the layout, its params and the WindowManager, and
	// each construction replaces them.
	private static LinearLayout mFloatLayout;
	// 窗口属性
	public static WindowManager.LayoutParams wmParams;
	private static WindowManager mWindowManager;


	private Context mContext;

	private boolean isFloatViewMove = false;

	private ImageView mFloatView;
	// 悬浮窗口尺寸
	public static int floatLayoutWidth, floatLayoutHeight;

	/**
	 * 四个贴边缩放状态
	 **/
	private final int SCALE_INIT = 0;
	private final int SCALE_START = 1;
	private final int SCALE_ING = 2;
	private final int SCALE_END = 3;

	// Edge-hiding stage. SCALE_START means the button sits at an edge and may slide out, SCALE_ING
	// means a slide is under way, SCALE_END means it rests half hidden, and SCALE_INIT means it
	// was touched.
	private int FLOAT_SCALE_STATE = SCALE_INIT;
	// Replaced by free() and floatScale(); a drag destroys it so its listener stops moving the
	// window.
	private SpringSystem springSystem;
	private Spring spring;
	private int mTouchSlop;

	
	public void showView() {
		// The flag prevents a second addView of the same view; if addView throws, the flag stays
		// false.
		if (!isAddFloatView) {
			try {
				mWindowManager.addView(mFloatLayout, wmParams);
				mFloatLayout.setVisibility(View.VISIBLE);
				isAddFloatView = true;
			} catch (Exception e) {
			}
		}
	}

	public void hideView() {
		// Removes without checking the flag; a failed removal leaves the flag as it was, and
		// unlike removeSdkFloatView the position is kept.
		try {
			mWindowManager.removeView(mFloatLayout);
			mFloatLayout.setVisibility(View.GONE);
			isAddFloatView = false;
		} catch (Exception e) {
		}
	}

	// Snaps to the nearer side edge of the display. With width 1080, x
	// 300 and measured height 100, 1080 - 300 - 50 = 730 > 300, so it goes to 0. Otherwise it goes
	// to width minus measured height.
	public void free() {
		// 贴边动画序列
		springSystem = SpringSystem.create();
		spring = springSystem.createSpring();
		// A softer spring (tension 10, friction 7) than the slide-out spring in floatScale (20,
		// 10).
		spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(10, 7));
		spring.addListener(springListener);

		int x = wmParams.x;
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();

		if (screenWidth - x - mFloatView.getMeasuredHeight() / 2 > x) {
			spring.setCurrentValue(x);
			spring.setEndValue(0);
		} else {
			spring.setCurrentValue(x);
			spring.setEndValue(screenWidth - mFloatView.getMeasuredHeight());
		}
	}

	/**
	 * 贴边动画每帧更新悬浮窗位置
	 */
	SimpleSpringListener springListener = new SimpleSpringListener() {
		// Runs on each frame of whichever spring is current: it moves the window to the spring's
		// value and uses that value to advance the edge-hiding stage.
		public void onSpringUpdate(Spring spring) {
			double x = spring.getCurrentValue();
			// Exact arrival at the left edge marks SCALE_START and asks for the slide-out in 3 s
			// via message 5, which does nothing if a touch has reset the state in the meantime.
			if (x == 0) {
				FLOAT_SCALE_STATE = SCALE_START;
				Message msg = new Message();
				msg.what = 5;
				hendler.sendMessageDelayed(msg, 3000);
			} else if ((int) x == mWindowManager.getDefaultDisplay().getWidth() - mFloatView.getMeasuredWidth()) {
				FLOAT_SCALE_STATE = SCALE_START;
				Message msg = new Message();
				msg.what = 5;
				hendler.sendMessageDelayed(msg, 3000);
			} else {
				// Half-hidden rest positions: with width 100 on a 1080-wide display these are -50
				// and 1030. Reaching one marks SCALE_END and schedules the alpha change 1.5 s
				// later.
				if ((int) x == -mFloatView.getMeasuredWidth() / 2
						|| (int) x == mWindowManager.getDefaultDisplay().getWidth() - mFloatView.getMeasuredWidth() / 2) {
					FLOAT_SCALE_STATE = SCALE_END;
					Message msg = new Message();
					msg.what = 4;
					handleAlpha.sendMessageDelayed(msg, 1500);
				} else if ((int) x < 0) {
					FLOAT_SCALE_STATE = SCALE_ING;
				} else if ((int) x > mWindowManager.getDefaultDisplay().getWidth() - mFloatView.getMeasuredWidth()) {
					FLOAT_SCALE_STATE = SCALE_ING;
				}
			}

			// Each frame's value goes into the shared params; the window is updated only while
			// attached, and update failures are ignored.
			wmParams.x = (int) x;
			if (isAddFloatView) {
				try {
					mWindowManager.updateViewLayout(mFloatLayout, wmParams);
				} catch (Exception e) {
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handleAlpha = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 4:
				// Acts only if the button still rests half hidden; a touch resets the state and so
				// cancels this.
				if (FLOAT_SCALE_STATE == SCALE_END) {
					mFloatView.setAlpha(100);
				}
				break;

			default:
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler hendler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 3 comes from initWidget and the left-edge branch of contentViewShow, message
			// 2 from its right-edge branch. Both force SCALE_START, slide out at once and queue
			// the alpha check 3 s later.
			case 2:
				FLOAT_SCALE_STATE = SCALE_START;
				floatScale();
				Message msg1 = new Message();
				msg1.what = 4;
				handleAlpha.sendMessageDelayed(msg1, 3000);
				break;

			case 3:
				FLOAT_SCALE_STATE = SCALE_START;
				floatScale();
				Message msg11 = new Message();
				msg11.what = 4;
				handleAlpha.sendMessageDelayed(msg11, 3000);
				break;
			default:
				break;
			}

			// Message 5, posted by the spring listener, does not force the state, so floatScale
			// slides only if the state is still SCALE_START.
			switch (msg.what) {
			case 5:
				floatScale();
				break;
			default:
				break;
			}

		}
	};

	public FloatView(Context context) {
		init(context);
	}

	private void floatScale() {
		// Acts only in SCALE_START and switches to SCALE_ING at once, so further triggers during
		// the same stay at the edge do nothing.
		if (FLOAT_SCALE_STATE == SCALE_START) {
			// The old spring is destroyed so it no longer drives the window.
			if (null != spring)
				spring.destroy();
			FLOAT_SCALE_STATE = SCALE_ING;
			springSystem = SpringSystem.create();
			spring = springSystem.createSpring();
			spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(20, 10));
			spring.addListener(springListener);
			int x = wmParams.x;

			// FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edge; a press restores
			// only FLAG_NOT_FOCUSABLE.
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

			int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
			// Slides only from an exact edge position; at any other x the new spring gets no end
			// value and the window stays put.
			if (x == 0) {
				// Starting one pixel off the edge keeps the listener from seeing the exact edge
				// value it treats as arrival.
				spring.setCurrentValue(x - 1);
				if (Util.isScreenPORTRAIT(mContext)) {
					spring.setEndValue(-(mFloatView.getMeasuredHeight() / 2));
				} else {
					// 横屏处理
					if (Util.hasNotchInScreen((Activity) mContext)) {
						// getStatusBarHeight returns 0 in landscape, so a height of 100 gives
						// -((100 - 0 - 20) / 6) = -13 after integer division. mContext must be an
						// Activity for this cast.
						spring.setEndValue(-((mFloatView.getMeasuredHeight() - getStatusBarHeight() - 20) / 6));
					} else {
						spring.setEndValue(-(mFloatView.getMeasuredHeight() / 2));
					}

				}

			} else if (x == screenWidth - mFloatView.getMeasuredHeight()) {
				// Example: on a 1080-wide screen with height 100, x 980 slides from 981 to 1030.
				spring.setCurrentValue(x + 1);
				spring.setEndValue(screenWidth - mFloatView.getMeasuredHeight() / 2);
			}

		}

	}

	protected void init(Context context) {
		mContext = context;
		createSdkFloatView();
		// The cap means a per-event move of 16 px or more counts as a drag, even where the system
		// slop is larger.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (mTouchSlop > 15) {
			mTouchSlop = 15;
		}
		// After 3 s this slides only if the state is SCALE_START by then; initWidget has already
		// queued message 3 with the same delay.
		hendler.postDelayed(new Runnable() {
			@Override
			public void run() {
				floatScale();
			}
		}, 3000);
	}
	/**
	 * 创建SDK悬浮窗
	 */
	private void createSdkFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// 设置window type
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		// 设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;
		// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;

		// 测量屏幕的大小
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		// The screen size comes from the Activity's display, so mContext must be an Activity or
		// the preceding cast throws.
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		// 获取状态栏高度
		int statusBarHeight = 0;
		// Looks up the platform status bar dimension by name and stays 0 if it is absent. This
		// local hides the static cache of the same name.
		int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
		}

		// 初始位置：靠左，纵向大致居中
		wmParams.x = 0;
		// Example: heightPixels 1920 and a status bar of 60 give y = (1920 + 60 - 150) / 2 = 915.
		wmParams.y = (dm.heightPixels + statusBarHeight - 150) / 2;

		// 设置悬浮窗口长宽数据
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		XmlPullParser layoutXmlPullParser = getLayoutXmlPullParser();

		mFloatLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(layoutXmlPullParser, null);
		((XmlResourceParser) layoutXmlPullParser).close();

		try {
			mWindowManager.removeViewImmediate(mFloatLayout);
		} catch (Exception e) {
		}

		// The window is attached here, so the button shows as soon as a FloatView is constructed;
		// initWidget then works on the attached layout.
		mWindowManager.addView(mFloatLayout, wmParams);
		isAddFloatView = true;
		initWidget();

	}

	// Opens a compiled XML layout from the APK assets. It returns null after printing the trace if
	// opening fails, and the caller closes the parser after inflating.
	private XmlPullParser getLayoutXmlPullParser() {
		XmlResourceParser xmlResourceParser = null;

		AssetManager asset = mContext.getAssets();
		try {
			xmlResourceParser = asset.openXmlResourceParser("assets/rnsdk/rnsdk_float_layout.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return xmlResourceParser;
	}

	/**
	 * 删除SDK悬浮窗
	 */
	public void removeSdkFloatView() {
		// Must be called only while the view is attached: unlike hideView, an exception from
		// removeView propagates. The position is reset to the top-left corner.
		mWindowManager.removeView(mFloatLayout);
		isAddFloatView = false;
		wmParams.x = 0;
		wmParams.y = 0;
	}

	/**
	 * 从Assets 中读取图片
	 */
	private Bitmap getImageFromAssetsFile() {
		// Returns null if the asset cannot be opened, in which case the image view shows no
		// bitmap.
		Bitmap image = null;
		AssetManager am = mContext.getResources().getAssets();
		try {
			InputStream is = am.open("rnsdk_logo.png");
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;

	}
	


	@SuppressLint({ "ClickableViewAccessibility" })
	private void initWidget() {

		mFloatView = (ImageView) mFloatLayout.findViewWithTag("iv_rnsdk_float");
		mFloatView.setImageBitmap(getImageFromAssetsFile());
		// Measuring with unspecified specs gives measured sizes before the first layout pass;
		// free(), floatScale() and the listener all read them.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// 获取浮动窗口视图的测量宽高
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mFloatView.measure(widthMeasureSpec, heightMeasureSpec);

		floatLayoutHeight = mFloatView.getMeasuredHeight();
		floatLayoutWidth = mFloatView.getMeasuredWidth();
		mFloatView.setOnTouchListener(new View.OnTouchListener() {

			float mLastX;
			float mLastY;
			// Size captured once, when the listener is created.
			int height = floatLayoutHeight;
			int width = floatLayoutWidth;
			boolean ismove = false;

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					mLastX = event.getRawX();
					mLastY = event.getRawY();
					// A press while half hidden clamps x back into [0, screenWidth - width] so the
					// whole button shows; for example, -50 becomes 0.
					if (wmParams.x < 0) {
						wmParams.x = 0;
					}
					if (wmParams.x > (mWindowManager.getDefaultDisplay().getWidth() - mFloatView.getMeasuredWidth())) {
						wmParams.x = mWindowManager.getDefaultDisplay().getWidth() - mFloatView.getMeasuredWidth();
					}

					mFloatView.setAlpha(255);
					ismove = false;
					isFloatViewMove = false;
					wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					if (isAddFloatView) {
						try {
							mWindowManager.updateViewLayout(mFloatLayout, wmParams);
						} catch (Exception e) {
						}
					}
					// Resetting the state makes pending alpha checks and message-5 slides do
					// nothing.
					FLOAT_SCALE_STATE = SCALE_INIT;

					break;
				case MotionEvent.ACTION_MOVE:

					mFloatView.setAlpha(255);
					wmParams.alpha = 10;
					// dx and dy are measured from the previous event, not from the press, so a
					// slow drag whose every step stays within the slop never starts moving.
					int dx = (int) (event.getRawX() - mLastX);
					int dy = (int) (event.getRawY() - mLastY);

					mLastX = event.getRawX();
					mLastY = event.getRawY();
					if (mTouchSlop < Math.abs(dx) || mTouchSlop < Math.abs(dy)) {
						// Any running snap or slide is stopped so it cannot fight the finger.
						if (null != spring) {
							spring.destroy();
						}
						ismove = true;
						isFloatViewMove = true;
					}
					if (ismove) {
						// Centres the button under the finger horizontally. Portrait example: rawY
						// 800, status bar 60 and height 100 give y = 800 - 60 - 50 = 690. In
						// landscape the status bar counts as 0 and the full height is subtracted.
						wmParams.x = (int) event.getRawX() - width / 2;
						if (((int) event.getRawY() - getStatusBarHeight()) > 0) {
							wmParams.y = (int) event.getRawY() - getStatusBarHeight()
									- (isScreenOriatationPortrait(mContext) ? height / 2 : height);
							// Any y not above the status bar height snaps to the top.
							if (wmParams.y <= getStatusBarHeight()) {
								wmParams.y = 0;
							}
						} else {
							// When the finger is over the status bar, y stays 0 if already near
							// the top; otherwise the raw y is used.
							if (wmParams.y <= getStatusBarHeight()) {
								wmParams.y = 0;
							} else {
								wmParams.y = (int) event.getRawY();
							}
						}
						wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

						if (isAddFloatView) {
							try {
								mWindowManager.updateViewLayout(mFloatLayout, wmParams);
							} catch (Exception e) {
							}
						}
					}
					FLOAT_SCALE_STATE = SCALE_INIT;

					break;
				case MotionEvent.ACTION_UP:

					// Only a drag snaps to an edge; a tap is left to the click listener.
					if (ismove) {
						free();
					}

					break;
				default:
					break;
				}
				// Once dragging begins, returning true consumes the events, so the release does
				// not also fire onClick; a tap returns false throughout.
				return ismove;
			}
		});

		mFloatView.setOnClickListener(onclick);
		// Message 3 after 3 s starts the first slide-out from the initial left-edge position.
		Message msg = new Message();
		msg.what = 3;
		hendler.sendMessageDelayed(msg, 3000);
	}

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == mFloatView.getId()) {
				FLOAT_SCALE_STATE = SCALE_START;
				contentViewShow();

				// Opens the web page from the stored "url" with "&hide=2" appended.
				Intent intent = new Intent(mContext, RealNameWebActivity.class);
				String url = Util.getString(mContext, "url", "");
				Util.getString(mContext, "token", "");
				intent.putExtra("url", url + "&hide=2");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}

		}
	};

	private void contentViewShow() {
		int x = wmParams.x;
		// Within 3 px of an edge, the button slides out again 5 s after the tap: x from -2 to 2 on
		// the left, or 978 to 982 for width 100 on a 1080-wide screen. Anywhere else nothing is
		// scheduled.
		if (x > -3 && x < 3) {
			Message msg = new Message();
			msg.what = 3;
			hendler.sendMessageDelayed(msg, 5000);
		} else if (x > (mWindowManager.getDefaultDisplay().getWidth() - mFloatView.getMeasuredWidth() - 3)
				&& x < (mWindowManager.getDefaultDisplay().getWidth() - mFloatView.getMeasuredWidth() + 3)) {
			Message msg = new Message();
			msg.what = 2;
			hendler.sendMessageDelayed(msg, 5000);
		}
		mFloatView.setAlpha(255);
	}

	// Status bar height cache shared by all instances; 0 means not yet found.
	private static int statusBarHeight = 0;

	/**
	 * 获得状态栏的高度
	 */

	private int getStatusBarHeight() {

		// The value is read by reflection on the platform's internal dimen class. On failure it
		// stays 0, and the lookup is tried again on the next call.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");

				Object o = c.newInstance();

				Field field = c.getField("status_bar_height");

				int x = (Integer) field.get(o);

				statusBarHeight = mContext.getResources().getDimensionPixelSize(x);

			} catch (Exception e) {

				e.printStackTrace();

			}

		}

		// The cache is filled in either orientation, but landscape always reports 0, which changes
		// the drag and slide math.
		return isScreenOriatationPortrait(mContext) ? statusBarHeight : 0;

	}

	// 判断当前是否为竖屏
	public boolean isScreenOriatationPortrait(Context context) {

		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

	}

}
