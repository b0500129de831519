/*
 * The player's settings, one byte each, kept in libGDX Preferences "valvonix". Byte 18 is the
 * graphics level (0 = full; higher values switch effects off).
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class mConfig {
	private static mConfig instance;

	public final byte[] data = new byte[32];

	public static synchronized mConfig gI() {
		if (instance == null) {
			instance = new mConfig();
			instance.load();
		}
		return instance;
	}

	private static Preferences prefs() {
		return Gdx.app == null ? null : Gdx.app.getPreferences("valvonix");
	}

	public byte readByte(int index) {
		return data[index];
	}

	public boolean readBoolean(int index) {
		return data[index] != 0;
	}

	public void writeByte(int index, int value) {
		data[index] = (byte) value;
		save();
	}

	/** Stored as one comma-separated list of the byte values. */
	public synchronized void save() {
		Preferences p = prefs();
		if (p == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			sb.append(i == 0 ? "" : ",").append(data[i]);
		}
		p.putString("settings", sb.toString());
		p.flush();
	}

	public synchronized void load() {
		Preferences p = prefs();
		if (p == null) {
			return;
		}
		String[] values = p.getString("settings", "").split(",");
		for (int i = 0; i < values.length && i < data.length; i++) {
			try {
				data[i] = Byte.parseByte(values[i].trim());
			} catch (NumberFormatException ignored) {
			}
		}
	}

	/** Forgets every setting, stored and in memory. */
	public synchronized void clear() {
		java.util.Arrays.fill(data, (byte) 0);
		Preferences p = prefs();
		if (p != null) {
			p.clear();
			p.flush();
		}
	}
}
