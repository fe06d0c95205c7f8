/*
 * Stand-in for the Umeng game agent (no registry serves it). Like the analytics service it keeps what it is
 * sent: events (through MobclickAgent.received), and the sessions onResume/onPause/onKillProcess mark
 * (u.aly.f holds the open session, u.aly.d the ended ones); a resume within the continue window keeps the
 * session. Nothing leaves the machine.
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent extends MobclickAgent {

	public static Context context;
	public static long sessionContinueMillis = 30000;

	public static void init(Context c) {
		context = c;
	}

	public static void setSessionContinueMillis(long millis) {
		sessionContinueMillis = millis;
	}

	public static void onResume(Context c) {
		u.aly.f.a(c).a(sessionContinueMillis);
	}

	public static void onPause(Context c) {
		u.aly.f.a(c).b();
	}

	public static void onKillProcess(Context c) {
		u.aly.f.a(c).c();
	}
}
