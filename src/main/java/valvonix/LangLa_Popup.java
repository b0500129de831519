// A window over a screen: frame, buttons, text fields and touch areas, a child popup (popup) shown over it,
// pointer and key handling, closing, and the drawing helpers the dialogs share (frames, grids, item cells).
// cx/cy are screen positions; buttons, fields and touch areas are placed relative to them.
package valvonix;

import com.badlogic.gdx.Input;

import java.util.Vector;

public class LangLa_Popup extends LangLa_Widget {

    /** Id of the close button's area and of a close button (LangLa_BuyItemDialog's); the popup closes itself on it. */
    public static final int ID_CLOSE = -7;
    /** Top of the content, below the title bar. */
    public static final int CONTENT_Y = 28;

    /** While true, InputCanvas draws no popup's text fields. */
    public static boolean childrenHidden;

    /** The child popup shown over this one (an item popup, a hint, a menu), or null. */
    public LangLa_Popup popup;
    /** Every LangLa_Button of the popup (createButton adds to it). */
    public Vector buttons = new Vector();
    /** The mTextBox fields of the popup (addTextBox adds to it). */
    public Vector fields = new Vector();
    /** The field that gets the keys the popup does not handle: the focused field, else an idle one. */
    public mTextBox keyHandler = new mTextBox();
    /** Whether the frame has a close button. */
    public boolean closeVisible = true;
    /** Whether a touch outside the popup closes it. */
    public boolean autoClose = true;
    /** Display mode the dialog picks (2: a dialog centred on the screen); kept for the dialogs that set it. */
    public int popupMode;
    /** The list behind the popup's own whole-area touch, null when there is none. */
    public LangLa_ListView parentList;

    /** Buttons made by addButton(text, id): one row along the bottom. */
    private Vector bottomButtons = new Vector();
    /** The child currently placed in the screen's popups. */
    private LangLa_Popup shownChild;
    private LangLa_Button pressedButton;
    private LangLa_TouchArea pressedArea;
    /** The popup below that gets the pointer pressed outside this one, until the release. */
    private LangLa_Popup forward;
    private LangLa_Tween slideTween;
    private boolean inGrid;

    public LangLa_Popup() {
    }

    // ---- size and place ----

    /** Sets the size and centres the popup on the screen. */
    public void setPopupSize(int w, int h) {
        setSize(w, h);
        setXY((DataCenter.gI().widthScreen - w) / 2, (DataCenter.gI().heightScreen - h) / 2);
    }

    public int getContentY() {
        return CONTENT_Y;
    }

    /** Starts a glide along x: the popup shows distance to the left of where it is and moves back there. */
    public void slide(int distance, byte mode) {
        int to = cx;
        setXY(cx - distance, cy);
        slideTween = new LangLa_Tween(this, (byte) 0, to);
    }

    public boolean isAnimating() {
        return slideTween != null && slideTween.isRunning();
    }

    // ---- buttons and fields ----

    /** A button at (x, y) relative to the popup whose touches go to owner.onTouch with the given id. */
    public LangLa_Button createButton(int x, int y, String text, LangLa_Widget owner, int id, int style) {
        LangLa_Button b = new LangLa_Button(x, y, text, owner, id, style);
        b.parent = this;
        buttons.addElement(b);
        return b;
    }

    /** A button showing the image icon instead of a framed text. */
    public LangLa_Button createIconButton(int x, int y, String text, LangLa_Widget owner, int id, int icon) {
        LangLa_Button b = createButton(x, y, text, owner, id, 7);
        b.icon = icon;
        b.setSize(20, 20);
        return b;
    }

    /**
     * A button of the bottom row, answered by this popup's onTouch. The row stays centred; a button the
     * caller has moved keeps its place.
     */
    public LangLa_Button addButton(String text, int id) {
        LangLa_Button b = createButton(0, 0, text, this, id, 7);
        bottomButtons.addElement(b);
        int n = bottomButtons.size();
        int[] before = rowX(n - 1);
        int[] now = rowX(n);
        int y = height - 30;
        for (int i = 0; i < n; i++) {
            LangLa_Button e = (LangLa_Button) bottomButtons.elementAt(i);
            if (i == n - 1 || (e.cx == before[i] && e.cy == y)) {
                e.setXY(now[i], y);
            }
        }
        return b;
    }

    /** x of each of the first n bottom buttons laid out as a centred row, 10 apart. */
    private int[] rowX(int n) {
        int total = 10 * Math.max(0, n - 1);
        for (int i = 0; i < n; i++) {
            total += ((LangLa_Button) bottomButtons.elementAt(i)).width;
        }
        int[] xs = new int[n];
        int x = (width - total) / 2;
        for (int i = 0; i < n; i++) {
            xs[i] = x;
            x += ((LangLa_Button) bottomButtons.elementAt(i)).width + 10;
        }
        return xs;
    }

