/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * device info (setters named as u.aly.s calls them).
 */
package u.aly;

public class at {
	public String cpu, deviceId, mac, language, model, os, osVersion, board, brand, manufacturer, buildId, device;
	public bk resolution;
	public long buildTime;

	public void f(String v) { cpu = v; }
	public void a(String v) { deviceId = v; }
	public void b(String v) { mac = v; }
	public void c(String v) { language = v; }
	public void e(String v) { model = v; }
	public void g(String v) { os = v; }
	public void h(String v) { osVersion = v; }
	public void a(bk v) { resolution = v; }
	public void i(String v) { board = v; }
	public void j(String v) { brand = v; }
	public void a(long v) { buildTime = v; }
	public void k(String v) { manufacturer = v; }
	public void l(String v) { buildId = v; }
	public void m(String v) { device = v; }
}
