/*
 * Stand-in for an Umeng-internal class (no registry serves it): a(context) gives the measure point the app
 * declares in the manifest meta-data UMENG_MPOINT as "key,value" (value "" without a comma), or null.
 */
package com.umeng.analytics;

import android.content.Context;

public class e {

	public static String[] a(Context context) {
		String point = AnalyticsConfig.metaData(context, "UMENG_MPOINT");
		if (point == null) {
			return null;
		}
		int comma = point.indexOf(',');
		return comma < 0 ? new String[] { point, "" }
				: new String[] { point.substring(0, comma), point.substring(comma + 1) };
	}
}
