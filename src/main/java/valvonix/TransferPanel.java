/*
 * Drives a two-tab panel that sends a request built from a source item, a target item and a charm.
 * Tab 0 shows three slots backed by upgradeItems, along with the levels of the two items. Other
 * tabs list bag items that pass canTransfer. Slot clicks arrive as ids 1001 to 1003 and the action
 * button as id 0. The confirm dialog answers with 2001, which validates again and sends the
 * request. While resultPending is set, the text switches to the completion lines and further
 * attempts are refused; closing the panel then empties the slots.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class TransferPanel extends LangLa_TabScreen {
	private LangLa_Button upgradeButton;
	private int messageTimer;
	public boolean resultPending;
	public LangLa_Effect effect;
	public Item[] upgradeItems;
	private LangLa_GridView[] slotButtons;
	public int selectedSlot;
	public TransferPanel(MainScreen mainScreen ) {
		super(mainScreen, new String[] { Caption.transfer, Caption.equipment });
		this.upgradeItems = new Item[3];
		this.slotButtons = new LangLa_GridView[3];
		// Slots 0 and 1 sit side by side and slot 2, the charm, sits below them. Index order
		// matches upgradeItems and the click ids 1001 + index.
		this.slotButtons[0] = new LangLa_GridView((byte)1, 94, this.getContentY() + 20, 30, 30, 30, 1, 1);
		this.slotButtons[1] = new LangLa_GridView((byte)1, 174, this.getContentY() + 20, 30, 30, 30, 1, 1);
		this.slotButtons[2] = new LangLa_GridView((byte)1, 134, this.getContentY() + 65, 30, 30, 30, 1, 1);
		this.upgradeButton = createButton(width - 70, height - 33, Caption.transfer, this, 0, -8);
		addButton(this.upgradeButton, 0);
	}

	@Override
	public void refreshItems() {
		// Matching items are packed to the front; the array keeps the bag's length, so trailing
		// entries stay null.
		bagItems = new Item[Char.gI().arrItemBag.length];
		int count = 0;
		for (int i = 0; i < Char.gI().arrItemBag.length; ++i) {
			if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].canTransfer()) {
				bagItems[count] = Char.gI().arrItemBag[i];
				count++;
			}
		}
	}
	
	@Override
	public void update() {
		try {
			super.update();
			// Non-zero tabs rebuild the bag list every frame, so items moved in or out of the bag
			// appear immediately.
			switch (super.getSelectedTab()) {
				case 0: {
					for (int i = 0; i < 3; ++i) {
						this.slotButtons[i].update();
					}
					break;
				}
				default: {
					this.refreshItems();
					break;
				}
			}
			if (this.effect != null) {
				this.effect.update();
				// A finished effect is dropped, so paint stops drawing it.
				if (this.effect.isFinished()) {
					this.effect = null;
				}
			}
			if (this.messageTimer > 0) {
				--this.messageTimer;
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}
	
	@Override
	public void paint(Graphics g) {
		try {
			if (super.getBagTab() <= 0) {
				super.drawFrame(g, super.cx, super.cy, super.width, super.height, Caption.panelTitle, (byte) 2 , super.closeVisible);
			}else {
				super.paint(g);
			}

			switch (super.getSelectedTab()) {
				case 0: {
					mFont.drawBorderedString(mFont.defaultFont, g, Caption.transferHint, 4 + (super.width - 8) / 2, this.getContentY() + 9, 2, -10831436, -16777216);
					super.drawItemSlot(g, this.slotButtons[0].cx, this.slotButtons[0].cy, this.upgradeItems[0], this.slotButtons[0].selectedIndex >= 0, Caption.equipment);
					super.drawItemSlot(g, this.slotButtons[1].cx, this.slotButtons[1].cy, this.upgradeItems[1], this.slotButtons[1].selectedIndex >= 0, Caption.equipment);
					super.drawItemSlot(g, this.slotButtons[2].cx, this.slotButtons[2].cy, this.upgradeItems[2], this.slotButtons[2].selectedIndex >= 0, Caption.charm);
					// The x position cycles through 142, 141 and 140, changing every three game
					// ticks.
					Binary2.drawImage(g, 95, 0, 142 - DataCenter.gI().gameTick / 3 % 3, this.getContentY() + 25, 20);
					if (this.upgradeItems[0] != null) {
						mFont.drawBorderedString(mFont.defaultFont, g, "(+" + this.upgradeItems[0].level + ")", 101, this.getContentY() + 60, 33, -1, -16777216);
					}
					if (this.upgradeItems[1] != null) {
						mFont.drawBorderedString(mFont.defaultFont, g, "(+" + this.upgradeItems[1].level + ")", 181, this.getContentY() + 60, 33, -1, -16777216);
					}
					if (this.resultPending) {
						mFont.drawBorderedString(mFont.defaultFont, g, Caption.transferDone1, 24, this.getContentY() + 108, 0, -2560, -16777216);
						mFont.drawBorderedString(mFont.defaultFont, g, Caption.transferDone2, 24, this.getContentY() + 124, 0, -2560, -16777216);
					} else {
						mFont.drawBorderedString(mFont.defaultFont, g, Caption.transferGuide1, 24, this.getContentY() + 108, 0, -1, -16777216);
						mFont.drawBorderedString(mFont.defaultFont, g, Caption.transferGuide2, 24, this.getContentY() + 124, 0, -1, -16777216);
					}
					// The effect is centred on the target slot, slot index 1.
					if (this.effect != null) {
						this.effect.paint(g, this.slotButtons[1].cx + this.slotButtons[1].cellSize / 2,
								this.slotButtons[1].cy + this.slotButtons[1].cellSize / 2);
					}
					break;
				}
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}
	
	@Override
	public Vector getTouchAreas() {
		Vector buttons = super.getTouchAreas();
		switch (super.getSelectedTab()) {
			case 0: {
				// Click ids are 1001 + slot index, the values that onTouch switches on.
				for (int i = 0; i < this.slotButtons.length; ++i) {
					buttons.addElement(this.slotButtons[i].createTouchArea(1001 + i, this));
				}
				break;
			}
		}
		return buttons;
	}
	
	@Override
	public void onTouch(LangLa_TouchArea button, int x, int y) {
		int tab = super.getSelectedTab();
		int bagTab = super.getBagTab();
		// Items leave the slots before the base class handles the click.
		if (tab == bagTab && button.id == 0) {
			this.returnItems();
		}
		super.onTouch(button, x, y);
		// The tab is read again because super.onTouch may have changed it.
		tab = super.getSelectedTab();
		switch (tab) {
			case 0: {
				// Unknown ids return early. Each slot case stores a 1-based selectedSlot,
				// highlights that slot, and shows either a pick hint or the info for the item
				// already in it.
				switch (button.id) {
					default: {
						return;
					}
					case 0: {
						// True only opens the confirm dialog; nothing is sent yet.
						this.tryUpgrade(true);
						break;
					}
					case 1001: {
						this.selectedSlot = 1;
						this.setSelected(button.source, button.source.selectedIndex);
						if (this.upgradeItems[0] == null) {
							this.popup = super.showHint(Caption.pickSourceItem, this, button.source.cx + 32,
									button.source.cy,100);
						} else {
							this.popup = super.showItemInfo(button, this, this.upgradeItems[0]);
						}
						break;
					}
					case 1002: {
						this.selectedSlot = 2;
						this.setSelected(button.source, button.source.selectedIndex);
						if (this.upgradeItems[1] == null) {
							this.popup = super.showHint(Caption.pickTargetItem, this, button.source.cx + 32,
									button.source.cy,100);
						} else {
							this.popup = super.showItemInfo(button, this, this.upgradeItems[1]);
						}
						break;
					}
					case 1003: {
						this.selectedSlot = 3;
						this.setSelected(button.source, button.source.selectedIndex);
						if (this.upgradeItems[2] == null) {
							this.popup = super.showHint(Caption.pickCharm, this, button.source.cx + 32,
									button.source.cy,100);
						} else {
							this.popup = super.showItemInfo(button, this, this.upgradeItems[2]);
						}
						break;
					}
					case 2001: {
						// 2001 is the id passed to showConfirm, so accepting runs every check
						// again before sending.
						this.tryUpgrade(false);
						break;
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Every slot is reset to -1 and then idx is put back on the given element. Callers pass that
	 * element's own value, read before the reset.
	 */
	private void setSelected(LangLa_ListView button, int idx) {
		for (int i = 0; i < this.slotButtons.length; ++i) {
			this.slotButtons[i].selectedIndex = -1;
		}
		button.selectedIndex = idx;
	}
	
	@Override
	public void onClose() {
		super.onClose();
		// After a completed transfer the slot items are cleared rather than put back in the bag.
		if (this.resultPending) {
			this.resultPending = false;
			for (int i = 0; i < this.upgradeItems.length; ++i) {
				this.upgradeItems[i] = null;
			}
		}
	}
	
	@Override
	public void putItem(Item item) {
		// The slot tapped last (selectedSlot is 1-based) takes the item, and the item it held goes back;
		// a finished transfer takes nothing more, as tryUpgrade refuses it.
		if (this.resultPending) {
			DataCenter.gI().currentScreen.showMessage(Caption.transferAlreadyDone, -2560);
			return;
		}
		int slot = this.selectedSlot >= 1 && this.selectedSlot <= 3 ? this.selectedSlot - 1 : 0;
		if (this.upgradeItems[slot] != null)
			Char.gI().getItemsByType(this.upgradeItems[slot].TYPE_TEMP)[this.upgradeItems[slot].index] = this.upgradeItems[slot];
		this.upgradeItems[slot] = item;
		Char.gI().getItemsByType(item.TYPE_TEMP)[item.index] = null;
	}

	@Override
	public void returnItems() {
		super.returnItems();
		for (int i = 0; i < this.upgradeItems.length; ++i) {
			if (this.upgradeItems[i] != null) {
				// Each item goes back into the array for its TYPE_TEMP at its stored index, so
				// that index must still be its bag position.
				Char.gI().getItemsByType(this.upgradeItems[i].TYPE_TEMP)[this.upgradeItems[i].index] = this.upgradeItems[i];
				this.upgradeItems[i] = null;
			}
		}
	}
	
	/**
	 * The checks run in order and the first failure shows a message and stops: an already finished
	 * transfer, any empty slot, different template types, a source levelNeed above the target's,
	 * then a source level above 35.
	 */
	private void tryUpgrade(boolean confirm) {
		try {
			if (this.resultPending) {
				DataCenter.gI().currentScreen.showMessage(Caption.transferAlreadyDone, -2560);
				return;
			}
			if (this.upgradeItems[0] == null || this.upgradeItems[1] == null || this.upgradeItems[2] == null) {
				DataCenter.gI().currentScreen.showMessage(Caption.transferMissingItems, -65536);
				return;
			}
			if (this.upgradeItems[0].getItemTemplate().type != this.upgradeItems[1].getItemTemplate().type) {
				DataCenter.gI().currentScreen.showMessage(Caption.transferTypeMismatch, -65536);
				return;
			}
			if (this.upgradeItems[0].getItemTemplate().levelNeed > this.upgradeItems[1].getItemTemplate().levelNeed) {
				DataCenter.gI().currentScreen.showMessage(Caption.transferLevelMismatch, -65536);
				return;
			}
			if (this.upgradeItems[0].level > 35) {
				DataCenter.gI().currentScreen.showMessage("Trang bị cấp cường hóa quá cao, tối đa +35.", -65536);
				return;
			}
			// từ +17 trở lên phải dùng bùa dịch chuyển siêu cấp (id 1123).
			if (this.upgradeItems[0].level > 16) {
				if (this.upgradeItems[2].id != 1123) {
					DataCenter.gI().currentScreen.showMessage("Trang bị từ +17 trở lên phải dùng Bùa Dịch Chuyển Siêu Cấp.", -65536);
					return;
				}
				if (confirm) {
					DataCenter.gI().currentScreen.showConfirm(Caption.transferConfirm, 2001, this);
				} else {
					// Levels 17 to 35 use message 102 instead of 104 and skip the lower charm
					// checks. Both carry the source type and index, the target type and index, and
					// then only the charm's index.
					Message m = new Message((byte) 102);
					m.writeByte(this.upgradeItems[0].TYPE_TEMP);
					m.writeShort(this.upgradeItems[0].index);
					m.writeByte(this.upgradeItems[1].TYPE_TEMP);
					m.writeShort(this.upgradeItems[1].index);
					m.writeShort(this.upgradeItems[2].index);
					m.send();
				}
				return;
			}
			// cấp 15-16: cần bùa id 158.
			if (this.upgradeItems[0].level > 14 && this.upgradeItems[2].id != 158) {
				DataCenter.gI().currentScreen.showMessage(Caption.transferNeedTopCharm, -65536);
				return;
			}
			// Together with the check above: +15 and +16 need charm 158, +11 to +14 accept 157 or
			// 158, and +10 or below accept any charm. For example, +12 with 157 passes, while +15
			// with 157 is rejected above.
			if (this.upgradeItems[0].level > 10 && this.upgradeItems[2].id != 158 && this.upgradeItems[2].id != 157) {
				DataCenter.gI().currentScreen.showMessage(Caption.transferNeedMidCharm, -65536);
				return;
			}
			if (confirm) {
				DataCenter.gI().currentScreen.showConfirm(Caption.transferConfirm, 2001, this);
			} else {
				Message m = new Message((byte) 104);
				m.writeByte(this.upgradeItems[0].TYPE_TEMP);
				m.writeShort(this.upgradeItems[0].index);
				m.writeByte(this.upgradeItems[1].TYPE_TEMP);
				m.writeShort(this.upgradeItems[1].index);
				m.writeShort(this.upgradeItems[2].index);
				m.send();
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

}
