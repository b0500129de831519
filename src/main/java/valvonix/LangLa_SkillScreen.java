/*
 * Skills popup from the side menu: the player's skills (GameSrc's skill bar) with level, chakra
 * cost and cooldown in a scrolling list; touching one shows its description below the list.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Lists the skills in GameSrc's skillBar as a one-column scrolling list of ROW-high rows, with the
 * selected skill's detail and the skill points below. update rebuilds the list whenever the bar's
 * size no longer matches count, then advances the list's scroll. paint draws rows at i * ROW
 * inside the list's clip and reads list.selectedIndex, which the list's touch area sets.
 */
public class LangLa_SkillScreen extends LangLa_Popup {

	private static final int ROW = 28, VISIBLE_ROWS = 5;

	private LangLa_ListView list;
	/**
	 * Size of the skill bar when the list was last built; update compares it with the current size
	 * to decide on a rebuild.
	 */
	private int count = -1;

	public LangLa_SkillScreen(MainScreen p) {
		this.mainScreen = p;
		setPopupSize(280, 60 + VISIBLE_ROWS * ROW + 50);
		addButton(Caption.close, 1000);
		buildList();
	}

	private Vector skills() {
		Vector v = GameSrc.gI().skillBar;
		return v != null ? v : new Vector();
	}

	private void buildList() {
		count = skills().size();
		// At least one row, so an empty bar still gets a valid list view; paint checks count == 0
		// and shows a message instead.
		list = new LangLa_ListView((byte) 1, 8, getContentY() + 4, width - 16, VISIBLE_ROWS * ROW, ROW, Math.max(1, count));
	}

	private Skill skillAt(int i) {
		Vector v = skills();
		// Any index outside the bar, such as selectedIndex -1 or a row past a shrunken bar, gives
		// null, which paint skips.
		return i >= 0 && i < v.size() ? (Skill) v.elementAt(i) : null;
	}

	@Override
	public void update() {
		if (skills().size() != count) {
			buildList();
		}
		list.update();
	}

	@Override
	public void paint(Graphics g) {
		drawFrame(g, cx, cy, width, height, Caption.featureTitles[0], (byte) 2, false);
		if (count == 0) {
			mFont.drawBorderedString(mFont.normalFont, g, "Chưa có kỹ năng nào.", width / 2, getContentY() + 40, 2, -1, 0xff000000);
		} else {
			clipList(g, list);
			for (int i = 0; i < count; i++) {
				Skill s = skillAt(i);
				if (s == null) {
					continue;
				}
				int y = i * ROW;
				g.setColor(i == list.selectedIndex ? 0x995523 : 0x5c3a1c);
				g.fillRect(0, y + 1, list.width, ROW - 2);
				mFont.drawBorderedString(mFont.normalFont, g, s.name + " (" + Caption.level + s.level + ")", 6, y + 8, 0, -2560, 0xff000000);
				// Remaining cooldown in milliseconds is rounded up to whole seconds: 1001 ms gives
				// (1001 + 999) / 1000 = 2s.
				String cd = s.getCooldownLeft() > 0 ? "Chờ " + (s.getCooldownLeft() + 999) / 1000 + "s" : "Sẵn sàng";
				mFont.drawBorderedString(mFont.smallFont, g, "Chakra: " + s.mpUse + "   Hồi chiêu: " + s.coolDown / 1000f + "s   " + cd, 6, y + 20, 0, -1, 0xff000000);
			}
			restoreClip(g);
		}
		// The detail text starts below the list's visible height: 5 rows * 28 = 140, plus 14.
		int y = getContentY() + VISIBLE_ROWS * ROW + 14;
		Skill chosen = skillAt(list.selectedIndex);
		if (chosen != null && chosen.detail != null && chosen.detail.length() > 0) {
			mFont.drawBorderedString(mFont.smallFont, g, chosen.detail, 10, y, 0, -1, 0xff000000);
		}
		mFont.drawBorderedString(mFont.normalFont, g, "Điểm kỹ năng: " + GameSrc.gI().diemKyNang, 10, y + 14, 0, -10831436, 0xff000000);
		paintButtons(g);
	}

	@Override
	public Vector getTouchAreas() {
		Vector v = new Vector();
		if (count > 0) {
			v.addElement(list.createTouchArea(1, this));
		}
		Vector base = super.getTouchAreas();
		if (base != null) {
			v.addAll(base);
		}
		return v;
	}

	@Override
	public void onTouch(LangLa_TouchArea area, int x, int y) {
		if (area.id == 1000) {
			closePopup();
		}
		// id 1: the list keeps the touched row in selectedIndex, which paint shows
	}
}
