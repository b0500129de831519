/*
 * The daily dragon schedule (loaded by DataCenter.readArrDataGame from data/dragons.tsv) and the
 * choice of the next dragon to appear.
 */
package valvonix;

import java.util.Calendar;

public final class LangLa_DragonManager {
	public static LangLa_Dragon[] dragons = new LangLa_Dragon[0];

	private LangLa_DragonManager() {
	}

	/** The first dragon whose hour is still ahead today, else tomorrow's first; null without a schedule. */
	public static LangLa_Dragon getCurrentDragon() {
		LangLa_Dragon[] list = dragons;
		if (list == null || list.length == 0) return null;
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		LangLa_Dragon next = null, first = null;
		for (LangLa_Dragon d : list) {
			if (d == null) continue;
			if (first == null || d.hour < first.hour) first = d;
			if (d.hour > hour && (next == null || d.hour < next.hour)) next = d;
		}
		return next != null ? next : first;
	}
}
