/*
 * Decides when a particular map's scenery treatment applies, and softens the edges of its sky
 * image. active is true only on the game screen, on map 86, with config flag 18 off.
 * featherSkyEdges copies the image and fades the alpha of bluish pixels within a band along the
 * top, left and right edges.
 */
package valvonix;

import com.badlogic.gdx.graphics.Pixmap;

public final class KonohaScenery {
	private KonohaScenery() {}

	public static boolean active() {
		return DataCenter.gI().currentScreen instanceof GameSrc && GameSrc.gI().mapID == 86 && !mConfig.gI().readBoolean(18);
	}

	// Fades the alpha of bluish sky pixels near the top and side edges.
	static mImage featherSkyEdges(mImage source) {
		mImage treated = mImage.createImage(source.width, source.height);
		if (treated == null) return source;
		treated.pixmap.setBlending(Pixmap.Blending.None);
		treated.pixmap.drawPixmap(source.pixmap, 0, 0);
		// The band is at least 8 pixels, so a 440-pixel-wide image gets a 20-pixel band.
		int band = Math.max(8, source.width / 22);
		for (int y = 0; y < source.height; y++) {
			for (int x = 0; x < source.width; x++) {
				int distance = Math.min(y, Math.min(x, source.width - 1 - x));
				if (distance >= band) continue;
				int pixel = source.pixmap.getPixel(x, y);
				int red = pixel >>> 24;
				int green = (pixel >>> 16) & 0xFF;
				int blue = (pixel >>> 8) & 0xFF;
				if (blue < 115 || blue - red < 15 || blue - green < 7) continue;
				float progress = distance / (float) band;
				// This is smoothstep on distance / band: alpha becomes 0 at the edge, half at
				// mid-band, and stays unchanged at the band's inner limit.
				int newAlpha = Math.round((pixel & 0xFF) * progress * progress * (3 - 2 * progress));
				treated.pixmap.drawPixel(x, y, (pixel & ~0xFF) | newAlpha);
			}
		}
		treated.smoothScaling = true;
		// The source is disposed, so callers must use only the returned image; if allocation
		// fails, the source is returned untouched.
		source.dispose();
		return treated;
	}
}
