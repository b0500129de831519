// Base of every screen: its popups (the top one is the active layer that gets keys and touches), pointer
// routing, messages, confirm and message boxes, and the side menu's default function call.
package valvonix;

import java.util.Vector;

public class MainScreen extends LangLa_Widget {

    /** Popups shown over the screen, the top one last; InputCanvas updates and paints them in order. */
    public Vector popups = new Vector();
    /** The top popup, or baseLayer when there is none. */
    public LangLa_Popup activeLayer;
    /**
     * The layer under every popup: its touch areas are the screen's own (getTouchAreas), and a screen puts
     * its text fields on it (baseLayer.addTextBox) so they get the focus and the keys.
     */
    public LangLa_Popup baseLayer;

    public MainScreen() {
        setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        baseLayer = new LangLa_Popup() {
            @Override
            public Vector getTouchAreas() {
                Vector v = MainScreen.this.getTouchAreas();
                return v != null ? v : new Vector();
            }
        };
        baseLayer.mainScreen = this;
        baseLayer.autoClose = false;
        baseLayer.closeVisible = false;
        activeLayer = baseLayer;
    }

    /** One frame of the screen (its popups are updated by InputCanvas). */
    public void tick() {
        update();
        refreshLayer();
    }

    /** Places the child popups over their owners and makes the top popup the active layer. */
    public void refreshLayer() {
        baseLayer.syncChild();
        for (int i = 0; i < popups.size(); i++) {
            ((LangLa_Popup) popups.elementAt(i)).syncChild();
        }
        activeLayer = popups.isEmpty() ? baseLayer : (LangLa_Popup) popups.lastElement();
    }

    /** The top popup, or the screen itself when there is none. */
    public LangLa_Widget currentScreen() {
        return popups.isEmpty() ? this : (LangLa_Widget) popups.lastElement();
    }

    public void handlePointerPressed(int x, int y) {
        activeLayer.handlePointerPressed(x, y);
    }

    public void handlePointerDragged(int x, int y) {
        activeLayer.handlePointerDragged(x, y);
    }

    public void handlePointerReleased(int x, int y) {
        activeLayer.handlePointerReleased(x, y);
        refreshLayer();
    }

    public void showPopup(LangLa_Popup p) {
        if (p == null) {
            return;
        }
        p.mainScreen = this;
        popups.removeElement(p);
        popups.addElement(p);
        refreshLayer();
    }

    public void showMessage(String text, int color) {
        MessageBanner.getInstance().addMessage(text, null, color);
    }

    public void showMessage(String text) {
        showMessage(text, -1);
    }

    /** A yes/no box; yes calls target.onTouch with an area whose id is id. */
    public void showConfirm(String text, int id, LangLa_Widget target) {
        showPopup(new MessageBox(this, "Xác nhận", text, target, id));
    }

    /** A box with the text and an OK button; the box is returned so the caller can change it. */
    public LangLa_Popup showMessageBox(String text) {
        MessageBox box = new MessageBox(this, "Thông báo", text, null, 0);
        showPopup(box);
        return box;
    }

    /** The side menu's entries without a case of their own: the game screen opens the function. */
    public void runFunction(int id, Object data, LangLa_Popup from) {
        GameSrc.gI().openFunc(id);
    }

    /** The confirm and message boxes. */
    static class MessageBox extends LangLa_Popup {
        private final String title;
        private final Vector lines;
        private final LangLa_Widget target;
        private final int confirmId;

        MessageBox(MainScreen screen, String title, String text, LangLa_Widget target, int confirmId) {
            this.mainScreen = screen;
            this.title = title;
            this.target = target;
            this.confirmId = confirmId;
            closeVisible = false;
            int w = Math.min(240, DataCenter.gI().widthScreen - 16);
            lines = wrap(text, w - 20);
            setPopupSize(w, getContentY() + 8 + lines.size() * 14 + 36);
            if (target != null) {
                addButton("Đồng ý", 1);
                addButton("Hủy", 0);
            } else {
                addButton("OK", 0);
            }
        }

        @Override
        public void paint(Graphics g) {
            drawFrame(g, cx, cy, width, height, title, (byte) 2, false);
            for (int i = 0; i < lines.size(); i++) {
                mFont.drawBorderedString(mFont.normalFont, g, (String) lines.elementAt(i), width / 2, getContentY() + 8 + i * 14, 2, -1, 0xFF000000);
            }
        }

        @Override
        public void onTouch(LangLa_TouchArea area, int x, int y) {
            closePopup();
            if (area.id == 1 && target != null) {
                target.onTouch(new LangLa_TouchArea(confirmId, 0, 0, 0, 0, null, target), x, y);
            }
        }
    }
}
