/*
 * Shows the player's item box, Char.gI().arrItemBox, as a 10-column grid with a filled/total
 * count. While slotsVisible is set, it also shows four currency slots. Clicks reach onAction by
 * id: the grid sends 5001 for item info, and slot i sends 5004 + i, which opens a one-entry menu
 * with id 11000 + i that performFrom turns into a LangLa_AmountDialog. update() keeps the
 * grid's row count in step with the array length.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ItemBoxPanel extends LangLa_TabScreen {
	/**
	 * Laid out two per column: 0 and 1 on the left, 2 and 3 on the right, with each pair 24 pixels
	 * apart vertically.
	 */
	private LangLa_ListView[] slotButtons = new LangLa_ListView[4];
	private LangLa_GridView itemGrid;
	private LangLa_Button backButton = createButton(width - 52, height - 30, Caption.closeLabel, this, 0, -8);
	private LangLa_Button confirmButton;
	/**
	 * Public amounts that this class never sets. Each one is drawn on its slot, and all four go to
	 * every LangLa_AmountDialog.
	 */
	public int countSlot1, countSlot3, countSlot0, countSlot2;
	public boolean slotsVisible;

	public LangLa_ItemBoxPanel(MainScreen parent) {
		super(parent, new String[] { Caption.itemBox });
		backButton.setSize(45, backButton.height);
		addButton(backButton, 0);
		confirmButton = createButton(width - 100, height - 30, Caption.confirmLabel, this, 5003, -8);
		confirmButton.setSize(45, confirmButton.height);
		addButton(confirmButton, 0);
		slotButtons[0] = new LangLa_ListView((byte) 0, 7, getContentY() + 131, 93, 21, 93, 1);
		slotButtons[1] = new LangLa_ListView((byte) 0, 7, getContentY() + 155, 93, 21, 93, 1);
		slotButtons[2] = new LangLa_ListView((byte) 0, 103, getContentY() + 131, 93, 21, 93, 1);
		slotButtons[3] = new LangLa_ListView((byte) 0, 103, getContentY() + 155, 93, 21, 93, 1);

		// Rows are ceilDiv(count, 10), so 25 items give 3 rows and a null array gives 0 rows.
		int count = Char.gI().arrItemBox != null ? Char.gI().arrItemBox.length : 0;
		itemGrid = new LangLa_GridView((byte) 1, 7, getContentY() + 3, 320, 128, 32, Utlis.ceilDiv(count, 10), 10);
	}

	@Override
	public void onTouch(LangLa_TouchArea ab, int x, int y) {
		super.onTouch(ab, x, y);
		if (getSelectedTab() == 0) {
			switch (ab.id) {
			case 0:
				closePopup();
				break;
			// This is the answer to the confirm question opened by 5003. It sends a message
			// created with command -82, and any error while sending is dropped.
			case 2000:
				try {
					Message p1 = new Message((byte) -82);
					p1.send();
				} catch (Exception e) {
				}
				break;
			case 5001:
				// The selection is bounds-checked because the last row can have cells past the
				// array end; 25 items leave 5 such cells.
				if (ab.source.selectedIndex >= 0 && Char.gI().arrItemBox != null
						&& ab.source.selectedIndex < Char.gI().arrItemBox.length) {
					popup = showItemInfo(ab, this, Char.gI().arrItemBox[ab.source.selectedIndex]);
				}
				break;
			case 5002:
				popup = showItemInfo(ab, this, null);
				break;
			case 5003:
				DataCenter.gI().currentScreen.showConfirm(Caption.confirmQuestion, 2000, this);
				break;
			// Slot clicks go through selectCell and then offer one menu entry naming the currency.
			// Ids 5004 to 5007 lead to menus 11000 to 11003.
			case 5004:
				selectCell(ab.source, ab.source.selectedIndex);
				if (ab.source.selectedIndex >= 0) {
					showSlotMenu(11000, Caption.actionPrefix + " " + Caption.silverNames[0], ab.source);
				}
				break;
			case 5005:
				selectCell(ab.source, ab.source.selectedIndex);
				if (ab.source.selectedIndex >= 0) {
					showSlotMenu(11001, Caption.actionPrefix + " " + Caption.goldNames[0], ab.source);
				}
				break;
			case 5006:
				selectCell(ab.source, ab.source.selectedIndex);
				if (ab.source.selectedIndex >= 0) {
					showSlotMenu(11002, Caption.actionPrefix + " " + Caption.silverNames[1], ab.source);
				}
				break;
			case 5007:
				selectCell(ab.source, ab.source.selectedIndex);
				if (ab.source.selectedIndex >= 0) {
					showSlotMenu(11003, Caption.actionPrefix + " " + Caption.goldNames[1], ab.source);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void performFrom(int cmdid, Object obj, LangLa_Popup menu) {
		try {
			super.performFrom(cmdid, obj, menu);

			// Menu ids 11000, 11001, 11002 and 11003 give dialog modes 0, 2, 1 and 3. These match
			// the byte each slot passes to drawCurrency in paint(). The counts always go in the
			// order countSlot1, countSlot3, countSlot0, countSlot2.
			if (cmdid == 11000) {
				GameSrc.gI().showPopup(new LangLa_AmountDialog(mainScreen, (byte) 0, countSlot1, countSlot3, countSlot0,
						countSlot2));
				return;
			}
			if (cmdid == 11001) {
				GameSrc.gI().showPopup(new LangLa_AmountDialog(mainScreen, (byte) 2, countSlot1, countSlot3, countSlot0,
						countSlot2));
				return;
			}
			if (cmdid == 11002) {
				GameSrc.gI().showPopup(new LangLa_AmountDialog(mainScreen, (byte) 1, countSlot1, countSlot3, countSlot0,
						countSlot2));
				return;
			}
			if (cmdid == 11003) {
				GameSrc.gI().showPopup(new LangLa_AmountDialog(mainScreen, (byte) 3, countSlot1, countSlot3, countSlot0,
						countSlot2));
				return;
			}

		} catch (Exception e) {
			Utlis.println(e);
		}

	}

	/**
	 * Clears the grid selection so that a grid cell and a slot are never selected at the same
	 * time.
	 */
	private void selectCell(LangLa_ListView button, int gridIndex) {
		itemGrid.selectedIndex = -1;
		button.selectedIndex = gridIndex;
	}

	@Override
	public void perform(int id, Object data) {

	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (getSelectedTab() == 0) {
			try {
				// endGrid runs in finally, so it is paired with beginGrid even when drawing an
				// item throws.
				beginGrid(g, itemGrid);
				if (Char.gI().arrItemBox != null) {
					int totalSlots = Char.gI().arrItemBox.length;
					for (int y = 0; y < itemGrid.rows; y++) {
						for (int x = 0; x < itemGrid.columns; x++) {
							int itemIndex = y * itemGrid.columns + x;
							// Cells past the array end in the last row stay empty, and rows for
							// which isLineVisible is false are skipped.
							if (itemGrid.isLineVisible(y) && itemIndex < totalSlots) {
								drawGridItem(g, x * itemGrid.cellSize, y * itemGrid.cellSize,
										Char.gI().arrItemBox[itemIndex],
										itemIndex == itemGrid.selectedIndex);
							}
						}
					}
				}
			} catch (Exception e) {
				Utlis.println(e);
			} finally {
				endGrid(g);
			}
			setTranslate(g, cx + 4,cy + getContentY());

			// Counts non-null entries, so 7 items in a 30-slot box prints 7/30.
			int nonEmptySlots = 0;
			int totalSlots = Char.gI().arrItemBox != null ? Char.gI().arrItemBox.length : 0;
			if (Char.gI().arrItemBox != null) {
				for (int i = 0; i < totalSlots; i++) {
					if (Char.gI().arrItemBox[i] != null) {
						nonEmptySlots++;
					}
				}
			}

			mFont.drawBorderedString(mFont.smallFont, g, Caption.boxCapacity + " " + nonEmptySlots + "/" + totalSlots, 288, 140, 1,
					-1, -16777216);

			// Each slot is drawn at its own origin: its panel, a currency icon chosen by byte
			// code, and its formatted count.
			if (slotsVisible) {
				for (int i = 0; i < slotButtons.length; i++) {
					setTranslate(g, cx + slotButtons[i].cx,cy + slotButtons[i].cy);
					Binary2.drawFrame(g, 26, 27, 0, 0, slotButtons[i].width, slotButtons[i].height);
					switch (i) {
					case 0:
						drawCurrencyIcon(g, 0, 12, "", (byte) 0);
						mFont.drawBorderedString(mFont.smallFont, g, Utlis.numberFormat(countSlot0), 30, 11, 20,
								-3089954, -16777216);
						break;
					case 1:
						drawCurrencyIcon(g, 0, 8, "", (byte) 2);
						mFont.drawBorderedString(mFont.smallFont, g, Utlis.numberFormat(countSlot1), 30, 11, 20, -2560,
								-16777216);
						break;
					case 2:
						drawCurrencyIcon(g, 0, 10, "", (byte) 1);
						mFont.drawBorderedString(mFont.smallFont, g, Utlis.numberFormat(countSlot2), 30, 11, 20,
								-3089954, -16777216);
						break;
					case 3:
						drawCurrencyIcon(g, 0, 8, "", (byte) 3);
						mFont.drawBorderedString(mFont.smallFont, g, Utlis.numberFormat(countSlot3), 30, 11, 20, -2560,
								-16777216);
						break;
					default:
						break;
					}
				}
			}

		}

	}

	@Override
	public void update() {
		super.update();
		if (getSelectedTab() == 0) {
			int totalSlots = Char.gI().arrItemBox != null ? Char.gI().arrItemBox.length : 0;
			// The grid is rebuilt when the box length changes the row count, because a grid's size
			// is fixed when it is built.
			if (itemGrid.columns != 10 || itemGrid.rows != Utlis.ceilDiv(totalSlots, 10)) {
				itemGrid = new LangLa_GridView((byte) 1, 7, getContentY() + 3, 320,
						128, 32, Utlis.ceilDiv(totalSlots, 10), 10);
			}
			itemGrid.update();
		}

	}

	@Override
	public Vector getTouchAreas() {
		Vector result = super.getTouchAreas();
		if (getSelectedTab() == 0) {
			// Slot actions are offered only while slotsVisible is set, so hidden slots take no
			// clicks.
			result.addElement(itemGrid.createTouchArea(5001, this));

			if (slotsVisible) {
				for (int i = 0; i < slotButtons.length; i++) {
					result.addElement(slotButtons[i].createTouchArea(5004 + i, this));
				}
			}

		}
		return result;
	}

	public int initGrids() {
		return getSelectedTab();
	}

	/**
	 * Builds a menu with a single entry whose command is id, placed 30 pixels right of the slot
	 * and 70 pixels wide.
	 */
	@Override
	public void showSlotMenu(int id, String string, LangLa_ListView slot) {
		LangLa_MenuData menuData = new LangLa_MenuData(0, new short[] { (short) id }, new String[] { string });
		LangLa_Menu menu = createMenu(this, slot.cx + 30, slot.cy, menuData);
		menu.setWidth(70);
		popup = menu;
	}

}
