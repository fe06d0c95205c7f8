/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * the SDK platform.
 */
package u.aly;

public enum bm {
	ANDROID
}
