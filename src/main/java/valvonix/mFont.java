/*
 * Text drawing on Graphics with a libGDX BitmapFont (DejaVu Sans through FreeType when the system
 * has it, so Vietnamese letters show; the built-in font otherwise). y is the middle of the line.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.Locale;
import java.util.Vector;

public class mFont {
	private static final String VIETNAMESE = "àáảãạăằắẳẵặâầấẩẫậđèéẻẽẹêềếểễệìíỉĩịòóỏõọôồốổỗộơờớởỡợùúủũụưừứửữựỳýỷỹỵ";
	private static final String TTF = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

	/** Character table of the one-byte string form Reader.readUTF reads: printable ASCII, then Vietnamese letters. */
	public static final String charMap = ascii() + VIETNAMESE + VIETNAMESE.toUpperCase(Locale.ROOT);

	public static mFont normalFont = new mFont(9);
	public static mFont defaultFont = new mFont(9);
	public static mFont smallFont = new mFont(8);
	public static mFont borderFont = new mFont(9);
	public static mFont menuFont = new mFont(10);
	public static mFont largeFont = new mFont(12);

	private static final GlyphLayout layout = new GlyphLayout();
	private static final Color tint = new Color();

	/** Size in game units. */
	public final int size;
	private BitmapFont font;
	private int builtZoom;

	public mFont(int size) {
		this.size = size;
	}

	private static String ascii() {
		StringBuilder sb = new StringBuilder();
		for (char c = 32; c < 127; c++) {
			sb.append(c);
		}
		return sb.toString();
	}

	/** Builds every font now when on the GL thread, otherwise on the GL thread's next frame. */
	public static void loadFonts() {
		Runnable load = () -> {
			for (mFont f : new mFont[] {normalFont, defaultFont, smallFont, borderFont, menuFont, largeFont}) {
				f.font();
			}
		};
		if (Graphics.isGlThread()) {
			load.run();
		} else if (Gdx.app != null) {
			Gdx.app.postRunnable(load);
		}
	}

	/** The BitmapFont at the current zoom, built on the GL thread; null elsewhere before that. */
	private BitmapFont font() {
		int z = Graphics.zoom();
		if ((font != null && builtZoom == z) || !Graphics.isGlThread()) {
			return font;
		}
		if (font != null) {
			font.dispose();
		}
		FileHandle ttf = Gdx.files.absolute(TTF);
		if (ttf.exists()) {
			FreeTypeFontGenerator generator = new FreeTypeFontGenerator(ttf);
			FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
			p.size = size * z;
			p.flip = true;
			p.characters = FreeTypeFontGenerator.DEFAULT_CHARS + VIETNAMESE + VIETNAMESE.toUpperCase(Locale.ROOT);
			p.minFilter = Texture.TextureFilter.Linear;
			p.magFilter = Texture.TextureFilter.Linear;
			font = generator.generateFont(p);
			generator.dispose();
		} else {
			font = new BitmapFont(true);
			font.getData().setScale(size * z / 15f);
		}
		builtZoom = z;
		return font;
	}

	// ---- measuring ----

	public static int getWidth(mFont f, String text) {
		if (text == null || text.isEmpty()) {
			return 0;
		}
		BitmapFont bf = f.font();
		if (bf == null) {
			// No GL yet: an estimate from the size.
			return Math.round(text.length() * f.size * 0.55f);
		}
		synchronized (layout) {
			layout.setText(bf, text);
			return (int) Math.ceil(layout.width / Graphics.zoom());
		}
	}

	public static int getHeight(mFont f) {
		BitmapFont bf = f.font();
		return bf == null ? f.size + 2 : (int) Math.ceil(Math.abs(bf.getLineHeight()) / Graphics.zoom());
	}

	/** Word-wraps text to lines at most width game units wide (a longer word gets a line of its own). */
	public static String[] splitLines(mFont f, String text, int width) {
		Vector lines = new Vector();
		for (String paragraph : (text == null ? "" : text).split("\n", -1)) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				if (word.isEmpty()) {
					continue;
				}
				String next = line.isEmpty() ? word : line + " " + word;
				if (!line.isEmpty() && getWidth(f, next) > width) {
					lines.addElement(line);
					line = word;
				} else {
					line = next;
				}
			}
			lines.addElement(line);
		}
		String[] out = new String[lines.size()];
		lines.copyInto(out);
		return out;
	}

	// ---- drawing ----

	/** Normal text with no border. */
	public static void drawString(Graphics g, String text, int x, int y, int align, int color) {
		drawString(normalFont, g, text, x, y, align, color);
	}

	public static void drawString(mFont f, Graphics g, String text, int x, int y, int align, int color) {
		draw(f, g, text, x, y, align, color, 0, 0);
	}

	/** Text outlined in borderColor. align: 0 left, 1 right, 2 centre (J2ME anchors also work). */
	public static void drawBorderedString(mFont f, Graphics g, String text, int x, int y, int align, int color, int borderColor) {
		int o = outline();
		draw(f, g, text, x, y, align, borderColor, -o, 0);
		draw(f, g, text, x, y, align, borderColor, o, 0);
		draw(f, g, text, x, y, align, borderColor, 0, -o);
		draw(f, g, text, x, y, align, borderColor, 0, o);
		draw(f, g, text, x, y, align, color, 0, 0);
	}

	/** Text with a shadow down and right in shadowColor. */
	public static void drawShadowString(mFont f, Graphics g, String text, int x, int y, int align, int color, int shadowColor) {
		int o = outline();
		draw(f, g, text, x, y, align, shadowColor, o, o);
		draw(f, g, text, x, y, align, color, 0, 0);
	}

	private static int outline() {
		return Math.max(1, Graphics.zoom() / 2);
	}

	/** dx, dy: extra offset in pixels. */
	private static void draw(mFont f, Graphics g, String text, int x, int y, int align, int color, int dx, int dy) {
		if (text == null || text.isEmpty()) {
			return;
		}
		BitmapFont bf = f.font();
		if (bf == null) {
			return;
		}
		int z = Graphics.zoom();
		float px = (x + g.translateX) * z + dx;
		float py = (y + g.translateY) * z + dy - Math.abs(bf.getCapHeight()) / 2f;
		boolean centre = align == 2 || (align > 2 && (align & Graphics.HCENTER) != 0);
		boolean right = align == 1 || (align > 2 && (align & Graphics.RIGHT) != 0);
		if (centre || right) {
			synchronized (layout) {
				layout.setText(bf, text);
				px -= centre ? layout.width / 2f : layout.width;
			}
		}
		bf.setColor(Graphics.toColor(color, tint));
		bf.draw(g.getSpriteBatch(), text, Math.round(px), Math.round(py));
	}
}
