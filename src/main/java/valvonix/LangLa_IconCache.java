/*
 * Images by id in two tables, "char" (character frames) and "client" (icons). A request tries
 * the web assets, the recovered catalog art, the bundled mount art, then the legacy file; missing
 * art is the blank placeholder.
 */
package valvonix;

import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.WeakHashMap;

public final class LangLa_IconCache {
	/** Blank 1x1 image without pixels, given for every id that has no art. */
	public static final mImage placeholder = new mImage();

	public static final Hashtable charImages = new Hashtable();
	public static final Hashtable clientImages = new Hashtable();

	/** "kind/id" of ids whose mount art and legacy file were already asked for. */
	private static final Set<String> tried = Collections.synchronizedSet(new HashSet<String>());
	/** Images already passed through TopupCostumes.finishImage. */
	private static final Set<mImage> finished = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<mImage, Boolean>()));

	private LangLa_IconCache() {
	}

	public static mImage requestIconChar(int id) {
		return request(id, "char", charImages);
	}

	public static mImage getIcon(int id) {
		return request(id, "client", clientImages);
	}

	/** Forgets every loaded image (they are made for one zoom level). */
	public static void clear() {
		charImages.clear();
		clientImages.clear();
		tried.clear();
	}

	private static mImage request(int id, String kind, Hashtable table) {
		if (id < 0) {
			return placeholder;
		}
		Short key = (short) id;
		// WebAssets fills the table in the background when it knows the id; the others only run
		// when it does not, so the sources never replace each other's image.
		if (!WebAssets.equipment(id, kind, table)) {
			RecoveredArt.ensure(id, kind, table);
			if (table.get(key) == null && tried.add(kind + "/" + id)) {
				mImage mount = NewMount.bundledArtwork(id, kind);
				if (mount != null) {
					table.put(key, mount);
				} else {
					LangLa_AssetRequest legacy = new LangLa_AssetRequest();
					legacy.id = id;
					legacy.path = kind + "/" + id + ".png";
					legacy.name = kind + "_" + id;
					legacy.table = table;
					LangLa_AssetLoader.cacheQueue.addElement(legacy);
				}
			}
		}
		mImage img = (mImage) table.get(key);
		if (img == null) {
			return placeholder;
		}
		if (finished.add(img)) {
			mImage done = TopupCostumes.finishImage(id, kind + "_" + id, img);
			if (done != img && done != null) {
				table.put(key, done);
				finished.add(done);
				img = done;
			}
		}
		// On the GL thread the texture is made now, so callers that check it see a ready image.
		img.getTexture();
		return img;
	}
}
