/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * the reporter u.aly.s.a(bp) hands its queued data and collected info to. The library caller implements it.
 */
package u.aly;

import java.util.Map;

public interface bp {
	void a(ao data);
	void a(aq app);
	void a(at device);
	void a(bh network);
	void a(ar ids);
	void a(bc session);
	void a(bb endedSessions);
	void a(ap mpoint);
	void a(Map<String, Integer> eventCounts);
}
