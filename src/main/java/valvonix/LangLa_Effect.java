/*
 * The one-shot effect an upgrade window (fuse, promote, transfer) plays over a slot after the
 * server's result: update() each frame, paint(g, x, y) centred on the slot until isFinished().
 */
package valvonix;

public class LangLa_Effect {
	public LangLa_EffectPart part;

	public LangLa_Effect() {
		this(0);
	}

	/** effectId picks the animation in DataCenter.effectData. */
	public LangLa_Effect(int effectId) {
		part = new LangLa_EffectPart(effectId, 0, 0);
	}

	public void update() {
		part.nextFrame();
	}

	public boolean isFinished() {
		return part.isFinished();
	}

	public void paint(Graphics g, int x, int y) {
		part.drawOffset(g, x, y);
	}
}
