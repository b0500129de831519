/*
 * News popup from the side menu: a title and a few news lines.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_NewsScreen extends LangLa_Popup {

	public static String[] lines = {
		"Chào mừng bạn đến với " + AppBranding.NAME + "!",
		"- Sự kiện Noel: làm vớ, găng và đổi quà tại NPC sự kiện.",
		"- Thử vận may mỗi ngày để nhận vật phẩm quý.",
		"- Ghép, thăng cấp và chuyển hóa trang bị tại Lò rèn.",
		"- Nạp tiền qua NPC đổi xu, quét mã QR để thanh toán.",
		"Chúc bạn chơi game vui vẻ!"
	};

	public LangLa_NewsScreen(MainScreen p) {
		this.mainScreen = p;
		// The height fits the title area, 16 per line and the bottom button row; with 6 lines it
		// is 60 + 96 + 30 = 186.
		setPopupSize(340, 60 + lines.length * 16 + 30);
		addButton(Caption.close, 1000);
	}

	@Override
	public void paint(Graphics g) {
		drawFrame(g, cx, cy, width, height, Caption.featureTitles[14], (byte) 2, false);
		int y = getContentY() + 14;
		for (int i = 0; i < lines.length; i++) {
			// Lines are left-aligned at x 12 and 16 apart, and the first line is drawn in the
			// title colour.
			mFont.drawBorderedString(mFont.normalFont, g, lines[i], 12, y + i * 16, 0, i == 0 ? -2560 : -1, 0xff000000);
		}
		// This redraws the buttons over the text and resets the translation for whatever is
		// painted next.
		paintButtons(g);
	}

	@Override
	public void onTouch(LangLa_TouchArea area, int x, int y) {
		if (area.id == 1000) {
			closePopup();
		}
	}
}
