// A one-line text input field of a popup (its host): the host's keyHandler when focused, it takes typed
// characters, deletes with backspace and draws its text with a blinking caret. cx/cy are relative to the host.
// inputType 2 accepts digits only, 4 digits kept within minValue..maxValue; any other value accepts free text.
package valvonix;

import com.badlogic.gdx.Input;

public class mTextBox extends LangLa_Widget {

    public static final int TYPE_NUMERIC = 2;
    public static final int TYPE_NUMBER_RANGE = 4;

    public String text = "";
    public int maxLength = 500;
    public int inputType;
    public int minValue;
    public int maxValue = Integer.MAX_VALUE;
    /** The popup the field belongs to, or null for a field placed on screen coordinates. */
    public LangLa_Popup host;
    /** Shows '*' for every character (password fields). */
    public boolean isPassword;
    public boolean focused;
    /** A locked field keeps its text: it neither takes keys nor focus. */
    public boolean locked;

    public mTextBox() {
        setSize(100, 20);
    }

    public mTextBox(int x, int y, int width, String text, LangLa_Popup host, int inputType, int maxLength) {
        setXY(x, y);
        setSize(width, 20);
        this.host = host;
        this.inputType = inputType;
        this.maxLength = maxLength;
        setText(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String s) {
        text = s == null ? "" : s;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
    }

    /** The number typed, 0 when the field is empty or not a number. */
    public int getValue() {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Sets the text to the number, kept within minValue..maxValue for inputType 4. */
    public void setValue(int value) {
        if (inputType == TYPE_NUMBER_RANGE) {
            value = Math.max(minValue, Math.min(value, maxValue));
        }
        text = String.valueOf(value);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            focused = false;
        }
    }

    public void setFocus(boolean focus) {
        focused = focus && !locked;
    }

    public boolean isFocused() {
        return focused;
    }

    /** (x, y) relative to the host, like cx/cy. */
    public boolean contains(int x, int y) {
        return x >= cx && x < cx + width && y >= cy && y < cy + height;
    }

    private boolean numeric() {
        return inputType == TYPE_NUMERIC || inputType == TYPE_NUMBER_RANGE;
    }

    /** Appends a printable character; control characters (backspace among them) are left to keyPressed. */
    public void keyTyped(char c) {
        if (!focused || locked || c < 32 || c == 127 || text.length() >= maxLength) {
            return;
        }
        if (numeric() && (c < '0' || c > '9')) {
            return;
        }
        text = text + c;
        if (inputType == TYPE_NUMBER_RANGE && getValue() > maxValue) {
            text = String.valueOf(maxValue);
        }
    }

    /** libGDX key codes: backspace deletes the last character. */
    public void keyPressed(int keyCode) {
        if (!focused || locked) {
            return;
        }
        if (keyCode == Input.Keys.BACKSPACE && text.length() > 0) {
            text = text.substring(0, text.length() - 1);
        }
    }

    public void keyReleased(int keyCode) {
        // nothing happens on release: editing is done on press
    }

    /** Draws at the host's position plus (cx, cy); the caller's translation is kept. */
    @Override
    public void paint(Graphics g) {
        if (hidden) {
            return;
        }
        int oldX = g.translateX;
        int oldY = g.translateY;
        setTranslate(g, host != null ? host.cx + cx : cx, host != null ? host.cy + cy : cy);
        Binary2.drawFrame(g, 26, 27, 0, 0, width, height);
        String shown = text;
        if (isPassword) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                sb.append('*');
            }
            shown = sb.toString();
        }
        // a long text shows its end, where the caret is
        while (shown.length() > 0 && mFont.getWidth(mFont.normalFont, shown) > width - 10) {
            shown = shown.substring(1);
        }
        mFont.drawBorderedString(mFont.normalFont, g, shown, 4, height / 2, 0, locked ? 0xffb4b4b4 : -1, 0xff000000);
        if (focused && DataCenter.gI().gameTick % 20 < 10) {
            g.setColor(-1);
            g.fillRect(5 + mFont.getWidth(mFont.normalFont, shown), 4, 1, height - 8);
        }
        setTranslate(g, oldX, oldY);
    }
}