    /** Whether a button is drawn and touchable now. */
    public boolean showsButton(LangLa_Button b) {
        return !b.hidden;
    }

    public mTextBox createTextBox(int x, int y, int w, String text, LangLa_Popup host, int inputType) {
        return new mTextBox(x, y, w, text, host, inputType, 100);
    }

    /** Adds a field; the first field that can take keys gets the focus. */
    public void addTextBox(mTextBox box) {
        if (box.host == null) {
            box.host = this;
        }
        fields.addElement(box);
        if (!keyHandler.isFocused() && !box.locked) {
            focus(box);
        }
    }

    public void focus(mTextBox box) {
        for (int i = 0; i < fields.size(); i++) {
            mTextBox f = (mTextBox) fields.elementAt(i);
            f.setFocus(f == box);
        }
        keyHandler = box;
    }

    // ---- hooks ----

    public void perform(int id, Object data) {
    }

    public void performFrom(int id, Object data, LangLa_Popup from) {
    }

    public void performAlt(int id, Object data) {
    }

    /** What kind of dialog this is, for code that looks for one; 0 for a plain popup. */
    public int getKind() {
        return 0;
    }

    /** Called when the popup closes, before it leaves the screen. */
    public void onClose() {
    }

    /** Releases what the popup holds; called once it has closed. */
    public void dispose() {
    }

    /** Enter pressed: fires the first bottom button that is shown and enabled. */
    public void onEnter() {
        for (int i = 0; i < bottomButtons.size(); i++) {
            LangLa_Button b = (LangLa_Button) bottomButtons.elementAt(i);
            if (showsButton(b) && !b.disabled) {
                dispatch(areaOf(b), cx + b.cx, cy + b.cy);
                return;
            }
        }
    }

    // ---- frame updates (InputCanvas calls the three in this order) ----

    public void preUpdate() {
        if (slideTween != null) {
            slideTween.step();
            if (!slideTween.isRunning()) {
                slideTween = null;
            }
        }
        for (int i = 0; i < buttons.size(); i++) {
            ((LangLa_Button) buttons.elementAt(i)).update();
        }
    }

    public void updateState() {
        update();
    }

    public void postUpdate() {
        if (mainScreen != null) {
            mainScreen.refreshLayer();
        }
    }

    // ---- closing and the child popup ----

    /** Closes the child popup first, then this one: onClose, off the screen, dispose. */
    public void closePopup() {
        if (popup != null) {
            LangLa_Popup child = popup;
            popup = null;
            child.closePopup();
        }
        if (shownChild != null) {
            shownChild.removeFromScreen();
            shownChild = null;
        }
        onClose();
        if (mainScreen != null) {
            mainScreen.popups.removeElement(this);
        }
        if (parent instanceof LangLa_Popup && ((LangLa_Popup) parent).popup == this) {
            ((LangLa_Popup) parent).popup = null;
        }
        dispose();
        if (mainScreen != null) {
            mainScreen.refreshLayer();
        }
    }

    public void closePopup(LangLa_Popup child) {
        if (child != null) {
            child.closePopup();
        }
        if (popup == child) {
            popup = null;
        }
    }

    /** Puts the child popup into the screen's popups just above this one, and takes a replaced one out. */
    void syncChild() {
        if (shownChild != null && shownChild != popup) {
            shownChild.removeFromScreen();
            shownChild = null;
        }
        if (popup != null && popup != shownChild) {
            popup.parent = this;
            if (mainScreen != null) {
                popup.mainScreen = mainScreen;
                mainScreen.popups.removeElement(popup);
                int i = mainScreen.popups.indexOf(this);
                mainScreen.popups.insertElementAt(popup, i < 0 ? mainScreen.popups.size() : i + 1);
            }
            shownChild = popup;
        }
    }

    private void removeFromScreen() {
        if (shownChild != null) {
            shownChild.removeFromScreen();
            shownChild = null;
        }
        if (mainScreen != null) {
            mainScreen.popups.removeElement(this);
        }
    }

    // ---- touches ----

    /** The close button's area (when shown); buttons are hit-tested on their own, before any area. */
    @Override
    public Vector getTouchAreas() {
        Vector v = new Vector();
        if (closeVisible) {
            v.addElement(new LangLa_TouchArea(ID_CLOSE, width - 26, 0, 26, 26, null, this));
        }
        return v;
    }

    public boolean handleKeyTyped(char key) {
        return false;
    }

