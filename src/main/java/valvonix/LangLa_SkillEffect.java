/*
 * Plays a skill's visual effect as defined by DataCenter.gI().skillEffects[skillId], creating a
 * LangLa_EffectPart for each template part whose startFrame equals the current frameTick. One of
 * three steppers drives it: update() hands new parts to GameSrc's effects list, advance() keeps
 * and steps the parts itself, and attachTo(Entity) does the same while following an entity. All
 * three share frameTick, cycleLength and hitsLeft, and hitsLeft decides when isExpired() turns
 * true and drawing stops.
 */
package valvonix;

import java.util.Vector;

public class LangLa_SkillEffect extends Entity {
	public short skillId;
	/**
	 * Decrements only happen above 0, so -1 never reaches 0 and never expires. A positive count
	 * drops once per finished cycle, so 2 expires after two cycles.
	 */
	public byte hitsLeft = -1;
	/**
	 * -1 means the next step's increment starts at frame 0.
	 */
	public byte frameTick = -1; // current frame of the animation cycle
	private Vector activeHits = new Vector(); // effect parts currently playing
	private Vector pendingHits = new Vector();
	private int cycleLength = 0; // total length of one animation cycle
	public boolean facingLeft; // mirrors the effect parts to the left
	private int delayTicks; // remaining pause before the animation continues

	// Owner of the effect; when its costume Susano replaces Shisui
	// (see CostumeSusano.replacesShisui(Char)), the effect is not drawn.
	Char susanoOwner;

	boolean hiddenByCostumeSusano() {
		return susanoOwner != null && CostumeSusano.replacesShisui(susanoOwner);
	}

	private LangLa_EffectTemplate getTemplate() {
		return DataCenter.gI().skillEffects[skillId];
	}

	public LangLa_SkillEffect(int skillRefId, int worldX, int worldY) {
		initialize(skillRefId, worldX, worldY, 1);
	}

	public LangLa_SkillEffect(int skillRefId, int worldX, int worldY, int hits) {
		initialize(skillRefId, worldX, worldY, hits);
	}

	private void initialize(int skillRefId, int worldX, int worldY, int hits) {
		// The count is narrowed to byte, so 200 becomes -56, which is neither positive nor 0 and
		// so never counts down.
		hitsLeft = (byte) hits;
		skillId = (short) skillRefId;
		setXY(worldX, worldY);
	}

	@Override
	public int left() {
		return cx - width / 2;
	}

	@Override
	public int right() {
		return cx + width / 2;
	}

	@Override
	public int top() {
		return cy - height / 2;
	}

	@Override
	public int bottom() {
		return cy + height / 2;
	}

	public void update() {
		// skills 273-275 pause now and then for a random time
		if (skillId >= 273 && skillId <= 275) {
			// Every 20 game ticks, if no pause is running and Utlis.nextBoolean() is true, a pause
			// starts with a length from Utlis.nextInt(10, 100). While it runs, frameTick does not
			// move.
			if (DataCenter.gI().gameTick % 20 == 0) {
				if (delayTicks == 0) {
					if (Utlis.nextBoolean()) {
						delayTicks = Utlis.nextInt(10, 100);
					}
				}
			}
		}
		if (delayTicks > 0) {
			delayTicks--;
		} else {
			LangLa_EffectPart m;
			frameTick++;
			// cycleLength is 0 until the first pass over the parts, so the first tick never wraps.
			// After that, each wrap counts one finished cycle.
			if (cycleLength > 0 && frameTick >= cycleLength) {
				frameTick = 0;
				if (hitsLeft > 0) {
					hitsLeft--;
				}
			}
			// A part is built for every template part each tick, but only those whose startFrame
			// matches frameTick are kept. Facing left mirrors the x offset around cx.
			for (int j = 0; j < getTemplate().parts.length; j++) {
				if (facingLeft) {
					m = new LangLa_EffectPart(getTemplate().parts[j].effectId, cx - getTemplate().parts[j].offsetX, cy + getTemplate().parts[j].offsetY);
				} else {
					m = new LangLa_EffectPart(getTemplate().parts[j].effectId, cx + getTemplate().parts[j].offsetX, cy + getTemplate().parts[j].offsetY);
				}
				m.flipped = facingLeft;
				if (frameTick == getTemplate().parts[j].startFrame) {
					activeHits.addElement(m);
				}
				// cycleLength grows to the largest part index plus that part's frame count, so
				// part 2 with 6 frames gives 8.
				if ((j + m.getEffectData().frames.length) > cycleLength)
					cycleLength = j + m.getEffectData().frames.length;

				// A layerType above 2 gives layer layerType - 2, so 4 gives layer 2. The part is
				// already in activeHits by reference, so the layer still applies.
				if (getTemplate().layerType > 2) {
					m.layer = (byte) (getTemplate().layerType - 2);
				}
			}
			// Once hitsLeft is 0, no more parts are handed over. activeHits is cleared right
			// after, so in this mode it is empty between calls and paint() has nothing of its own
			// to draw.
			if (hitsLeft != 0) {
				GameSrc.gI().effects.addAll(activeHits);
			}

			activeHits.clear();

		}
	}

