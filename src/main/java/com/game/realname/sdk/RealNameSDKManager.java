/*
 * Runs a real-name verification step when a game starts. The first getInstance call starts and
 * binds RealNameSDKService, sets up the shared OkHttp client and request parameters, and sends one
 * GET carrying hashed device and app identifiers. The reply is stored through Util.putString and
 * decides what happens next: an unverified user is sent to RealNameWebActivity, a minor under
 * anti-addiction rules sees a HintMsgDialog, and anyone else reaches initSuccess and the floating
 * view. All state is static, so the lifecycle hooks onPause, onResume and onDestroy act on it, and
 * onDestroy can clear the singleton.
 */
package com.game.realname.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.game.realname.sdk.ui.HintMsgDialog;
import com.game.realname.sdk.ui.RealNameWebActivity;
import com.game.realname.sdk.util.CommentParamsUtil;
import com.game.realname.sdk.util.DeviceMsg;
import com.game.realname.sdk.util.GameRealName;
import com.game.realname.sdk.util.Md5Util;
import com.game.realname.sdk.util.OkhttpRequestUtil;
import com.game.realname.sdk.util.OnInitListener;
import com.game.realname.sdk.util.ServiceInterface;
import com.game.realname.sdk.util.TCallback;
import com.game.realname.sdk.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@SuppressLint("SimpleDateFormat")
public class RealNameSDKManager {
	
	private static RealNameSDKManager instance;
	/**
	 * This is the context from the call that built the instance, and later calls never replace it;
	 * exitApp casts it to Activity.
	 */
	public static Context mContext;
	//SDK版本号
	public static int sdkVersion=503;
	public static String version="5.0.3";
	/**
	 * Set only by mServiceConnection once binding completes, so it stays null for a while after
	 * init, and float-view calls do nothing until then.
	 */
	public static RealNameSDKService realNameSDKService;
	/**
	 * Holds the result of bindService; it gates unbinding in onDestroy.
	 */
	private static boolean isBindService;
	public static DeviceMsg dm;
	
	
	/**
	 * Gets initSuccess only on the verified, unrestricted path and initError on request failure;
	 * onPause and onResume pass it back into getInstance.
	 */
	public static OnInitListener mInitListener;


	/**
	 * An unlocked check comes before syncInit's locked re-check; the arguments matter only on the
	 * call that creates the instance.
	 */
	public static RealNameSDKManager getInstance(Context context, OnInitListener listener) {
		if (instance == null) {
			syncInit(context, listener);
		}
		return instance;
	}

	private static synchronized void syncInit(Context context, OnInitListener listener) {
		if (instance == null) {
			instance = new RealNameSDKManager(context,listener);
		}
	}
	
	private RealNameSDKManager(Context context, OnInitListener listener) {
		mContext = context;
		init(listener);
	}

