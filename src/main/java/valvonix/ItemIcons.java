/*
 * Draws item icons scaled into a square box, cropped first to their opaque area. bounds scans an
 * icon's pixmap once for pixels with alpha of 32 or more and caches that rectangle. draw then
 * scales the rectangle so its longer side equals maxSize, centres it on the given point, and snaps
 * it to device pixels before drawing only that region of the image.
 */
package valvonix;

import com.badlogic.gdx.graphics.Texture;

import java.util.Map;
import java.util.WeakHashMap;

public final class ItemIcons {
	/**
	 * Opaque bounds cached per icon image; weak keys let images that are no
	 * longer referenced be collected together with their entry.
	 */
	private static final Map<mImage, int[]> BOUNDS = new WeakHashMap<mImage, int[]>();

	private ItemIcons() {}

	/**
	 * Returns {x, y, width, height}. An image with no pixmap, or with no pixel at alpha 32 or
	 * above, falls back to the whole image, so a fully transparent 16x16 icon gives {0, 0, 16,
	 * 16}.
	 */
	static int[] bounds(mImage image) {
		// The lock guards the WeakHashMap, which is not thread-safe, and it also ensures each
		// image is scanned only once.
		synchronized (BOUNDS) {
			int[] cached = BOUNDS.get(image);
			if (cached != null) return cached;

			int left = image.width;
			int top = image.height;
			int right = -1;
			int bottom = -1;
			if (image.pixmap != null) {
				for (int y = 0; y < image.height; y++) {
					for (int x = 0; x < image.width; x++) {
						// The low byte of an RGBA8888 pixel is its alpha.
						if ((image.pixmap.getPixel(x, y) & 0xff) < 32) continue;
						left = Math.min(left, x);
						top = Math.min(top, y);
						right = Math.max(right, x);
						bottom = Math.max(bottom, y);
					}
				}
			}
			int[] result = right < left
					? new int[] {0, 0, image.width, image.height}
					: new int[] {left, top, right - left + 1, bottom - top + 1};
			BOUNDS.put(image, result);
			return result;
		}
	}

	public static void draw(Graphics graphics, int itemId, float centerX, float centerY,
			float maxSize) {
		draw(graphics, itemId, centerX, centerY, maxSize, false);
	}

	public static void draw(Graphics graphics, int itemId, float centerX, float centerY,
			float maxSize, boolean smooth) {
		mImage image = WebAssets.itemIcon(itemId);
		// Images of 1 pixel or less on either side are skipped.
		if (image == null || image.width <= 1 || image.height <= 1) return;

		int[] bounds = bounds(image);
		// For example, bounds of 12x20 with maxSize 30 give scale 1.5, so the icon is drawn at
		// 18x30.
		float scale = maxSize / Math.max(bounds[2], bounds[3]);
		float width = bounds[2] * scale;
		float height = bounds[3] * scale;
		Texture.TextureFilter filter = smooth ? Texture.TextureFilter.Linear
				: Texture.TextureFilter.Nearest;
		// The filter is set on every draw because the same texture may be drawn smooth in one
		// place and pixelated in another.
		if (image.texture != null) image.texture.setFilter(filter, filter);
		image.smoothScaling = smooth;

		// Snap size and position to whole device pixels at the current zoom.
		float screenScale = Math.max(1, DataCenter.gI().zoomLevel);
		// At zoom 2, a width of 18.3 becomes round(36.6) / 2 = 18.5.
		float drawW = Math.round(width * screenScale) / screenScale;
		float drawH = Math.round(height * screenScale) / screenScale;
		float drawX = Math.round((centerX - drawW / 2f) * screenScale) / screenScale;
		float drawY = Math.round((centerY - drawH / 2f) * screenScale) / screenScale;
		graphics.drawTopupGripRegion(image, bounds[0], bounds[1], bounds[2], bounds[3],
				drawX, drawY, drawW, drawH, false);
	}
}
