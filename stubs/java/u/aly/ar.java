/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * the device ids (ANDROID_ID), filled by aa.a(context).
 */
package u.aly;

public class ar {
	public String androidId;
}
