/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * app info (setters named as u.aly.s calls them).
 */
package u.aly;

public class aq {
	public String appkey, channel, wrapperType, wrapperVersion, packageName, sdkVersion, versionName;
	public bm platform;
	public int versionCode, verticalType;

	public void a(String v) { appkey = v; }
	public void e(String v) { channel = v; }
	public void f(String v) { wrapperType = v; }
	public void g(String v) { wrapperVersion = v; }
	public void c(String v) { packageName = v; }
	public void a(bm v) { platform = v; }
	public void d(String v) { sdkVersion = v; }
	public void b(String v) { versionName = v; }
	public void a(int v) { versionCode = v; }
	public void c(int v) { verticalType = v; }
}
