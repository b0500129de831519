/*
 * Attachment anchors of character frames on a 0..256 scale of the frame (x from the left, y from
 * the top): slots 0/1 grip, 2/3 head (3 is the head line), 4/5 shoulder. Only the MinatoPoseAnchors
 * frames have measured rows; every other frame answers the neutral row.
 */
package valvonix;

public final class TopupAttachmentAnchors {
	private TopupAttachmentAnchors() {
	}

	/** Neutral anchors: grip at the bottom centre (128, 256), head and shoulder of a standard body. */
	static final int[] NEUTRAL = {128, 256, 128, 84, 109, 149};

	public static int value(int id, int slot) {
		return MinatoPoseAnchors.contains(id) ? MinatoPoseAnchors.value(id, slot) : NEUTRAL[slot];
	}

	/**
	 * The head (true) or shoulder (false) anchor of a frame in the frame's own coordinates:
	 * offsetY is its horizontal centre and layer its bottom edge, as in TopupWeaponRig.hand.
	 */
	public static float[] point(LangLa_Frame frame, boolean head) {
		int slot = head ? 2 : 4;
		return new float[] {frame.offsetY + (value(frame.sourceId, slot) / 256f - 0.5f) * frame.width,
				frame.layer + (value(frame.sourceId, slot + 1) / 256f - 1f) * frame.height};
	}
}
