/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * counts the events MobclickAgent receives, per event id; e() gives a copy of the counts.
 */
package u.aly;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ak {
	private static ak instance;
	private final Map<String, Integer> counts = new HashMap<String, Integer>();

	public static synchronized ak a(Context context) {
		if (instance == null) {
			instance = new ak();
		}
		return instance;
	}

	public synchronized void a(String eventId) {
		Integer n = counts.get(eventId);
		counts.put(eventId, n == null ? 1 : n + 1);
	}

	public synchronized Map<String, Integer> e() {
		return new HashMap<String, Integer>(counts);
	}
}
