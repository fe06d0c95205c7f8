/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * network info (setters named as u.aly.s calls them).
 */
package u.aly;

public class bh {
	public an accessType;
	public String accessSubtype, country, carrier, carrierCode;
	public boolean roaming;

	public void a(an v) { accessType = v; }
	public void e(String v) { accessSubtype = v; }
	public void c(String v) { country = v; }
	public void b(String v) { carrier = v; }
	public void a(String v) { carrierCode = v; }
	public void a(boolean v) { roaming = v; }
}
