/*
 * Places a map object whose size and type come from GameSrc.gI().blockMaps[templateId]. Its bounds
 * are centred on cx, with cy as the bottom edge. Painting hands off to an attached mob or skill
 * effect, and otherwise draws an image frame of the template.
 */
package valvonix;

public class LangLa_MapObject extends Entity {
	public byte animState;
	public short templateId;
	public short rawX, rawY;
	public LangLa_SkillEffect skillEffect;
	public Mob mob;
	public int entityType;

	public DataBlockMap getBlockMap() {
		try {
			// Returns null when blockMaps is null or the index is out of range. The constructor
			// and the bounds methods use the result directly, so the template entry must exist.
			return GameSrc.gI().blockMaps == null ? null : GameSrc.gI().blockMaps[templateId];
		} catch (Exception ex) {
			return null;
		}
	}

	public LangLa_MapObject(int templateId) {
		this.templateId = (short) templateId;
		entityType = getBlockMap().type;
	}

	@Override
	public int left() {
		return cx - getBlockMap().width / 2;
	}

	@Override
	public int right() {
		return cx + getBlockMap().width / 2;
	}

	@Override
	public int top() {
		return cy - getBlockMap().height;
	}

	@Override
	public int bottom() {
		return cy;
	}

	@Override
	public void paint(Graphics g) {
		if (templateId >= 417 && templateId <= 420) {
			return; // templates 417-420 are not drawn
		}
		if (mob != null) {
			mob.paint(g);
		} else if (skillEffect != null)
			skillEffect.paint(g);
		else if (templateId == 302) {
			// Template 302 animates on the game clock at one frame per 50 ticks. Additive blending
			// is switched off afterwards so later draws are unaffected.
			g.additiveBlend = true;
			Binary2.drawImageFrame(g, templateId,
					DataCenter.gI().gameTick / 50, cx, cy,
					getBlockMap().width, getBlockMap().height, 33);
			g.additiveBlend = false;
		} else
			Binary2.drawImageFrame(g, templateId, Utlis.byteToInt(animState),
					cx, cy, getBlockMap().width, getBlockMap().height,
					33);
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getDetail() {
		return null;
	}

	@Override
	public void paintOverlay(Graphics g) {

	}

	@Override
	public int getType() {
		return entityType;
	}
}