	/**
	 * Skills whose facing attachTo() leaves as it is instead of copying the entity's facing.
	 */
	private boolean isSpecialSkill() {
		return skillId == 72 || skillId == 112 || skillId == 113 || skillId == 182 || skillId == 133
				|| skillId == 134;
	}

	public void advance() {
		LangLa_EffectPart m;
		frameTick++;
		// Only an endless effect (hitsLeft -1) wraps here. A counted effect reaches the end check
		// below instead.
		if (cycleLength > 0 && hitsLeft == -1 && frameTick >= cycleLength)
			frameTick = 0;

		for (int j = 0; j < getTemplate().parts.length; j++) {
			if (facingLeft) {
				m = new LangLa_EffectPart(getTemplate().parts[j].effectId, cx - getTemplate().parts[j].offsetX, cy + getTemplate().parts[j].offsetY);
			} else {
				m = new LangLa_EffectPart(getTemplate().parts[j].effectId, cx + getTemplate().parts[j].offsetX, cy + getTemplate().parts[j].offsetY);
			}
			m.flipped = facingLeft;
			if (frameTick == getTemplate().parts[j].startFrame) {
				activeHits.addElement(m);
			}
			if ((j + m.getEffectData().frames.length) > cycleLength)
				cycleLength = j + m.getEffectData().frames.length;
		}
		LangLa_EffectPart hitmap;
		// Walks backwards so that removing a finished part does not skip the next one.
		for (int i = activeHits.size() - 1; i >= 0; i--) {
			hitmap = (LangLa_EffectPart) activeHits.elementAt(i);
			hitmap.nextFrame();
			if (hitmap.isFinished())
				activeHits.removeElement(hitmap);
		}
		// Setting -1 makes the next call's increment start the following cycle at frame 0.
		if ((frameTick) >= cycleLength) {
			// animation played completely
			frameTick = -1;
			if (hitsLeft > 0) {
				hitsLeft--;
			}
		}
	}

	public void reset() {
		frameTick = -1;
		activeHits.clear();
		pendingHits.clear();
	}

