/*
 * Website popup from the side menu: shows the game's website address and a button that opens it
 * in the browser.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.tgame.model.Caption;

public class LangLa_WebsiteScreen extends LangLa_Popup {

	public String url;

	/** A null url shows NetworkConfig.website(). */
	public LangLa_WebsiteScreen(MainScreen p, String url) {
		this.mainScreen = p;
		this.url = url != null ? url : NetworkConfig.website();
		setPopupSize(260, 120);
		addButton("Mở trang", 1);
		addButton(Caption.close, 1000);
	}

	@Override
	public void paint(Graphics g) {
		drawFrame(g, cx, cy, width, height, Caption.featureTitles[16], (byte) 2, false);
		int y = getContentY();
		mFont.drawBorderedString(mFont.normalFont, g, "Trang chủ của game:", width / 2, y + 16, 2, -1, 0xff000000);
		mFont.drawBorderedString(mFont.normalFont, g, url, width / 2, y + 34, 2, -2560, 0xff000000);
		paintButtons(g);
	}

	@Override
	public void onTouch(LangLa_TouchArea area, int x, int y) {
		if (area.id == 1) {
			Gdx.net.openURI(url);
		} else if (area.id == 1000) {
			closePopup();
		}
	}
}
