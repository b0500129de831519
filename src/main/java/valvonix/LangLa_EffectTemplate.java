/*
 * How a skill effect plays (DataCenter.skillEffects[id], from data/skill_effects.tsv): each part
 * starts effect animation effectId at frame startFrame, offset from the effect's position;
 * layerType above 2 draws the parts on layer layerType - 2.
 */
package valvonix;

public class LangLa_EffectTemplate {
	public int id;
	public int layerType;
	public Part[] parts = new Part[0];

	public static class Part {
		public int effectId;
		public int offsetX, offsetY;
		public int startFrame;

		public Part() {
		}

		public Part(int effectId, int offsetX, int offsetY, int startFrame) {
			this.effectId = effectId;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.startFrame = startFrame;
		}
	}

	public LangLa_EffectTemplate() {
	}
}
