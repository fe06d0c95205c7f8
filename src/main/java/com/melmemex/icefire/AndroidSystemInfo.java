package com.melmemex.icefire;

import android.os.Build;
import android.os.StatFs;

/**
 * Device facts for the update log; network type and MAC come from the running GameApp.
 */
public class AndroidSystemInfo {
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getProductModel() {
		return Build.MODEL;
	}

	public static String getCurNetWorkType() {
		return GameApp.getApp().getCurNetWorkType();
	}

	public static String getMacAddress() {
		return GameApp.getApp().getMacAddress();
	}

	/**
	 * Free bytes where the game data is stored (the app's external files dir, else its files dir).
	 */
	public static long getAvailabeSpace() {
		java.io.File dir = GameApp.getApp().getExternalFilesDir(null);
		if (dir == null) {
			dir = GameApp.getApp().getFilesDir();
		}
		return new StatFs(dir.getPath()).getAvailableBytes();
	}
}
