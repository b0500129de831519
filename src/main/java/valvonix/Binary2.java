/*
 * Drawing by image id (icons from LangLa_IconCache): images, frames, bars, tiles, scaled regions
 * and animation frames, plus bundled resources. Where an id has no art, frames, panels and bars
 * are filled with a flat colour so the interface stays visible.
 */
package valvonix;

import com.badlogic.gdx.graphics.Pixmap;

public class Binary2 {
	public static volatile Binary2 instance;

	private int zoom;

	/** Creates the per-frame instance; reset also forgets every loaded image. */
	public static void init(boolean reset) {
		if (reset) {
			LangLa_IconCache.clear();
		}
		instance = new Binary2();
		instance.zoom = DataCenter.gI().zoomLevel;
	}

	/** Once a frame: images are made for one zoom level, so a zoom change drops them. */
	public void update() {
		int z = DataCenter.gI().zoomLevel;
		if (z != zoom) {
			zoom = z;
			LangLa_IconCache.clear();
		}
	}

	/** A bundled file (leading "/" allowed) opened for reading. */
	public static Reader openResource(String path) {
		return new Reader(Utlis.internal(path.startsWith("/") ? path.substring(1) : path).read());
	}

	/** The icon for id; the placeholder when it has no art. */
	public static mImage getImage(int id) {
		return LangLa_IconCache.getIcon(id);
	}

	/** Width in game units (0 for null). */
	public static int getWidth(mImage img) {
		return img == null ? 0 : img.width / Graphics.zoom();
	}

	public static int getHeight(mImage img) {
		return img == null ? 0 : img.height / Graphics.zoom();
	}

	/** Resizes the image's pixels in place to w by h pixels and returns it. */
	public static mImage scale(mImage img, int w, int h) {
		if (img == null || img.pixmap == null || w <= 0 || h <= 0) {
			return img;
		}
		Pixmap scaled = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		scaled.setBlending(Pixmap.Blending.None);
		scaled.setFilter(Pixmap.Filter.BiLinear);
		scaled.drawPixmap(img.pixmap, 0, 0, img.width, img.height, 0, 0, w, h);
		img.release();
		img.pixmap.dispose();
		img.pixmap = scaled;
		img.width = w;
		img.height = h;
		return img;
	}

	private static boolean hasArt(mImage img) {
		return img != null && img != LangLa_IconCache.placeholder && img.width > 1 && img.height > 1;
	}

	/** Transforms 0..7 are J2ME's; other values (the menu passes -360, a full turn) draw unturned. */
	private static int transform(int trans) {
		return trans >= 0 && trans <= 7 ? trans : 0;
	}

	/** The flat colour that stands in for missing art of a frame, panel or bar. */
	private static int flatColor(int id) {
		switch (id) {
			case -9: return 0xE0281A0E;  // empty bar
			case 30: return 0xFFD8392B;  // HP
			case 31: return 0xFF2F7FD8;  // MP
			case 32: return 0xFFE0A030;  // mob bar
			case 7: return 0xFFA87844;   // button
			case 370: return 0xFF7A522C; // pressed button
			default: return 0xF0402A16;  // frame or panel
		}
	}

	private static void fillFlat(Graphics g, int id, int x, int y, int w, int h, boolean edged) {
		g.setColor(flatColor(id));
		g.fillRect(x, y, w, h);
		if (edged) {
			g.setColor(0xFFC9975C);
			g.drawRect(x, y, w - 1, h - 1);
		}
	}

	// ---- single images ----

	public static void drawImage(Graphics g, int id, int trans, int x, int y, int anchor) {
		mImage img = getImage(id);
		if (hasArt(img)) {
			g.drawRegion(img, 0, 0, img.width, img.height, transform(trans), x, y, anchor);
		}
	}

	/** Scaled to w by h game units, top-left at (x, y). */
	public static void drawImage(Graphics g, int id, int trans, int x, int y, int w, int h) {
		mImage img = getImage(id);
		if (hasArt(img)) {
			g.drawScaled(img, 0, 0, img.width, img.height, transform(trans), x, y, w, h);
		}
	}

