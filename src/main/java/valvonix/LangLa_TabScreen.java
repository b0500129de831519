// A popup with a row of tabs in its title bar. The last tab is the bag: it lists bagItems in a grid, and the
// item popup of a bag item offers "Chọn", which hands the item to putItem and goes back to tab 0. A button
// given a tab with addButton(button, tab) shows only on that tab. Closing puts held items back (returnItems).
package valvonix;

import java.util.Hashtable;
import java.util.Vector;

public class LangLa_TabScreen extends LangLa_Popup {

    /** Ids of the tab bar's and the bag grid's touch areas. */
    public static final int ID_TABS = -1001;
    public static final int ID_BAG = -1002;

    /** The items the bag tab lists (refreshItems fills it). */
    public Item[] bagItems;
    public String[] tabLabels;
    /** 4: the tabs share the width, 5: fixed-width tabs (set by the subclass that builds them). */
    public int tabStyle;
    public int tabWidth;
    /** Image drawn under the tab row when its art exists. */
    public int tabImage;
    public LangLa_ListView tabBar;
    public LangLa_GridView bagGrid;

    private int currentTab;
    /** Button -> Integer tab for buttons shown on one tab only. */
    private Hashtable buttonTabs = new Hashtable();

    public LangLa_TabScreen() {
    }

    public LangLa_TabScreen(MainScreen screen) {
        this.mainScreen = screen;
        setPopupSize(340, 224);
    }

    public LangLa_TabScreen(MainScreen screen, String[] tabs) {
        this(screen);
        LangLa_MenuData data = new LangLa_MenuData(-1000);
        data.labels = tabs;
        int n = tabs.length;
        createTabs(data, 170, n > 2 ? (width - 36) / n : 80, 4);
    }

    /** Builds the tab row from the data's labels, each tab w wide, along the title bar. */
    public void createTabs(LangLa_MenuData data, int image, int w, int style) {
        tabLabels = data.labels;
        tabImage = image;
        tabWidth = w;
        tabStyle = style;
        int n = tabLabels != null ? tabLabels.length : 0;
        tabBar = new LangLa_ListView((byte) 0, 8, 3, w * n, 22, w, n);
        if (currentTab >= n) {
            currentTab = 0;
        }
    }

    public int getSelectedTab() {
        return currentTab;
    }

    /** Index of the bag tab, the last one: the number of other tabs. */
    public int getBagTab() {
        return tabLabels == null || tabLabels.length == 0 ? 0 : tabLabels.length - 1;
    }

    public void selectTab(int tab) {
        int n = tabLabels != null ? tabLabels.length : 0;
        currentTab = Math.max(0, Math.min(tab, n - 1));
        if (popup != null) {
            closePopup(popup);
        }
        if (currentTab == getBagTab() && getBagTab() > 0) {
            refreshItems();
        }
    }

    /** Fills bagItems; by default every bag slot of the player. */
    public void refreshItems() {
        bagItems = Char.gI().arrItemBag;
    }

    /** Puts the items the window holds back where they came from; called when the window closes. */
    public void returnItems() {
    }

    /** Takes an item chosen in the bag tab; a window with slots puts it in the slot being filled. */
    public void putItem(Item item) {
    }

    /** Shows the button only while the given tab is selected. */
    public void addButton(LangLa_Button button, int tab) {
        buttonTabs.put(button, Integer.valueOf(tab));
        if (!buttons.contains(button)) {
            buttons.addElement(button);
        }
    }

    @Override
    public boolean showsButton(LangLa_Button b) {
        Integer tab = (Integer) buttonTabs.get(b);
        return super.showsButton(b) && (tab == null || tab.intValue() == currentTab);
    }

    /** A one-entry menu beside the slot whose choice sends id to performFrom. */
    public void showSlotMenu(int id, String name, LangLa_ListView slot) {
        LangLa_Menu menu = createMenu(this, slot.cx + 30, slot.cy, new LangLa_MenuData(0, new short[]{(short) id}, new String[]{name}));
        menu.setWidth(70);
        popup = menu;
    }