	/**
	 * Moves the effect onto entity c and advances it one frame per call, adding per-skill offsets
	 * to the entity's centre first.
	 */
	public void attachTo(Entity c) {
		short ex = c.cx, ey = c.cy;
		// Skills 112 and 113 sit above the entity: raised by its height plus 14, and by 10 more
		// for an Npc whose template detail is non-empty.
		if (skillId == 112 || skillId == 113) {
			ey -= (c.height + 14);
			if (c instanceof Npc) {
				Npc npc = (Npc) c;
				if (npc.getNpcTemplate().detail.length() > 0) {
					ey -= 10;
				}
			}
		}
		if (skillId == 109) {
			ey -= c.height;
		}
		if (skillId == 170) {
			if (c instanceof Char) {
				ey -= 17;
			} else {
				ey -= (c.height / 2);
			}

		}
		// Skill 98 shifts only while the entity's status is 2, by 4 or 12 pixels along the axis
		// chosen by dir 0 to 3.
		if (skillId == 98) {
			if (c.status == 2) {
				switch (c.dir) {
				case 0:
					ey += 4;
					break;
				case 1:
					ey -= 12;
					break;
				case 2:
					ex += 12;
					break;
				case 3:
					ex -= 12;
					break;

				default:
					break;
				}
			}
		}
		// dx and dy are taken before cx and cy are overwritten, so they hold the entity's movement
		// since the last call. The parts already playing are moved by this amount to follow it.
		int dx = ex - cx, dy = ey - cy;
		if (!isSpecialSkill()) {
			facingLeft = c.isFacingLeft();
		}
		cx = ex;
		cy = ey;
		frameTick++;
		if (cycleLength > 0 && hitsLeft == -1 && frameTick >= cycleLength)
			frameTick = 0;
		LangLa_EffectPart am, hitmap;
		// Existing parts are moved and stepped before new ones are spawned, so a part added in
		// this call is first stepped on the next call.
		for (int i = activeHits.size() - 1; i >= 0; i--) {
			hitmap = (LangLa_EffectPart) activeHits.elementAt(i);
			hitmap.cx += dx;
			hitmap.cy += dy;
			hitmap.nextFrame();
			if (hitmap.isFinished())
				activeHits.removeElement(hitmap);
		}
		for (int j = 0; j < getTemplate().parts.length; j++) {
			if (facingLeft) {
				am = new LangLa_EffectPart(getTemplate().parts[j].effectId, cx - getTemplate().parts[j].offsetX, cy + getTemplate().parts[j].offsetY);
			} else {
				am = new LangLa_EffectPart(getTemplate().parts[j].effectId, cx + getTemplate().parts[j].offsetX, cy + getTemplate().parts[j].offsetY);
			}
			am.flipped = facingLeft;
			if (getTemplate().layerType > 2) {
				am.layer = (byte) (getTemplate().layerType - 2);
			}
			if (frameTick == getTemplate().parts[j].startFrame) {
				activeHits.addElement(am);
			}
			if ((j + am.getEffectData().frames.length) > cycleLength)
				cycleLength = j + am.getEffectData().frames.length;
		}
		LangLa_EffectPart mymap;
		for (int i = pendingHits.size() - 1; i >= 0; i--) {
			mymap = (LangLa_EffectPart) pendingHits.elementAt(i);
			if (getTemplate().layerType > 2) {

				mymap.layer = (byte) (getTemplate().layerType - 2);
			}
			mymap.flipped = facingLeft;
			if (mymap.isFinished())
				pendingHits.remove(mymap);

		}
		for (int i = activeHits.size() - 1; i >= 0; i--) {
			mymap = (LangLa_EffectPart) activeHits.elementAt(i);
			if (getTemplate().layerType > 2) {

				mymap.layer = (byte) (getTemplate().layerType - 2);
			}
			// Active parts are registered with GameSrc on every call, and not at all while the
			// entity is invisible.
			if (!c.isInvisible())
				GameSrc.gI().addEntity((Entity) activeHits.elementAt(i));
		}

		if (frameTick >= cycleLength) {
			frameTick = -1;
			if (hitsLeft > 0) {
				hitsLeft--;
			}
		}
	}

	public boolean isExpired() {
		return hitsLeft == 0;
	}

	@Override
	public void paint(Graphics g) {
		if (hiddenByCostumeSusano()) {
			return; // do not draw Shisui's spear visuals for costume Susano owners
		}
		// Draws nothing once expired or while a random pause is running.
		if (!isExpired() && delayTicks <= 0) {
			for (int i = 0; i < activeHits.size(); i++) {
				((LangLa_EffectPart) activeHits.elementAt(i)).drawOffset(g, 0, 0);
			}
		}
	}

	/**
	 * Draws the active parts shifted by drawX and drawY. It checks expiry but not the pause.
	 */
	public void drawAt(Graphics g, int drawX, int drawY) {
		if (hiddenByCostumeSusano()) {
			return; // do not draw Shisui's spear visuals for costume Susano owners
		}
		if (!isExpired()) {
			for (int i = 0; i < activeHits.size(); i++) {
				((LangLa_EffectPart) activeHits.elementAt(i)).drawOffset(g, drawX, drawY);
			}
		}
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
		return 2;
	}
}
