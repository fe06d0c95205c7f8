/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * keeps the open session UMGameAgent marks: a(ms) on resume (a new session unless the last pause is
 * within ms), b() on pause, c() ends it and hands it to d; a() gives the open session or null.
 */
package u.aly;

import android.content.Context;

public class f {
	private static f instance;
	private bc session;

	public static synchronized f a(Context context) {
		if (instance == null) {
			instance = new f();
		}
		return instance;
	}

	public synchronized bc a() {
		return session;
	}

	public synchronized void a(long continueMillis) {
		long now = System.currentTimeMillis();
		if (session != null && session.end > 0 && now - session.end > continueMillis) {
			c();
		}
		if (session == null) {
			session = new bc(now);
		}
		session.end = 0;
	}

	public synchronized void b() {
		if (session != null) {
			session.end = System.currentTimeMillis();
		}
	}

	public synchronized void c() {
		if (session != null) {
			if (session.end == 0) {
				session.end = System.currentTimeMillis();
			}
			d.a((Context) null).a(session);
			session = null;
		}
	}
}
