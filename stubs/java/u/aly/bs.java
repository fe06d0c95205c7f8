/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * reads app, device and network facts from the system.
 */
package u.aly;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Reads the facts u.aly.s collects straight from Android: first ABI, package version, ANDROID_ID,
 * Wi-Fi MAC, locale, screen size, active network type and subtype, and telephony country, operator
 * and roaming; version lookups that throw give an empty string, and no connected network gives
 * Unknown with an empty subtype.
 */
public class bs {

	public static String a() {
		return Build.SUPPORTED_ABIS[0];
	}

	public static String c(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return "";
		}
	}

	public static String d(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String u(Context context) {
		return context.getPackageName();
	}

	public static String f(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String g(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String p(Context context) {
		return Locale.getDefault().toString();
	}

	/** width, height */
	public static int[] r(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** access type ("Wi-Fi", "2G/3G" or "Unknown") and subtype name */
	public static String[] j(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return new String[] { "Unknown", "" };
		}
		String type = info.getType() == ConnectivityManager.TYPE_WIFI ? "Wi-Fi"
				: info.getType() == ConnectivityManager.TYPE_MOBILE ? "2G/3G" : "Unknown";
		return new String[] { type, info.getSubtypeName() == null ? "" : info.getSubtypeName() };
	}

	private static TelephonyManager phone(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String s(Context context) {
		return phone(context).getNetworkCountryIso();
	}

	/** operator name and code */
	public static String[] n(Context context) {
		return new String[] { phone(context).getNetworkOperatorName(), phone(context).getNetworkOperator() };
	}

	public static boolean m(Context context) {
		return phone(context).isNetworkRoaming();
	}
}