    /** Enter runs onEnter; other keys go to the keyHandler. */
    public boolean handleKeyPressed(int keyCode) {
        if (keyCode == Input.Keys.ENTER) {
            onEnter();
            return true;
        }
        return false;
    }

    public boolean handleKeyReleased(int keyCode) {
        return false;
    }

    public void handlePointerPressed(int x, int y) {
        pressedArea = null;
        forward = null;
        pressedButton = buttonAt(x - cx, y - cy);
        if (pressedButton != null) {
            pressedButton.pressed = true;
            return;
        }
        for (int i = 0; i < fields.size(); i++) {
            mTextBox f = (mTextBox) fields.elementAt(i);
            if (!f.hidden && !f.locked && f.contains(x - cx, y - cy)) {
                focus(f);
            }
        }
        pressedArea = areaAt(x, y);
        if (pressedArea != null && pressedArea.source != null) {
            pressedArea.source.pointerPressed(x - ownerX(pressedArea), y - ownerY(pressedArea));
        }
        if (pressedArea == null && !containsPoint(x, y)) {
            forward = popupBelow(x, y);
            if (forward != null) {
                forward.handlePointerPressed(x, y);
            }
        }
    }

    public void handlePointerDragged(int x, int y) {
        if (forward != null) {
            forward.handlePointerDragged(x, y);
            return;
        }
        if (pressedArea != null && pressedArea.source != null) {
            pressedArea.source.pointerDragged(x - ownerX(pressedArea), y - ownerY(pressedArea));
        }
    }

    /**
     * A release on the pressed button fires it; a tap on a list or grid area (its selectedIndex set by the
     * view) or on a plain area calls the area owner's onTouch. A touch outside closes an autoClose popup,
     * and a popup below under the pointer gets it.
     */
    public void handlePointerReleased(int x, int y) {
        LangLa_Button b = pressedButton;
        LangLa_TouchArea pressed = pressedArea;
        LangLa_Popup below = forward;
        pressedButton = null;
        pressedArea = null;
        forward = null;
        if (below != null) {
            if (autoClose) {
                closePopup();
            }
            below.handlePointerReleased(x, y);
            return;
        }
        if (b != null) {
            b.pressed = false;
            if (showsButton(b) && !b.disabled && inside(b, x - cx, y - cy)) {
                b.blink = 3;
                dispatch(areaOf(b), x, y);
            }
            return;
        }
        if (pressed != null && pressed.source != null) {
            int ox = x - ownerX(pressed);
            int oy = y - ownerY(pressed);
            if (pressed.source.pointerReleased(ox, oy) && pressed.contains(ox, oy)) {
                dispatch(pressed, x, y);
            }
            return;
        }
        LangLa_TouchArea a = areaAt(x, y);
        if (a != null) {
            if (a.source == null) {
                dispatch(a, x, y);
            }
        } else if (autoClose && !containsPoint(x, y)) {
            closePopup();
        }
    }

    /** Whether the screen point is inside the popup. */
    public boolean containsPoint(int x, int y) {
        return x >= cx && x < cx + width && y >= cy && y < cy + height;
    }

    /** The nearest popup under this one on the screen that holds the point. */
    private LangLa_Popup popupBelow(int x, int y) {
        if (mainScreen == null) {
            return null;
        }
        for (int i = mainScreen.popups.indexOf(this) - 1; i >= 0; i--) {
            LangLa_Popup p = (LangLa_Popup) mainScreen.popups.elementAt(i);
            if (p.containsPoint(x, y)) {
                return p;
            }
        }
        return null;
    }

    private void dispatch(LangLa_TouchArea a, int x, int y) {
        if (a.id == ID_CLOSE && a.owner == this) {
            closePopup();
        } else if (a.owner != null) {
            a.owner.onTouch(a, x, y);
        }
        if (mainScreen != null) {
            mainScreen.refreshLayer();
        }
    }

    private LangLa_TouchArea areaOf(LangLa_Button b) {
        return new LangLa_TouchArea(b.id, b.cx, b.cy, b.width, b.height, null, b.owner);
    }

    private static boolean inside(LangLa_Button b, int x, int y) {
        return x >= b.cx && x < b.cx + b.width && y >= b.cy && y < b.cy + b.height;
    }

    /** The topmost shown, enabled button at (x, y) relative to the popup. */
    private LangLa_Button buttonAt(int x, int y) {
        for (int i = buttons.size() - 1; i >= 0; i--) {
            LangLa_Button b = (LangLa_Button) buttons.elementAt(i);
            if (showsButton(b) && !b.disabled && inside(b, x, y)) {
                return b;
            }
        }
        return null;
    }