	/** An icon at percent of its size, top-left at (x, y). */
	public static void drawIcon(Graphics g, int id, int trans, int x, int y, int percent) {
		mImage img = getImage(id);
		if (hasArt(img)) {
			g.drawRegion(img, 0, 0, img.width, img.height, transform(trans), x, y,
					img.width * percent / 100, img.height * percent / 100, 0);
		}
	}

	/** Frame number frame of an image holding frames w by h game units stacked downwards. */
	public static void drawImageFrame(Graphics g, int id, int frame, int x, int y, int w, int h, int anchor) {
		mImage img = getImage(id);
		if (!hasArt(img) || h <= 0) {
			return;
		}
		int z = Graphics.zoom();
		int fh = Math.min(img.height, h * z);
		int count = Math.max(1, img.height / fh);
		int f = ((frame % count) + count) % count;
		g.drawRegion(img, 0, f * fh, Math.min(img.width, w * z), fh, 0, x, y, anchor);
	}

	/**
	 * Source rectangle (sx, sy, sw, sh in game units) of the image, scaled to dw by dh pixels.
	 */
	public static void drawRegion(Graphics g, int id, int trans, int x, int y, int dw, int dh, int sx, int sy, int sw, int sh, int anchor) {
		mImage img = getImage(id);
		if (!hasArt(img)) {
			return;
		}
		int z = Graphics.zoom();
		int px = Math.min(sx * z, img.width);
		int py = Math.min(sy * z, img.height);
		g.drawRegion(img, px, py, Math.min(sw * z, img.width - px), Math.min(sh * z, img.height - py), transform(trans), x, y, dw, dh, anchor);
	}

	/** As drawRegion, for a background: missing art fills the area. */
	public static void drawStretched(Graphics g, int id, int trans, int x, int y, int dw, int dh, int sx, int sy, int sw, int sh, int anchor) {
		if (hasArt(getImage(id))) {
			drawRegion(g, id, trans, x, y, dw, dh, sx, sy, sw, sh, anchor);
		} else {
			int z = Graphics.zoom();
			fillFlat(g, id, x, y, dw / z, dh / z, true);
		}
	}

	// ---- frames, bars, tiles ----

	/**
	 * A w by h box: the ends come from image capId (the right end mirrored) and the middle is
	 * image centreId stretched between them.
	 */
	public static void drawFrame(Graphics g, int capId, int centreId, int x, int y, int w, int h) {
		mImage cap = getImage(capId);
		if (!hasArt(cap)) {
			fillFlat(g, capId, x, y, w, h, true);
			return;
		}
		int z = Graphics.zoom();
		float capW = Math.min(cap.width / 2, w * z / 2) / (float) z;
		int srcW = Math.round(capW * z);
		mImage centre = getImage(centreId);
		if (hasArt(centre)) {
			g.drawScaled(centre, 0, 0, centre.width, centre.height, 0, x + capW, y, w - 2 * capW, h);
		}
		g.drawScaled(cap, 0, 0, srcW, cap.height, 0, x, y, capW, h);
		g.drawScaled(cap, 0, 0, srcW, cap.height, 2, x + w - capW, y, capW, h);
	}

	/** The left w by h game units of a bar image (w is the filled part). */
	public static void drawBar(Graphics g, int id, int trans, int x, int y, int w, int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		mImage img = getImage(id);
		if (!hasArt(img)) {
			fillFlat(g, id, x, y, w, h, false);
			return;
		}
		int z = Graphics.zoom();
		int sw = Math.min(img.width, w * z);
		int sh = Math.min(img.height, h * z);
		g.drawRegion(img, 0, 0, sw, sh, transform(trans), x, y, w * z, h * z, 0);
	}

	/** The image repeated over a w by h area, cut at its right and bottom edges. */
	public static void drawTiles(Graphics g, int id, int trans, int x, int y, int w, int h) {
		mImage img = getImage(id);
		if (!hasArt(img)) {
			return;
		}
		int z = Graphics.zoom();
		int t = transform(trans);
		for (int ty = 0; ty < h * z; ty += img.height) {
			for (int tx = 0; tx < w * z; tx += img.width) {
				int sw = Math.min(img.width, w * z - tx);
				int sh = Math.min(img.height, h * z - ty);
				g.drawScaled(img, 0, 0, sw, sh, t, x + tx / (float) z, y + ty / (float) z, sw / (float) z, sh / (float) z);
			}
		}
	}
}
