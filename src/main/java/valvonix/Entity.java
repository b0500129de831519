/*
 * Base of every object placed on the map (characters, NPCs, mobs, map objects, skill effects):
 * position (cx, cy = feet), bounds, facing, status, texts for the HUD target panel, paint/update.
 */
package valvonix;

public abstract class Entity extends XYEntity {
	/** status: 0 standing, 1 in the air, 2 running, 3 attacking. */
	public static final byte STATUS_STAND = 0, STATUS_AIR = 1, STATUS_RUN = 2, STATUS_ATTACK = 3;
	/** dir: 0 down, 1 up, 2 right, 3 left (as LangLa_SkillEffect.attachTo reads it). */
	public static final byte DIR_DOWN = 0, DIR_UP = 1, DIR_RIGHT = 2, DIR_LEFT = 3;

	public int width = 20, height = 44;
	public byte status;
	public byte dir = DIR_RIGHT;
	public boolean invisible;
	public String name = "", title = "", detail = "";
	public int hp, maxHp, mp, maxMp;

	// Bounds: centred on cx, cy is the bottom edge.
	public int left() {
		return cx - width / 2;
	}

	public int right() {
		return cx + width / 2;
	}

	public int top() {
		return cy - height;
	}

	public int bottom() {
		return cy;
	}

	public boolean isFacingLeft() {
		return dir == DIR_LEFT;
	}

	public boolean isInvisible() {
		return invisible;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public int getType() {
		return 0;
	}

	public String getDisplayName() {
		String n = getName();
		return n == null ? "" : n;
	}

	public String getHpText() {
		return maxHp > 0 ? hp + "/" + maxHp : "";
	}

	public String getMpText() {
		return maxMp > 0 ? mp + "/" + maxMp : "";
	}

	/** Width of a filled HP bar of full width full. */
	public int getHpBarWidth(int full) {
		return barWidth(hp, maxHp, full);
	}

	public int getMpBarWidth(int full) {
		return barWidth(mp, maxMp, full);
	}

	static int barWidth(long value, long max, int full) {
		if (max <= 0 || value <= 0) return 0;
		return (int) Math.min(full, value * full / max);
	}

	public abstract void paint(Graphics g);

	/** Drawn after every entity's paint (names, bubbles); nothing by default. */
	public void paintOverlay(Graphics g) {
	}

	public void update() {
	}

	/** Small stand-in figure (legs, body, head) drawn when an entity has no art. */
	static void drawFigure(Graphics g, int x, int y, int bodyColor, boolean facingLeft) {
		g.setColor(0xFF303040);
		g.fillRect(x - 6, y - 14, 5, 14);
		g.fillRect(x + 1, y - 14, 5, 14);
		g.setColor(bodyColor);
		g.fillRect(x - 8, y - 32, 16, 19);
		g.setColor(0xFFF2CFA8);
		g.fillRect(x - 6, y - 44, 12, 12);
		g.setColor(0xFF202020);
		g.drawRect(x - 8, y - 32, 16, 19);
		g.drawRect(x - 6, y - 44, 12, 12);
		g.fillRect(facingLeft ? x - 4 : x + 2, y - 40, 2, 2);
	}
}
