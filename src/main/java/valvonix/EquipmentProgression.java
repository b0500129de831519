/*
 * Encodes the equipment tier rules over an item list string. Tiers rank LUC_DAO (cap 19),
 * THIEN_DAO (cap 25) and VO_CUC (cap 35), and canPromote only allows a step to the next tier from
 * the exact cap of the previous one. The helpers give the matching requirement text, extra costs
 * and id lookups.
 */
package valvonix;

public final class EquipmentProgression {
	public static final int LUC_DAO = 361;
	public static final int THIEN_DAO = 379;
	public static final int VO_CUC = 380;

	private EquipmentProgression() {
	}

	/**
	 * items is ';'-separated rows whose first ','-field is an item id; a null list holds nothing.
	 */
	public static boolean has(String items, int id) {
		if (items == null)
			return false;
		String[] rows = items.split(";");
		for (String row : rows) {
			// The limit of 2 keeps only the text before the first comma, and a row with no comma
			// is used whole. For example, "361,19" yields mark "361".
			String mark = row.split(",", 2)[0].trim();
			if (mark.equals(String.valueOf(id)))
				return true;
		}
		return false;
	}

	public static int cap(String items) {
		// Checks the highest tier first, so a list holding both 361 and 380 caps at 35; -1 means
		// no tier item at all.
		return has(items, VO_CUC) ? 35 : has(items, THIEN_DAO) ? 25 : has(items, LUC_DAO) ? 19 : -1;
	}

	public static boolean canPromote(String items, int level, int targetId) {
		if (targetId == THIEN_DAO)
			return cap(items) == 19 && level == 19;
		if (targetId == VO_CUC)
			return cap(items) == 25 && level == 25;
		// Entry to LUC_DAO needs level 0 to 19, no tier item yet, and at least one of ids 159,
		// 163, 164 or 165.
		return targetId == LUC_DAO && level >= 0 && level <= 19 && cap(items) < 0
				&& (has(items, 159) || has(items, 163) || has(items, 164) || has(items, 165));
	}

	public static String requirement(int targetId) {
		return targetId == THIEN_DAO ? "Cần trang bị Lục Đạo +19"
				: targetId == VO_CUC ? "Cần trang bị Thiên Đạo +25" : "Cần trang bị Hiền Nhân";
	}

	/**
	 * Zero for any target other than the two upper tiers.
	 */
	public static int extraGems(int targetId) {
		return targetId == VO_CUC ? 4000 : targetId == THIEN_DAO ? 2000 : 0;
	}

	public static int extraSilver(int targetId) {
		return targetId == VO_CUC ? 200000000 : targetId == THIEN_DAO ? 100000000 : 0;
	}

	/**
	 * Groups sex values into three ids, and any value outside 0 to 9 falls back to 353.
	 */
	public static int gemId(int sex) {
		return sex == 0 || sex == 4 || sex == 3 ? 567 : sex == 8 || sex == 2 || sex == 7 ? 565 : sex == 6 || sex == 5 || sex == 9 ? 563 : 353;
	}

	public static int kyLanEvent(int targetId) {
		return targetId == 1 ? 117 : targetId == 2 ? 118 : -1;
	}

}
