/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * the pending data block u.aly.s holds until it is sent.
 */
package u.aly;

public class ao {
	public final String data;

	public ao(String data) {
		this.data = data;
	}
}
