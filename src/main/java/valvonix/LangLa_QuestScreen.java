/*
 * Quest popup from the side menu: the player's current task and step (GameSrc.Task and idStep)
 * with the hint for the tutorial steps the side menu points at.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_QuestScreen extends LangLa_Popup {

	public LangLa_QuestScreen(MainScreen p) {
		this.mainScreen = p;
		setPopupSize(260, 130);
		addButton(Caption.close, 1000);
	}

	/** What the current step asks for. */
	public static String hint(int task, int step) {
		if (task < 0) {
			return "Bạn chưa nhận nhiệm vụ nào.";
		}
		if (task == 0 && step == 1) {
			return "Mở menu và chọn " + Caption.featureTitles[12] + ".";
		}
		if (task == 3 && step == 0) {
			return "Mua vật phẩm ở cửa hàng.";
		}
		if (task == 14 && step == 0) {
			return "Mở menu và chọn " + Caption.featureTitles[10] + ".";
		}
		return "Gặp NPC nhiệm vụ để nhận hướng dẫn.";
	}

	@Override
	public void paint(Graphics g) {
		drawFrame(g, cx, cy, width, height, Caption.featureTitles[9], (byte) 2, false);
		int y = getContentY();
		int task = GameSrc.gI().Task;
		int step = GameSrc.gI().idStep;
		if (task >= 0) {
			mFont.drawBorderedString(mFont.normalFont, g, "Nhiệm vụ " + (task + 1) + " - Bước " + (step + 1), width / 2, y + 16, 2, -2560, 0xff000000);
		}
		mFont.drawBorderedString(mFont.normalFont, g, hint(task, step), width / 2, y + 36, 2, -1, 0xff000000);
		paintButtons(g);
	}

	@Override
	public void onTouch(LangLa_TouchArea area, int x, int y) {
		if (area.id == 1000) {
			closePopup();
		}
	}
}
