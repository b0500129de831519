// An image widget of a LangLa_Panel (HUD image buttons, ring items): imageId is its background image, which the
// panel draws stretched in mode 3; itemId is the icon drawn centred over it (9997: background only, -1: none).
package valvonix;

public class LangLa_ImageItem extends LangLa_Widget {

    public short imageId = -1;
    public short itemId = -1;
    /** Text shown in place of a missing icon. */
    public String label;

    public LangLa_ImageItem() {
    }

    /**
     * Draws the icon at the centre of the item, in the translation the panel set for it. Missing art: the
     * background is a flat button and the label stands for the icon.
     */
    @Override
    public void paint(Graphics g) {
        if (hidden || itemId == 9997) {
            return;
        }
        if (!hasArt(imageId)) {
            Binary2.drawFrame(g, 7, 0, 0, 0, width, height);
        }
        if (itemId >= 0 && hasArt(itemId)) {
            Binary2.drawImage(g, itemId, 0, width / 2, height / 2, 3);
        } else if (label != null) {
            String[] lines = mFont.splitLines(mFont.smallFont, label, width - 2);
            int lh = mFont.getHeight(mFont.smallFont);
            for (int i = 0; i < lines.length; i++) {
                mFont.drawBorderedString(mFont.smallFont, g, lines[i], width / 2, height / 2 + (2 * i - lines.length + 1) * lh / 2, 2, -1, 0xFF000000);
            }
        }
    }

    /** As the panel tests a background: an image wider and taller than one pixel. */
    private static boolean hasArt(int id) {
        mImage img = id < 0 ? null : Binary2.getImage(id);
        return img != null && img.width > 1 && img.height > 1;
    }
}
