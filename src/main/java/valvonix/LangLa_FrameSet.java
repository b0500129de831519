/*
 * Holds one animation set's state: a base index, a phase number tested by the isPhase helpers, a
 * running tick, the frame array, and flags plus source frames for a held weapon and a worn cape.
 */
package valvonix;

public class LangLa_FrameSet {
	public int baseIndex, phase;
	public int tick = 0;

	public LangLa_Frame[] frames;
	public boolean heldWeapon, heldTanto;
	public LangLa_Frame[] weaponSourceFrames;
	public boolean wornCape;
	public boolean fixedCostumeIdle;
	public LangLa_Frame[] capeSourceFrames;

	/**
	 * This is a shallow copy: all three frame arrays are shared by reference, so editing a frame
	 * through the copy also changes this set.
	 */
	public LangLa_FrameSet copy() {
		LangLa_FrameSet ci = new LangLa_FrameSet();
		ci.baseIndex = baseIndex;
		ci.phase = phase;
		ci.tick = tick;
		ci.frames = frames;
		ci.heldWeapon = heldWeapon;
		ci.heldTanto = heldTanto;
		ci.weaponSourceFrames = weaponSourceFrames;
		ci.wornCape = wornCape;
		ci.fixedCostumeIdle = fixedCostumeIdle;
		ci.capeSourceFrames = capeSourceFrames;
		return ci;
	}

	public boolean isPhase3() {
		return phase == 3;
	}

	public boolean isPhase4() {
		return phase == 4;
	}

	public boolean isPhase2() {
		return phase == 2;
	}

	public boolean isPhase1() {
		return phase == 1;
	}

	@Override
	public Object clone() {
		return copy();
	}
}
