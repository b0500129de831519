// An image widget of a LangLa_Panel (HUD image buttons, ring items): imageId is its background image, which the
// panel draws stretched in mode 3; itemId is the icon drawn centred over it (9997: background only, -1: none).
package valvonix;

public class LangLa_ImageItem extends LangLa_Widget {

    public short imageId = -1;
    public short itemId = -1;

    public LangLa_ImageItem() {
    }

    /** Draws the icon at the centre of the item, in the translation the panel set for it. */
    @Override
    public void paint(Graphics g) {
        if (hidden || itemId < 0 || itemId == 9997) {
            return;
        }
        Binary2.drawImage(g, itemId, 0, width / 2, height / 2, 3);
    }
}
