// Base of every on-screen element: position (cx, cy) and size in game units, the owning screen and the parent,
// per-frame update and paint, touch areas answered by onTouch, and the drawing helpers widgets share.
package valvonix;

import java.util.Vector;

public class LangLa_Widget {

    public short cx;
    public short cy;
    public short width;
    public short height;
    /** The widget this one is placed in (a panel, or the popup a child popup is shown over), or null. */
    public LangLa_Widget parent;
    /** The screen the widget belongs to. */
    public MainScreen mainScreen;
    public boolean hidden;

    /** Translation and clip saved by clipList (and beginGrid), put back by restoreClip. */
    private int savedTx, savedTy, savedClipX, savedClipY, savedClipW, savedClipH;

    public LangLa_Widget() {
    }

    public void setXY(int x, int y) {
        cx = (short) x;
        cy = (short) y;
    }

    public void setSize(int w, int h) {
        width = (short) w;
        height = (short) h;
    }

    /** Where the widget is drawn: its position plus the current screen's offset. */
    public int getDrawX() {
        MainScreen screen = DataCenter.gI().currentScreen;
        return cx + (screen != null && screen != this ? screen.cx : 0);
    }

    public int getDrawY() {
        MainScreen screen = DataCenter.gI().currentScreen;
        return cy + (screen != null && screen != this ? screen.cy : 0);
    }

    /** True while the given pointer holds the widget; a plain widget is never held. */
    public boolean isHeld(int pointer) {
        return false;
    }

    public void update() {
    }

    public void paint(Graphics g) {
    }

    /** The areas a touch can hit, each answered by its owner's onTouch. */
    public Vector getTouchAreas() {
        return new Vector();
    }

    public void onTouch(LangLa_TouchArea area, int x, int y) {
    }

    /** Sets the translation to (x, y), whatever it was before. */
    public static void setTranslate(Graphics g, int x, int y) {
        g.translate(x - g.translateX, y - g.translateY);
    }

    protected void saveClip(Graphics g) {
        savedTx = g.translateX;
        savedTy = g.translateY;
        savedClipX = g.getClipX();
        savedClipY = g.getClipY();
        savedClipW = g.clipWidth;
        savedClipH = g.clipHeight;
    }

    /**
     * Clips to the view's window (placed in the current translation) and translates to its content, scroll
     * included, so line i of a vertical list is drawn at i * cellSize. restoreClip undoes it.
     */
    public void clipList(Graphics g, LangLa_ScrollView view) {
        saveClip(g);
        g.translate(view.cx, view.cy);
        g.setClip(0, 0, view.width, view.height);
        g.translate(-view.scrollX, -view.scrollY);
    }

    public void restoreClip(Graphics g) {
        setTranslate(g, savedTx, savedTy);
        g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
    }

    /**
     * A panel at (x, y) in the current translation: the frame art capId/centreId (a flat colour with an edge
     * when the art is missing) with the image bodyId stretched inside (none when negative or missing).
     */
    public void drawFrame(Graphics g, int x, int y, int w, int h, int bodyId, int capId, int centreId) {
        Binary2.drawFrame(g, capId, centreId, x, y, w, h);
        if (bodyId > 0) {
            Binary2.drawImage(g, bodyId, 0, x + 2, y + 2, w - 4, h - 4);
        }
    }

    /**
     * The item popup beside a cell of the owner: (x, y) relative to the owner; when there is no room on the
     * right it goes left of the cell of the given size. No popup for a null item.
     */
    public static ItemInfoPopup showItemInfo(LangLa_Popup owner, int x, int y, int size, Item item) {
        return item == null ? null : new ItemInfoPopup(owner, item, x, y, size, false);
    }
}
