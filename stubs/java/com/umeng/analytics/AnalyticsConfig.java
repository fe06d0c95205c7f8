/*
 * Stand-in for Umeng's AnalyticsConfig (no registry serves it): the app key and channel come from the
 * manifest meta-data UMENG_APPKEY and UMENG_CHANNEL (null when absent); the other settings are fields a
 * caller sets.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AnalyticsConfig {

	public static String mWrapperType;
	public static String mWrapperVersion;
	public static int mVerticalType;
	public static String GPU_RENDERER;
	public static String GPU_VENDER;

	public static String getAppkey(Context context) {
		return metaData(context, "UMENG_APPKEY");
	}

	public static String getChannel(Context context) {
		return metaData(context, "UMENG_CHANNEL");
	}

	public static String getSDKVersion() {
		return "5.6.1";
	}

	static String metaData(Context context, String key) {
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = data == null ? null : data.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