    /** The first touch area under the screen point (x, y). */
    private LangLa_TouchArea areaAt(int x, int y) {
        Vector v = getTouchAreas();
        for (int i = 0; v != null && i < v.size(); i++) {
            LangLa_TouchArea a = (LangLa_TouchArea) v.elementAt(i);
            if (a != null && a.contains(x - ownerX(a), y - ownerY(a))) {
                return a;
            }
        }
        return null;
    }

    private int ownerX(LangLa_TouchArea a) {
        return a.owner != null ? a.owner.cx : cx;
    }

    private int ownerY(LangLa_TouchArea a) {
        return a.owner != null ? a.owner.cy : cy;
    }

    // ---- child popups ----

    /** The item popup beside the touched cell of the area's list or grid. No popup for a null item. */
    public ItemInfoPopup showItemInfo(LangLa_TouchArea area, LangLa_Popup owner, Item item) {
        return item == null ? null : itemPopup(area, owner, item, false);
    }

    /** An item popup placed right of the cell selected in the area's view; choose adds "Chọn". */
    ItemInfoPopup itemPopup(LangLa_TouchArea area, LangLa_Popup owner, Item item, boolean choose) {
        int x = area.x;
        int y = area.y;
        int size = area.w;
        LangLa_ListView s = area.source;
        if (s != null && s.selectedIndex >= 0 && s.cellSize > 0) {
            int row;
            int column;
            if (s instanceof LangLa_GridView) {
                int perLine = s.orientation == 0 ? s.rows : ((LangLa_GridView) s).columns;
                row = s.selectedIndex / Math.max(1, perLine);
                column = s.selectedIndex % Math.max(1, perLine);
            } else if (s.orientation == 0) {
                row = 0;
                column = s.selectedIndex;
            } else {
                row = s.selectedIndex;
                column = 0;
            }
            size = s.cellSize;
            x = s.cx + column * size - s.scrollX;
            y = s.cy + row * size - s.scrollY;
        }
        return new ItemInfoPopup(owner, item, x + size, y, size, choose);
    }

    /** A small text popup at (x, y) relative to the owner, w wide. */
    public ItemInfoPopup showHint(String text, LangLa_Popup owner, int x, int y, int w) {
        return new ItemInfoPopup(owner, text, x, y, w);
    }

    /** A menu of the data's labels at (x, y) relative to the owner; a choice goes to owner.performFrom. */
    public LangLa_Menu createMenu(LangLa_Popup owner, int x, int y, LangLa_MenuData data) {
        return new LangLa_Menu(owner, x, y, data);
    }

    // ---- drawing ----

    /** A frame with its title bar and buttons; content drawn afterwards is relative to the popup. */
    @Override
    public void paint(Graphics g) {
        drawFrame(g, cx, cy, width, height, null, (byte) 2, closeVisible);
    }

