/*
 * A non-player character on the map: tapping it asks the server for its menu (open NPC, by id).
 * Drawn as a stand-in figure with its name (and template detail line) above.
 */
package valvonix;

public class Npc extends Entity {
	/** What the template of an NPC tells: name, detail line under the title, element (1-based). */
	public static class NpcTemplate {
		public int id;
		public String name = "";
		public String detail = "";
		public int element = 1;
	}

	public int id;
	public int templateId;
	public NpcTemplate template = new NpcTemplate();

	public Npc() {
	}

	public Npc(int id, int templateId, String name, int x, int y) {
		this.id = id;
		this.templateId = templateId;
		this.name = name == null ? "" : name;
		template.id = templateId;
		template.name = this.name;
		setXY(x, y);
	}

	public NpcTemplate getNpcTemplate() {
		return template;
	}

	public int getElement() {
		return Math.max(1, template.element);
	}

	@Override
	public String getName() {
		return name != null && name.length() > 0 ? name : template.name;
	}

	@Override
	public String getDetail() {
		return template.detail;
	}

	@Override
	public void paint(Graphics g) {
		if (invisible) return;
		drawFigure(g, cx, cy, 0xFFC08A2C, isFacingLeft());
		if (DataCenter.hideNpcNames) return;
		int y = cy - height - 14;
		mFont.drawBorderedString(mFont.smallFont, g, getDisplayName(), cx, y, 2, 0xFFFFF600, 0xFF000000);
		if (template.detail != null && template.detail.length() > 0) {
			mFont.drawBorderedString(mFont.smallFont, g, template.detail, cx, y - 10, 2, 0xFF8CFF8C, 0xFF000000);
		}
	}
}
