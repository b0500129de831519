/*
 * Bag dialog: shows the character's bag items in a scrolling grid, extra items in a two-column
 * grid, and four currency fields with amounts, inside a tab bar that always includes a bag tab.
 * The constructor builds the tabs, the two buttons, both grids and the currency slots, then counts
 * the non-null bag items and sends that count to the server. update rebuilds the grids whenever
 * the bag or extra arrays change size. paint, getTouchAreas and onTouch act on the grids and slots
 * only while the bag tab is current. Touching a cell opens an item popup, and touching a currency
 * slot shows its name or, in CurrencyBagScreen, a menu that opens a currency dialog.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class ItemBagScreen extends LangLa_TabScreen {

    /**
     * Width used when this is a CharacterScreen; other bag screens are 331 wide.
     */
    protected static final int CHARACTER_PANEL_WIDTH = 302;

    /**
     * Currency slots, registered as layers 5003 to 5006 in this order.
     */
    private LangLa_ListView[] slots = new LangLa_ListView[4];
    public LangLa_GridView[] grids = new LangLa_GridView[2];
    /**
     * Which grid was touched last: 0 for the bag grid, 1 for the extra grid.
     */
    private int selectedGrid;
    public LangLa_Button sortButton, upgradeButton;

    /**
     * Refers to the same array as Char.gI().arrItemBag; refreshItems takes the reference again
     * when that array is replaced.
     */
    public Item[] items = Char.gI().arrItemBag;

    public int getSelectedGrid() {
        return selectedGrid;
    }

    public ItemBagScreen(MainScreen p, String[] tabs) {
        super(p);
        closeVisible = false;
        setPopupSize(this instanceof CharacterScreen ? CHARACTER_PANEL_WIDTH : 331, 212);
        LangLa_MenuData tabbar = new LangLa_MenuData(-1000);
        // The bag caption is appended only if it is missing, so the tab is never duplicated.
        // Example: {"A","B"} becomes {"A","B",bagTitle}, and null tabs give just the bag tab.
        if (tabs != null) {
            boolean f = false;
            for (int t = 0; t < tabs.length; t++) {
                if (tabs[t].equals(Caption.bagTitle)) {
                    f = true;
                    break;
                }
            }
            if (f) {
                tabbar.labels = tabs;
            } else {
                tabbar.labels = new String[tabs.length + 1];
                for (int t = 0; t < tabs.length; t++) {
                    tabbar.labels[t] = tabs[t];
                }
                tabbar.labels[tabs.length] = Caption.bagTitle;
            }
        } else {
            tabbar.labels = new String[]{Caption.bagTitle};
        }
        int nTab;
        // More than two tabs, or two tabs on a CharacterScreen, share the width: each is (width -
        // 36) / nTab wide with style 4. Example: 331 wide with 3 tabs gives 98. Otherwise tabs are
        // a fixed 80 wide with style 5.
        if ((nTab = tabbar.labels.length) > 2 || (nTab == 2 && this instanceof CharacterScreen)) {
            createTabs(tabbar, 170, (width - 36) / nTab, 4);
            tabStyle = 4;
        } else {
            createTabs(tabbar, 170, 80, 5);
            tabStyle = 5;
        }
        sortButton = createButton(width - 70, height - 33, Caption.bagActionLabel, this, 0, -8);
        upgradeButton = createButton(width - 132, height - 33, Caption.bagFunctionLabel, this, 5000, -8);
        // Both buttons are attached to the bag tab, so they appear only while it is shown.
        addButton(sortButton, getBagTab());
        addButton(upgradeButton, getBagTab());
        // Must run before initGrids, which sizes the bag grid from items.length.
        refreshItems();
        initGrids();
        slots[0] = new LangLa_ListView((byte) 0, 103, getContentY() + 99, 92, 20, 92, 1);
        slots[1] = new LangLa_ListView((byte) 0, 103, getContentY() + 123, 92, 20, 92, 1); 
        slots[2] = new LangLa_ListView((byte) 0, 199, getContentY() + 99, 92, 20, 92, 1);
        slots[3] = new LangLa_ListView((byte) 0, 199, getContentY() + 123, 92, 20, 92, 1);
        this.selectTab(tabbar.selected);
        int count = 0;
        int i = 0;
        try{
            // Counts the occupied bag entries; the total is sent as a short in message -56.
            for(; i < Char.gI().arrItemBag.length; i++){
                if(Char.gI().arrItemBag[i] != null){
                    count++;
                    if(Char.gI().arrItemBag[i].index >= Char.gI().arrItemBag.length){
                        GameSrc.gI().bagAction(0);
                    }
                }
            }
            Message m = new Message((byte) -56);
            m.writeShort(count);
            m.send();
        }catch(Exception e){
        }
    }

    public void refreshItems() {
        items = Char.gI().arrItemBag;
    }

    private void initGrids() {
        // The bag grid has as many 32-pixel columns as fit in width - 11, and enough rows to hold
        // every bag entry. Example: width 331 gives 10 columns, and a 50-slot bag gives 5 rows.
        // The extra grid has 2 columns and ceilDiv(length, 2) rows.
        int c = (width - 11) / 32;
        grids[0] = new LangLa_GridView((byte) 1, 7, getContentY() + 3, c * 32, 96, 32, Utlis.ceilDiv(items.length, c), c);
        grids[1] = new LangLa_GridView((byte) 0, 7, getContentY() + 115, 96, 64, 32, Utlis.ceilDiv(Char.gI().arrItemExtend.length, 2), 2);
    }

    @Override
    public void onTouch(LangLa_TouchArea b, int ox, int oy) {
        super.onTouch(b, ox, oy);
        // super handles the tab bar first; on any other tab the bag's own actions are ignored.
        if(this.getSelectedTab() != this.getBagTab()){
			return;
        }
        switch (b.id) {
            case 0:
                GameSrc.gI().bagAction(0);
                break;
            case 5000:
                GameSrc.gI().openFunc(98);
                break;
            case 5001:
                selectedGrid = 0;
                selectCell(b.source, b.source.selectedIndex);
                // Out-of-range indexes select the cell but open no popup.
                if (b.source.selectedIndex >= 0 && b.source.selectedIndex < items.length) {
                    popup = showItemInfo(b, this, items[b.source.selectedIndex]);
                }
                break;
            case 5002:
                selectedGrid = 1;
                selectCell(b.source, b.source.selectedIndex);
                if (b.source.selectedIndex >= 0 && b.source.selectedIndex < Char.gI().arrItemExtend.length) {
                    popup = showItemInfo(b, this, Char.gI().arrItemExtend[b.source.selectedIndex]);
                }
                break;
            case 5003:
                selectCell(b.source, b.source.selectedIndex);
                if(b.source.selectedIndex >= 0){
                    // In CurrencyBagScreen a one-entry menu is shown whose action opens a
                    // LangLa_AmountDialog; other screens show the currency name in a 60-wide text popup
                    // 30 pixels right of the slot. The same pattern repeats for the other three
                    // slots.
                    if (this instanceof CurrencyBagScreen) {
                        showSlotMenu(10000, Caption.menuPrefix+" "+Caption.silverNames[0], b.source);
                    } else {
                        popup = showHint(Caption.silverNames[0], this, b.source.cx+30, b.source.cy, 30);
                        popup.width = 60;
                    }
                }
                break;
            case 5004:
                selectCell(b.source, b.source.selectedIndex);
                if(b.source.selectedIndex >= 0){
                    if (this instanceof CurrencyBagScreen) {
                        showSlotMenu(10001, Caption.menuPrefix+" "+Caption.goldNames[0], b.source);
                    } else {
                        popup = showHint(Caption.goldNames[0], this, b.source.cx+30, b.source.cy, 30);
                        popup.width = 60;
                    }
                }
                break;
            case 5005:
                selectCell(b.source, b.source.selectedIndex);
                if(b.source.selectedIndex >= 0){
                    if (this instanceof CurrencyBagScreen) {
                        showSlotMenu(10002, Caption.menuPrefix+" "+Caption.silverNames[1], b.source);
                    }else {
                        popup = showHint(Caption.silverNames[1], this, b.source.cx+30, b.source.cy, 30);
                        popup.width = 60;
                    }
                }
                break;
            case 5006:
                selectCell(b.source, b.source.selectedIndex);
                if(b.source.selectedIndex >= 0){
                    if (this instanceof CurrencyBagScreen) {
                        showSlotMenu(10003, Caption.menuPrefix+" "+Caption.goldNames[1], b.source);
                    }else {
                        popup = showHint(Caption.goldNames[1], this, b.source.cx+30, b.source.cy, 30);
                        popup.width = 60;
                    }
                }
                break;
        }
    }
    
    /**
     * Builds a single-option menu that fires actionID, places it 30 pixels right of the slot, and
     * makes it the current popup.
     */
    public void showSlotMenu(int actionID, String name, LangLa_ListView slot){
        LangLa_Menu option = createMenu(
                this,
                slot.cx+30,
                slot.cy,
                new LangLa_MenuData(0, new short[]{(short)actionID}, new String[]{name})
        );
        option.setWidth(70);
        popup = option;
    }

    @Override
    public void performFrom(int actionID, Object rs, LangLa_Popup panel) {
        try {
            // actions from 30000 up are sent to the server with the menu's id and index
            if(actionID >= 30000){
                LangLa_MenuData t = (LangLa_MenuData) rs;
                // Subtracting 30000 leaves the option number. Example: 30002 sends option 2 with
                // the menu's id and index. rs must be a LangLa_MenuData; a failed cast lands in the catch
                // and is printed.
                actionID -= 30000;
                Message m = new Message((byte)-25);
                m.writeShort(t.id);
                m.writeByte(actionID);
                m.writeByte(t.index);
                m.send();
                return;
            }
            // Maps the four currency actions to dialog types 0, 2, 1, 3, the same types paint uses
            // for the slot icons at those positions.
            switch(actionID){
                case 10000:
                    GameSrc.gI().showPopup(new LangLa_AmountDialog(mainScreen, (byte)0));
                    break;
                case 10001:
                    GameSrc.gI().showPopup(new LangLa_AmountDialog(mainScreen, (byte)2));
                    break;
                case 10002:
                    GameSrc.gI().showPopup(new LangLa_AmountDialog(mainScreen, (byte)1));
                    break;
                case 10003:
                    GameSrc.gI().showPopup(new LangLa_AmountDialog(mainScreen, (byte)3));
                    break;
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public void perform(int subID, Object rs) {

    }

    @Override
    public void paint(Graphics g) {
        // When getBagTab() is 0 or less, a plain frame titled with the bag caption replaces the
        // tabbed frame; getTouchAreas drops super's first layer under the same condition.
        if (getBagTab() <= 0) {
            drawFrame(g, cx, cy, width, height, Caption.bagTitle, (byte) 2, closeVisible);
        } else {
            super.paint(g);
        }
        if(getSelectedTab() != getBagTab()){
			return;
		}
        beginGrid(g, grids[0]);
		Vector all = new Vector();
		Vector left = new Vector();
		int t;
		// Rows run over rows and columns over columns, so cell (i, j) shows entry i*columns
		// + j. The pass also collects the non-null entries of items and of arrItemBag, and paints
		// only visible lines.
		for(int i=0;i<grids[0].rows;i++){
			for(int j=0;j<grids[0].columns;j++){
				t = i * grids[0].columns + j;
				Item it = null;
				if(t >= 0 && t<items.length){
					it = items[t];
				}
				if(it != null){
					all.add(it);
				}
				Item ib = null;
				if(t >= 0 && t < Char.gI().arrItemBag.length){
					ib = Char.gI().arrItemBag[t];
				}
				if(ib != null){
					left.add(ib);
				}
				if(grids[0].isLineVisible(i) && t < items.length){
					drawGridItem(g, j * grids[0].cellSize, i * grids[0].cellSize, it, t == grids[0].selectedIndex);
				}
			}
		}
		// bag items missing from the shown array fill its empty cells, marked with an overlay
		left.removeAll(all);
		// Vector.removeAll compares with equals, so when items and arrItemBag hold the same
		// objects, left is empty and this pass paints nothing. Otherwise, leftovers go in order
		// into the null cells of items, and the overlay image is drawn over each.
		for(int i=0;i<grids[0].rows;i++){
			for(int j=0;j<grids[0].columns;j++){
				t = i * grids[0].columns + j;
				if(t >= 0 && t < items.length && (items[t] == null) && (left.size() >0)){
					Item ib = (Item)left.remove(0);
					if(grids[0].isLineVisible(i)){
                        drawGridItem(g, j * grids[0].cellSize, i * grids[0].cellSize, ib, t == grids[0].selectedIndex);
						Binary2.drawImage(g, -23, 0, j * grids[0].cellSize+2, i * grids[0].cellSize+2, 25, 25);
					}
				}
			}
		}
        beginGrid(g, grids[1]);
        // Draws the extra grid; cell index is i*rows + j and entries past arrItemExtend are
        // drawn empty.
        for (int i = 0; i < grids[1].columns; i++) {
            for (int j = 0; j < grids[1].rows; j++) {
                if (grids[1].isLineVisible(j)) {
                    int x = j * grids[1].cellSize;
                    int y = i * grids[1].cellSize;
                    int c = i * grids[1].rows + j;
                    Item it = null;
                    if (c >= 0 && c < Char.gI().arrItemExtend.length) {
                        it = Char.gI().arrItemExtend[c];
                    }
					drawGridItem(g, x, y, it, c == grids[1].selectedIndex, 54);
					
                }
            }
        }
		
        endGrid(g);
        // Text and frames are drawn relative to the content origin. The four frames sit just left
        // of and around the currency slot layers built in the constructor.
        setTranslate(g, cx+4, cy+getContentY());
        g.setColor(5014425);
        int itemSize = 0;
        for(int i=0; i<Char.gI().arrItemBag.length; i++){
            if(Char.gI().arrItemBag[i] != null){
                itemSize++;
            }
        }
        // Shows occupied over total slots, e.g. "12/50" for 12 items in a 50-slot bag.
        mFont.drawBorderedString(mFont.defaultFont, g, Caption.bagCountLabel+" "+itemSize+"/"+Char.gI().arrItemBag.length, 5, 105,0,-1, 0xFF000000);
        Binary2.drawFrame(g, 26, 27, 99, 99, 93, 21);
        Binary2.drawFrame(g, 26, 27, 99, 123, 93, 21);
        Binary2.drawFrame(g, 26, 27, 195, 99, 93, 21);
        Binary2.drawFrame(g, 26, 27, 195, 123, 93, 21);
        drawCurrencyIcon(g, 99, 109, "", (byte) 0);
        drawCurrencyIcon(g, 99, 133, "", (byte) 2);
        drawCurrencyIcon(g, 195, 109, "", (byte) 1);
        drawCurrencyIcon(g, 195, 134, "", (byte) 3);
        mFont.drawBorderedString(mFont.defaultFont, g, SeasonalEventDialog.exact(Char.gI().bac), 129, 109, 20, -3089954, 0xFF000000);
        mFont.drawBorderedString(mFont.defaultFont, g, SeasonalEventDialog.exact(Char.gI().bacKhoa), 225, 109, 20, -3089954,0xFF000000);
        mFont.drawBorderedString(mFont.defaultFont, g, SeasonalEventDialog.exact(Char.gI().vang), 129, 133, 20, -2560,0xFF000000);
        mFont.drawBorderedString(mFont.defaultFont, g, SeasonalEventDialog.exact(Char.gI().vangKhoa), 225, 133, 20, -2560, 0xFF000000);
    }

    @Override
    public void update() {
        super.update();
        // Rebuilds when a width change alters the column count, the bag length alters the row
        // count, or arrItemExtend's length alters the extra grid's row count. Example: 10
        // columns and a bag growing from 50 to 60 changes the row count from 5 to 6. The check
        // runs before the tab test, so grids stay sized while other tabs are shown.
        if ((grids[0].columns != (width - 11) / 32) || grids[0].rows != Utlis.ceilDiv(Char.gI().arrItemBag.length, grids[0].columns) || grids[1].rows != Utlis.ceilDiv(Char.gI().arrItemExtend.length, grids[1].columns)) {
            refreshItems();
            initGrids();
        }
        if(getSelectedTab() != getBagTab())
            return;
        for (int i = 0; i < grids.length; i++) {
            grids[i].update();
        }
    }

    @Override
    public Vector getTouchAreas() {
        Vector v = super.getTouchAreas();
        if (getBagTab() <= 0) {
            v.removeElementAt(0);
        }
		if(getSelectedTab() != getBagTab()){
			return v;
		}
        // Layer ids 5001, 5002 and 5003 to 5006 are the action ids onTouch switches on.
        v.addElement(grids[0].createTouchArea(5001, this));
        v.addElement(grids[1].createTouchArea(5002, this));
        for (int i = 0; i < slots.length; i++) {
            v.addElement(slots[i].createTouchArea(5003 + i, this));
        }
        return v;
    }

    /**
     * Clears both grids so only one grid cell is selected at a time; the currency slots are not
     * cleared here.
     */
    private void selectCell(LangLa_ListView grid, int selected) {
        for (int i = 0; i < grids.length; i++) {
            grids[i].selectedIndex = -1;
        }
        grid.selectedIndex = selected;
    }

    public void selectItem(int index) {
        selectCell(grids[0], index);
    }
}
