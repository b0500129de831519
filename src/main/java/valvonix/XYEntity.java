/*
 * A point in game units: the position of a map object, or the last pointer press in InputCanvas.
 */
package valvonix;

public class XYEntity {
	public short cx, cy;

	public void setXY(int x, int y) {
		cx = (short) x;
		cy = (short) y;
	}
}
