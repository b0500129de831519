// A scrolling list of `rows` lines, each cellSize long along the scroll axis (orientation 0: lines side by side
// along x, 1: stacked along y). A tap selects the line under the pointer (selectedIndex, -1 for none); the owner
// draws the lines itself inside beginGrid/clipList, skipping those for which isLineVisible is false.
package valvonix;

public class LangLa_ListView extends LangLa_ScrollView {

    public int cellSize;
    /** Number of lines. */
    public int rows;
    public int selectedIndex = -1;
    /** Index under a pointer that is held down (drawn pushed), -1 otherwise. */
    public int pressedIndex = -1;
    /** First line at least partly in view. */
    public int scrollLine;

    public LangLa_ListView() {
    }

    public LangLa_ListView(byte orientation, int x, int y, int w, int h, int cellSize, int rows) {
        super(orientation, x, y, w, h, w, h);
        this.cellSize = cellSize;
        this.rows = rows;
        if (orientation == 0) {
            contentWidth = rows * cellSize;
        } else {
            contentHeight = rows * cellSize;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        scrollLine = cellSize > 0 ? (orientation == 0 ? scrollX : scrollY) / cellSize : 0;
    }

    /** True when any part of the line lies inside the window. */
    public boolean isLineVisible(int line) {
        int scroll = orientation == 0 ? scrollX : scrollY;
        int view = orientation == 0 ? width : height;
        return (line + 1) * cellSize > scroll && line * cellSize < scroll + view;
    }

    /**
     * Index under a point relative to the owner (absolute game units minus the owner's cx/cy), scroll
     * included: the line number here, the grid rule in LangLa_GridView. -1 outside the window or the lines.
     */
    public int indexAt(int x, int y) {
        if (!contains(x, y) || cellSize <= 0) {
            return -1;
        }
        int line = orientation == 0 ? (x - cx + scrollX) / cellSize : (y - cy + scrollY) / cellSize;
        return line < rows ? line : -1;
    }

    /** Sets selectedIndex to the index under the point (owner-relative), -1 outside. */
    public void selectAt(int x, int y) {
        selectedIndex = indexAt(x, y);
    }

    public LangLa_TouchArea createTouchArea(int id, LangLa_Widget owner) {
        return new LangLa_TouchArea(id, cx, cy, width, height, this, owner);
    }

    @Override
    public void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        pressedIndex = indexAt(x, y);
    }

    @Override
    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        if (dragging) {
            pressedIndex = -1;
        }
    }

    /** A tap selects the index under the point (see indexAt) and returns true. */
    @Override
    public boolean pointerReleased(int x, int y) {
        pressedIndex = -1;
        boolean tap = super.pointerReleased(x, y);
        if (tap) {
            selectAt(x, y);
        }
        return tap;
    }
}
