/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * adds up the sessions f ends; b() gives the totals.
 */
package u.aly;

import android.content.Context;

public class d {
	private static d instance;
	private final bb ended = new bb();

	public static synchronized d a(Context context) {
		if (instance == null) {
			instance = new d();
		}
		return instance;
	}

	synchronized void a(bc session) {
		ended.count++;
		ended.millis += session.end - session.start;
	}

	public synchronized bb b() {
		bb copy = new bb();
		copy.count = ended.count;
		copy.millis = ended.millis;
		return copy;
	}
}
