/*
 * Stand-in for an Umeng-internal class (no registry serves it), with only what u.aly.s and the Umeng stand-ins call:
 * a screen resolution, height first (bs.r gives width, height).
 */
package u.aly;

public class bk {
	public final int height;
	public final int width;

	public bk(int height, int width) {
		this.height = height;
		this.width = width;
	}
}
