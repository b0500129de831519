/*
 * The client's record store: named records kept as files in the per-user folder (settings live in
 * mConfig's Preferences), and PNG decoding of bytes into images.
 */
package valvonix;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

import java.nio.charset.StandardCharsets;

public final class Binary {
	private Binary() {
	}

	private static FileHandle record(String name) {
		return Utlis.external("rms/" + name);
	}

	/** The record's bytes, or null when there is none. */
	public static byte[] loadBytes(String name) {
		FileHandle f = record(name);
		return f.exists() ? f.readBytes() : null;
	}

	public static void save(String name, byte[] data) {
		record(name).writeBytes(data, false);
	}

	/** The record as text: type 2 reads it as plain UTF-8, any other type as a saveUTF string. */
	public static String load(String name, int type) {
		byte[] data = loadBytes(name);
		if (data == null) {
			return null;
		}
		if (type == 2) {
			return new String(data, StandardCharsets.UTF_8);
		}
		try {
			return new Reader(data).readUTF();
		} catch (Exception e) {
			return null;
		}
	}

	/** Stores a string in the form Reader.readUTF reads (a 0 byte, then writeUTF). */
	public static void saveUTF(String name, String value) {
		try {
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
			out.writeByte(0);
			out.writeUTF(value);
			save(name, bytes.toByteArray());
		} catch (java.io.IOException e) {
			Utlis.println(e);
		}
	}

	/** A string saved with saveUTF, or null. */
	public static String readUTF(String name) {
		return load(name, 1);
	}

	/** Removes every record and every stored setting. */
	public static void deleteAll() {
		FileHandle dir = Utlis.external("rms");
		if (dir.exists()) {
			dir.deleteDirectory();
		}
		mConfig.gI().clear();
	}

	/** Decodes PNG (or JPEG/BMP) bytes into an RGBA8888 image; null on missing or bad bytes. */
	public static mImage createImage(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		try {
			Pixmap p = new Pixmap(data, 0, data.length);
			if (p.getFormat() != Pixmap.Format.RGBA8888) {
				Pixmap rgba = new Pixmap(p.getWidth(), p.getHeight(), Pixmap.Format.RGBA8888);
				rgba.setBlending(Pixmap.Blending.None);
				rgba.drawPixmap(p, 0, 0);
				p.dispose();
				p = rgba;
			}
			return new mImage(p);
		} catch (Exception e) {
			return null;
		}
	}

	/** The image stored in record name, or null. */
	public static mImage createImage(String name) {
		return createImage(loadBytes(name));
	}

	/** Frees the image completely. */
	public static void cleanImage(mImage img) {
		if (img != null) {
			img.dispose();
		}
	}

	/**
	 * Moves the image to the GPU and frees its decoded pixels; it stays drawable. Off the GL thread
	 * the image is left as it is.
	 */
	public static void disposeImage(mImage img) {
		if (img != null && img.getTexture() != null && img.pixmap != null) {
			img.pixmap.dispose();
			img.pixmap = null;
		}
	}
}
