/*
 * Holds six-value anchor rows for a contiguous run of frame ids that begins at FIRST, one row per
 * frame. Callers check contains before calling value, because value indexes the table directly.
 */
package valvonix;

final class MinatoPoseAnchors {
	private MinatoPoseAnchors() {
	}

	/**
	 * Frame id of row 0, so frame FIRST + n reads POINTS[n].
	 */
	private static final int FIRST = 29928;
	/**
	 * Each row always has six entries; the first two rows are identical.
	 */
	private static final int[][] POINTS = {
			{99, 195, 128, 84, 109, 149},
			{99, 195, 128, 84, 109, 149},
			{163, 176, 144, 80, 125, 145},
			{163, 172, 144, 80, 125, 145},
			{166, 176, 138, 80, 118, 145},
			{166, 176, 138, 80, 118, 145},
			{160, 180, 141, 84, 122, 149},
			{154, 187, 128, 88, 109, 153},
			{150, 187, 141, 84, 122, 149},
			{166, 183, 138, 88, 118, 153},
			{157, 180, 138, 84, 118, 149},
			{160, 183, 138, 84, 118, 149},
			{157, 183, 141, 84, 122, 149},
			{157, 183, 141, 84, 122, 149},
			{166, 203, 128, 84, 109, 149},
			{166, 203, 128, 84, 109, 149},
			{176, 195, 134, 84, 115, 149},
			{173, 191, 131, 84, 112, 149},
			{170, 191, 131, 84, 112, 149},
			{176, 176, 134, 88, 115, 153},
			{170, 180, 138, 88, 118, 153},
			{166, 203, 128, 84, 109, 149},
			{170, 191, 128, 84, 109, 149},
			{176, 187, 134, 84, 115, 149},
			{173, 195, 134, 84, 115, 149},
			{170, 191, 131, 84, 112, 149},
			{163, 180, 138, 115, 118, 180},
			{166, 180, 138, 115, 118, 180}
	};

	static boolean contains(int frame) {
		// The upper bound is exclusive: with 28 rows, frames 29928 through 29955 are covered.
		return frame >= FIRST && frame < FIRST + POINTS.length;
	}

	static int value(int frame, int slot) {
		// A frame outside the range, or a slot outside 0 to 5, throws
		// ArrayIndexOutOfBoundsException.
		return POINTS[frame - FIRST][slot];
	}
}
