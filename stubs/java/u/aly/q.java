/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * an item queued in u.aly.s; when sent it reports itself to the reporter under the app key.
 */
package u.aly;

public interface q {
	void a(bp reporter, String appkey);
}
