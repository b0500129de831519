// A popup listing the labels of a LangLa_MenuData, one per row, beside its owner; choosing row i closes the
// menu and calls owner.performFrom(functionIds[i], data, menu).
package valvonix;

import java.util.Vector;

public class LangLa_Menu extends LangLa_Popup {

    public static final int ID_ENTRY = 1;
    /**
     * Each label row is 22 units tall, so a menu of n labels is n * 22 + 6 tall (3 labels: 72);
     * the list's cell size uses the same value.
     */
    public static final int ROW = 22;

    public LangLa_MenuData data;
    public LangLa_Popup owner;
    public LangLa_ListView list;

    public LangLa_Menu() {
    }

    /** (x, y) relative to the owner. */
    public LangLa_Menu(LangLa_Popup owner, int x, int y, LangLa_MenuData data) {
        this.owner = owner;
        this.data = data;
        // Making the owner the parent lets closePopup clear owner.popup when it still points at
        // this menu.
        parent = owner;
        mainScreen = owner.mainScreen;
        closeVisible = false;
        int n = data.labels != null ? data.labels.length : 0;
        // The width is at least 80, otherwise the widest label plus 20.
        int w = 80;
        for (int i = 0; i < n; i++) {
            w = Math.max(w, mFont.getWidth(mFont.normalFont, data.labels[i]) + 20);
        }
        setSize(w, n * ROW + 6);
        // The list is vertical and inset 3 on every side, so the menu's 6 extra units frame it;
        // its position is relative to the menu.
        list = new LangLa_ListView((byte) 1, 3, 3, w - 6, n * ROW, ROW, n);
        setXY(owner.cx + x, owner.cy + y);
        // This moves the menu back inside the screen; a menu larger than the screen is pinned at
        // 0.
        keepOnScreen();
    }

    public void setWidth(int w) {
        setSize(w, height);
        // The list keeps its 3-unit insets, and the menu is clamped again because a wider menu can
        // run past the right edge.
        list.setSize(w - 6, list.height);
        keepOnScreen();
    }

    private void keepOnScreen() {
        setXY(Math.max(0, Math.min(cx, DataCenter.gI().widthScreen - width)),
                Math.max(0, Math.min(cy, DataCenter.gI().heightScreen - height)));
    }

    public void choose(int i) {
        if (i < 0 || data.labels == null || i >= data.labels.length) {
            return;
        }
        data.selected = i;
        // The menu is already closed and detached from the owner when performFrom runs.
        closePopup();
        // A label without a matching function id only closes the menu.
        if (owner != null && data.functionIds != null && i < data.functionIds.length) {
            owner.performFrom(data.functionIds[i], data, this);
        }
    }

    @Override
    public Vector getTouchAreas() {
        Vector v = super.getTouchAreas();
        v.addElement(list.createTouchArea(ID_ENTRY, this));
        return v;
    }

    @Override
    public void onTouch(LangLa_TouchArea area, int x, int y) {
        if (area.id == ID_ENTRY) {
            // On a tap, the list's pointerReleased has set selectedIndex; a tap past the rows
            // gives -1, which choose ignores.
            choose(area.source.selectedIndex);
        }
    }

    @Override
    public void paint(Graphics g) {
        drawFrame(g, cx, cy, width, height, null, (byte) 2, false);
        for (int i = 0; data.labels != null && i < data.labels.length; i++) {
            // drawFrame left the translation at the menu's origin, so row positions are relative
            // to the menu.
            int y = list.cy + i * ROW;
            if (i == list.pressedIndex) {
                g.setColor(0xFFA87844);
                g.fillRect(list.cx, y, list.width, ROW);
            }
            // A divider is drawn above every row except the first.
            if (i > 0) {
                g.setColor(0xFFC9975C);
                g.fillRect(list.cx + 4, y, list.width - 8, 1);
            }
            mFont.drawBorderedString(mFont.normalFont, g, data.labels[i], width / 2, y + ROW / 2, 2, -1, 0xFF000000);
        }
    }
}
