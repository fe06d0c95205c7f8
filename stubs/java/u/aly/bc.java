/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * one session: id, start and last pause (end, 0 while running).
 */
package u.aly;

import java.util.UUID;

public class bc {
	public final String id = UUID.randomUUID().toString();
	public final long start;
	public long end;

	bc(long start) {
		this.start = start;
	}
}