	private void init(OnInitListener listener) {
		mInitListener=listener;

		// The service is started as well as bound, so it keeps running after it is unbound.
		RealNameSDKService.startService(mContext);
		try {
			// Binding is asynchronous; if it throws, the exception is swallowed and isBindService
			// stays false.
			isBindService = mContext.bindService(new Intent(mContext, RealNameSDKService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e1) {
		}

		// Both 5-second timeouts apply to every later request made through OkHttpUtils.
		OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
				.connectTimeout(5000L, TimeUnit.MILLISECONDS)
				.readTimeout(5000L, TimeUnit.MILLISECONDS)
				.build();
		OkHttpUtils.initClient(mOkHttpClient);
		CommentParamsUtil.initAppParams(mContext);
		CommentParamsUtil.initPhoneParams(mContext);

		dm = new DeviceMsg();
		dm.imeil = Util.getDeviceId(mContext);
		dm.deviceinfo="android"+android.os.Build.VERSION.RELEASE;
		dm.userua=Util.getUserUa(mContext);
		// Request parameters; versionCode is left out if the package lookup fails.
		Map hm = new HashMap<>();
		hm.put("package_name", mContext.getPackageName());
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			hm.put("versionCode", pi.versionCode);
		} catch (Exception e) {
		}
		hm.put("game_sign", Util.getAppSignMd5(mContext));
		// The raw device id is not sent; the server gets the MD5 of the
		// "device_id=...&package_name=..." string instead.
		String sign_str="device_id="+Util.getDeviceId(mContext)+"&package_name="+mContext.getPackageName();
		hm.put("device_id", Md5Util.md5(sign_str));
		
		OkhttpRequestUtil.get(mContext, ServiceInterface.getGameRealName, hm, new TCallback<GameRealName>(mContext, GameRealName.class) {

			@Override
			public void onSuccess(GameRealName result, int type) {
				String token=result.getToken();
				String web_url=result.getWeb();
				int is_skip=result.getIs_skip();
				
				int is_anti_addiction=result.getIs_anti_addiction();
				String play_text=result.getPlay_text();
				String not_play_text=result.getNot_play_text();
				String play_time_start=result.getPlay_time_start();
				String play_time_end=result.getPlay_time_end();
				int age=result.getAge();
				
				Util.putString(mContext, "is_anti_addiction", is_anti_addiction+"");
				Util.putString(mContext, "play_text", play_text);
				Util.putString(mContext, "not_play_text", not_play_text);
				Util.putString(mContext, "play_time_start", play_time_start);
				Util.putString(mContext, "play_time_end", play_time_end);
				
				// is_auth 0 opens the verification page, and neither listener callback runs on
				// this branch.
				if (result.getIs_auth()==0) {
					Intent intent=new Intent(mContext, RealNameWebActivity.class);
					Util.putString(mContext, "is_realname", "true");
					Util.putString(mContext, "url", web_url);
					Util.putString(mContext, "token", token);
					Util.putString(mContext, "is_skip", is_skip+"");
					// "&hide=1" is added only to the launched URL; the stored url keeps the plain
					// value.
					intent.putExtra("url", web_url+"&hide=1");
					// NEW_TASK is needed because mContext need not be an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);

				}else {
					Util.putString(mContext, "is_realname", "false");
					Util.putString(mContext, "url", web_url);
					Util.putString(mContext, "token", token);
					Util.putString(mContext, "is_skip", is_skip+"");
					// Only users under 18 with anti-addiction on reach the dialog; this branch
					// also skips initSuccess and the float view.
					if (is_anti_addiction==1&&age<18) {
						//防沉迷游戏
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
						try {
							// Formatting and re-parsing drops the milliseconds, so now is compared
							// at the same one-second precision as the server times.
							Date now = df.parse(df.format(new Date()));
							// Server times must match yyyy-MM-dd HH:mm:ss; a parse failure lands
							// in the catch and no dialog is shown.
							Date start_date = df.parse(play_time_start);
							Date end_date = df.parse(play_time_end);
							
							// Looks up the dialog theme by name in the host app; the id is 0 if no
							// such style exists.
							int themeResId = mContext.getResources().getIdentifier("RnsdkCustomDialog", "style", mContext.getPackageName());
							HintMsgDialog dialog = new HintMsgDialog(mContext, themeResId);
							// Inside the play window the dialog shows play_text; outside it,
							// not_play_text.
							if (Util.belongCalendar(now, start_date, end_date)) {
								dialog.setIsPlay(true);
								dialog.setTextStr(play_text);
							}else {
								dialog.setIsPlay(false);
								dialog.setTextStr(not_play_text);
							}
							dialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}else {
					mInitListener.initSuccess();

					RealNameSDKManager.this.createFloatView();
					}
				}
				
			}

			@Override
			public void onFaild(int type, String error) {
				// A failed request shows the error as a toast and then reports initError.
				Util.toastText(mContext, error);
				mInitListener.initError();
			}
			
		});
	}


	/**
	 * Finishes mContext when it is an Activity (a failed cast is swallowed), then ends the
	 * process.
	 */
	public void exitApp() {
		try {
			((Activity) mContext).finish();
		} catch (Exception e) {
		}
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());

	}
	
	/**
	 * The flag lets onResume show the view later; the view itself is built only if the service is
	 * already connected.
	 */
	public void createFloatView() {
		RealNameSDKService.isShowFloatView=true;
		if (realNameSDKService!=null) {
			realNameSDKService.createFloatView(mContext);
		}
	}
	public void showFloatView() {
		if (realNameSDKService!=null) {
			realNameSDKService.showFloatView();
		}
	}
	
	public void hideFloatAllView() {
		if (realNameSDKService!=null) {
			realNameSDKService.hideFloatView();
		}
	}
	
	private void removeFloatAllView() {
		if (realNameSDKService!=null) {
			realNameSDKService.removeView();
		}
	}
	
	/**
	 * Shared by every instance; the cast expects the binder to be the FloatViewBinder from
	 * RealNameSDKService in this process.
	 */
	private static final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			realNameSDKService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			realNameSDKService = ((RealNameSDKService.FloatViewBinder) service).getsService();
		}
	};
	
	
	/**
	 * If onDestroy already cleared the instance, getInstance builds a new manager here, which
	 * reruns init and its request.
	 */
	public static void onPause(Context context) {
		try {
			getInstance(context, mInitListener).hideFloatAllView();
		} catch (Exception e) {
		}
	}
	
	public static void onResume(Context context) {
		try {
			if (RealNameSDKService.isShowFloatView) {
				getInstance(context, mInitListener).showFloatView();
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * The singleton and the service reference are reset only when a binding was recorded; the
	 * started service is stopped either way.
	 */
	public static void onDestroy(Context context) {
		try {
			if (isBindService) {
				context.unbindService(mServiceConnection);
				isBindService=false;
				instance = null;
				realNameSDKService=null;
			}
			RealNameSDKService.stopService(context);
		} catch (Exception e) {
		}
	}


	
	
}
