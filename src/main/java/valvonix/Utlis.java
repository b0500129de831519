/*
 * Small helpers the client shares: logging, time, number and time formatting, string splitting,
 * random numbers, and the internal (bundled) and external (per-user cache) file roots.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

public final class Utlis {
	/** Record name of the stored server list. */
	public static final String ipsv = "ipsv";

	private static final Random random = new Random();

	private Utlis() {
	}

	public static void println(Object o) {
		if (o instanceof Throwable) {
			((Throwable) o).printStackTrace();
		} else {
			System.out.println(o);
		}
	}

	public static void writeLog(String text) {
		System.err.println(text);
	}

	public static long time() {
		return System.currentTimeMillis();
	}

	public static int ceilDiv(int a, int b) {
		return -Math.floorDiv(-a, b);
	}

	public static int byteToInt(byte b) {
		return b & 0xFF;
	}

	/** Groups thousands with dots: 1234567 gives "1.234.567". */
	public static String numberFormat(long value) {
		String digits = Long.toString(Math.abs(value));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && (digits.length() - i) % 3 == 0) {
				sb.append('.');
			}
			sb.append(digits.charAt(i));
		}
		return (value < 0 ? "-" : "") + sb;
	}

	/** Puts value in place of the "#" mark of a caption format (or "%s" when there is no "#"). */
	public static String replaceAll(String format, String value) {
		return format.contains("#") ? format.replace("#", value) : format.replace("%s", value);
	}

	/** Splits on a literal delimiter, keeping empty pieces. */
	public static String[] split(String text, String delimiter) {
		Vector parts = new Vector();
		int start = 0;
		int at;
		while ((at = text.indexOf(delimiter, start)) >= 0) {
			parts.addElement(text.substring(start, at));
			start = at + delimiter.length();
		}
		parts.addElement(text.substring(start));
		String[] out = new String[parts.size()];
		parts.copyInto(out);
		return out;
	}

	/** "mm:ss", or "h:mm:ss" from an hour up; negative counts show as zero. */
	public static String formatCountdown(int seconds) {
		seconds = Math.max(0, seconds);
		String ms = two(seconds / 60 % 60) + ":" + two(seconds % 60);
		return seconds >= 3600 ? seconds / 3600 + ":" + ms : ms;
	}

	/** "hh:mm:ss". */
	public static String formatTime(int seconds) {
		seconds = Math.max(0, seconds);
		return two(seconds / 3600) + ":" + two(seconds / 60 % 60) + ":" + two(seconds % 60);
	}

	private static String two(int v) {
		return v < 10 ? "0" + v : String.valueOf(v);
	}

	/** Seconds from now until the local clock next reads hour:00. */
	public static int secondsUntil(int hour) {
		Calendar now = Calendar.getInstance();
		Calendar at = (Calendar) now.clone();
		at.set(Calendar.HOUR_OF_DAY, ((hour % 24) + 24) % 24);
		at.set(Calendar.MINUTE, 0);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		if (!at.after(now)) {
			at.add(Calendar.DAY_OF_MONTH, 1);
		}
		return (int) ((at.getTimeInMillis() - now.getTimeInMillis()) / 1000L);
	}

	/** Version number as dotted digits: 131 gives "1.3.1". */
	public static String formatVersion(int version) {
		String digits = String.valueOf(version);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			sb.append(i == 0 ? "" : ".").append(digits.charAt(i));
		}
		return sb.toString();
	}

	/** Colour of an element (1 kim, 2 mộc, 3 thủy, 4 hỏa, 5 thổ); white for anything else. */
	public static int getElementColor(int element) {
		switch (element) {
			case 1: return 0xFFF0E68C;
			case 2: return 0xFF4CD964;
			case 3: return 0xFF3FA9F5;
			case 4: return 0xFFFF4A3D;
			case 5: return 0xFFC8893A;
			default: return -1;
		}
	}

	public static boolean nextBoolean() {
		return random.nextBoolean();
	}

	/** A random int from min to max, both included. */
	public static int nextInt(int min, int max) {
		return min + random.nextInt(Math.max(1, max - min + 1));
	}

	/** A bundled file (working directory first, then the classpath). */
	public static FileHandle internal(String path) {
		return Gdx.files.internal(path);
	}

	/** A file under the per-user cache folder. */
	public static FileHandle external(String path) {
		return Gdx.files.external(".valvonix/" + path);
	}

	// The product's encoding of these files is not reproduced here: the bytes come back unchanged.
	public static byte[] decode(byte[] data) {
		return data;
	}

	// The product's audio encoding is not reproduced here: the bytes come back unchanged.
	public static byte[] decodeAudio(byte[] data) {
		return data;
	}
}
