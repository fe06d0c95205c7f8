/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * g(context) is the app key (AnalyticsConfig, manifest meta-data UMENG_APPKEY) or null.
 */
package u.aly;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;

public class z {
	public static String g(Context context) {
		return AnalyticsConfig.getAppkey(context);
	}
}
