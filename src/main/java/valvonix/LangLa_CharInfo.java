/*
 * The player's information popup (avatar tap in the side menu, which also sends -95). It shows the
 * character's own stats until the server's reply arrives: GameSrc passes that message to show(),
 * whose body is a byte count and that many UTF lines.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_CharInfo extends LangLa_Popup {

	/** Lines of the server's -95 reply; null until it arrives. */
	public static String[] serverLines;

	public Char character;
	/** The HUD panel the popup was opened from (kept, not drawn). */
	public Object panel;

	public LangLa_CharInfo(MainScreen p, Char character, Object panel) {
		this.mainScreen = p;
		this.character = character;
		this.panel = panel;
		serverLines = null;
		setPopupSize(260, 200);
		addButton(Caption.close, 1000);
	}

	/** Fills the open info popup with the server's reply (byte count, then UTF lines). */
	public static void show(Message msg) {
		try {
			int n = msg.readByte();
			String[] lines = new String[Math.max(0, n)];
			for (int i = 0; i < lines.length; i++) {
				lines[i] = msg.readUTF();
			}
			serverLines = lines;
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	/** The character's level from the experience table, as the side menu counts it. */
	private int level() {
		long exp = character.exp;
		int lvl = 0;
		while (DataCenter.gI().exps != null && lvl < DataCenter.gI().exps.length && exp >= DataCenter.gI().exps[lvl]) {
			exp -= DataCenter.gI().exps[lvl];
			lvl++;
		}
		return lvl;
	}

	private String[] ownLines() {
		return new String[] {
			Caption.infoLabels[3] + ": " + character.name,
			Caption.infoLabels[0] + ": " + character.username,
			Caption.infoLabels[1] + ": " + level(),
			Caption.infoLabels[2] + ": " + SeasonalEventDialog.exact(character.exp),
			Caption.infoLabels[4] + ": " + character.getHpText(),
			Caption.infoLabels[5] + ": " + character.getMpText(),
			Caption.silverNames[0] + ": " + SeasonalEventDialog.exact(character.bac) + "   " + Caption.goldNames[0] + ": " + SeasonalEventDialog.exact(character.vang)
		};
	}

	@Override
	public void paint(Graphics g) {
		drawFrame(g, cx, cy, width, height, Caption.featureTitles[11], (byte) 2, false);
		String[] lines = serverLines != null ? serverLines : ownLines();
		int y = getContentY() + 14;
		for (int i = 0; i < lines.length; i++) {
			mFont.drawBorderedString(mFont.normalFont, g, lines[i], 14, y + i * 15, 0, i == 0 ? -2560 : -1, 0xff000000);
		}
		paintButtons(g);
	}

	@Override
	public void onTouch(LangLa_TouchArea area, int x, int y) {
		if (area.id == 1000) {
			closePopup();
		}
	}
}
