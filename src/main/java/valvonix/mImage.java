/*
 * An image: its decoded pixels (pixmap, size in pixels) and the GPU texture made from them the
 * first time it is drawn, on the GL thread. Nothing here needs OpenGL until then.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class mImage {
	public Pixmap pixmap;
	public Texture texture;
	public int width;
	public int height;
	/** Scaled draws of this image use linear filtering instead of nearest. */
	public boolean smoothScaling;

	/** A blank 1x1 image without pixels (the missing-art placeholder). */
	public mImage() {
		width = 1;
		height = 1;
	}

	public mImage(Pixmap pixmap) {
		this.pixmap = pixmap;
		width = pixmap.getWidth();
		height = pixmap.getHeight();
	}

	/** A transparent RGBA image of w by h pixels. */
	public static mImage createImage(int w, int h) {
		return new mImage(new Pixmap(Math.max(1, w), Math.max(1, h), Pixmap.Format.RGBA8888));
	}

	/** The texture, made from the pixmap on first call from the GL thread; null before that. */
	public Texture getTexture() {
		if (texture == null && pixmap != null && Graphics.isGlThread()) {
			texture = new Texture(pixmap);
		}
		return texture;
	}

	/** Frees the GPU copy only; the next draw uploads the pixmap again if it is still there. */
	public void release() {
		final Texture old = texture;
		texture = null;
		if (old == null) {
			return;
		}
		if (Graphics.isGlThread()) {
			old.dispose();
		} else if (Gdx.app != null) {
			Gdx.app.postRunnable(old::dispose);
		}
	}

	/** Frees the texture and the pixels. */
	public void dispose() {
		release();
		if (pixmap != null) {
			pixmap.dispose();
			pixmap = null;
		}
	}
}
