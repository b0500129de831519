// A scrolling grid of cellSize squares: `rows` lines along the scroll axis (orientation 0: x, 1: y) of `columns`
// cells each. A touch in visible cell (row, column), scroll included, selects
// orientation == 0 ? row * rows + column : row * columns + column.
package valvonix;

public class LangLa_GridView extends LangLa_ListView {

    /** Cells per line. */
    public int columns;

    public LangLa_GridView() {
    }

    public LangLa_GridView(byte orientation, int x, int y, int width, int height, int cellSize, int rows, int columns) {
        super(orientation, x, y, width, height, cellSize, rows);
        this.columns = columns;
    }

    /** Point relative to the owner; -1 outside the window or past the last of the `rows` lines. */
    @Override
    public int indexAt(int x, int y) {
        if (!contains(x, y) || cellSize <= 0) {
            return -1;
        }
        int column = (x - cx + scrollX) / cellSize;
        int row = (y - cy + scrollY) / cellSize;
        int index = orientation == 0 ? row * rows + column : row * columns + column;
        return (orientation == 0 ? column : row) < rows ? index : -1;
    }
}
