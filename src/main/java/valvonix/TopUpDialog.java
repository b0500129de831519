/*
 * Dialog that shows a payment QR image above a wrapped note, sized to fit the screen, with one
 * close button. The image is loaded in the constructor, loaded again on paint while it is still
 * null, and released by dispose. Button presses, action callbacks and messages all close the
 * dialog on id 1000.
 */
package valvonix;

import java.util.Vector;

public final class TopUpDialog extends LangLa_Popup {
	private mImage qr;
	private final int qrSize;
	private final String[] note;

	public TopUpDialog(MainScreen p) {
		this.mainScreen = p;
		int w = Math.min(300, DataCenter.gI().widthScreen - 12);
		note = mFont.splitLines(mFont.normalFont,
				"L\u01b0u \u00fd: Khi chuy\u1ec3n kho\u1ea3n, ghi t\u00ean \u0111\u0103ng nh\u1eadp v\u00e0o n\u1ed9i dung chuy\u1ec3n kho\u1ea3n.",
				w - 24);
		int fixedHeight = 78 + note.length * 14;
		// With a 300-wide dialog, a 600-high screen and a 3-line note, fixedHeight is 120 and the
		// QR side is min(220, 276, 468) = 220. It never drops below 48.
		qrSize = Math.max(48, Math.min(220, Math.min(w - 24, DataCenter.gI().heightScreen - 12 - fixedHeight)));
		setPopupSize(w, fixedHeight + qrSize);
		addButton("\u0110\u00f3ng", 1000);
		try {
			qr = WebAssets.image("resource/payment/top-up-qr.png");
		} catch (Exception ignored) {
		}
	}

	@Override
	public void paint(Graphics g) {
		if (qr == null) {
			qr = WebAssets.image("resource/payment/top-up-qr.png");
		}
		drawFrame(g, cx, cy, width, height, "N\u1ea1p ti\u1ec1n", (byte) 2, false);
		int y = getContentY() + 4;
		if (qr != null) {
			int zoom = DataCenter.gI().zoomLevel;
			g.drawRegion(qr, 0, 0, qr.width, qr.height, 0, (width - qrSize) / 2, y, qrSize * zoom, qrSize * zoom, 20);
		} else {
			mFont.drawBorderedString(mFont.normalFont, g, "Kh\u00f4ng t\u1ea3i \u0111\u01b0\u1ee3c m\u00e3 QR", width / 2, y + 20, 2, -1, -16777216);
		}
		for (int i = 0; i < note.length; i++) {
			// The note starts 10 px below the QR area, with one line every 14 px, which matches
			// the 14-per-line term in fixedHeight.
			mFont.drawBorderedString(mFont.normalFont, g, note[i], 12, y + qrSize + 10 + i * 14, 0, -1, -16777216);
		}
		paintButtons(g);
	}

	@Override
	public void onEnter() {
	}

	@Override
	public void performFrom(int action, Object arg, LangLa_Popup sender) {
		if (action == 1000) {
			closePopup();
		}
	}

	@Override
	public void perform(int command, Object data) {
		if (command == 1000) {
			closePopup();
		}
	}

	@Override
	public void onTouch(LangLa_TouchArea area, int x, int y) {
		if (area.id == 1000) {
			closePopup();
		}
	}

	@Override
	public void dispose() {
		Binary.disposeImage(qr);
		qr = null;
	}
}
