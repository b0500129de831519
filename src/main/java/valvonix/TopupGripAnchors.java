/*
 * Hand (grip) anchors of costume body frames and the source frame ranges of appearances 500-542.
 * BASES[i] is the first source frame of appearance 500 + i; a frame without a landmark row
 * anchors at (128, 256), the bottom centre.
 */
package valvonix;

public final class TopupGripAnchors {
	private TopupGripAnchors() {
	}

	/** Appearances 500-528 use TopupCostumes's icon ids, then 529-531, 532-536 and 537-542. */
	public static final int[] BASES = {
			31000, 31001, 31002, 31100, 31101, 31200, 31201, 31202,
			31300, 31400, 31401, 31402, 31403, 31700, 31701, 31800, 31801, 31802, 31900, 31901, 31902,
			32000, 32001, 32064, 32100, 32132, 32164, 32200, 32232,
			32730, 31524, 31560,
			28000, 28032, 28064, 28096, 28128,
			29800, 29832, 29864, 29896, 29928, 29960};

	public static boolean hasLandmark(int id) {
		return MinatoPoseAnchors.contains(id);
	}

	public static int x(int id) {
		return hasLandmark(id) ? MinatoPoseAnchors.value(id, 0) : 128;
	}

	public static int y(int id) {
		return hasLandmark(id) ? MinatoPoseAnchors.value(id, 1) : 256;
	}

	/**
	 * The row whose frames (BASES[i] up to TopupCostumes.sourceCount(500 + i)) hold id, else -1;
	 * where ranges overlap the row with the nearest base wins.
	 */
	public static int index(int id) {
		int found = -1;
		for (int i = 0; i < BASES.length; i++) {
			if (id >= BASES[i] && id < BASES[i] + TopupCostumes.sourceCount(500 + i)
					&& (found < 0 || BASES[i] > BASES[found])) {
				found = i;
			}
		}
		return found;
	}
}
