/*
 * Game activity that initializes JniProxy with a DefaultPlatform only when the network check
 * passes, looping through an exit-or-retry dialog until it does. It also shows the platform pause
 * screen on resuming after the app has left the foreground.
 */
package com.melmemex.icefire;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

public class IceFireApp extends GameApp{
	
	private boolean isAppActived = true;

	@Override
	protected Class<?> getUpdateResourceClass() {
		return R.class;
	}

	@Override
	protected GameAppInitType initializeSDK() {
		// Reports direct initialization whether or not the network was available.
		CheckAndShowNetworkDialog();
		return GameAppInitType.INIT_DIRECTLY;
	}
	
	
	/**
	 * JniProxy.release tolerates a platform that was never initialized, which is the case when
	 * exiting from this dialog.
	 */
	DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			JniProxy.release();
			GameApp.getApp().finish();
			System.exit(0);
		}
	};

	DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			CheckAndShowNetworkDialog();
		}
	};

	private void CheckAndShowNetworkDialog() {
		if (checkNetwork(this)) {
			JniProxy.initialize(this, new DefaultPlatform(this));
		} else {
			SystemUIUtil.showDialog("网络异常", "网络异常,请检查网络后重试", "退出", exitListener, "重试", retryListener, true);
		}
	}
	
	/**
	 * Scans running processes for this package at foreground importance; a null process list
	 * counts as background.
	 */
	public boolean isAppOnFrontground() {
		boolean isAppOnForeground = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
		if (appProcesses == null) {
			return isAppOnForeground;
		}
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isAppOnForeground = true;
				break;
			}
		}
		return isAppOnForeground;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The flag is cleared only if the process is no longer foreground, so onResume shows the
		// pause screen only after a real trip to the background.
		boolean isActive = isAppOnFrontground();
		if(isActive == false){
			isAppActived = false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isAppActived == false){
			JniProxy.showPauseScreen();
			isAppActived = true;
		}
	}

}
