// A push button of a popup: a framed text label, or an icon image when icon >= 0. Its owner gets
// onTouch(area, x, y) with an area whose id is the button's id; cx/cy are relative to the owner popup.
package valvonix;

public class LangLa_Button extends LangLa_Widget {

    public String text = "";
    public int id;
    /** Who gets onTouch. */
    public LangLa_Widget owner;
    /** Frame image of the button: Binary2 frame Math.abs(style) (7 when 0). */
    public int style;
    /** Image id drawn instead of the frame and text (kept when the image has no art), -1 for none. */
    public int icon = -1;
    /** Held down: drawn with the pushed frame 370. */
    public boolean pressed;
    /** Frames left to draw the button pushed after a tap too quick to see. */
    public int blink;
    /** A disabled button is drawn dimmed and fires nothing. */
    public boolean disabled;

    public LangLa_Button() {
    }

    public LangLa_Button(int x, int y, String text, LangLa_Widget owner, int id, int style) {
        this.text = text == null ? "" : text;
        this.owner = owner;
        this.id = id;
        this.style = style;
        setXY(x, y);
        // about 6 units a character with the normal font, plus a margin
        setSize(Math.max(50, this.text.length() * 6 + 16), 20);
    }

    public void setVisible(boolean visible) {
        hidden = !visible;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        if (disabled) {
            pressed = false;
        }
    }

    public void shiftY(int dy) {
        setXY(cx, cy + dy);
    }

    @Override
    public void update() {
        if (blink > 0) {
            blink--;
        }
    }

    /** Draws at (cx, cy) in the current translation (the owner's origin). */
    @Override
    public void paint(Graphics g) {
        if (hidden) {
            return;
        }
        boolean down = !disabled && (pressed || blink > 0);
        int push = down ? 1 : 0;
        mImage art = icon >= 0 ? Binary2.getImage(icon) : null;
        if (art != null && art != LangLa_IconCache.placeholder && art.width > 1) {
            Binary2.drawImage(g, icon, 0, cx + width / 2 + push, cy + height / 2 + push, 3);
        } else {
            Binary2.drawFrame(g, down ? 370 : (style == 0 ? 7 : Math.abs(style)), 0, cx, cy, width, height);
            int color = disabled ? 0xff8c8c8c : (down ? -3089954 : -1);
            mFont.drawBorderedString(mFont.normalFont, g, text, cx + width / 2, cy + height / 2 + push, 2, color, 0xff000000);
        }
        if (disabled) {
            g.setColor(0x80000000);
            g.fillRect(cx, cy, width, height);
        }
    }
}