    /**
     * The popup's frame at (x, y) on the screen: translates there (what follows is drawn relative to it),
     * clears the clip, draws the panel, the title, the close button when closeVisible, and the buttons.
     */
    public void drawFrame(Graphics g, int x, int y, int w, int h, String title, byte style, boolean closeVisible) {
        setTranslate(g, x, y);
        g.setClip(-x, -y, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        super.drawFrame(g, 0, 0, w, h, 80, 55, 56);
        if (title != null) {
            g.setColor(0xFF5A3A1E);
            g.fillRect(3, 3, w - 6, 20);
            mFont.drawBorderedString(mFont.normalFont, g, title, w / 2, 13, 2, -2560, 0xFF000000);
        }
        if (closeVisible) {
            g.setColor(0xFF8B2A1A);
            g.fillRect(w - 22, 4, 18, 18);
            g.setColor(0xFFC9975C);
            g.drawRect(w - 22, 4, 17, 17);
            mFont.drawBorderedString(mFont.normalFont, g, "X", w - 13, 13, 2, -1, 0xFF000000);
        }
        drawButtons(g);
    }

    /** The panel at (x, y) relative to the popup, with the buttons; what follows is drawn relative to the popup. */
    @Override
    public void drawFrame(Graphics g, int x, int y, int w, int h, int bodyId, int capId, int centreId) {
        setTranslate(g, cx, cy);
        g.setClip(-cx, -cy, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        super.drawFrame(g, x, y, w, h, bodyId, capId, centreId);
        drawButtons(g);
    }

    /**
     * Draws the buttons again, over content drawn after the frame. It ends a popup's paint, so it leaves the
     * translation at the screen origin for whatever is painted next.
     */
    public void paintButtons(Graphics g) {
        setTranslate(g, cx, cy);
        drawButtons(g);
        setTranslate(g, 0, 0);
    }

    private void drawButtons(Graphics g) {
        for (int i = 0; i < buttons.size(); i++) {
            LangLa_Button b = (LangLa_Button) buttons.elementAt(i);
            if (showsButton(b)) {
                b.paint(g);
            }
        }
    }

    /** Clips to the grid's window and translates to its content (scroll included); endGrid undoes it. */
    public void beginGrid(Graphics g, LangLa_ScrollView grid) {
        if (!inGrid) {
            saveClip(g);
            inGrid = true;
        }
        setTranslate(g, cx + grid.cx, cy + grid.cy);
        g.setClip(0, 0, grid.width, grid.height);
        g.translate(-grid.scrollX, -grid.scrollY);
    }

    public void endGrid(Graphics g) {
        if (inGrid) {
            inGrid = false;
            restoreClip(g);
        }
    }

    /** One 30 by 30 cell at (x, y): the item's icon, level and amount; a yellow edge when selected. */
    public void drawGridItem(Graphics g, int x, int y, Item item, boolean selected) {
        Binary2.drawFrame(g, 26, 27, x, y, 30, 30);
        if (item != null) {
            ItemTemplate t = item.getItemTemplate();
            if (t != null && t.idIcon >= 0) {
                ItemIcons.draw(g, t.idIcon, x + 15, y + 15, 24.0F);
            }
            if (item.level > 0) {
                mFont.drawBorderedString(mFont.smallFont, g, "+" + item.level, x + 2, y + 6, 0, -2560, 0xFF000000);
            }
            if (item.getAmount() > 1) {
                mFont.drawBorderedString(mFont.smallFont, g, String.valueOf(item.getAmount()), x + 28, y + 24, 1, -1, 0xFF000000);
            }
        }
        if (selected) {
            g.setColor(-2560);
            g.drawRect(x, y, 29, 29);
        }
    }

    /** A cell whose empty state shows the image emptyIcon (none when 0). */
    public void drawGridItem(Graphics g, int x, int y, Item item, boolean selected, int emptyIcon) {
        drawGridItem(g, x, y, item, selected);
        if (item == null && emptyIcon > 0) {
            Binary2.drawImage(g, emptyIcon, 0, x + 15, y + 15, 3);
        }
    }

    /** A cell whose empty state shows the label. */
    public void drawGridItem(Graphics g, int x, int y, Item item, boolean selected, String label) {
        drawGridItem(g, x, y, item, selected);
        if (item == null && label != null && label.length() > 0) {
            mFont.drawBorderedString(mFont.smallFont, g, label, x + 15, y + 15, 2, -1, 0xFF000000);
        }
    }

    /**
     * A slot cell at (x, y) relative to the popup; an empty one shows its title inside (the windows draw
     * their own lines just below their slots).
     */
    public void drawItemSlot(Graphics g, int x, int y, Item item, boolean selected, String title) {
        drawGridItem(g, x, y, item, selected, title);
    }

    public void drawItemSlot(Graphics g, int x, int y, Item item, boolean selected) {
        drawItemSlot(g, x, y, item, selected, null);
    }

    /**
     * The icon of a currency just after the amount text drawn at (x, y): type 0 bac, 1 bacKhoa, 2 vang,
     * 3 vangKhoa, 4 tinhThach (the numbering of the bag and the buy dialog).
     */
    public void drawCurrencyIcon(Graphics g, int x, int y, String value, byte type) {
        int[] colors = {0xFFC0C0C0, 0xFF8A8A8A, 0xFFFFD700, 0xFFB8860B, 0xFF3FA9F5};
        int ix = x + mFont.getWidth(mFont.normalFont, value) + 5;
        g.setColor(colors[type >= 0 && type < colors.length ? type : 0]);
        g.fillRect(ix, y - 5, 10, 10);
        g.setColor(0xFF000000);
        g.drawRect(ix, y - 5, 9, 9);
    }

    /** Splits text into lines at most maxWidth wide in the normal font (a newline starts a line). */
    public static Vector wrap(String text, int maxWidth) {
        Vector lines = new Vector();
        String[] paragraphs = (text == null ? "" : text).split("\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String line = "";
            String[] words = paragraphs[p].split(" ");
            for (int i = 0; i < words.length; i++) {
                String next = line.length() == 0 ? words[i] : line + " " + words[i];
                if (line.length() > 0 && mFont.getWidth(mFont.normalFont, next) > maxWidth) {
                    lines.addElement(line);
                    line = words[i];
                } else {
                    line = next;
                }
            }
            lines.addElement(line);
        }
        return lines;
    }
}