    /** The bag grid is shown when there is a bag tab besides others and something fills bagItems. */
    private boolean showsBag() {
        return getBagTab() > 0 && currentTab == getBagTab() && bagItems != null;
    }

    private void buildBagGrid() {
        int columns = Math.max(1, (width - 14) / 32);
        int rows = Math.max(1, (bagItems.length + columns - 1) / columns);
        int visible = Math.max(1, Math.min(rows, (height - getContentY() - 40) / 32));
        bagGrid = new LangLa_GridView((byte) 1, 7, getContentY() + 3, columns * 32, visible * 32, 32, rows, columns);
    }

    @Override
    public void update() {
        if (showsBag()) {
            int columns = Math.max(1, (width - 14) / 32);
            if (bagGrid == null || bagGrid.columns != columns || bagGrid.rows != Math.max(1, (bagItems.length + columns - 1) / columns)) {
                buildBagGrid();
            }
            bagGrid.update();
        }
    }

    /** The frame with the tab row, and on the bag tab the bag grid; ends at the popup's origin. */
    @Override
    public void paint(Graphics g) {
        drawFrame(g, cx, cy, width, height, null, (byte) 2, closeVisible);
        if (tabBar != null) {
            Binary2.drawImage(g, tabImage, 0, tabBar.cx, tabBar.cy, tabBar.width, tabBar.height);
            for (int i = 0; i < tabLabels.length; i++) {
                int x = tabBar.cx + i * tabWidth;
                boolean on = i == currentTab;
                g.setColor(on ? 0xFFA87844 : 0xFF5A3A1E);
                g.fillRect(x, tabBar.cy, tabWidth - 2, tabBar.height);
                mFont.drawBorderedString(mFont.normalFont, g, tabLabels[i], x + (tabWidth - 2) / 2, tabBar.cy + tabBar.height / 2, 2, on ? -2560 : -1, 0xFF000000);
            }
        }
        if (showsBag() && bagGrid != null) {
            beginGrid(g, bagGrid);
            for (int r = 0; r < bagGrid.rows; r++) {
                if (!bagGrid.isLineVisible(r)) {
                    continue;
                }
                for (int c = 0; c < bagGrid.columns; c++) {
                    int i = r * bagGrid.columns + c;
                    if (i < bagItems.length) {
                        drawGridItem(g, c * 32, r * 32, bagItems[i], i == bagGrid.selectedIndex);
                    }
                }
            }
            endGrid(g);
        }
    }

    /** The tab row's area first (always), then the close button, then the bag grid on the bag tab. */
    @Override
    public Vector getTouchAreas() {
        Vector v = super.getTouchAreas();
        v.insertElementAt(tabBar != null ? tabBar.createTouchArea(ID_TABS, this)
                : new LangLa_TouchArea(ID_TABS, 0, 0, 0, 0, null, this), 0);
        if (showsBag() && bagGrid != null) {
            v.addElement(bagGrid.createTouchArea(ID_BAG, this));
        }
        return v;
    }

    @Override
    public void onTouch(LangLa_TouchArea area, int x, int y) {
        super.onTouch(area, x, y);
        if (area.id == ID_TABS && area.source != null && area.source.selectedIndex >= 0) {
            selectTab(area.source.selectedIndex);
        } else if (area.id == ID_BAG && showsBag()) {
            int i = area.source.selectedIndex;
            if (i >= 0 && i < bagItems.length && bagItems[i] != null) {
                popup = itemPopup(area, this, bagItems[i], true);
            }
        }
    }

    /** An empty slot touched on another tab leads to the bag tab, where an item can be chosen for it. */
    @Override
    public ItemInfoPopup showItemInfo(LangLa_TouchArea area, LangLa_Popup owner, Item item) {
        if (item == null && getBagTab() > 0 && currentTab != getBagTab()) {
            selectTab(getBagTab());
        }
        return super.showItemInfo(area, owner, item);
    }

    /** Closing puts back what the window holds. */
    @Override
    public void closePopup() {
        super.closePopup();
        returnItems();
    }
}
