/*
 * A timed effect on a character (buff, debuff, Susano 101): template id, start time and how long it
 * lasts (maintain, milliseconds; negative never ends). Its icon comes from data/effects.tsv.
 */
package valvonix;

public class Effect {
	public int id;
	public long timeStart;
	public long maintain;
	/** Where the HUD last drew the icon. */
	public int x, y;

	public Effect() {
	}

	public Effect(int id, long timeStart, long maintain) {
		this.id = id;
		this.timeStart = timeStart;
		this.maintain = maintain;
	}

	public boolean isExpired() {
		return maintain >= 0 && Utlis.time() - timeStart >= maintain;
	}

	/** True for effects the HUD row skips: expired ones and those without an icon. */
	public boolean isExpiredOrIconless() {
		return isExpired() || getIcon() < 0;
	}

	public int getIcon() {
		short[] icons = DataCenter.gI().effectIcons;
		return icons != null && id >= 0 && id < icons.length ? icons[id] : -1;
	}

	public String getName() {
		String[] names = DataCenter.gI().effectNames;
		return names != null && id >= 0 && id < names.length && names[id] != null ? names[id] : "";
	}

	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** Draws the 16 x 16 icon at (x, y) with the time left under it. */
	public void paint(Graphics g, int x, int y, Char owner) {
		int icon = getIcon();
		mImage image = icon >= 0 ? LangLa_IconCache.getIcon(icon) : null;
		if (image != null && image != LangLa_IconCache.placeholder && image.width > 1) {
			g.drawTopupGripRegion(image, 0, 0, image.width, image.height, x, y, 16f, 16f, false);
		} else {
			g.setColor(0xff6b4a23);
			g.fillRect(x, y, 16, 16);
			g.setColor(0xffc6a069);
			g.drawRect(x, y, 16, 16);
		}
		if (maintain > 0) {
			long left = Math.max(0L, (maintain - (Utlis.time() - timeStart) + 999) / 1000);
			String text = left >= 60 ? (left / 60) + "p" : left + "s";
			mFont.drawBorderedString(mFont.smallFont, g, text, x + 8, y + 16, 2, -1, -16777216);
		}
	}
}
