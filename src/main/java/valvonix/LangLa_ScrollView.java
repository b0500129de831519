// Scrolling base of lists and grids (and the minimap's view): a window of width x height at (cx, cy) over a
// content of contentWidth x contentHeight, scrolled by (scrollX, scrollY) within [0, content - window].
// Orientation 0 scrolls along x, 1 along y, 2 both. Pointer coordinates are relative to the owner, like cx/cy.
package valvonix;

public class LangLa_ScrollView extends LangLa_Widget {

    /** Distance a pointer must travel before a press becomes a drag instead of a tap. */
    public static final int DRAG_START = 5;

    public byte orientation;
    public int contentWidth;
    public int contentHeight;
    /** Current offset of the content. */
    public int scrollX;
    public int scrollY;
    /** Offset that scroll() moves towards, a little each frame. */
    public int targetX;
    public int targetY;

    public boolean pointerDown;
    /** True once the pointer held since pointerPressed has moved DRAG_START or more. */
    public boolean dragging;
    private int pressX, pressY, pressScrollX, pressScrollY;
    private int lastX, lastY, flingX, flingY;

    public LangLa_ScrollView() {
    }

    public LangLa_ScrollView(byte orientation, int x, int y, int w, int h, int contentWidth, int contentHeight) {
        this.orientation = orientation;
        setXY(x, y);
        setSize(w, h);
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
    }

    public boolean scrollsX() {
        return orientation != 1;
    }

    public boolean scrollsY() {
        return orientation != 0;
    }

    public int maxScrollX() {
        return scrollsX() ? Math.max(0, contentWidth - width) : 0;
    }

    public int maxScrollY() {
        return scrollsY() ? Math.max(0, contentHeight - height) : 0;
    }

    /** Sets the offset at once, kept inside the limits. */
    public void scrollTo(int x, int y) {
        scrollX = Math.max(0, Math.min(x, maxScrollX()));
        scrollY = Math.max(0, Math.min(y, maxScrollY()));
    }

    /** One step towards (targetX, targetY): a third of the way, at least one unit, inside the limits. */
    public void scroll() {
        targetX = Math.max(0, Math.min(targetX, maxScrollX()));
        targetY = Math.max(0, Math.min(targetY, maxScrollY()));
        scrollTo(scrollX + step(targetX - scrollX), scrollY + step(targetY - scrollY));
    }

    private static int step(int d) {
        int s = d / 3;
        if (s == 0 && d != 0) {
            s = d > 0 ? 1 : -1;
        }
        return s;
    }

    /** Stops the glide after a drag: the view stays where it is now. */
    public void stopScroll() {
        targetX = scrollX;
        targetY = scrollY;
    }

    @Override
    public void update() {
        scroll();
    }

    public boolean contains(int x, int y) {
        return x >= cx && x < cx + width && y >= cy && y < cy + height;
    }

    public void pointerPressed(int x, int y) {
        stopScroll();
        pointerDown = true;
        dragging = false;
        pressX = lastX = x;
        pressY = lastY = y;
        pressScrollX = scrollX;
        pressScrollY = scrollY;
        flingX = flingY = 0;
    }

    /** Drags the content with the pointer once it has moved DRAG_START. */
    public void pointerDragged(int x, int y) {
        if (!pointerDown) {
            return;
        }
        int dx = scrollsX() ? x - pressX : 0;
        int dy = scrollsY() ? y - pressY : 0;
        if (!dragging && Math.abs(dx) < DRAG_START && Math.abs(dy) < DRAG_START) {
            return;
        }
        dragging = true;
        flingX = lastX - x;
        flingY = lastY - y;
        lastX = x;
        lastY = y;
        scrollTo(pressScrollX - dx, pressScrollY - dy);
        stopScroll();
    }

    /**
     * Ends a press. A drag glides on in the direction of its last move; the result is true for a tap
     * (the pointer never became a drag), which is when the owner should get onTouch.
     */
    public boolean pointerReleased(int x, int y) {
        boolean tap = pointerDown && !dragging;
        if (dragging) {
            targetX = scrollX + (scrollsX() ? flingX * 6 : 0);
            targetY = scrollY + (scrollsY() ? flingY * 6 : 0);
        }
        pointerDown = false;
        dragging = false;
        return tap;
    }
}
