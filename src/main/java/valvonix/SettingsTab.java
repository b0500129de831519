/*
 * Settings popup from the side menu (one instance). Its row sets the graphics level, kept in
 * mConfig byte 18: 0 high, 1 medium (no map scenery or minimap picture), 2 low (no Susano motion).
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class SettingsTab extends LangLa_Popup {

	private static SettingsTab instance;

	public static final String[] GRAPHICS_LEVELS = { "Cao", "Trung bình", "Thấp" };

	public int tabIndex;
	/** The highlighted row, -1 for none. */
	public int selectedRow;
	public int graphicsLevel;

	public static SettingsTab gI() {
		if (instance == null) {
			instance = new SettingsTab();
		}
		return instance;
	}

	public SettingsTab() {
		setPopupSize(240, 120);
		addButton(Caption.close, 1000);
		reload();
	}

	/** Reads the settings from mConfig again. */
	public void reload() {
		graphicsLevel = mConfig.gI().readByte(18);
		if (graphicsLevel < 0 || graphicsLevel >= GRAPHICS_LEVELS.length) {
			graphicsLevel = 0;
		}
	}

	/** Drops the child popup and the highlighted row. */
	public void resetState() {
		popup = null;
		selectedRow = -1;
	}

	private int rowY() {
		return getContentY() + 8;
	}

	@Override
	public void paint(Graphics g) {
		drawFrame(g, cx, cy, width, height, Caption.featureTitles[12], (byte) 2, false);
		int y = rowY();
		g.setColor(selectedRow == 0 ? 0x995523 : 0x5c3a1c);
		g.fillRect(10, y, width - 20, 24);
		mFont.drawBorderedString(mFont.normalFont, g, "Đồ họa", 18, y + 12, 0, -1, 0xff000000);
		mFont.drawBorderedString(mFont.normalFont, g, GRAPHICS_LEVELS[graphicsLevel], width - 18, y + 12, 1, -2560, 0xff000000);
		mFont.drawBorderedString(mFont.smallFont, g, "Chạm để đổi mức đồ họa", width / 2, y + 36, 2, -1, 0xff000000);
		paintButtons(g);
	}

	@Override
	public Vector getTouchAreas() {
		Vector v = new Vector();
		v.addElement(new LangLa_TouchArea(1, 10, rowY(), width - 20, 24, null, this));
		Vector base = super.getTouchAreas();
		if (base != null) {
			v.addAll(base);
		}
		return v;
	}

	@Override
	public void onTouch(LangLa_TouchArea area, int x, int y) {
		if (area.id == 1) {
			selectedRow = 0;
			graphicsLevel = (graphicsLevel + 1) % GRAPHICS_LEVELS.length;
			mConfig.gI().writeByte(18, graphicsLevel);
		} else if (area.id == 1000) {
			closePopup();
		}
	}
}
