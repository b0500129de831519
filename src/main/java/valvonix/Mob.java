/*
 * A monster on the map: level, element (he), HP; drawn as a stand-in body with its name and an HP
 * bar. Template type 10 mobs get no target panel in the HUD.
 */
package valvonix;

public class Mob extends Entity {
	public static class MobTemplate {
		public int id;
		public String name = "";
		public int type;
		public int level;
		public int maxHp;
	}

	public int id;
	public int templateId;
	public int level;
	/** Element, 1-based like Caption.elementNames. */
	public int he = 1;
	public MobTemplate template = new MobTemplate();

	public Mob() {
		width = 24;
		height = 20;
	}

	public Mob(int id, int templateId, String name, int level, int hp, int maxHp, int x, int y) {
		this();
		this.id = id;
		this.templateId = templateId;
		this.name = name == null ? "" : name;
		this.level = level;
		this.hp = hp;
		this.maxHp = maxHp;
		template.id = templateId;
		template.name = this.name;
		template.level = level;
		template.maxHp = maxHp;
		setXY(x, y);
	}

	public MobTemplate getMobTemplate() {
		return template;
	}

	@Override
	public String getDisplayName() {
		return getName() + " (Cấp " + level + ")";
	}

	@Override
	public String getMpText() {
		return "";
	}

	@Override
	public void paint(Graphics g) {
		if (invisible || (hp <= 0 && maxHp > 0)) return;
		int x = cx, y = cy;
		g.setColor(0xFFB03A2E);
		g.fillRect(x - width / 2, y - height, width, height);
		g.setColor(0xFF202020);
		g.drawRect(x - width / 2, y - height, width, height);
		g.setColor(0xFFFFFFFF);
		g.fillRect(isFacingLeft() ? x - 7 : x + 2, y - height + 5, 5, 4);
		int barY = y - height - 6;
		g.setColor(0xFF202020);
		g.fillRect(x - 15, barY, 30, 4);
		g.setColor(0xFFE03020);
		g.fillRect(x - 14, barY + 1, getHpBarWidth(28), 2);
		mFont.drawBorderedString(mFont.smallFont, g, getName(), x, barY - 12, 2, 0xFFFFFFFF, 0xFF000000);
	}
}
