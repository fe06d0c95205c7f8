/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * the network access type.
 */
package u.aly;

public enum an {
	ACCESS_TYPE_WIFI, ACCESS_TYPE_2G_3G, ACCESS_TYPE_UNKNOWN
}
