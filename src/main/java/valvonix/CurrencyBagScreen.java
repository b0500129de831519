/*
 * The bag shown beside the item box: the same bag window, placed at the right edge; its currency
 * slots offer a deposit that opens LangLa_AmountDialog (ItemBagScreen handles the slots). While
 * the box is open the two stay open together (a touch on one does not close the other), and the
 * bag closes once the box has closed.
 */
package valvonix;

public class CurrencyBagScreen extends ItemBagScreen {

	private boolean boxSeen;

	public CurrencyBagScreen(MainScreen p) {
		super(p, null);
		setXY(DataCenter.gI().widthScreen - width - 2, cy);
	}

	private LangLa_Popup openBox() {
		if (mainScreen == null) {
			return null;
		}
		for (int i = 0; i < mainScreen.popups.size(); i++) {
			if (mainScreen.popups.elementAt(i) instanceof LangLa_ItemBoxPanel) {
				return (LangLa_Popup) mainScreen.popups.elementAt(i);
			}
		}
		return null;
	}

	@Override
	public void update() {
		super.update();
		LangLa_Popup box = openBox();
		if (box != null) {
			boxSeen = true;
			box.autoClose = false;
			autoClose = false;
		} else if (boxSeen) {
			closePopup();
		}
	}
}
