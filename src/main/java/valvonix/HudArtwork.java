package valvonix;

import com.badlogic.gdx.graphics.Pixmap;

public final class HudArtwork {
    private static final int[] ICONS = {5, 17, 20, 34, 59, 73, 84, 375, 376, 553, 554, 705, 706, 751};

    private HudArtwork() {}

    /**
     * Draws the cached icon scaled into the target box, and silently skips it while it is missing,
     * a placeholder or has no texture or size.
     */
    public static void draw(Graphics g, int id, int x, int y, int width, int height) {
        mImage image = LangLa_IconCache.getIcon(id);
        if (!usable(image)) {
            return;
        }
        g.drawTopupGripRegion(image, 0, 0, image.width, image.height, x, y, width, height, false);
    }

    /**
     * The &= does not short-circuit, so every listed icon is queried even after one fails. The
     * current class's icon must also be usable, and an out-of-range class id or missing entry
     * returns false.
     */
    public static boolean ready() {
        boolean ready = true;
        for (int id : ICONS) {
            ready &= usable(LangLa_IconCache.getIcon(id));
        }
        DataIconChar[] data = DataCenter.gI().DataIconChar;
        int classId = Char.gI().idChar;
        if (data == null || classId < 0 || classId >= data.length || data[classId] == null) {
            return false;
        }
        return usable(LangLa_IconCache.getIcon(data[classId].idIcon)) && ready;
    }

    private static boolean usable(mImage image) {
        return image != null && image != LangLa_IconCache.placeholder && image.texture != null && image.width > 0 && image.height > 0;
    }

    /**
     * Widening to long before adding stops overflow. For example, x = 2,000,000,000 plus width
     * 500,000,000 would wrap to a negative int and wrongly pass.
     */
    public static boolean sourceFits(Pixmap source, int x, int y, int width, int height) {
        return source != null && x >= 0 && y >= 0 && width > 0 && height > 0
                && x + (long) width <= source.getWidth() && y + (long) height <= source.getHeight();
    }
}
