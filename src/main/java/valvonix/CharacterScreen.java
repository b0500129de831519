/*
 * Character window: the bag at width 302 with an extra first tab that shows the equipped items
 * (Char.gI().arrItemBody) in a grid, each opening its item popup when touched.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class CharacterScreen extends ItemBagScreen {

	/**
	 * Eight cells per row; with 32-pixel cells the grid is 256 wide.
	 */
	private static final int COLUMNS = 8;

	public LangLa_GridView bodyGrid;

	public CharacterScreen(MainScreen p) {
		super(p, new String[] { Caption.equipment });
		buildBodyGrid();
		addButton(createButton(width - 70, height - 33, Caption.close, this, 6002, -8), 0);
	}

	/**
	 * A null body array counts as empty, so paint and the touch handler skip every cell.
	 */
	private int bodyLength() {
		return Char.gI().arrItemBody != null ? Char.gI().arrItemBody.length : 0;
	}

	private void buildBodyGrid() {
		// There is always at least one row, and the view height stops at 3 rows: for example 17
		// items give ceilDiv(17, 8) = 3 rows, 96 pixels high.
		int rows = Math.max(1, Utlis.ceilDiv(bodyLength(), COLUMNS));
		bodyGrid = new LangLa_GridView((byte) 1, 7, getContentY() + 3, COLUMNS * 32, Math.min(rows, 3) * 32, 32, rows, COLUMNS);
	}

	@Override
	public void update() {
		super.update();
		if (getSelectedTab() == 0) {
			// The grid is rebuilt only when the body array's length needs a different row count,
			// as after a new arrItemBody arrives.
			if (bodyGrid.rows != Math.max(1, Utlis.ceilDiv(bodyLength(), COLUMNS))) {
				buildBodyGrid();
			}
			bodyGrid.update();
		}
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (getSelectedTab() != 0) {
			return;
		}
		Item[] body = Char.gI().arrItemBody;
		beginGrid(g, bodyGrid);
		for (int i = 0; i < bodyGrid.rows; i++) {
			for (int j = 0; j < bodyGrid.columns; j++) {
				int t = i * bodyGrid.columns + j;
				// Cells past the last item stay empty: with 17 items, row 2 draws only column 0.
				if (bodyGrid.isLineVisible(i) && t < bodyLength()) {
					drawGridItem(g, j * bodyGrid.cellSize, i * bodyGrid.cellSize, body[t], t == bodyGrid.selectedIndex);
				}
			}
		}
		endGrid(g);
		// After endGrid the origin goes back to the content area, so the texts are placed in
		// content coordinates.
		setTranslate(g, cx + 4, cy + getContentY());
		Char c = Char.gI();
		// The texts start 16 pixels below the shown grid: with 2 rows, y = 80.
		int y = Math.min(bodyGrid.rows, 3) * 32 + 16;
		mFont.drawBorderedString(mFont.defaultFont, g, Caption.character + c.name, 5, y, 0, -2560, 0xff000000);
		mFont.drawBorderedString(mFont.defaultFont, g, Caption.infoLabels[4] + ": " + c.getHpText(), 5, y + 16, 0, -1, 0xff000000);
		mFont.drawBorderedString(mFont.defaultFont, g, Caption.infoLabels[5] + ": " + c.getMpText(), 150, y + 16, 0, -1, 0xff000000);
	}

	@Override
	public Vector getTouchAreas() {
		Vector v = super.getTouchAreas();
		if (getSelectedTab() == 0) {
			v.addElement(bodyGrid.createTouchArea(6001, this));
		}
		return v;
	}

	@Override
	public void onTouch(LangLa_TouchArea b, int x, int y) {
		super.onTouch(b, x, y);
		if (getSelectedTab() == 0 && b.id == 6002) {
			closePopup();
		} else if (getSelectedTab() == 0 && b.id == 6001) {
			int index = b.source.selectedIndex;
			// selectedIndex can be negative or past the end of the array, so it is checked before
			// the item is read.
			if (index >= 0 && index < bodyLength()) {
				popup = showItemInfo(b, this, Char.gI().arrItemBody[index]);
			}
		}
	}
}
