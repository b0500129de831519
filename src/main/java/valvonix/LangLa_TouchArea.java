// A touchable rectangle a popup hands out in getTouchAreas(): a touch inside calls owner.onTouch(area, x, y).
// x, y, w, h are relative to the owner (absolute game units minus the owner's cx/cy); source is the list
// or grid the area covers (its selectedIndex is set before onTouch), or null for a plain area.
package valvonix;

public class LangLa_TouchArea {

    /** Command id the owner switches on in onTouch. */
    public int id;
    public int x;
    public int y;
    public int w;
    public int h;
    /** The list or grid behind this area, or null. */
    public LangLa_ListView source;
    /** Who receives onTouch. */
    public LangLa_Widget owner;

    public LangLa_TouchArea() {
    }

    public LangLa_TouchArea(int id, int x, int y, int w, int h, LangLa_ListView source, LangLa_Widget owner) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.source = source;
        this.owner = owner;
    }

    /** px, py relative to the owner, like x and y. */
    public boolean contains(int px, int py) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }
}
