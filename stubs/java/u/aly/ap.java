/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * a measure point (key, value).
 */
package u.aly;

public class ap {
	public final String key;
	public final String value;

	public ap(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
