/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * f() says whether a network is connected (pending data waits otherwise); a(context) reads the device ids.
 */
package u.aly;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class aa {
	private final Context context;

	public aa(Context context) {
		this.context = context;
	}

	public boolean f() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static ar a(Context context) {
		ar ids = new ar();
		ids.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return ids;
	}
}
