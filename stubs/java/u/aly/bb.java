/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * the ended sessions: how many and their total length in milliseconds.
 */
package u.aly;

public class bb {
	public int count;
	public long millis;
}
