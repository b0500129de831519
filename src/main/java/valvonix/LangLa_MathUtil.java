/*
 * Integer trigonometry for layout: sinTable[d] is sin(d degrees) x 1000 for d = 0..90.
 */
package valvonix;

public final class LangLa_MathUtil {
	public static final int[] sinTable = new int[91];

	static {
		for (int d = 0; d <= 90; d++) {
			sinTable[d] = (int) Math.round(Math.sin(Math.toRadians(d)) * 1000);
		}
	}

	private LangLa_MathUtil() {
	}
}
