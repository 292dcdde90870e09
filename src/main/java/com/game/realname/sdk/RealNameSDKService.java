/*
 * Hosts the floating view in a service that RealNameSDKManager both starts and binds. Binding
 * hands the service object back through FloatViewBinder, and the manager then creates, shows,
 * hides or removes the one FloatView kept here. startService and stopService share a static
 * intent, so only a start made through this class is later stopped.
 */
package com.game.realname.sdk;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.game.realname.sdk.ui.FloatView;

import java.util.List;

public class RealNameSDKService extends Service {

	private FloatView floatView;
	/**
	 * Non-null only after this class has started the service, and stopService uses it as that
	 * marker.
	 */
	private static Intent intent_service;

	/**
	 * Static and true by default; RealNameSDKManager sets it and reads it in onResume.
	 */
	public static boolean isShowFloatView =true;
	
	public class FloatViewBinder extends Binder {
		public RealNameSDKService getsService() {
			return RealNameSDKService.this;
		}
	}



	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, but every binder returns this same service instance.
		return new FloatViewBinder();
	}
	public static void startService(Context context){
		// If the service already appears to be running, intent_service stays null and a later
		// stopService does nothing.
		if (!isServiceRunning(context)) {
			intent_service = new Intent(context, RealNameSDKService.class);
			intent_service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(intent_service);
		}
	}
	public static void stopService(Context context){
		if (intent_service != null) {
			context.stopService(intent_service);
			intent_service = null;
		}
	}

	public void createFloatView(Context context)
	{
		// Only one view is created; later calls keep the existing one, even when given a different
		// context.
		if (floatView==null) {
			floatView = new FloatView(context);
		}
	}
	public void removeView()
	{
		try
		{
			if (floatView!=null) {
				// Errors while removing are swallowed, and the field is cleared only when removal
				// succeeds.
				floatView.removeSdkFloatView();
				floatView=null;
			}
		}
		catch (Exception e)
		{
			
		}
	}
	public void showFloatView()
	{
		if (floatView!=null) {
			floatView.showView();
		}
	}
	public void hideFloatView()
	{
		if (floatView!=null) {
			floatView.hideView();
		}
	}



	/**
	 * True only when a process named after the package has foreground importance; a null process
	 * list counts as background.
	 */
	private boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}


	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	
	@Override
	public void onDestroy() {
		// Removing the view here keeps it from outliving the service.
		removeView();
		floatView=null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try
		{
			// After a sticky restart the intent can be null, and the resulting exception is
			// caught.
			intent.getStringExtra("login_success");
		}
		catch (Exception e)
		{

		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	public static boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningServiceInfo> runningServices = manager
				.getRunningServices(Integer.MAX_VALUE);
		if (runningServices == null || runningServices.size() == 0) {
			return false;
		}

		for (int i = 0; i < runningServices.size(); i++) {
			// Matches by class name; on recent platform levels this list covers only the caller's
			// own services.
			if (runningServices.get(i).service.getClassName().equals(RealNameSDKService.class.getName())) {
				return true;
			}
		}
		return false;
	}
}
