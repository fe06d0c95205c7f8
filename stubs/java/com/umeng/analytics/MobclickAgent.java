/*
 * Stand-in for the Umeng analytics agent (no registry serves it). It keeps every event it is sent, in order,
 * as the analytics service would receive it, and counts them per event id (u.aly.ak); nothing leaves the machine.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {

	/** Every event received: "id" or "id {key=value, ...}". */
	public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, null);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		received.add(map == null ? eventId : eventId + " " + new TreeMap<String, String>(map));
		u.aly.ak.a(context).a(eventId);
	}
}
