/*
 * Dialog for moving an amount of one currency between the bag and the box. Opened from the bag
 * beside the box it deposits (message 4), opened from the box with the box's four counts it
 * withdraws (message 5). The amount is checked against the balance before it is sent.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_AmountDialog extends LangLa_Popup {

	/** Currency as the slot icons number it: 0 bac, 1 bacKhoa, 2 vang, 3 vangKhoa. */
	public byte type;
	public boolean withdraw;
	/** Box counts (withdraw only). */
	public long boxVang, boxVangKhoa, boxBac, boxBacKhoa;
	public mTextBox amountInput;

	/** Deposit from the bag into the box. */
	public LangLa_AmountDialog(MainScreen p, byte type) {
		this.mainScreen = p;
		this.type = type;
		init();
	}

	/** Withdraw from the box; the counts are the box's vang, vangKhoa, bac and bacKhoa. */
	public LangLa_AmountDialog(MainScreen p, byte type, int vang, int vangKhoa, int bac, int bacKhoa) {
		this.mainScreen = p;
		this.type = type;
		this.withdraw = true;
		boxVang = vang;
		boxVangKhoa = vangKhoa;
		boxBac = bac;
		boxBacKhoa = bacKhoa;
		init();
	}

	private void init() {
		popupMode = 2;
		autoClose = false;
		setPopupSize(220, 130);
		amountInput = new mTextBox(80, getContentY() + 34, 120, "", this, mTextBox.TYPE_NUMERIC, 12);
		addTextBox(amountInput);
		addButton(Caption.confirmLabel, 1);
		addButton(Caption.close, 1000);
	}

	public String currencyName() {
		switch (type) {
		case 1:
			return Caption.silverNames[1];
		case 2:
			return Caption.goldNames[0];
		case 3:
			return Caption.goldNames[1];
		default:
			return Caption.silverNames[0];
		}
	}

	/** What can be moved: the box count when withdrawing, the character's money when depositing. */
	public long balance() {
		switch (type) {
		case 1:
			return withdraw ? boxBacKhoa : Char.gI().bacKhoa;
		case 2:
			return withdraw ? boxVang : Char.gI().vang;
		case 3:
			return withdraw ? boxVangKhoa : Char.gI().vangKhoa;
		default:
			return withdraw ? boxBac : Char.gI().bac;
		}
	}

	/** The currency byte on the wire: 0 bac, 1 vang, 2 bacKhoa, 3 vangKhoa. */
	public int wireCurrency() {
		switch (type) {
		case 1:
			return 2;
		case 2:
			return 1;
		default:
			return type;
		}
	}

	private void submit() {
		long amount;
		try {
			amount = Long.parseLong(amountInput.getText().trim());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			DataCenter.gI().currentScreen.showMessage("Vui lòng nhập số lượng hợp lệ!", -65536);
			return;
		}
		if (amount > balance()) {
			DataCenter.gI().currentScreen.showMessage(Caption.notEnough + " " + currencyName() + "!", -65536);
			return;
		}
		try {
			Message m = new Message((byte) (withdraw ? 5 : 4));
			m.writeByte(wireCurrency());
			m.writeLong(amount);
			m.send();
			closePopup();
		} catch (Exception e) {
			Utlis.println(e);
			DataCenter.gI().currentScreen.showMessage("Lỗi gửi lệnh!", -65536);
		}
	}

	@Override
	public void paint(Graphics g) {
		String title = (withdraw ? Caption.actionPrefix : Caption.menuPrefix) + " " + currencyName();
		drawFrame(g, cx, cy, width, height, title, (byte) 2, false);
		int y = getContentY();
		mFont.drawBorderedString(mFont.normalFont, g, (withdraw ? Caption.boxCapacity : Caption.balance) + " " + SeasonalEventDialog.exact(balance()), 14, y + 16, 0, -2560, 0xff000000);
		mFont.drawBorderedString(mFont.normalFont, g, Caption.quantity, 14, y + 44, 0, -1, 0xff000000);
		paintButtons(g);
	}

	@Override
	public void onTouch(LangLa_TouchArea area, int x, int y) {
		if (area.id == 1) {
			submit();
		} else if (area.id == 1000) {
			closePopup();
		}
	}
}
