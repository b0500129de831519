/*
 * J2ME-style drawing on a libGDX SpriteBatch. Callers work in game units (pixels / zoomLevel), y
 * down, with an accumulating translate and a clip; the batch itself uses a y-down camera in pixels.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;

public class Graphics {
	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32;

	/** The thread that made the Graphics (the GL thread); textures are only made there. */
	private static Thread glThread;

	public int translateX;
	public int translateY;
	/** Clip size in game units; its origin is read through getClipX/getClipY. */
	public int clipWidth;
	public int clipHeight;
	/** Scaled image draws use linear filtering while set. */
	public boolean scaleFilter;
	/** Draws add their colour to what is below while set. */
	public boolean additiveBlend;

	private int clipLeft;
	private int clipTop;
	private final SpriteBatch batch;
	private final OrthographicCamera camera = new OrthographicCamera();
	private final Texture white;
	private final Color color = new Color(Color.WHITE);
	private boolean additiveOn;
	private int screenW;
	private int screenH;

	public Graphics() {
		glThread = Thread.currentThread();
		batch = new SpriteBatch();
		Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		p.drawPixel(0, 0, 0xFFFFFFFF);
		white = new Texture(p);
		p.dispose();
	}

	static boolean isGlThread() {
		return glThread != null && glThread == Thread.currentThread();
	}

	static int zoom() {
		return Math.max(1, DataCenter.gI().zoomLevel);
	}

	/** The camera covers w by h window pixels, y down. */
	public void resize(int w, int h) {
		screenW = w;
		screenH = h;
		camera.setToOrtho(true, w, h);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
	}

	/** Starts a frame: camera follows the window size, translation and clip are reset. */
	public void begin() {
		if (Gdx.graphics.getWidth() != screenW || Gdx.graphics.getHeight() != screenH) {
			resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
		translateX = 0;
		translateY = 0;
		resetClip();
		additiveBlend = false;
		additiveOn = false;
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		batch.setColor(Color.WHITE);
		batch.begin();
	}

	public void end() {
		batch.end();
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
	}

	public SpriteBatch getSpriteBatch() {
		return batch;
	}

	public static mFont getFont(int id) {
		// 78 is the small text inside the HUD bars, anything else the normal text.
		return id == 78 ? mFont.smallFont : mFont.normalFont;
	}

	// ---- translation and clip ----

	public void translate(int x, int y) {
		translateX += x;
		translateY += y;
	}

	public void setClip(int x, int y, int w, int h) {
		clipLeft = x + translateX;
		clipTop = y + translateY;
		clipWidth = Math.max(0, w);
		clipHeight = Math.max(0, h);
		applyClip();
	}

	public int getClipX() {
		return clipLeft - translateX;
	}

	public int getClipY() {
		return clipTop - translateY;
	}

	/** The clip becomes the whole screen. */
	public void resetClip() {
		int z = zoom();
		clipLeft = 0;
		clipTop = 0;
		clipWidth = Gdx.graphics.getWidth() / z + 1;
		clipHeight = Gdx.graphics.getHeight() / z + 1;
		if (batch.isDrawing()) {
			batch.flush();
		}
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
	}

	/** Back to a clean state: no translation, no clip, no additive blending. */
	public void clean() {
		translateX = 0;
		translateY = 0;
		additiveBlend = false;
		resetClip();
	}

	private void applyClip() {
		if (batch.isDrawing()) {
			batch.flush();
		}
		int z = zoom();
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		// GL counts rows from the bottom of the window.
		HdpiUtils.glScissor(clipLeft * z, Gdx.graphics.getHeight() - (clipTop + clipHeight) * z, clipWidth * z, clipHeight * z);
	}

	// ---- colour and shapes ----

	/** ARGB colour; a zero alpha byte (plain RGB such as 0x65431E) counts as opaque. */
	public void setColor(int argb) {
		toColor(argb, color);
	}

	static Color toColor(int argb, Color out) {
		int a = argb >>> 24;
		out.set(((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f, a == 0 ? 1f : a / 255f);
		return out;
	}

	public void fillRect(int x, int y, int w, int h) {
		fillUnits(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h) {
		fillUnits(x, y, w + 1, 1);
		fillUnits(x, y + h, w + 1, 1);
		fillUnits(x, y, 1, h + 1);
		fillUnits(x + w, y, 1, h + 1);
	}

	void fillUnits(float x, float y, float w, float h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		int z = zoom();
		applyBlend();
		batch.setColor(color);
		batch.draw(white, (x + translateX) * z, (y + translateY) * z, w * z, h * z);
		batch.setColor(Color.WHITE);
	}

	private void applyBlend() {
		if (additiveBlend != additiveOn) {
			additiveOn = additiveBlend;
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, additiveOn ? GL20.GL_ONE : GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	// ---- images ----

	public void drawImage(mImage img, int x, int y) {
		drawImage(img, x, y, 0);
	}

	public void drawImage(mImage img, int x, int y, int anchor) {
		if (img != null) {
			drawRegion(img, 0, 0, img.width, img.height, 0, x, y, anchor);
		}
	}

	/** Source rectangle in image pixels, drawn at its own pixel size. */
	public void drawRegion(mImage img, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor) {
		boolean turned = transform >= 4 && transform <= 7;
		drawRegion(img, sx, sy, sw, sh, transform, x, y, turned ? sh : sw, turned ? sw : sh, anchor);
	}

	/** Source rectangle in image pixels, scaled to w by h pixels on screen. */
	public void drawRegion(mImage img, int sx, int sy, int sw, int sh, int transform, int x, int y, int w, int h, int anchor) {
		int z = zoom();
		float px = (x + translateX) * z;
		float py = (y + translateY) * z;
		if ((anchor & HCENTER) != 0) {
			px -= w / 2f;
		} else if ((anchor & RIGHT) != 0) {
			px -= w;
		}
		if ((anchor & VCENTER) != 0) {
			py -= h / 2f;
		} else if ((anchor & BOTTOM) != 0) {
			py -= h;
		}
		blit(img, sx, sy, sw, sh, transform, px, py, w, h);
	}

	/** Source rectangle in image pixels into a box given in game units, mirrored when flip. */
	public void drawTopupGripRegion(mImage img, int sx, int sy, int sw, int sh, float x, float y, float w, float h, boolean flip) {
		drawScaled(img, sx, sy, sw, sh, flip ? 2 : 0, x, y, w, h);
	}

	/** As drawTopupGripRegion, with any J2ME transform. */
	void drawScaled(mImage img, int sx, int sy, int sw, int sh, int transform, float x, float y, float w, float h) {
		int z = zoom();
		blit(img, sx, sy, sw, sh, transform, (x + translateX) * z, (y + translateY) * z, w * z, h * z);
	}

	/**
	 * Draws the source rectangle into the pixel box (px, py, pw, ph) with a J2ME transform: 0 none,
	 * 1 mirror+180, 2 mirror, 3 rotate 180, 4 mirror+270, 5 rotate 90, 6 rotate 270, 7 mirror+90.
	 */
	private void blit(mImage img, int sx, int sy, int sw, int sh, int transform, float px, float py, float pw, float ph) {
		if (img == null || sw <= 0 || sh <= 0 || pw <= 0 || ph <= 0) {
			return;
		}
		Texture t = img.getTexture();
		if (t == null) {
			return;
		}
		Texture.TextureFilter f = img.smoothScaling || scaleFilter ? Texture.TextureFilter.Linear : Texture.TextureFilter.Nearest;
		if (t.getMinFilter() != f) {
			batch.flush();
			t.setFilter(f, f);
		}
		applyBlend();
		boolean turned = transform >= 4 && transform <= 7;
		float qw = turned ? ph : pw;
		float qh = turned ? pw : ph;
		// The camera is y-down, so an unflipped texture would be upside down.
		boolean flipX = false;
		boolean flipY = true;
		float degrees = 0;
		switch (transform) {
			case 1: flipY = false; break;
			case 2: flipX = true; break;
			case 3: degrees = 180; break;
			case 4: flipX = true; degrees = 270; break;
			case 5: degrees = 90; break;
			case 6: degrees = 270; break;
			case 7: flipX = true; degrees = 90; break;
			default: break;
		}
		float cx = px + pw / 2f;
		float cy = py + ph / 2f;
		batch.draw(t, cx - qw / 2f, cy - qh / 2f, qw / 2f, qh / 2f, qw, qh, 1f, 1f, degrees, sx, sy, sw, sh, flipX, flipY);
	}
}
