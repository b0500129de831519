/*
 * Loads PNG art for ids in the "char" and "client" groups into the caller's table, keyed by Short
 * id, scaled to the current zoomLevel. It looks in zoom4 first, then the current zoom, then zoom1,
 * and resizes when the file's scale differs from the current zoom. Two static caches avoid
 * repeated work: a weak map of the zoom each image was prepared for, and a set of lookups already
 * known to have no file.
 */
package valvonix;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class RecoveredArt {

    /**
     * Weak keys let entries disappear once an image leaves every table.
     */
    private static final Map<mImage, Integer> loaded = new WeakHashMap<>();
    /**
     * Keys are "group/id/zoom", so a miss at one zoom is retried at another.
     */
    private static final Set<String> absent = new HashSet<>();

    @SuppressWarnings("unchecked")
    static void ensure(int id, String group, Hashtable table) {
        if (!"char".equals(group) && !"client".equals(group)) {
            return;
        }
        int zoom = Math.max(1, DataCenter.gI().zoomLevel);
        Short key = (short) id;
        mImage img = (mImage) table.get(key);
        Integer quality = loaded.get(img);
        // Skips reloading only when the current entry was prepared by this class for this exact
        // zoom.
        if (img != null && img.pixmap != null && quality != null && quality == zoom) return;
        String missKey = group + "/" + id + "/" + zoom;
        if (absent.contains(missKey)) return;
        try {
            int loadedQuality = 4;
            FileHandle file = Utlis.internal("resource/catalog/zoom4/" + group + "/" + id + ".png");
            if (!file.exists()) {
                loadedQuality = zoom;
                file = Utlis.internal("resource/catalog/zoom" + loadedQuality + "/" + group + "/" + id + ".png");
            }
            if (!file.exists()) {
                loadedQuality = 1;
                file = Utlis.internal("resource/catalog/zoom1/" + group + "/" + id + ".png");
            }
            if (!file.exists()) {
                absent.add(missKey);
                return;
            }
            mImage decoded = Binary.createImage(file.readBytes());
            // A decode failure is not added to absent, so it is attempted again on the next call.
            if (decoded == null || decoded.pixmap == null) return;
            if (loadedQuality != zoom) {
                // Rescales by zoom/loadedQuality. For example, a 40 px wide zoom4 image at zoom 2
                // becomes 40*2/4 = 20 px.
                int width = Math.max(1, decoded.width * zoom / loadedQuality);
                int height = Math.max(1, decoded.height * zoom / loadedQuality);
                Pixmap resized = new Pixmap(width, height, Pixmap.Format.RGBA8888);
                // Blending None copies source alpha as is, instead of blending it over the new
                // empty pixmap.
                resized.setBlending(Pixmap.Blending.None);
                resized.setFilter(Pixmap.Filter.BiLinear);
                resized.drawPixmap(decoded.pixmap, 0, 0, decoded.width, decoded.height, 0, 0, width, height);
                // The source pixmap is disposed only after it has been drawn into the resized
                // copy.
                decoded.pixmap.dispose();
                decoded.pixmap = resized;
                decoded.width = width;
                decoded.height = height;
            }
            decoded.smoothScaling = true;
            table.put(key, decoded);
            loaded.put(decoded, zoom);
            // Records unzoomed size (width / zoom) for char ids from 8800 up, or for ids not
            // already described.
            if ("char".equals(group) && ((id >= 8800) || !DataCenter.gI().frameInfos.containsKey(key))) {
                DataCenter.gI().frameInfos.put(key, new LangLa_FrameInfo((short) 0, (short) 0, (short) 0,
                        (short) (decoded.width / zoom), (short) (decoded.height / zoom)));
            }
        } catch (Exception e) {
            Utlis.writeLog("Recovered image " + missKey + ": " + e);
        }
    }
}
